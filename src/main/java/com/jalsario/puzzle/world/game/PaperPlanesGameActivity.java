/*
 * Runs a timed paper-planes game on top of BaseTimeMemoryGameActivity. For each round, startRound
 * builds a new PaperPlanesGrid and registers this activity as its listener. The grid's game type
 * and sides come from the eight-entry tutorial tables when play starts at level 1, and are random
 * otherwise. Each cell click comes back through onCellClicked, which counts a step, plays success
 * feedback when the grid reports a hint position and, while time remains, calls nextRound.
 * nextRound removes the grid, advances roundController, and then either starts another round or,
 * once the level reaches roundCount, animates out and completes the level 200 ms later.
 */
package com.jalsario.puzzle.world.game;

import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseMemoryGameActivity;
import com.jalsario.puzzle.world.activity.BaseTimeMemoryGameActivity;
import com.jalsario.puzzle.world.game.difficulty.GameModel;
import com.jalsario.puzzle.world.game.difficulty.StepSequencer;
import com.jalsario.puzzle.world.game.difficulty.ThresholdCurveL;
import com.jalsario.puzzle.world.game.difficulty.TimedStep;
import com.jalsario.puzzle.world.game.grid.GridEventsListener;
import com.jalsario.puzzle.world.game.grid.PaperPlanesGrid;
import com.jalsario.puzzle.world.util.SeededRandom;

import java.util.ArrayList;
import java.util.List;

public class PaperPlanesGameActivity extends BaseTimeMemoryGameActivity implements GridEventsListener {
    /**
     * Counts cell clicks for the whole activity. In tutorial mode it also indexes the three step
     * tables and picks the tutorial text, and it is clamped to the last index, 7, once it runs
     * past them.
     */
    private int stepIndex;
    /**
     * Chosen once, at random between LEFT and RIGHT, the first time a round starts above level 15.
     * It is then reused for every later round, since nothing here resets it, and it stays null at
     * lower levels.
     */
    private PaperPlanesGrid.Side startSide;

    /**
     * Level at which nextRound stops starting rounds. startRound recomputes it each time:
     * startLevel plus 8 in tutorial mode, startLevel plus roundsCount otherwise.
     */
    private int roundCount;
    /**
     * Set when the run starts at level 1 and never cleared in this class.
     */
    private boolean tutorialMode;

    @BindView(R.id.tutorialHand)
    ImageView tutorialHand;

    @BindView(R.id.tutorial_text)
    TextView tutorialText;

    @BindView(R.id.tutorial_arrow)
    ImageView tutorialArrow;

    /**
     * Three parallel eight-entry tables, read at the same stepIndex. For example, step 2 gives a
     * TYPE_MOVING round with orientation RIGHT and moving side RIGHT, and step 4 gives a
     * TYPE_ORIENTATION round with orientation DOWN and moving side LEFT.
     */
    private PaperPlanesGrid.GameType[] gameTypes = new PaperPlanesGrid.GameType[]{
        PaperPlanesGrid.GameType.TYPE_ORIENTATION,
        PaperPlanesGrid.GameType.TYPE_ORIENTATION,
        PaperPlanesGrid.GameType.TYPE_MOVING,
        PaperPlanesGrid.GameType.TYPE_MOVING,
        PaperPlanesGrid.GameType.TYPE_ORIENTATION,
        PaperPlanesGrid.GameType.TYPE_MOVING,
        PaperPlanesGrid.GameType.TYPE_ORIENTATION,
        PaperPlanesGrid.GameType.TYPE_MOVING
    };

    private PaperPlanesGrid.Side[] orientationSides = new PaperPlanesGrid.Side[] {
        PaperPlanesGrid.Side.RIGHT,
        PaperPlanesGrid.Side.UP,
        PaperPlanesGrid.Side.RIGHT,
        PaperPlanesGrid.Side.DOWN,
        PaperPlanesGrid.Side.DOWN,
        PaperPlanesGrid.Side.UP,
        PaperPlanesGrid.Side.UP,
        PaperPlanesGrid.Side.LEFT
    };

