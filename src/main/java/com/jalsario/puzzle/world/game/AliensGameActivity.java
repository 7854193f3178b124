/*
 * Runs a timed memory round on an AliensGrid whose levels come from SizeGrowthCurveA and whose
 * round phases are queued in the StepSequencer built by prepareRound. startRound puts a fresh grid
 * into gameContainer, sets remainingTime on the first round only and starts the sequencer; its
 * StartStep then starts the countdown and the progress bar. Each onCellClicked advances the
 * controller through checkProgress, which either reveals the planets or completes the level, while
 * onRoundFinished stops the timer and ends the round. On level 11, while the tutorial flag is
 * unset, animateToPlanet plays a gesture from the alien to the planet that matches its color.
 */
package com.jalsario.puzzle.world.game;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseTimeMemoryGameActivity;
import com.jalsario.puzzle.world.game.difficulty.GameModel;
import com.jalsario.puzzle.world.game.difficulty.SizeGrowthCurveA;
import com.jalsario.puzzle.world.game.difficulty.StepSequencer;
import com.jalsario.puzzle.world.game.difficulty.TimedStep;
import com.jalsario.puzzle.world.game.grid.AliensGrid;
import com.jalsario.puzzle.world.game.grid.GridEventsListener;

import java.util.ArrayList;
import java.util.List;

public class AliensGameActivity extends BaseTimeMemoryGameActivity implements GridEventsListener {

    /**
     * Base time budget, in the same unit as remainingTime, before the per-round extra is added;
     * being static, every instance of the activity shares it.
     */
    private static int baseTime = 10_000;
    /**
     * Counts the tutorial gestures started by animateToPlanet; onCellClicked compares it with 3 to
     * decide whether to replay the gesture or mark the tutorial as shown.
     */
    private int alienHits;
    /**
     * Extra time per round in the level: with roundsCount 5 the first round gets 10_000 + 5 * 300
     * = 11_500.
     */
    private int stepDuration = 300;
    private int[] viewLocation;
    /**
     * Center of the alien in window coordinates, measured on the first gesture and reused on every
     * later one.
     */
    private int[] alienLocation;

    @Override
    protected GameModel createRoundController() {
        return new SizeGrowthCurveA();
    }

    @Override
    protected void startRound() {
        AliensGrid gridLayout = new AliensGrid(this);
        gridLayout.setGridEventsListener(this);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Index 0 puts the grid beneath the overlay children already in gameContainer, so the
        // feedback views draw on top of it.
        gameContainer.addView(gridLayout, 0, param);
        grid = gridLayout;

        // The budget is set only on the first round, so later rounds keep counting down the same
        // remaining time.
        if (roundController.getCurrentLevel() == startLevel) {
            remainingTime = baseTime + roundsCount * stepDuration;
        }

        roundTimer.start();

        // The first tutorial gesture waits 2000 ms so the new grid is laid out before
        // animateToPlanet reads on-screen positions.
        if (levelNumber == 11 && !isTutorialShown()) {
            gameContainer.postDelayed(() -> animateToPlanet(), 2000);
        }
    }

    @Override
    public void onCellClicked(int index) {
        onBlockReleased();

        playSuccessAnimation();
        animateProgress();

        checkProgress();

        // The gesture replays after each click while fewer than three have run; the click that
        // finds alienHits at exactly 3 marks the tutorial as shown.
        if (alienHits < 3 && levelNumber == 11 && !isTutorialShown()) {
            animateToPlanet();
        } else if (alienHits == 3) {
            setTutorialShown(true);
        }
    }

    /**
     * Advances the controller one step and checks the new level. Level 6 shows the planets, and
     * that check comes before the completion test. Past the last round, startLevel + roundsCount -
     * 1, the level completes: with startLevel 1 and roundsCount 8 that happens when the level
     * reaches 9.
     */
    private void checkProgress() {
        roundController.nextStep();
        if (roundController.getCurrentLevel() == 6) {
            // the planets appear once the round counter reaches 6
            ((AliensGrid) grid).showPlanets();
        } else if (roundController.getCurrentLevel() > startLevel + roundsCount - 1) {
            onLevelComplete();
        }
    }

    /**
     * Runs as the onStart of the success animation: shows the hint views and adds an alien to the
     * grid.
     */
    private void showCorrectFeedback() {
        correctHint.setVisibility(View.VISIBLE);
        mCorrectImage.setVisibility(View.VISIBLE);
        ((AliensGrid) grid).addAlien();
    }

    private void hideCorrectFeedback() {
        correctHint.setVisibility(View.GONE);
        mCorrectImage.setVisibility(View.GONE);
        mCorrectCircle.setVisibility(View.GONE);
    }

    private void showWrongFeedback() {
        correctHint.setVisibility(View.VISIBLE);
        mCorrectImage.setVisibility(View.VISIBLE);
        ((AliensGrid) grid).addAlien();
    }

    private void hideWrongFeedback() {
        correctHint.setVisibility(View.GONE);
        mCorrectImage.setVisibility(View.GONE);
        mCorrectCircle.setVisibility(View.GONE);
    }

