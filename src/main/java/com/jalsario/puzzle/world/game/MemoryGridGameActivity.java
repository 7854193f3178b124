/*
 * Runs memory-grid rounds. prepareRound builds the ordered list of timed steps, and startRound
 * sizes a square grid from the screen and the difficulty model, adds it and starts those steps. A
 * cell click finishes the round once enough success cells are clicked, then moves to the next
 * round. onRoundFinished shows the failure, reveals the success cells and closes the round after a
 * delay.
 */
package com.jalsario.puzzle.world.game;

import android.graphics.Point;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseMemoryGameActivity;
import com.jalsario.puzzle.world.game.difficulty.GameModel;
import com.jalsario.puzzle.world.game.difficulty.SizeGrowthCurveJ;
import com.jalsario.puzzle.world.game.difficulty.StepSequencer;
import com.jalsario.puzzle.world.game.difficulty.TimedStep;
import com.jalsario.puzzle.world.game.grid.GridEventsListener;
import com.jalsario.puzzle.world.game.grid.MemoryGridLayout;

import java.util.ArrayList;
import java.util.List;

public class MemoryGridGameActivity extends BaseMemoryGameActivity implements GridEventsListener {
    @Override
    protected GameModel createRoundController() {
        return new SizeGrowthCurveJ();
    }

    @Override
    protected void startRound() {
        if (levelHint != null) {
            levelHint.setText(R.string.memory_grid_hint);
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The shorter screen side keeps the square grid inside the display in either orientation.
        int frameSize = Math.min(size.x, size.y);
        // Grids under 5 cells wide shrink in proportion. On a 1080 px side with grid size 3 the
        // frame is 1080 / 5 * 3 = 648 px; sizes of 5 or more use the full 1080 px.
        if (roundController.getGridSize() < 5) {
            frameSize = (int) (frameSize / 5.0 * roundController.getGridSize());
        }

        final FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(frameSize, frameSize);
        param.gravity = Gravity.CENTER;
        grid = new MemoryGridLayout(this, roundController.getGridSize(),
                roundController.getGridSize(), roundController.getSuccessCount(), frameSize);
        ((MemoryGridLayout) grid).setShowAnimation(true);
        // Index 0 puts the grid first among the container's children, so later children draw over
        // it.
        gameContainer.addView((View) grid, 0, param);
        grid.setGridEventsListener(this);
        // Progress is set up only on the first round, when the model's level still equals
        // startLevel.
        if (roundController.getLevel() == startLevel) {
            setupProgress(1, roundsCount);
        }
        grid.buildGrid();
        roundTimer.start();
    }

    @Override
    public void onCellClicked(int index) {
        // The check uses >= so the round ends as soon as the count reaches the target. Disabling
        // all cells afterwards blocks further clicks during the 500 ms before nextRound.
        if (grid.getCurrentSuccessCellsClicked() >= grid.getSuccessCells()) {
            playSuccessAnimation();
            animateProgress();
            grid.animateOut();
            grid.disableAllCells();
            gameContainer.postDelayed(() -> nextRound(), 500);
        }
    }

    @Override
    public void onRoundFinished() {
        playFailAnimation();
        grid.disableAllCells();
        grid.restoreSuccessCells();
        grid.animateOut();
        // new Handler() posts to the looper of the calling thread. finishRound runs defaultDelay
        // ms later, so the fail animation and revealed cells stay on screen until then.
        new Handler().postDelayed(() -> finishAfterDelay(), defaultDelay);
    }

    @Override
    protected void useHint() {
        super.useHint();
        gameContainer.postDelayed(() -> enableInput(), 3000);
    }

    private void finishAfterDelay() {
        // Skips finishRound if the activity is already closing by the time the delay ends.
        if (!isFinishing()) {
            finishRound();
        }
    }

    private void enableInput() {
        inputEnabled = true;
    }

    @Override
    protected void prepareRound() {
        // A new StepSequencer replaces roundTimer with the steps in this list order; startRound
        // calls its start().
        List<TimedStep> steps = new ArrayList<>();
        steps.add(new ShowPreviewStep());
        steps.add(new GridShowStep());
        steps.add(new GridFinishStep());
        steps.add(new SymbolMemoryRule());
        steps.add(new BonusStep());
        steps.add(new GridResetStep());
        roundTimer = new StepSequencer(steps);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_memory_game_default;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.rope_game_background;
    }
}
