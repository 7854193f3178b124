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

import c.b.a.a.a_2;
import c.b.a.a.e_2;

import com.jalsario.puzzle.world.App;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity;
import com.jalsario.puzzle.world.game.view.RollTheBallGameView;
import com.jalsario.puzzle.world.model.roll_the_ball.JsonRollTheBallLevel;
import com.jalsario.puzzle.world.util.SoundManager;

public class RollTheBallGameActivity extends BaseGameActivity {

    @BindView
    RollTheBallGameView gameView;
    @BindView
    RollTheBallGameView gameViewHint;
    @BindView
    View dim;
    @BindView
    View movesBackground;
    @BindView
    TextView movesCount;
    @BindView
    TextView movesLabel;
    @BindView
    View ball;
    @BindView
    View tutorialHint;

    /**
     * Replaced in onCreate by getStartSpeed; it multiplies the level's move budget.
     */
    private float speedMultiplier = 1.6f;
    private boolean canRestart = true;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_roll_the_ball_game;
    }

    /**
     * Once the ball starts rolling, both restart and further moves are blocked.
     */
    private void onBallAnimationStart() {
        canRestart = false;
        canPlay = false;
        ball.setVisibility(View.VISIBLE);
        SoundManager.playSound(SoundManager.SoundType.ROLL_THE_BALL);
    }

    private void finishLevel() {
        completeLevel();
    }

    /**
     * Level completes 500 ms after the ball animation ends.
     */
    private void scheduleLevelEnd() {
        ball.postDelayed(() -> finishLevel(), 500);
    }

    private void animateBall(int diameter, Path path) {
        ViewGroup.LayoutParams params = ball.getLayoutParams();
        params.width = diameter;
        params.height = diameter;
        ball.setLayoutParams(params);

        // Shifts the path by half the diameter so the ball's centre, not its top-left corner,
        // follows the path.
        path.offset(-diameter / 2f, -diameter / 2f);
        a_2 builder = e_2.h(ball);
        builder.m(new AccelerateDecelerateInterpolator());
        builder.f(3500);
        builder.q(path);
        builder.o(() -> onBallAnimationStart());
        builder.p(() -> scheduleLevelEnd());
        builder.y();
    }

    private void loadLevel() {
        int packNumber = getIntent().getIntExtra("pack_number_extra", 0);
        int levelNumber = getIntent().getIntExtra("level_number_extra", 1);
        JsonRollTheBallLevel level = GameManager.getInstance().getRollTheBallLevel(packNumber, levelNumber);
        // Budget is the level's move count times the multiplier, truncated. For example, 10 moves
        // in pack 3 gives (int)(10*1.3) = 13.
        movesLeft = (int) (level.getMovesCount() * speedMultiplier);
        movesLimit = (int) (level.getMovesCount() * speedMultiplier);
        movesCount.setText(String.valueOf(((int) movesLeft)));
        // Uses the packNumber field, while the level lookup above uses the intent extra.
        boolean needTutorial = this.packNumber == 0 && level.getLevelNumber() == 1 && !isTutorialShown();
        gameView.setupLevel(level, i -> onMoveMade(i), (diameter, path) -> animateBall(diameter, path), speedMultiplier, this, false, needTutorial, new TutorialListener() {
            @Override
            public void onTutorialDragged(float fromX, float fromY, float toX, float toY) {
                tutorialHint.setVisibility(View.VISIBLE);
                showTutorialSwipe(fromX, fromY, toX, toY);
            }

            @Override
            public void onTutorialFinished() {
                tutorialHint.setVisibility(View.GONE);
                hideTutorialSwipe();
                setTutorialShown(true);
            }
        });
        // Hint copy gets no move or ball callbacks and no tutorial listener.
        gameViewHint.setupLevel(level, null, null, 0, this, true, false, null);
    }

    private void lockInput() {
        canPlay = false;
        gameView.setCanPlay(false);
    }

    private void unlockInput() {
        canPlay = true;
        gameView.setCanPlay(true);
    }

    /**
     * Packs 1–6 get multipliers falling from 1.5 to 1.15; every other pack, including 0, gets 1.6.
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
     * Counter keeps decrementing past zero, but the label stops updating at 0.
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
        gameView.postDelayed(() -> loadLevel(), 500);
    }

    @OnClick
    void onRestartClick() {
        // Restart relaunches the same intent, so pack and level extras carry over. It is ignored
        // once the ball has started.
        if (canRestart) {
            startActivity(getIntent());
            finish();
        }
    }

    /**
     * Runs fade-in for 500 ms, a 3000 ms phase, then fade-out for 500 ms, about 4 s in total.
     * Input is locked from the start until the end. Because lockInput clears canPlay, a second
     * hint cannot start while one is running.
     */
    @Override
    protected void showHint() {
        if (!canPlay) {
            return;
        }

        a_2 showBuilder = e_2.h(gameViewHint, dim);
        showBuilder.f(500);
        showBuilder.g();
        showBuilder.o(() -> lockInput());

        a_2 scrollBuilder = showBuilder.A(gameViewHint, dim);
        scrollBuilder.f(3000);
        scrollBuilder.b(1, 1);

        a_2 hideBuilder = scrollBuilder.A(gameViewHint, dim);
        hideBuilder.f(500);
        hideBuilder.h();
        hideBuilder.p(() -> unlockInput());
        hideBuilder.y();
    }

    @Override
    protected boolean isTutorialShown() {
        // Flag is stored per game type, pack and level.
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("tutorial_shown_" + gameType + "_" + packNumber + "_" + levelNumber, false);
    }

    @Override
    protected void setTutorialShown(boolean shown) {
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putBoolean("tutorial_shown_" + gameType + "_" + packNumber + "_" + levelNumber, shown).apply();
    }

    public interface TutorialListener {
        void onTutorialDragged(float fromX, float fromY, float toX, float toY);

        void onTutorialFinished();
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.tangram_game_background;
    }
}
