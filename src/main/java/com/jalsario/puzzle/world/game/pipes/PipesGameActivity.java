/*
 * Runs one pipes puzzle level. onCreate loads the level and its move budget, then posts startGame
 * so the board is built only after layout. The subclass picks the PipesFieldView, which reports
 * back through the listener callbacks. Each reported rotation spends a move and redraws the
 * counter, and a finished solve or running out of moves ends the level through onLevelFinished. On
 * the first two levels of pack 0, a two-step touch tutorial (a move step, then a rotate step)
 * covers the board; finishing the rotate step stores a per-level preference that hides it
 * afterwards.
 */
package com.jalsario.puzzle.world.game.pipes;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity;
import com.jalsario.puzzle.world.game.view.pipes.PipesFieldView;
import com.jalsario.puzzle.world.game.view.pipes.TutorialOverlayView;
import com.jalsario.puzzle.world.model.pipes.GameCell;
import com.jalsario.puzzle.world.model.pipes.PipesJsonLevel;
import com.jalsario.puzzle.world.model.pipes.TutorialCircle;
import com.jalsario.puzzle.world.util.PipeDrawables;
import com.jalsario.puzzle.world.util.TutorialHand;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Subclasses only choose the field view size through createGameView. The tutorial views are found
 * again by their string tags, so each of the three tags must stay unique inside mContainer.
 */
