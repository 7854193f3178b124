/*
 * Runs a timed memory game in which a grid of picture cells is built and the player must tap the
 * cell showing the newest image. Each round, startRound tops up a growing pool of distinct images
 * and fills the grid. On the first level it then runs a one-off scripted opening; on later levels
 * it starts the step sequence that prepareRound built. Taps come back through onCellClicked, which
 * compares the tapped cell with currentDrawable, the last image added to the pool. A right tap
 * schedules the next round and a wrong one calls finishRound. The countdown set up for the first
 * level is started by CompletionStep one level later.
 */
package com.jalsario.puzzle.world.game;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;

import com.jalsario.puzzle.world.App;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseMemoryGameActivity;
import com.jalsario.puzzle.world.activity.BaseTimeMemoryGameActivity;
import com.jalsario.puzzle.world.game.difficulty.GameModel;
import com.jalsario.puzzle.world.game.difficulty.LinearCurve;
import com.jalsario.puzzle.world.game.difficulty.StepSequencer;
import com.jalsario.puzzle.world.game.difficulty.TimedStep;
import com.jalsario.puzzle.world.game.grid.GridEventsListener;
import com.jalsario.puzzle.world.game.grid.ImageGridView;
import com.jalsario.puzzle.world.util.SeededRandom;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class ImageVortexGameActivity extends BaseTimeMemoryGameActivity implements GridEventsListener {

    /**
     * Resource ids not yet used; each pick removes its id, so no image is drawn twice within the
     * activity.
     */
    private List<Integer> imageIds;
    /**
     * Images drawn so far; they are kept across rounds, so each round only adds what its larger
     * target count needs.
     */
    private List<Drawable> drawables = new ArrayList<>();
    /**
     * Target image for the current round: the last drawable added in startRound.
     */
    private Drawable currentDrawable;

    @Override
    protected GameModel createRoundController() {
        return new LinearCurve();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The 60 candidate image ids, assigned before super.onCreate runs so the pool is in place
        // when the base class starts.
        imageIds = new ArrayList<Integer>() {{
            add(R.drawable.icg_1);
            add(R.drawable.icg_2);
            add(R.drawable.icg_3);
            add(R.drawable.icg_4);
            add(R.drawable.icg_5);
            add(R.drawable.icg_6);
            add(R.drawable.icg_7);
            add(R.drawable.icg_8);
            add(R.drawable.icg_9);
            add(R.drawable.icg_10);
            add(R.drawable.icg_11);
            add(R.drawable.icg_12);
            add(R.drawable.icg_13);
            add(R.drawable.icg_14);
            add(R.drawable.icg_15);
            add(R.drawable.icg_16);
            add(R.drawable.icg_17);
            add(R.drawable.icg_18);
            add(R.drawable.icg_19);
            add(R.drawable.icg_20);
            add(R.drawable.icg_21);
            add(R.drawable.icg_22);
            add(R.drawable.icg_23);
            add(R.drawable.icg_24);
            add(R.drawable.icg_25);
            add(R.drawable.icg_26);
            add(R.drawable.icg_27);
            add(R.drawable.icg_28);
            add(R.drawable.icg_29);
            add(R.drawable.icg_30);
            add(R.drawable.icg_31);
            add(R.drawable.icg_32);
            add(R.drawable.icg_33);
            add(R.drawable.icg_34);
            add(R.drawable.icg_35);
            add(R.drawable.icg_36);
            add(R.drawable.icg_37);
            add(R.drawable.icg_38);
            add(R.drawable.icg_39);
            add(R.drawable.icg_40);
            add(R.drawable.icg_41);
            add(R.drawable.icg_42);
            add(R.drawable.icg_43);
            add(R.drawable.icg_44);
            add(R.drawable.icg_45);
            add(R.drawable.icg_46);
            add(R.drawable.icg_47);
            add(R.drawable.icg_48);
            add(R.drawable.icg_49);
            add(R.drawable.icg_50);
            add(R.drawable.icg_51);
            add(R.drawable.icg_52);
            add(R.drawable.icg_53);
            add(R.drawable.icg_54);
            add(R.drawable.icg_55);
            add(R.drawable.icg_56);
            add(R.drawable.icg_57);
            add(R.drawable.icg_58);
            add(R.drawable.icg_59);
            add(R.drawable.icg_60);
        }};

        drawables = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void prepareRound() {
        // StepSequencer runs these in list order: a preview reset, the base class grid reset, then
        // the completion step that re-arms the grid.
        List<TimedStep> steps = new ArrayList<>();

        steps.add(new ImageVortexGameActivity.PreviewStep());

        // Step provided by the base class
        steps.add(new BaseMemoryGameActivity.GridResetStep());

        steps.add(new ImageVortexGameActivity.CompletionStep());

        roundTimer = new StepSequencer(steps);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_memory_game_time_default;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.flow_game_background;
    }

    @Override
    protected void startRound() {
        // Number of cells, which is also the number of distinct images the pool must hold before
        // the grid is filled.
        int cellsCount = roundController.getTargetCount();
        ImageGridView imageGridView = new ImageGridView(this, roundController.getGridSize(), roundController.getGridSize(), cellsCount,
                App.getInstance().getResources().getDisplayMetrics().widthPixels);
        gameContainer.addView(imageGridView);
        grid = imageGridView;
        imageGridView.setGridEventsListener(this);

        // Example: a target count of 4 with 3 images already held adds one random image, and that
        // image becomes currentDrawable.
        while (cellsCount > drawables.size()) {
            if (imageIds.isEmpty()) {
                continue;
            }

            int index = SeededRandom.nextInt(imageIds.size());
            currentDrawable = ResourcesCompat.getDrawable(getResources(), imageIds.get(index), null);
            imageIds.remove(index);
            drawables.add(currentDrawable);
        }

        grid.setDrawablesToUse(drawables);

        grid.setUserEachDrawableOnlyOnce(true);
        ((ImageGridView) grid).fillCells();

        // The first level skips the step sequence and runs its own opening: images are shown,
        // rotation and clicks are on, then after 1.5 s clicks are disabled and 300 ms later the
        // next round starts. Example: with roundsCount 5, remainingTime is 10_000 + 4 * 2 =
        // 10_008.
        if (roundController.getLevel() == startLevel) {
            //The first round
            remainingTime = 10_000 + ((roundsCount - 1) * 2);
            ((ImageGridView) grid).resetCells();
            ((ImageGridView) grid).showImages();
            ((ImageGridView) grid).updateCells();
            ((ImageGridView) grid).startRotation();
            ((ImageGridView) grid).enableClicks();
            roundTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs off the UI thread, so the grid work is posted back with
                    // runOnUiThread.
                    runOnUiThread(() -> hideCellsAndContinue());
                }

                private void hideCellsAndContinue() {
                    ((ImageGridView) grid).disableClicks();
                    gameContainer.postDelayed(() -> moveToNextRound(), 300);
                }

                private void moveToNextRound() {
                    nextRound();
                }
            }, 1_500L);
        } else {
            // Later levels play the sequence built in prepareRound.
            roundTimer.start();
        }
    }

    /**
     * When time is up, the images are revealed again.
     */
    @Override
    protected void onTimeUp() {
        ((ImageGridView) grid).showImages();
        ((ImageGridView) grid).updateCells();
    }

    @Override
    public void onRoundFinished() {
        // Stops the countdown before the round is finished.
        stopTimer();
        finishRound();
    }

    @Override
    public void onCellClicked(int position) {
        // Compares the tapped cell's background with the very Drawable object picked as the target
        // in startRound.
        if (((ViewGroup) grid).getChildAt(position).getBackground().equals(currentDrawable)) {
            playSuccessAnimation();
            animateProgress();
            // Gives the success animation 800 ms before the next round; the cell is marked and
            // clicks are disabled straight away, not after the delay.
            roundTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> moveToNextRound());
                }

                private void moveToNextRound() {
                    nextRound();
                }
            }, 800L);

            ((ImageGridView) grid).markCell(position, currentDrawable, true);
            ((ImageGridView) grid).disableClicks();
        } else {
            // A wrong tap ends the round and marks the tapped cell as wrong together with the
            // target image.
            finishRound();
            playFailAnimation();
            ((ImageGridView) grid).markCell(position, currentDrawable, false);
        }
    }

    /**
     * First step of the round sequence.
     */
    private class PreviewStep implements TimedStep {
        /**
         * Clears the cells to open the sequence; its 800 ms duration is the pause before the base
         * grid reset runs.
         */
        @Override
        public void perform() {
            ((ImageGridView) grid).resetCells();
        }

        @Override
        public int getDuration() {
            return 800;
        }
    }

    /**
     * Last step of the round sequence; right after the first round it also starts the timer progress.
     */
    private class CompletionStep implements TimedStep {
        /**
         * Re-arms the grid after the resets: it updates the cells, starts rotation, refreshes the
         * layout and enables clicks.
         */
        @Override
        public void perform() {
            ((ImageGridView) grid).resetCells();
            ((ImageGridView) grid).updateCells();
            ((ImageGridView) grid).startRotation();
            ((ImageGridView) grid).refreshLayout();
            ((ImageGridView) grid).enableClicks();
            // Setup timer progress for the first round
            if (roundController.getLevel() == startLevel + 1) {
                // The startLevel round never reaches this step because it uses its own scheduled
                // opening, so startLevel + 1 is the first level where the countdown and progress
                // can start here.
                startTimer();
                setupProgress(1, roundsCount);
                animateProgress();
            }
        }

        @Override
        public int getDuration() {
            // Same 800 ms as PreviewStep, so the sequence runs for at least 1.6 s plus the base
            // reset step.
            return 800;
        }
    }

}
