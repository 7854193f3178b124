/*
 * Runs a memory round on a BombsGridLayout whose size and target count come from SizeGrowthCurveB.
 * startRound sizes a square grid from the smaller screen side, builds it, shows the progress bar
 * on the first round and starts the StepSequencer built in prepareRound. A correct click animates
 * success and moves to nextRound after 500 ms. onRoundFinished reveals the success cells, clears
 * the grid at half of defaultDelay and finishes the round at the full delay unless the activity is
 * closing.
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
import com.jalsario.puzzle.world.game.difficulty.SizeGrowthCurveB;
import com.jalsario.puzzle.world.game.difficulty.StepSequencer;
import com.jalsario.puzzle.world.game.difficulty.TimedStep;
import com.jalsario.puzzle.world.game.grid.BombsGridLayout;
import com.jalsario.puzzle.world.game.grid.GridEventsListener;

import java.util.ArrayList;
import java.util.List;

public class BombsGameActivity extends BaseMemoryGameActivity implements GridEventsListener {

    private void clearGrid() {
        grid.animateOut();
    }

    private void finishIfRunning() {
        if (!isFinishing()) {
            finishRound();
        }
    }

    @Override
    protected GameModel createRoundController() {
        return new SizeGrowthCurveB();
    }

    @Override
    protected void startRound() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int minDimension = Math.min(size.x, size.y);
        int gridWidth;
        // Grids smaller than 5 take a proportional share of the smaller side: size 3 on a 1080 px
        // side gets 1080 / 5 * 3 = 648 px. Size 5 or more fills the whole side.
        if (roundController.getGridSize() < 5.0) {
            gridWidth = (int) (minDimension / 5.0 * roundController.getGridSize());
        } else {
            gridWidth = minDimension;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(gridWidth, gridWidth);
        params.gravity = Gravity.CENTER;
        grid = new BombsGridLayout(this, roundController.getGridSize(), roundController.getGridSize(), roundController.getTargetCount(), gridWidth);
        // Index 0 keeps the grid beneath the other children of the container.
        gameContainer.addView((View) grid, 0, params);
        grid.setGridEventsListener(this);
        grid.buildGrid();

        if (roundController.getCurrentLevel() == startLevel) {
            setupProgress(1, roundsCount);
        }
        roundTimer.start();
    }

    @Override
    public void onCellClicked(int index) {
        playSuccessAnimation();
        animateProgress();

        grid.animateOut();
        // Cells are disabled at once so no further clicks land during the 500 ms before nextRound.
        grid.disableAllCells();

        gameContainer.postDelayed(this::nextRound, 500);
    }

    @Override
    public void onRoundFinished() {
        playFailAnimation();
        grid.disableAllCells();
        grid.restoreSuccessCells();

        // The grid animates out at half the delay, and the round finishes only at the full delay.
        new Handler().postDelayed(this::clearGrid, defaultDelay / 2);
        new Handler().postDelayed(this::finishIfRunning, defaultDelay);
    }

    @Override
    protected void useHint() {
        super.useHint();
        // Input is switched back on 3000 ms after the hint, whatever its state is at that time.
        gameContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEnabled = true;
            }
        }, 3000);
    }

    @Override
    protected void prepareRound() {
        List<TimedStep> sequence = new ArrayList<>();
        sequence.add(new ShowPreviewStep());
        sequence.add(new GridShowStep());
        sequence.add(new GridFinishStep());
        sequence.add(new BonusStep());
        sequence.add(new GridResetStep());
        roundTimer = new StepSequencer(sequence);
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