    private PaperPlanesGrid.Side[] movingSides = new PaperPlanesGrid.Side[] {
        PaperPlanesGrid.Side.RIGHT,
        PaperPlanesGrid.Side.RIGHT,
        PaperPlanesGrid.Side.RIGHT,
        PaperPlanesGrid.Side.RIGHT,
        PaperPlanesGrid.Side.LEFT,
        PaperPlanesGrid.Side.DOWN,
        PaperPlanesGrid.Side.DOWN,
        PaperPlanesGrid.Side.UP
    };

    /**
     * Stop callback of the success fade-out, so the feedback views leave the screen once the chain
     * ends.
     */
    private void hideCorrectHint() {
        correctHint.setVisibility(View.GONE);

        mCorrectImage.setVisibility(View.GONE);
        mCorrectCircle.setVisibility(View.GONE);
    }

    /**
     * Stop callback of the fail fade-out chain.
     */
    private void hideWrongHint() {
        correctHint.setVisibility(View.GONE);

        mCorrectImage.setVisibility(View.GONE);
        mCorrectCircle.setVisibility(View.GONE);
    }

    /**
     * Steps 0 to 3 select the right, left, up or down swipe animation, and the arrow is rotated to
     * match (0, 180, -90 and 90 degrees). The hand is tilted -45 degrees for the vertical swipes,
     * and any other step only makes both views visible.
     */
    private void startTutorialAnimation(int step) {
        tutorialHand.setVisibility(View.VISIBLE);
        tutorialArrow.setVisibility(View.VISIBLE);
        Animation animation = null;

        // A running hand animation is cancelled and cleared first, so the new swipe replaces it
        // instead of continuing the old one.
        if (tutorialHand.getAnimation() != null) {
            tutorialHand.getAnimation().cancel();
            tutorialHand.clearAnimation();
        }

        switch (step) {
            case 0:
                animation = AnimationUtils.loadAnimation(this, R.anim.hand_slide_right);
                tutorialHand.setRotation(0f);
                tutorialArrow.setRotation(0f);
                break;
            case 1:
                animation = AnimationUtils.loadAnimation(this, R.anim.hand_slide_left);
                tutorialHand.setRotation(0f);
                tutorialArrow.setRotation(180f);
                break;
            case 2:
                animation = AnimationUtils.loadAnimation(this, R.anim.hand_slide_up);
                tutorialHand.setRotation(-45f);
                tutorialArrow.setRotation(-90f);
                break;
            case 3:
                animation = AnimationUtils.loadAnimation(this, R.anim.hand_slide_bottom);
                tutorialHand.setRotation(-45f);
                tutorialArrow.setRotation(90f);
                break;
        }

        if (animation != null) {
            tutorialHand.startAnimation(animation);
        }
    }

