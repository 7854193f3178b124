/*
 * Runs a parking memory game as a series of rounds. startRound places a CarParkingView built from
 * the round controller's level and starts the step sequence that prepareRound builds: a preview,
 * enabling every cell, then a grid reset. A cell click from the view counts as a win and schedules
 * the next round. The grid's round-finished callback counts as a loss and ends the session after
 * defaultDelay. Progress-listener callbacks from the view advance the shared progress bar.
 */
package com.jalsario.puzzle.world.game;

import android.os.Handler;
import android.view.View;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseMemoryGameActivity;
import com.jalsario.puzzle.world.game.difficulty.GameModel;
import com.jalsario.puzzle.world.game.difficulty.StepSequencer;
import com.jalsario.puzzle.world.game.difficulty.TimedStep;
import com.jalsario.puzzle.world.game.difficulty.ZeroLevelCounter;
import com.jalsario.puzzle.world.game.grid.CarParkingView;
import com.jalsario.puzzle.world.game.grid.GridEventsListener;

import java.util.ArrayList;
import java.util.List;

public class CarParkingGameActivity extends BaseMemoryGameActivity implements GridEventsListener {

    @Override
    protected GameModel createRoundController() {
        return new ZeroLevelCounter();
    }

    @Override
    protected void startRound() {

        // The view takes the level and twice the level, so level 3 gives 3 and 6. Assigning grid
        // lets IdleStep and the click handlers reach the new view.
        CarParkingView parkingView = new CarParkingView(this, roundController.getLevel(), roundController.getLevel() * 2);
        parkingView.setGridEventsListener(this);
        parkingView.setProgressListener(this::onHintClicked);
        gameContainer.addView(parkingView);
        grid = parkingView;

        // Progress is set up only on the first round of a session; later rounds keep the existing
        // bar. It grows by one for each parked car, and round n parks n cars, so the bar spans the
        // cars of every round: startLevel 3 with 2 rounds gives 3 + 4 = 7.
        if (roundController.getLevel() == startLevel) {
            setupProgress(1, roundsCount * startLevel + roundsCount * (roundsCount - 1) / 2);
        }

        roundTimer.start();
    }

    @Override
    public void onCellClicked(int index) {
        // Any click is treated as success. Disabling the cells first stops further clicks from
        // queueing nextRound again during the 500 ms delay.
        playSuccessAnimation();
        grid.disableAllCells();
        gameContainer.postDelayed(this::nextRound, 500);
    }

    @Override
    public void onRoundFinished() {
        playFailAnimation();
        grid.disableAllCells();
        new Handler().postDelayed(this::finishIfRunning, defaultDelay);
    }

    @Override
    protected void prepareRound() {
        List<TimedStep> steps = new ArrayList<>();

        steps.add(new ShowPreviewStep());
        steps.add(new IdleStep());
        steps.add(new BaseMemoryGameActivity.GridResetStep());

        roundTimer = new StepSequencer(steps);
    }

    /**
     * Has a duration of 0. perform only posts enableAllCells to the container's message queue, so
     * the cells are enabled after the current message finishes.
     */
    private class IdleStep implements TimedStep {
        private void resetBoard() {
            grid.enableAllCells();
        }

        @Override
        public void perform() {
            gameContainer.post(this::resetBoard);
        }

        @Override
        public int getDuration() {
            return 0;
        }
    }

    /**
     * Runs after a delay, so it skips finishRound if the activity has started finishing in the
     * meantime.
     */
    private void finishIfRunning() {
        if (!isFinishing()) {
            finishRound();
        }
    }

    private void onHintClicked(View v) {
        animateProgress();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_memory_game_default;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.lasers_game_background;
    }
}
