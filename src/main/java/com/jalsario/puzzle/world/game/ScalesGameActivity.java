/*
 * Runs a timed weight-comparison memory game level by level. startRound builds a fresh ScalesGrid
 * from the current turn's data, adds it to the container and starts the step sequence made in
 * prepareRound, which animates the grid in and resets it. A cell click or a finished round queues
 * nextRound after a short delay, and a click on the final turn also completes the level. The
 * countdown covering all levels is started only on the first turn.
 */
package com.jalsario.puzzle.world.game;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseMemoryGameActivity;
import com.jalsario.puzzle.world.activity.BaseTimeMemoryGameActivity;
import com.jalsario.puzzle.world.game.difficulty.GameModel;
import com.jalsario.puzzle.world.game.difficulty.LevelCounter;
import com.jalsario.puzzle.world.game.difficulty.StepSequencer;
import com.jalsario.puzzle.world.game.difficulty.TimedStep;
import com.jalsario.puzzle.world.game.grid.GridEventsListener;
import com.jalsario.puzzle.world.game.grid.ScalesGrid;
import com.jalsario.puzzle.world.game.grid.ScalesGrid.LevelData;
import com.jalsario.puzzle.world.game.grid.ScalesGrid.WeightRange;
import com.jalsario.puzzle.world.view.ProgressView;

import java.util.ArrayList;
import java.util.List;

public class ScalesGameActivity extends BaseTimeMemoryGameActivity implements GridEventsListener {

    /**
     * Time budget per level. startRound multiplies it by the number of levels, e.g. startLevel 1
     * and roundsCount 5 give 4500 * 5 = 22500.
     */
    protected static int roundDelay = 4500;

    /**
     * Builds the level data for a turn number: each case sets a count and adds two WeightRange
     * entries. The count rises from 4 to 6 and the second range's upper bound from 20 to 99 as the
     * level rises; any number outside 1 to 20 gets level 1's data.
     */
    private LevelData buildLevel(int level) {
        LevelData m = new LevelData();

        List<WeightRange> ranges = new ArrayList<>();
        m.setRanges(ranges);

        switch (level) {
            case  1: m.setCount(4); ranges.add(new WeightRange(2, 1,10)); ranges.add(new WeightRange(2, 10,20));  break;
            case  2: m.setCount(4); ranges.add(new WeightRange(2, 1,12)); ranges.add(new WeightRange(2, 12, 24));  break;
            case  3: m.setCount(4); ranges.add(new WeightRange(2, 1,15)); ranges.add(new WeightRange(2, 12, 25));  break;
            case  4: m.setCount(4); ranges.add(new WeightRange(2, 1,17)); ranges.add(new WeightRange(2, 12, 27));  break;
            case  5: m.setCount(4); ranges.add(new WeightRange(2, 1,19)); ranges.add(new WeightRange(2, 12, 30));  break;

            case  6: m.setCount(5); ranges.add(new WeightRange(2, 1,23)); ranges.add(new WeightRange(3, 12, 35));  break;
            case  7: m.setCount(5); ranges.add(new WeightRange(2, 1,25)); ranges.add(new WeightRange(3, 12, 40));  break;
            // Levels 8 and 9 fall through to the same data, as do 10 and 11 below.
            case  8:
            case  9: m.setCount(5); ranges.add(new WeightRange(2, 1,30)); ranges.add(new WeightRange(3, 12, 45));  break;

            case 10:
            case 11: m.setCount(6); ranges.add(new WeightRange(2, 1,30)); ranges.add(new WeightRange(4, 12, 45));  break;
            case 12: m.setCount(6); ranges.add(new WeightRange(2, 1,30)); ranges.add(new WeightRange(4, 12, 55));  break;
            case 13: m.setCount(6); ranges.add(new WeightRange(2, 1,30)); ranges.add(new WeightRange(4, 12, 60));  break;
            case 14: m.setCount(6); ranges.add(new WeightRange(2, 1,30)); ranges.add(new WeightRange(4, 12, 70));  break;
            case 15: m.setCount(6); ranges.add(new WeightRange(2, 1,30)); ranges.add(new WeightRange(4, 12, 75));  break;
            case 16: m.setCount(6); ranges.add(new WeightRange(2, 1,30)); ranges.add(new WeightRange(4, 12, 80));  break;
            case 17: m.setCount(6); ranges.add(new WeightRange(2, 1,30)); ranges.add(new WeightRange(4, 12, 85));  break;
            case 18: m.setCount(6); ranges.add(new WeightRange(2, 1,30)); ranges.add(new WeightRange(4, 12, 90));  break;
            case 19: m.setCount(6); ranges.add(new WeightRange(2, 1,30)); ranges.add(new WeightRange(4, 12, 95));  break;
            case 20: m.setCount(6); ranges.add(new WeightRange(2, 1,30)); ranges.add(new WeightRange(4, 12, 99));  break;

            default: m.setCount(4); ranges.add(new WeightRange(2, 1,10)); ranges.add(new WeightRange(2, 10,20));  break;
        }

        // Called only after the count is set and both ranges have been added.
        m.generate();
        return m;
    }