    /**
     * The text depends only on stepIndex: indexes 0, 1, 4 and 6 are the TYPE_ORIENTATION entries
     * of gameTypes and get slide2, while 2, 3, 5 and 7 are the TYPE_MOVING entries and get slide3.
     * The hand is hidden first and shown again by startTutorialAnimation for the side handled.
     */
    private void showTutorial(PaperPlanesGrid.GameType gameType, PaperPlanesGrid.Side movingSide, PaperPlanesGrid.Side orientationSide) {
        tutorialHand.setVisibility(View.GONE);

        switch (stepIndex) {
            case 0:
            case 1:
            case 4:
            case 6:
                tutorialText.setVisibility(View.VISIBLE);
                tutorialText.setText(getString(R.string.tutorial_paper_planes_game_slide2));
                break;
            case 2:
            case 3:
            case 5:
            case 7:
                tutorialText.setVisibility(View.VISIBLE);
                tutorialText.setText(getString(R.string.tutorial_paper_planes_game_slide3));
                break;
        }

        // Positions are fractions of the display size in pixels. On a 1080 x 1920 screen, a RIGHT
        // swipe puts the hand at (216, 960) and the arrow at (216, 920).
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // Moving rounds show the swipe for movingSide and other rounds the swipe for
        // orientationSide. Both branches map LEFT, RIGHT, UP and DOWN to animation steps 1, 0, 2
        // and 3 with the same positions.
        if (gameType == PaperPlanesGrid.GameType.TYPE_MOVING) {
            switch (movingSide) {
                case LEFT:
                    tutorialHand.setX(0.15f * width);
                    tutorialHand.setY((float) height / 2);

                    tutorialArrow.setX(width / 6f);
                    tutorialArrow.setY((float) height / 2 - 40);
                    startTutorialAnimation(1);
                    break;
                case RIGHT:
                    tutorialHand.setX(width / 5f);
                    tutorialHand.setY((float) height / 2);

                    tutorialArrow.setX(width / 5f);
                    tutorialArrow.setY((float) height / 2 - 40);
                    startTutorialAnimation(0);
                    break;
                case UP:
                    tutorialHand.setX((float) width / 2);
                    tutorialHand.setY((float) height / 3);

                    tutorialArrow.setX(width / 7f);
                    tutorialArrow.setY((float) height / 2 + 40);
                    startTutorialAnimation(2);
                    break;
                case DOWN:
                    tutorialHand.setX((float) width / 2);
                    tutorialHand.setY((float) height / 3);

                    tutorialArrow.setX(width / 7f);
                    tutorialArrow.setY((float) height / 2 + 40);
                    startTutorialAnimation(3);
                    break;
            }
        } else {
            switch (orientationSide) {
                case LEFT:
                    tutorialHand.setX(0.15f * width);
                    tutorialHand.setY((float) height / 2);

                    tutorialArrow.setX(width / 6f);
                    tutorialArrow.setY((float) height / 2 - 40);
                    startTutorialAnimation(1);
                    break;
                case RIGHT:
                    tutorialHand.setX(width / 5f);
                    tutorialHand.setY((float) height / 2);

                    tutorialArrow.setX(width / 5f);
                    tutorialArrow.setY((float) height / 2 - 40);
                    startTutorialAnimation(0);
                    break;
                case UP:
                    tutorialHand.setX((float) width / 2);
                    tutorialHand.setY((float) height / 3);

                    tutorialArrow.setX(width / 7f);
                    tutorialArrow.setY((float) height / 2 + 40);
                    startTutorialAnimation(2);
                    break;
                case DOWN:
                    tutorialHand.setX((float) width / 2);
                    tutorialHand.setY((float) height / 3);

                    tutorialArrow.setX(width / 7f);
                    tutorialArrow.setY((float) height / 2 + 40);
                    startTutorialAnimation(3);
                    break;
            }
        }
    }

    /**
     * This and the other show methods are start callbacks of the feedback chains, so each view
     * appears only as its fade-in begins.
     */
    private void showCorrectHint() {
        correctHint.setVisibility(View.VISIBLE);
        mCorrectImage.setVisibility(View.VISIBLE);
    }

    private void showCorrectCircle() {
        mCorrectCircle.setVisibility(View.VISIBLE);
    }

    private void showWrongHint() {
        correctHint.setVisibility(View.VISIBLE);
        mCorrectImage.setVisibility(View.VISIBLE);
    }

    private void showWrongCircle() {
        mCorrectCircle.setVisibility(View.VISIBLE);
    }

    @Override
    protected GameModel createRoundController() {
        return new ThresholdCurveL();
    }