    @Override
    public void onRoundFinished() {
        onBlockReleased();
        stopTimer();

        playFailAnimation();

        // A zero delay runs finishRound on a later pass of the main looper, after this callback
        // and the start of the fail animation; isFinishing skips it if the activity is already
        // closing.
        new Handler().postDelayed(() -> {
            if (!isFinishing()) {
                finishRound();
            }
        }, 0);
    }

    @Override
    protected void playSuccessAnimation() {
        // Returns without animating if any of the three feedback views is unbound.
        if (mCorrectCircle == null || mCorrectImage == null || correctHint == null) {
            return;
        }
        mCorrectCircle.setBackgroundResource(R.drawable.icon_ok_2);
        mCorrectImage.setImageResource(R.drawable.icon_ok_1);
        mCorrectCircle.setVisibility(View.VISIBLE);

        mCorrectImage.setAlpha(1f);
        mCorrectCircle.setAlpha(1f);

        // Two phases: a 100 ms fade-in of the check icon, whose start shows the feedback, then a
        // 100 ms fade-out of the icon and the circle, whose stop hides them again.
        com.github.florent37.viewanimator.AnimationBuilder builder = com.github.florent37.viewanimator.ViewAnimator.animate(mCorrectImage);
        builder.fadeIn();

        builder.duration(100L);
        builder.onStart(this::showCorrectFeedback);
        builder = builder.thenAnimate(mCorrectImage, mCorrectCircle);
        builder.fadeOut();
        builder.duration(100L);
        builder.onStop(this::hideCorrectFeedback);
        builder.start();
    }

    @Override
    protected void playFailAnimation() {
        if (mCorrectCircle == null || mCorrectImage == null || correctHint == null) {
            return;
        }
        // Same two-phase sequence as playSuccessAnimation, but with the cross drawables and the
        // wrong-answer callbacks.
        mCorrectCircle.setBackgroundResource(R.drawable.icon_x_2);
        mCorrectImage.setImageResource(R.drawable.icon_x_1);
        mCorrectCircle.setVisibility(View.VISIBLE);

        mCorrectImage.setAlpha(1f);
        mCorrectCircle.setAlpha(1f);

        com.github.florent37.viewanimator.AnimationBuilder builder = com.github.florent37.viewanimator.ViewAnimator.animate(mCorrectImage);
        builder.fadeIn();

        builder.duration(100L);
        builder.onStart(this::showWrongFeedback);
        builder = builder.thenAnimate(mCorrectImage, mCorrectCircle);
        builder.fadeOut();
        builder.duration(100L);
        builder.onStop(this::hideWrongFeedback);
        builder.start();
    }

    @Override
    protected void prepareRound() {
        // The sequencer gets the steps in this order; StartStep, which starts the countdown, comes
        // after the preview and grid-finish steps.
        List<TimedStep> sequence = new ArrayList<>();
        sequence.add(new ShowPreviewStep());
        sequence.add(new GridFinishStep());
        sequence.add(new StartStep());
        sequence.add(new GridResetStep());
        roundTimer = new StepSequencer(sequence);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_memory_game_time_default;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.path_game_background;
    }

    @Override
    protected void onTimeUp() {

    }

    /**
     * Counts a gesture, then looks for the first planet whose tag snapshot pattern equals the
     * alien's current color. It passes the alien's center and that planet's center to
     * onBlockMoved. Every planet tag must be an AliensSnapshot. With no match nothing moves, but
     * the gesture still counts.
     */
    private void animateToPlanet() {
        alienHits++;
        if (grid != null) {
            AliensGrid gridLayout = (AliensGrid) grid;
            AliensGrid.AlienColor currentAlienColor = gridLayout.getCurrentAlienColor();
            List<ImageView> planets = gridLayout.getPlanets();
            ImageView target = null;
            ImageView alien = gridLayout.getAlien();
            for (ImageView planet : planets) {
                if (((AliensSnapshot) planet.getTag()).getPattern() == currentAlienColor) {
                    target = planet;
                    break;
                }
            }
            if (target != null) {

                // Measured only once; every later gesture starts from the cached point.
                if (alienLocation == null) {
                    alienLocation = new int[2];
                    alien.getLocationInWindow(alienLocation);
                    alienLocation[0] = (int) (alienLocation[0] + alien.getWidth() / 2.0f);
                    alienLocation[1] = (int) (alienLocation[1] + alien.getHeight() / 2.0f);
                }

                // The target is measured again on each call because the matching planet can change
                // with the alien color.
                viewLocation = new int[2];
                target.getLocationInWindow(viewLocation);

                onBlockMoved(alienLocation[0], alienLocation[1],
                        viewLocation[0] + target.getWidth() / 2.0f,
                        viewLocation[1] + target.getHeight() / 2.0f);
            }
        }
    }

    /**
     * Zero-length step that starts the countdown and sets the progress bar to 1 of roundsCount.
     */
    protected class StartStep implements TimedStep {

        @Override
        public int getDuration() {
            return 0;
        }

        @Override
        public void perform() {
            startTimer();
            setupProgress(1, roundsCount);
        }
    }
}
