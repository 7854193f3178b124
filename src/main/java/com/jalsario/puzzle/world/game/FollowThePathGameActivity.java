/*
 * Runs a path-memory round: cells of a square PathGridView light up one after another,
 * clickedCells records their order, and the player must click them back in that order. startRound
 * rebuilds the layout and grid, stops any previous sequencer and calls prepareRound itself. That
 * way each round's sequence has one RecordStep per target of the ParityGrowthCurve controller. A
 * click that breaks the order ends the round and marks the wrong cell, while reaching the success
 * count advances progress and schedules nextRound. onRoundFinished does nothing here.
 */
package com.jalsario.puzzle.world.game;

import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseMemoryGameActivity;
import com.jalsario.puzzle.world.game.difficulty.GameModel;
import com.jalsario.puzzle.world.game.difficulty.ParityGrowthCurve;
import com.jalsario.puzzle.world.game.difficulty.StepSequencer;
import com.jalsario.puzzle.world.game.difficulty.TimedStep;
import com.jalsario.puzzle.world.game.grid.GridEventsListener;
import com.jalsario.puzzle.world.game.grid.PathGridView;

import java.util.ArrayList;
import java.util.List;

public class FollowThePathGameActivity extends BaseMemoryGameActivity implements GridEventsListener {

    /**
     * Holds cell indices in the order RecordStep added them. It is cleared at the start of each
     * round, so indices from an earlier round never take part.
     */
    private List<Integer> clickedCells = new ArrayList<>();

    @Override
    protected GameModel createRoundController() {
        return new ParityGrowthCurve();
    }

    @Override
    protected void startRound() {
        clickedCells.clear();

        final Display display = getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        // Same sizing as the other grid games: with a shorter edge of 1080 and a grid of 4, the
        // side is 1080 / 5.0 * 4 = 864.
        int land = Math.min(size.x, size.y);
        // small grids take a proportional part of the screen
        if (roundController.getGridSize() < 5) {
            land = (int) (land / 5.0 * roundController.getGridSize());
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        if (levelHint != null) {
            levelHint.setLines(2);
            levelHint.setText(R.string.follow_the_path_hint_text);
            levelHint.setVisibility(View.VISIBLE);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gridParams.weight = 1.0f;

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.CENTER;

        // The grid is square: the controller's grid size is passed twice, with land as its side
        // length.
        grid = new PathGridView(this, roundController.getGridSize(), roundController.getGridSize(), 0, land);
        grid.setCellTypes(1);

        // Weighted empty Spaces above and below take up the spare height, which centres the
        // wrap-content grid vertically.
        layout.addView(new Space(this), gridParams);
        layout.addView((View) grid, buttonParams);
        layout.addView(new Space(this), gridParams);

        gameContainer.addView(layout, layoutParams);

        grid.setGridEventsListener(this);

        grid.buildGrid();

        // A sequencer left over from an earlier round is stopped before prepareRound replaces it.
        if (roundTimer != null) {
            roundTimer.stop();
        }

        if (roundController.getLevel() == startLevel) {
            setupProgress(1, roundsCount);
        }

        // Rebuilt here for every round, because the number of RecordSteps follows the current
        // target count.
        prepareRound();
        roundTimer.start();
    }

    @Override
    public void onCellClicked(int index) {
        if (grid.getCurrentSuccessCellsClicked() < grid.getSuccessCells()) {
            // The click count minus one indexes the recorded order. On the second success click
            // the count is 2, so the expected cell is clickedCells.get(1).
            int cellIndex = clickedCells.get(grid.getCurrentSuccessCellsClicked() - 1);
            if (cellIndex != index) {
                finishRound();
                ((PathGridView) grid).setWrongCell(index);
            }
        } else {
            // Reached once the count equals the success total. The cells are disabled so that no
            // further click arrives here before nextRound runs 500 ms later.
            animateProgress();
            grid.animateOut();
            gameContainer.postDelayed(this::nextRound, 500);
            grid.disableAllCells();
        }
    }

    @Override
    public void onRoundFinished() {
    }

    @Override
    protected void useHint() {
        super.useHint();

        gameContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEnabled = true;
            }
        }, 3000);
    }

    @Override
    protected void prepareRound() {
        // Order: preview, grid shown, a 500 pause, one 800 RecordStep per target, reveal, reset.
        // Three targets add 3 * 800 = 2400 of recording.
        List<TimedStep> steps = new ArrayList<>();

        steps.add(new ShowPreviewStep());
        steps.add(new GridShowStep());
        steps.add(new PauseStep());
        for (int i = 0; i < roundController.getTargetCount(); i++) {
            steps.add(new RecordStep());
        }
        steps.add(new RevealStep());
        steps.add(new BaseMemoryGameActivity.GridResetStep());

        roundTimer = new StepSequencer(steps);
    }

    private class PauseStep implements TimedStep {

        @Override
        public void perform() {

        }

        @Override
        public int getDuration() {
            return 500;
        }
    }

    /**
     * Successive runs append to clickedCells, so position i holds the cell picked by the i-th run.
     * Each run also calls restoreSuccessCells after recording.
     */
    private class RecordStep implements TimedStep {
        // remembers the order in which the path cells are shown
        @Override
        public void perform() {
            int rnd = grid.addSuccessCell();
            clickedCells.add(rnd);
            grid.restoreSuccessCells();
        }

        @Override
        public int getDuration() {
            return 800;
        }
    }

    /**
     * Gives the success cells the hidden background, unchecks every cell, and leaves only the
     * success cells enabled for the player's answer.
     */
    private class RevealStep implements TimedStep {
        @Override
        public void perform() {
            grid.setSuccessBackground(R.drawable.drawable_circle_hidden);
            grid.uncheckAllCells();
            grid.enableSuccessCells();
        }

        @Override
        public int getDuration() {
            return 500;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_memory_game_default;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.tangram_game_background;
    }
}