    @Override
    protected void startRound() {
        // Starting at level 1 is what turns the tutorial on.
        if (startLevel == 1) {
            tutorialMode = true;
        }

        // A new grid is built every round; nextRound removes the previous one from gameContainer
        // before calling this again.
        PaperPlanesGrid paperPlanesGrid = new PaperPlanesGrid(this);
        paperPlanesGrid.setGridEventsListener(this);

        // Planes with a moving side appear only from level 11 upward.
        boolean withMovingSide = roundController.getLevel() > 10;
        if (roundController.getLevel() > 15) {
            if (startSide == null) {
                if (SeededRandom.nextBoolean()) {
                    startSide = PaperPlanesGrid.Side.LEFT;
                } else {
                    startSide = PaperPlanesGrid.Side.RIGHT;
                }
            }
        }

        PaperPlanesGrid.GameType gameType;
        PaperPlanesGrid.Side orientationSide;
        PaperPlanesGrid.Side movingSide;
        if (tutorialMode) {
            // Clicks keep raising stepIndex after the eighth tutorial round, so it is held at 7 to
            // keep the table lookups in range.
            if (stepIndex >= gameTypes.length) {
                stepIndex = gameTypes.length - 1;
            }
            // The tutorial ends after gameTypes.length rounds. Otherwise it ends at startLevel +
            // roundsCount: for example, start 11 with 5 rounds ends when the round reaches 16.
            roundCount = startLevel + gameTypes.length;
            gameType = gameTypes[stepIndex];
            orientationSide = orientationSides[stepIndex];
            movingSide = movingSides[stepIndex];
        } else {
            roundCount = startLevel + roundsCount;
            gameType = PaperPlanesGrid.GameType.random();
            orientationSide = PaperPlanesGrid.Side.random();
            movingSide = PaperPlanesGrid.Side.random();
        }

        paperPlanesGrid.setupPlanes(gameType, orientationSide, movingSide, startSide, withMovingSide);
        paperPlanesGrid.uncheckAllCells();

        gameContainer.addView(paperPlanesGrid);
        grid = paperPlanesGrid;

        // Only the first round of the run sets the shared time budget to 30000 and starts the
        // timer and progress bar; later rounds keep whatever time is left.
        if (roundController.getLevel() == startLevel) {
            remainingTime = 30000;
            startTimer();
            setupProgress(1, roundsCount);
        }

        // Runs the step sequence built in prepareRound, which unchecks and enables the new grid's
        // cells.
        roundTimer.start();

        // The timer is stopped right after starting it. A large remainingTime keeps the
        // remainingTime > 0 check in onCellClicked passing for every tutorial click.
        if (tutorialMode) {
            // The overlay uses the same sides passed to setupPlanes, so it matches the planes on
            // screen.
            showTutorial(gameType, movingSide, orientationSide);

            stopTimer();
            remainingTime = 999999;
        }
    }

    /**
     * Removes the old grid before moving on. On the last round, grid still references that
     * removed grid when it is disabled and animated out.
     */
    @Override
    protected void nextRound() {
        if (grid != null) {
            gameContainer.removeView((View) grid);
        }

        // The level is advanced before the check. With startLevel 1 in tutorial mode, roundCount
        // is 9, so the run ends on the first nextRound after which getLevel reports 9 or more.
        roundController.nextStep();

        if (roundController.getLevel() >= (roundCount)) {
            grid.disableAllCells();

            grid.restoreSuccessCells();
            grid.animateOut();

            // finishTutorialLevel is posted 200 ms later instead of called directly, which gives
            // animateOut that time before the level completes.
            final Handler h = new Handler();
            h.postDelayed(this::finishTutorialLevel, 200);
        } else {
            startRound();
        }
    }

    @Override
    protected void onTimeUp() {
        // The cast relies on startRound having already installed a PaperPlanesGrid.
        PaperPlanesGrid level = (PaperPlanesGrid) grid;

        level.stopGame();
        level.disableAllCells();
        level.restoreSuccessCells();

        level.animateOut();
    }

    /**
     * Does nothing if the activity is already finishing. Otherwise it cancels and hides the
     * tutorial overlay if the tutorial was on, then reports the level complete.
     */
    private void finishTutorialLevel() {
        if (!isFinishing()) {
            if (tutorialMode) {
                if (tutorialHand.getAnimation() != null) {
                    tutorialHand.getAnimation().cancel();
                    tutorialHand.clearAnimation();
                }

                tutorialArrow.setVisibility(View.GONE);
                tutorialHand.setVisibility(View.GONE);
                tutorialText.setVisibility(View.GONE);
            }

            onLevelComplete();
        }
    }

    @Override
    public void onCellClicked(int cellIndex) {
        // Every click counts, right or wrong; this is the only place stepIndex grows.
        stepIndex++;
        // When the count equals roundCount, the tutorial overlay is removed.
        if (stepIndex == roundCount) {
            if (tutorialHand.getAnimation() != null) {
                tutorialHand.getAnimation().cancel();
                tutorialHand.clearAnimation();
            }

            tutorialHand.setVisibility(View.GONE);
            tutorialText.setVisibility(View.GONE);
            tutorialArrow.setVisibility(View.GONE);
        }

        PaperPlanesGrid level = (PaperPlanesGrid) grid;

        // A non-null hint position marks the click as right. A wrong click still moves on to the
        // next round, only without feedback or progress.
        if (level.getHintPosition() != null) {
            // right choice
            playSuccessAnimation();
            animateProgress();
        }

        // In tutorial mode remainingTime was set to 999999 after the timer stopped, so this check
        // passes there.
        if (remainingTime > 0) {
            nextRound();
        }
    }

