/*
 * Plays one level of a game whose view reports each move and supplies a ball path, which this
 * activity animates before ending the level. onCreate picks a speed multiplier from the pack
 * number. Half a second later, loadLevel fetches the level from GameManager, scales its move
 * budget by that multiplier and wires callbacks into the main view and a second hint view. canPlay
 * gates hints and canRestart gates restarting, and both are cleared once the ball starts rolling.
 * Whether the tutorial has been shown is stored in default shared preferences, keyed by game, pack
 * and level.
 */
package com.jalsario.puzzle.world.game;

import android.graphics.Path;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.puzzle.world.App;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity;
import com.jalsario.puzzle.world.game.view.RollTheBallGameView;
import com.jalsario.puzzle.world.model.roll_the_ball.JsonRollTheBallLevel;
import com.jalsario.puzzle.world.util.SoundManager;

public class RollTheBallGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    RollTheBallGameView gameView;
    @BindView(R.id.gameViewHint)
    RollTheBallGameView gameViewHint;
    @BindView(R.id.dim)
    View dim;
    @BindView(R.id.movesBackground)
    View movesBackground;
    @BindView(R.id.movesCount)
    TextView movesCount;
    @BindView(R.id.movesLabel)
    TextView movesLabel;
    @BindView(R.id.ball)
    View ball;
    @BindView(R.id.tutorialSwipe)
    View tutorialHint;

    /**
     * Scales the level's move budget and is passed to the game view. onCreate replaces it with
     * getStartSpeed().
     */
    private float speedMultiplier = 1.6f;
    private boolean canRestart = true;
    private boolean canPlay = true;
    /**
     * Held as floats only to carry the scaled budget. Both values are truncated to int when they
     * are set, so 10 moves at 1.5 gives 15.
     */
    private float movesLeft;
    private float movesLimit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_roll_the_ball_game;
    }

    /**
     * Once the ball starts moving, restart stays blocked for the rest of this activity and hints
     * stay blocked unless unlockInput runs.
     */
    private void onBallAnimationStart() {
        canRestart = false;
        canPlay = false;
        ball.setVisibility(View.VISIBLE);
        SoundManager.playSound(SoundManager.SoundType.ROLL_THE_BALL);
    }

    private void finishLevel() {
        onLevelFinished();
    }

    /**
     * The view calls this when the last move leaves the path unconnected: the level is lost.
     */
    public void onOutOfMoves() {
        levelWon = false;
        onLevelFinished();
    }

    /**
     * Waits 500 ms after the ball's path animation stops before finishing the level.
     */
    private void scheduleLevelEnd() {
        ball.postDelayed(() -> finishLevel(), 500);
    }

    /**
     * Sizes the ball to the diameter and shifts the path by half the diameter on both axes, so the
     * ball's centre rather than its top-left corner follows the path. Path.offset changes the
     * caller's Path object. The animation runs for 3.5 s, calls onBallAnimationStart when it
     * starts and scheduleLevelEnd when it stops.
     */
    private void animateBall(int diameter, Path path) {
        ViewGroup.LayoutParams params = ball.getLayoutParams();
        params.width = diameter;
        params.height = diameter;
        ball.setLayoutParams(params);

        path.offset(-diameter / 2f, -diameter / 2f);
        AnimationBuilder builder = ViewAnimator.animate(ball);
        builder.interpolator(new AccelerateDecelerateInterpolator());
        builder.duration(3500);
        builder.path(path);
        builder.onStart(() -> onBallAnimationStart());
        builder.onStop(() -> scheduleLevelEnd());
        builder.start();
    }

    /**
     * Pack and level come from intent extras, with defaults 0 and 1. The move budget is the
     * level's count times speedMultiplier, truncated: 20 moves at 1.25 gives 25. The tutorial runs
     * only when the activity's packNumber is 0, the level number is 1 and no shown flag is stored.
     */
    private void loadLevel() {
        int packNumber = getIntent().getIntExtra("pack_number_extra", 0);
        int levelNumber = getIntent().getIntExtra("level_number_extra", 1);
        JsonRollTheBallLevel level = GameManager.getInstance().getRollTheBallLevel(packNumber, levelNumber);
        movesLeft = (int) (level.getMovesCount() * speedMultiplier);
        movesLimit = (int) (level.getMovesCount() * speedMultiplier);
        movesCount.setText(String.valueOf(((int) movesLeft)));
        boolean needTutorial = this.packNumber == 0 && level.getLevelNumber() == 1 && !isTutorialShown();
        gameView.setupLevel(level, i -> onMoveMade(i), (diameter, path) -> animateBall(diameter, path), speedMultiplier, this, false, needTutorial, new TutorialListener() {
            // Each tutorial drag shows the swipe hint and forwards the coordinates to
            // onBlockMoved. Finishing hides the hint, calls onBlockReleased and records the
            // tutorial as shown.
            @Override
            public void onTutorialDragged(float fromX, float fromY, float toX, float toY) {
                tutorialHint.setVisibility(View.VISIBLE);
                onBlockMoved(fromX, fromY, toX, toY);
            }

            @Override
            public void onTutorialFinished() {
                tutorialHint.setVisibility(View.GONE);
                onBlockReleased();
                setTutorialShown(true);
            }
        });
        // The hint view receives the same level with no callbacks, a zero multiplier and true in
        // the flag where the main view receives false.
        gameViewHint.setupLevel(level, null, null, 0, this, true, false, null);
    }

    /**
     * Blocks input in both the activity flag and the view while the hint is on screen. unlockInput
     * reverses both.
     */
    private void lockInput() {
        canPlay = false;
        gameView.setCanPlay(false);
    }

    private void unlockInput() {
        canPlay = true;
        gameView.setCanPlay(true);
    }

    /**
     * Pack 0 and any pack above 6 get 1.6. Packs 1 to 6 drop from 1.5 down to 1.15, which shrinks
     * the move budget computed in loadLevel.
     */
    private float getStartSpeed() {
        switch (packNumber) {
            case 1:
                return 1.5f;
            case 2:
                return 1.4f;
            case 3:
                return 1.3f;
            case 4:
                return 1.25f;
            case 5:
                return 1.2f;
            case 6:
                return 1.15f;
            default:
                return 1.6f;
        }
    }

    /**
     * Ignores the count the view passes in and decrements its own. The label is only updated while
     * the value is at least 0, so it never shows a negative number.
     */
    private void onMoveMade(int remainingMoves) {
        movesLeft--;
        if (movesLeft >= 0) {
            movesCount.setText(String.valueOf(((int) movesLeft)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        speedMultiplier = getStartSpeed();

        movesBackground.setVisibility(View.VISIBLE);
        movesCount.setVisibility(View.VISIBLE);
        movesLabel.setVisibility(View.VISIBLE);
        // Level setup is deferred 500 ms through the game view's message queue, after the moves
        // labels have been made visible.
        gameView.postDelayed(() -> loadLevel(), 500);
    }

    /**
     * Restarts by relaunching the same intent and finishing this instance. The click is ignored
     * once the ball has started rolling.
     */
    @OnClick(R.id.restart)
    void onRestartClick() {
        if (canRestart) {
            startActivity(getIntent());
            finish();
        }
    }

    /**
     * Fades the hint view and the dim layer in over 0.5 s. It then holds them for 3 s, where alpha
     * 1 to 1 serves only as a delay, and fades them out over 0.5 s. Input is locked from the start
     * of the fade-in until the fade-out ends. Nothing happens while canPlay is false.
     */
    @Override
    protected void useHint() {
        if (!canPlay) {
            return;
        }

        AnimationBuilder showBuilder = ViewAnimator.animate(gameViewHint, dim);
        showBuilder.duration(500);
        showBuilder.fadeIn();
        showBuilder.onStart(() -> lockInput());

        AnimationBuilder scrollBuilder = showBuilder.thenAnimate(gameViewHint, dim);
        scrollBuilder.duration(3000);
        scrollBuilder.alpha(1, 1);

        AnimationBuilder hideBuilder = scrollBuilder.thenAnimate(gameViewHint, dim);
        hideBuilder.duration(500);
        hideBuilder.fadeOut();
        hideBuilder.onStop(() -> unlockInput());
        hideBuilder.start();
    }

    @Override
    protected boolean isTutorialShown() {
        // The key joins the gameId, packNumber and levelNumber fields, and a missing key reads as
        // not shown.
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("tutorial_shown_" + gameId + "_" + packNumber + "_" + levelNumber, false);
    }

    @Override
    protected void setTutorialShown(boolean shown) {
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putBoolean("tutorial_shown_" + gameId + "_" + packNumber + "_" + levelNumber, shown).apply();
    }

    /**
     * Callbacks the game view uses to drive the first-level tutorial: drag coordinates while it
     * runs, and a signal when it is done.
     */
    public interface TutorialListener {
        void onTutorialDragged(float fromX, float fromY, float toX, float toY);

        void onTutorialFinished();
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.tangram_game_background;
    }
}