    /**
     * A single click ends the round: it animates the grid out and queues the next round 1050
     * later, while the level's countdown runs on.
     */
    @Override
    public void onCellClicked(int i) {
        grid.animateOut();
        gameContainer.postDelayed(this::nextRound, 1050);

        grid.disableAllCells();
        // True on the final turn, e.g. startLevel 1 and roundsCount 5: turns 5 gives 6 >= 6.
        boolean wasLastLevel = roundController.getTurns() + 1 >= startLevel + roundsCount;
        if (wasLastLevel) {
            onLevelComplete();
        }
    }

    private void endRound() {
        finishRound();
    }

    /**
     * Finishes the round, disables the cells and queues nextRound after 675, shorter than the 1050
     * wait after a cell click; unlike onCellClicked it never calls onLevelComplete.
     */
    @Override
    public void onRoundFinished() {
        endRound();
        grid.disableAllCells();
        gameContainer.postDelayed(this::nextRound, 675);

    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.unblock_game_background;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_memory_game_time_default;
    }

    @Override
    protected GameModel createRoundController() {
        // startRound reads getTurns from this counter both to pick the level data and to spot the
        // first turn.
        LevelCounter m = new LevelCounter();
        return m;
    }

    @Override
    protected void onTimeUp() {
        // do nothing
    }

    @Override
    protected void startRound() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // The grid fills the container and is anchored to its bottom.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        // A new grid is made for every round, and its level data is set before buildGrid runs
        // further down.
        grid = new ScalesGrid(this);
        ((ScalesGrid) grid).setLevel(buildLevel(roundController.getTurns()));

        // The 8 dp bottom margin applies only when the container has RelativeLayout params; any
        // other type throws ClassCastException, which is logged and skipped so the grid is still
        // added.
        try {
            final RelativeLayout.LayoutParams mLp = (RelativeLayout.LayoutParams) gameContainer.getLayoutParams();
            mLp.setMargins(0, 0, 0, (int) ProgressView.dpToPx(8));
            gameContainer.setLayoutParams(mLp);
        } catch (ClassCastException e) {
            Log.e("Level Sales", "Wrong LayoutParams type", e);
        }
        // Index 0 puts the grid first among the container's children, so later children draw over
        // it.
        gameContainer.addView((View) grid, 0, params);

        // The listener is set before buildGrid, so any events raised while building already reach
        // this activity.
        grid.setGridEventsListener(this);
        grid.buildGrid();

        // First turn only: the countdown gets the budget for all levels, e.g. startLevel 3 and
        // roundsCount 4 give 4500 * (3 + 4 - 1) = 27000, and progress starts at 1 of roundsCount.
        if (roundController.getTurns() == startLevel) {
            remainingTime = roundDelay * (startLevel + roundsCount - 1);
            startTimer();
            setupProgress(1, roundsCount);
        }
        // Runs the steps built in prepareRound; roundTimer must already exist here, so
        // prepareRound has to run before this method.
        roundTimer.start();
    }

    /**
     * Builds the round's step sequence: the start action first, then the grid reset.
     */
    @Override
    protected void prepareRound() {
        List<TimedStep> steps = new ArrayList<>();


        steps.add(new ScalesStartAction());
        steps.add(new BaseMemoryGameActivity.GridResetStep());

        roundTimer = new StepSequencer(steps);

    }


    /**
     * Zero-duration step that animates the grid in and restores its success cells.
     */
    private class ScalesStartAction implements TimedStep {

        @Override
        public void perform() {
            grid.animateIn();
            grid.restoreSuccessCells();
        }

        @Override
        public int getDuration() {
            return 0;
        }
    }
}