    @Override
    public void onRoundFinished() {
        stopTimer();

        playFailAnimation();

        // In the tutorial a failed round does not end the run. The overlay is shown again for the
        // current grid's sides without its text, and the grid stays in place.
        if (startLevel == 1) {
            showTutorial(((PaperPlanesGrid) grid).getGameType(),
                    ((PaperPlanesGrid) grid).getMovingSide(),
                    ((PaperPlanesGrid) grid).getOrientationSide());
            tutorialText.setVisibility(View.GONE);
        } else {
            // Outside the tutorial, the grid is stopped, disabled and animated out before
            // finishRound hands control back to the base class.
            PaperPlanesGrid level = (PaperPlanesGrid) grid;

            level.stopGame();

            level.disableAllCells();

            level.restoreSuccessCells();
            level.animateOut();

            finishRound();
        }
    }

    @Override
    protected void playSuccessAnimation() {
        // Chain of three 100 ms steps, about 300 ms in all: the image fades in, then the circle
        // fades in, then both fade out and are hidden. Alpha is reset to 1 first because the
        // previous chain's fade-out leaves both views transparent.
        mCorrectCircle.setBackgroundResource(R.drawable.icon_ok_2);
        mCorrectImage.setImageResource(R.drawable.icon_ok_1);

        mCorrectImage.setAlpha(1f);
        mCorrectCircle.setAlpha(1f);

        AnimationBuilder imageAnimation = ViewAnimator.animate(mCorrectImage);
        imageAnimation.fadeIn();
        imageAnimation.duration(100L);
        imageAnimation.onStart(() -> showCorrectHint());
        AnimationBuilder circleAnimation = imageAnimation.thenAnimate(mCorrectCircle);
        circleAnimation.fadeIn();
        circleAnimation.duration(100L);
        circleAnimation.onStart(() -> showCorrectCircle());
        AnimationBuilder fadeAnimation = circleAnimation.thenAnimate(mCorrectImage, mCorrectCircle);
        fadeAnimation.fadeOut();
        fadeAnimation.duration(100L);
        fadeAnimation.onStop(() -> hideCorrectHint());
        fadeAnimation.start();
    }

    @Override
    protected void playFailAnimation() {
        // Same chain with the X icons and 300 ms per step, about 900 ms in all.
        mCorrectCircle.setBackgroundResource(R.drawable.icon_x_2);
        mCorrectImage.setImageResource(R.drawable.icon_x_1);

        mCorrectImage.setAlpha(1f);
        mCorrectCircle.setAlpha(1f);

        AnimationBuilder imageAnimation = ViewAnimator.animate(mCorrectImage);
        imageAnimation.fadeIn();
        imageAnimation.duration(300L);
        imageAnimation.onStart(() -> showWrongHint());
        AnimationBuilder circleAnimation = imageAnimation.thenAnimate(mCorrectCircle);
        circleAnimation.fadeIn();
        circleAnimation.duration(300L);
        circleAnimation.onStart(() -> showWrongCircle());
        AnimationBuilder fadeAnimation = circleAnimation.thenAnimate(mCorrectImage, mCorrectCircle);
        fadeAnimation.fadeOut();
        fadeAnimation.duration(300L);
        fadeAnimation.onStop(() -> hideWrongHint());
        fadeAnimation.start();
    }

    @Override
    protected void prepareRound() {
        // Per-round sequence: first uncheck and enable the grid's cells, then run the shared grid
        // reset step.
        List<TimedStep> actions = new ArrayList<>();

        actions.add(new PaperPlanesGridAction());
        actions.add(new BaseMemoryGameActivity.GridResetStep());

        roundTimer = new StepSequencer(actions);
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.jewels_game_background;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paper_planes_game;
    }

    /**
     * Zero-duration step that leaves the current grid's cells unchecked and clickable.
     */
    private class PaperPlanesGridAction implements TimedStep {

        @Override
        public void perform() {
            grid.uncheckAllCells();
            grid.enableAllCells();
        }

        @Override
        public int getDuration() {
            return 0;
        }
    }
}