public abstract class PipesGameActivity extends BaseGameActivity implements PipesFieldView.PipesFieldListener {
    @BindView(R.id.play_container)
    protected ConstraintLayout mContainer;
    @BindView(R.id.movesBackground)
    View movesBackground;
    @BindView(R.id.movesCount)
    TextView movesCount;
    @BindView(R.id.movesLabel)
    TextView movesLabel;
    /**
     * Placeholder frame. Its laid-out height becomes the tile size passed to createGameView, and
     * it receives the built field view in onFieldBuilt.
     */
    @BindView(R.id.playFieldView)
    FrameLayout tempGameView;
    /**
     * Hand animation of the current tutorial step. It repeats without end, so every path that
     * removes the tutorial views also cancels it.
     */
    private ViewAnimator tutorialAnimator;
    protected PipesFieldView gameView;
    protected PipesJsonLevel level;
    /**
     * Drawable map from PipeDrawables, handed to each field view constructor.
     */
    protected Map<String, Integer> stars;
    /**
     * Moves spent and the level's allowed turns. They are stored as floats but truncated to int
     * when shown.
     */
    protected float movesCurrent;
    protected float movesTotal;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pipes_game;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.pipes_game_background;
    }

    /**
     * Called once per start with tempGameView's height. The returned view must not already have a
     * parent, because createGameField adds it to mContainer.
     */
    protected abstract PipesFieldView createGameView(int tileWidth);

    /**
     * Hook run before the field is created; it is empty here.
     */
    protected void onBeforeGameStart() {
    }

    protected void createGameField() {
        gameView = createGameView(tempGameView.getHeight());
        gameView.setPack(packNumber);
        gameView.buildField();
        mContainer.addView(gameView);
    }

    /**
     * The field calls this when a solve ends. Both this path and onOutOfMoves reach
     * onLevelFinished through resetBoard.
     */
    @Override
    public void onSolveFinished() {
        resetBoard();
    }

    @Override
    public void onSolveStarted() {
    }

    @Override
    public void onCellRotated() {
        // Every reported rotation spends one move, and the counter is redrawn at once.
        movesCurrent++;
        updateMovesCount();
    }

    @Override
    public void onFieldBuilt(ViewGroup fieldView, ViewGroup.LayoutParams layoutParams) {
        // The tutorial steps read cell image sizes from the field, so they are scheduled only
        // after the built board has been placed.
        tempGameView.addView(fieldView, layoutParams);
        showTutorialIfNeeded();
    }

    @Override
    public void onOutOfMoves() {
        // Marks the level as not won, then takes the same finish path a solve takes, so
        // onLevelFinished sees levelWon as false.
        movesCurrent = -1;
        levelWon = false;
        onSolveFinished();
    }

    @Override
    public void onBackPressed() {
        // While a tutorial is on screen, Back only dismisses it and stops the hand. The per-level
        // preference is left unchanged, so the tutorial shows again the next time this level
        // opens.
        if (mContainer.findViewWithTag("tutorial_view_tag") != null) {
            mContainer.removeView(mContainer.findViewWithTag("tutorial_view_tag"));
            mContainer.removeView(mContainer.findViewWithTag("tutorial_hand_tag"));
            mContainer.removeView(mContainer.findViewWithTag("tutorial_text_tag"));
            if (tutorialAnimator != null) {
                tutorialAnimator.cancel();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        level = GameManager.getInstance().getPipesLevel(packNumber, levelNumber);
        stars = PipeDrawables.getDrawables();
        movesBackground.setVisibility(View.VISIBLE);
        movesCount.setVisibility(View.VISIBLE);
        movesLabel.setVisibility(View.VISIBLE);
        movesCurrent = 0;
        // The level's turn count becomes the move budget. The counter text is filled in later by
        // startGame.
        movesTotal = level.getTurns();
        // Posting defers startGame until mContainer has been laid out, so tempGameView.getHeight()
        // returns a real size instead of zero when the field is created.
        mContainer.post(() -> startGame());
    }

    @Override
    protected void onDestroy() {
        // Stops the endless hand animation in case the activity closes while a tutorial is still
        // showing.
        if (tutorialAnimator != null) {
            tutorialAnimator.cancel();
        }
        super.onDestroy();
    }

    @OnClick(R.id.restart)
    void onRestartClick() {
        // Ignored while the field has touch disabled. Otherwise the level restarts by relaunching
        // this activity with the same intent and closing the current one, which reloads the level
        // and resets the move count to zero.
        if (!gameView.isTouchEnabled()) {
            return;
        }
        startActivity(getIntent());
        finish();
    }

    /**
     * Touch filter for the rotate step. Returning true consumes the event, so touches outside the
     * circle's bounding square never reach the board. Returning false lets the touch through to
     * the cell below, so the real rotation happens. A touch inside the square passes only when the
     * highlighted cell is in the level's correct list. If that touch turns the cell to its correct
     * angle, the overlay is removed and the level's tutorial flag is stored as false.
     */
    private boolean checkTutorialRotation(TutorialCircle circle, GameCell overlayCell, View v, MotionEvent event) {
        // Bounding square of the hole. For example, centre (250, 566) with radius 60 gives left
        // 190, top 506, right 310 and bottom 626.
        Rect clickRect = new Rect(
                (int) (circle.getX() - ((float) circle.getRadius())),
                (int) (circle.getY() - ((float) circle.getRadius())),
                (int) (circle.getX() + ((float) circle.getRadius())),
                (int) (circle.getY() + ((float) circle.getRadius()))
        );
        if (clickRect.contains((int) event.getX(), (int) event.getY())) {
            List<GameCell> correctList = level.getCorrectList();
            for (GameCell cell : correctList) {
                if (overlayCell.getX() == cell.getX() && overlayCell.getY() == cell.getY()) {
                    // Angle the cell will have after one more rotation step
                    int angle;
                    // Wraps the quarter turn, so an angle of 270 becomes 0 rather than 360.
                    if (overlayCell.getAngle() + 90 == 360) {
                        angle = 0;
                    } else {
                        angle = overlayCell.getAngle() + 90;
                    }
                    if (angle == cell.getAngle()) {
                        if (mContainer.findViewWithTag("tutorial_view_tag") != null) {
                            mContainer.removeView(mContainer.findViewWithTag("tutorial_view_tag"));
                            mContainer.removeView(mContainer.findViewWithTag("tutorial_hand_tag"));
                            mContainer.removeView(mContainer.findViewWithTag("tutorial_text_tag"));
                            if (tutorialAnimator != null) {
                                tutorialAnimator.cancel();
                            }
                        }
                        // showTutorialIfNeeded reads this same key with a default of true, so
                        // writing false hides this level's tutorial from then on.
                        PreferenceManager.getDefaultSharedPreferences(PipesGameActivity.this)
                                .edit()
                                .putBoolean("show_interactive_tutorial_key" + level.getLevelNumber(), false)
                                .apply();
                    }
                    // Returned even when the angle is wrong, so the touch still rotates the cell.
                    // The overlay then stays until a later touch lands on the correct angle.
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Touch filter for the move step, using the same consume or pass-through rule as
     * checkTutorialRotation. Here moveX and moveY receive the hand coordinates given to
     * showTutorialMove, and they choose the cell for the rotate step that follows. The step
     * advances when the cell type is 3, whatever its angle, or when one more quarter turn reaches
     * the correct angle. No preference is written at this stage.
     */
    private boolean checkTutorialMove(TutorialCircle circle, GameCell overlayCell, final int moveX, final int moveY, View v, MotionEvent event) {
        Rect clickRect = new Rect(
                (int) (circle.getX() - ((float) circle.getRadius())),
                (int) (circle.getY() - ((float) circle.getRadius())),
                (int) (circle.getX() + ((float) circle.getRadius())),
                (int) (circle.getY() + ((float) circle.getRadius()))
        );
        if (clickRect.contains((int) event.getX(), (int) event.getY())) {
            List<GameCell> correctList = level.getCorrectList();
            for (GameCell cell : correctList) {
                if (overlayCell.getX() == cell.getX() && overlayCell.getY() == cell.getY()) {
                    if (overlayCell.getCellType() == 3) {
                        onTutorialStepDone(moveX, moveY);
                    } else {
                        // The same wrap as the rotation check, done with modulo: 270 + 90 = 360,
                        // and 360 % 360 = 0.
                        if ((overlayCell.getAngle() + 90) % 360 == cell.getAngle()) {
                            onTutorialStepDone(moveX, moveY);
                        }
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs once, from the post in onCreate. The counter shows movesTotal until the first rotation.
     */
    private void startGame() {
        onBeforeGameStart();
        createGameField();
        updateMovesCount();
    }

    /**
     * Builds the rotate step: a circular hole over one cell, an overlay that filters touches to
     * it, an animated hand and a label. All of them are tagged so they can be found and removed
     * later.
     */
    private void showTutorialRotate(int prevMoveX, int prevMoveY) {
        List<TutorialCircle> tutorialCircles = new ArrayList<>();
        View mainlayout = mContainer.findViewById(R.id.game_field_container);
        int[] location = new int[2];
        mainlayout.getLocationOnScreen(location);
        GameCell overlayCell = gameView.getCellAt(prevMoveX, prevMoveY);
        // Screen x of the cell centre. For example, with the container at 0 and 100-pixel cell
        // images, column 2 gives 0 + 200 + 50 = 250.
        float x = location[0] + overlayCell.getCellImage().getWidth() * overlayCell.getX() + overlayCell.getCellImage().getWidth() / 2;
        // With the container at 0 and 100-pixel cell images, row 6 evaluates to 0 + 6 + 50 + 500 +
        // 10 = 566.
        float y = location[1] + overlayCell.getY() + overlayCell.getCellImage().getHeight() / 2 +
                (overlayCell.getY() - 1) * overlayCell.getCellImage().getHeight()
                + overlayCell.getCellImage().getHeight() * 0.1f;
        TutorialCircle hole = new TutorialCircle(x, y, getResources().getDimensionPixelSize(R.dimen.tutorial_circle));
        tutorialCircles.add(hole);

        TutorialOverlayView view = new TutorialOverlayView(this, tutorialCircles);
        view.setTag("tutorial_view_tag");
        // The lambda captures this hole and this cell, so each overlay checks only its own target.
        view.setOnTouchListener((v, event) -> {
            return checkTutorialRotation(hole, overlayCell, v, event);
        });
        ImageView handImage = TutorialHand.createTutorialHand(this);
        handImage.setTag("tutorial_hand_tag");

        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.tutorial_label);
        textView.setTextColor(Color.WHITE);
        textView.setAllCaps(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        textView.setTag("tutorial_text_tag");
        // The label is pinned to the top of the play field and centred horizontally in the parent.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.topToTop = R.id.playFieldView;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.tutorial_label_toop_margin);
        textView.setLayoutParams(params);

        // Added in this order so the hand and the label are drawn above the overlay.
        mContainer.addView(view);
        mContainer.addView(handImage);
        mContainer.addView(textView);

        AnimationBuilder i = ViewAnimator.animate(handImage);
        i.interpolator(new AccelerateDecelerateInterpolator());
        i.duration(1500);
        i.fadeIn();
        // The hand slides from 300 to 200 pixels left of the hole and from 100 pixels below it up
        // to its centre. It fades in over 1.5 s and restarts forever.
        i.translationX(hole.getX() - 300, hole.getX() - 200);
        i.translationY(hole.getY() + 100, hole.getY());
        i.repeatCount(ValueAnimator.INFINITE);
        i.repeatMode(ValueAnimator.RESTART);
        // The result is kept so that onBackPressed, onTutorialStepDone and onDestroy can call cancel()
        // on it.
        tutorialAnimator = i.start();
    }

    /**
     * Same layout as showTutorialRotate, but the overlay uses the move-step filter and carries the
     * coordinates of the cell for the next step.
     */
    private void showTutorialMove(final int moveX, final int moveY, final int showHandX, final int showHandY) {
        List<TutorialCircle> tutorialCircles = new ArrayList<>();
        View mainlayout = mContainer.findViewById(R.id.game_field_container);
        int[] location = new int[2];
        mainlayout.getLocationOnScreen(location);
        GameCell overlayCell = gameView.getCellAt(moveX, moveY);
        float x = location[0]
                + overlayCell.getCellImage().getWidth() * overlayCell.getX()
                + overlayCell.getCellImage().getWidth() / 2;
        float y = location[1] + overlayCell.getY()
                + overlayCell.getCellImage().getHeight() / 2
                + (overlayCell.getY() - 1) * overlayCell.getCellImage().getHeight()
                + overlayCell.getCellImage().getHeight() * 0.1f;
        TutorialCircle hole = new TutorialCircle(x, y, getResources().getDimensionPixelSize(R.dimen.tutorial_circle));
        tutorialCircles.add(hole);

        TutorialOverlayView view = new TutorialOverlayView(this, tutorialCircles);
        view.setTag("tutorial_view_tag");
        view.setOnTouchListener((v, event) -> {
            return checkTutorialMove(hole, overlayCell, showHandX, showHandY, v, event);
        });
        ImageView handImage = TutorialHand.createTutorialHand(this);
        handImage.setTag("tutorial_hand_tag");
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.tutorial_label);
        textView.setTextColor(Color.WHITE);
        textView.setAllCaps(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        textView.setTag("tutorial_text_tag");
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.topToTop = R.id.playFieldView;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.tutorial_label_toop_margin);
        textView.setLayoutParams(params);

        mContainer.addView(view);
        mContainer.addView(handImage);
        mContainer.addView(textView);

        AnimationBuilder i = ViewAnimator.animate(handImage);
        i.interpolator(new AccelerateDecelerateInterpolator());
        i.duration(1500);
        i.fadeIn();
        i.translationX(hole.getX() - 300, hole.getX() - 200);
        i.translationY(hole.getY() + 100, hole.getY());
        i.repeatCount(ValueAnimator.INFINITE);
        i.repeatMode(ValueAnimator.RESTART);
        // Overwrites the previous reference. onTutorialStepDone cancels the earlier hand before
        // this step is built, so only one hand animation runs at a time.
        tutorialAnimator = i.start();
    }

    private void refreshGameField() {
        // Called 3000 ms after revealCorrect, so the field follows the reveal with
        // highlightCorrect.
        gameView.highlightCorrect();
    }

    private void resetBoard() {
        // Shared end of the solve and out-of-moves paths. What happens next is decided by
        // onLevelFinished in the base class.
        onLevelFinished();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void postTutorialMove(final int moveX, final int moveY, final int showHandX, final int showHandY) {
        // Posted to the field, so the step is built after the field's pending layout work.
        gameView.post(() -> showTutorialMove(moveX, moveY, showHandX, showHandY));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void onTutorialStepDone(int showHandX, int showHandY) {
        // Removes the move step and stops its hand, then posts the rotate step on the cell at the
        // given coordinates.
        if (mContainer.findViewWithTag("tutorial_view_tag") != null) {
            mContainer.removeView(mContainer.findViewWithTag("tutorial_view_tag"));
            mContainer.removeView(mContainer.findViewWithTag("tutorial_hand_tag"));
            mContainer.removeView(mContainer.findViewWithTag("tutorial_text_tag"));
            if (tutorialAnimator != null) {
                tutorialAnimator.cancel();
            }
        }
        gameView.post(() -> showTutorialRotate(showHandX, showHandY));
    }

    @Override
    protected void useHint() {
        // Ignored while touch is disabled, so a running reveal is not started twice.
        if (!gameView.isTouchEnabled()) {
            return;
        }
        gameView.revealCorrect();
        // new Handler() binds to the calling thread's looper, which is the UI thread here, so
        // refreshGameField runs on the UI thread.
        new Handler().postDelayed(this::refreshGameField, 3000);
    }

    private void updateMovesCount() {
        // Shows the moves left. For example, movesTotal 10 and movesCurrent 3 display 7.
        movesCount.setText(String.valueOf((int) movesTotal - (int) movesCurrent));
    }

    private void showTutorialIfNeeded() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // The key is suffixed with the level number only, and the tutorial is considered only in
        // pack 0.
        boolean showInteractiveTutorial = settings.getBoolean("show_interactive_tutorial_key" + level.getLevelNumber(), true);
        if (showInteractiveTutorial && packNumber == 0) {
            if (level.getLevelNumber() == 1) {
                // Level 1 runs the move step on cell (2, 6), then the rotate step on (2, 3). Level
                // 2 uses (1, 5), then (1, 4).
                postTutorialMove(2, 6, 2, 3);
            }

            if (level.getLevelNumber() == 2) {
                postTutorialMove(1, 5, 1, 4);
            }
        }
    }
}
