/*
 * Runs a timed series of rounds on a CafeGrid whose goal is drawn at random for the current level
 * of LevelTable. On the first round startRound sets one time budget for the whole level and starts
 * the countdown and the progress bar; later rounds only rebuild the grid with a new goal and
 * restart the StepSequencer. A correct click animates success, disables the grid and moves to
 * nextRound after 500 ms, while onRoundFinished stops the timer, shows the failure and finishes
 * the round after defaultDelay.
 */
package com.jalsario.puzzle.world.game;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseTimeMemoryGameActivity;
import com.jalsario.puzzle.world.game.difficulty.GameModel;
import com.jalsario.puzzle.world.game.difficulty.LevelTable;
import com.jalsario.puzzle.world.game.difficulty.StepSequencer;
import com.jalsario.puzzle.world.game.difficulty.TimedStep;
import com.jalsario.puzzle.world.game.grid.CafeGrid;
import com.jalsario.puzzle.world.game.grid.GridEventsListener;
import com.jalsario.puzzle.world.util.SeededRandom;

import java.util.ArrayList;
import java.util.List;

public class CafeGameActivity extends BaseTimeMemoryGameActivity implements GridEventsListener {

    /**
     * Time per level number. The budget is the last level number times this value, so startLevel 3
     * with roundsCount 5 gives 7 * 4500 = 31_500.
     */
    private int timePerRound = 4500;

    private int randomBonus() {
        // Scales nextInt(3) + 1 by 25, so a draw of 0 adds 25 and a draw of 2 adds 75.
        return (SeededRandom.nextInt(3) + 1) * 25;
    }

    private int randomTargetForLevel(int level) {
        // Each level has a base plus a random multiple of 100; from level 7 on the bonus keeps
        // targets off whole hundreds. For level 8 with a draw of 12 and a bonus of 50: 10000 +
        // 1200 + 50 = 11250. Levels outside 1 to 16, including 0 or negative ones, use the widest
        // default range.
        switch (level) {
            case 1:
                return 1000 + SeededRandom.nextInt(11) * 100;
            case 2:
                return 1000 + SeededRandom.nextInt(21) * 100;
            case 3:
                return 2000 + SeededRandom.nextInt(21) * 100;
            case 4:
                return 3000 + SeededRandom.nextInt(21) * 100;
            case 5:
                return 4000 + SeededRandom.nextInt(21) * 100;
            case 6:
                return 5000 + SeededRandom.nextInt(31) * 100;
            case 7:
                return 8000 + SeededRandom.nextInt(21) * 100 + randomBonus();
            case 8:
                return 10000 + SeededRandom.nextInt(41) * 100 + randomBonus();
            case 9:
                return 12000 + SeededRandom.nextInt(41) * 100 + randomBonus();
            case 10:
                return 15000 + SeededRandom.nextInt(51) * 100 + randomBonus();
            case 11:
                return 20000 + SeededRandom.nextInt(51) * 100 + randomBonus();
            case 12:
                return 23000 + SeededRandom.nextInt(41) * 100 + randomBonus();
            case 13:
                return 25000 + SeededRandom.nextInt(101) * 100 + randomBonus();
            case 14:
                return 27000 + SeededRandom.nextInt(101) * 100 + randomBonus();
            case 15:
                return 29000 + SeededRandom.nextInt(101) * 100 + randomBonus();
            case 16:
                return 30000 + SeededRandom.nextInt(101) * 100 + randomBonus();
            default:
                return 30000 + SeededRandom.nextInt(201) * 100 + randomBonus();
        }
    }

    private void finishDelayed() {
        if (!isFinishing()) {
            finishRound();
        }
    }

    @Override
    protected GameModel createRoundController() {
        return new LevelTable();
    }

    @Override
    protected void startRound() {
        CafeGrid gridLayout = new CafeGrid(this);
        // The goal is set before buildGrid so the grid is built for it.
        gridLayout.setGoal(randomTargetForLevel(roundController.getCurrentLevel()));
        gameContainer.addView(gridLayout);
        grid = gridLayout;
        grid.setGridEventsListener(this);
        grid.buildGrid();

        if (roundController.getCurrentLevel() == startLevel) {
            // The budget is set only when the first round starts, so later rounds share what is
            // left of it.
            remainingTime = (startLevel + roundsCount - 1) * timePerRound;
            startTimer();
            setupProgress(1, roundsCount);
        }

        roundTimer.start();
    }

    @Override
    public void onCellClicked(int index) {
        playSuccessAnimation();
        animateProgress();

        grid.animateOut();
        // nextRound runs on the same thread after 500 ms, so the cells are already disabled by the
        // time it runs.
        gameContainer.postDelayed(this::nextRound, 500);

        grid.disableAllCells();
    }

    @Override
    protected void onTimeUp() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the game container a fixed background color in addition to the activity background
        // drawable.
        gameContainer.setBackgroundColor(Color.parseColor("#F6F8F8"));
    }

    @Override
    public void onRoundFinished() {
        stopTimer();

        playFailAnimation();
        grid.disableAllCells();
        grid.restoreSuccessCells();
        grid.animateOut();

        new Handler().postDelayed(this::finishDelayed, defaultDelay);
    }

    @Override
    protected void prepareRound() {
        List<TimedStep> sequence = new ArrayList<>();
        // ResetStep comes first: with zero duration it animates the grid in and restores the
        // success cells before the grid reset step.
        sequence.add(new ResetStep());
        sequence.add(new GridResetStep());
        roundTimer = new StepSequencer(sequence);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_cafe;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.block_game_background;
    }

    private class ResetStep implements TimedStep {

        @Override
        public int getDuration() {
            return 0;
        }

        @Override
        public void perform() {
            grid.animateIn();
            grid.restoreSuccessCells();
        }
    }
}
