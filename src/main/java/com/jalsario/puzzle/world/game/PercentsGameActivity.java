/*
 * Asks a percentage question each round. startRound picks a whole number whose range grows with
 * the level and a percent other than 25, 50, 75 or 100, derives the part and the rounded percent
 * shown, and places a new PercentsGrid for them. The first round sets one time budget for the
 * whole run. A round succeeds once the clicked success cells reach the grid's count; the grid then
 * animates out and the next round starts after 500 ms.
 */
package com.jalsario.puzzle.world.game;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseMemoryGameActivity;
import com.jalsario.puzzle.world.activity.BaseTimeMemoryGameActivity;
import com.jalsario.puzzle.world.game.difficulty.GameModel;
import com.jalsario.puzzle.world.game.difficulty.SizeGrowthCurveM;
import com.jalsario.puzzle.world.game.difficulty.StepSequencer;
import com.jalsario.puzzle.world.game.difficulty.TimedStep;
import com.jalsario.puzzle.world.game.grid.GridEventsListener;
import com.jalsario.puzzle.world.game.grid.PercentsGrid;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PercentsGameActivity extends BaseTimeMemoryGameActivity implements GridEventsListener {

    @Override
    protected GameModel createRoundController() {
        return new SizeGrowthCurveM();
    }

    @Override
    protected void startRound() {
        if (levelHint != null) {
            levelHint.setVisibility(View.GONE);
        }

        // The hint's top margin is reset, and the grid is added filling and centred in its parent.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) correctHint.getLayoutParams();
        params.topMargin = 0;
        correctHint.setLayoutParams(params);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        int percentOfNumber = 0,
                whole = 0,
                percentValue = 0;
        // Draws until the shown percent is not 0, 25, 50, 75 or 100. The shown value comes from
        // the rounded part, so it can differ from the drawn percent. At level 3 with whole 20 and
        // percent 37, the part is round(7.4) = 7 and the value is 35. With percent 48, the part is
        // 10 and the value 50, so the loop draws again.
        while (percentValue == 0 ||
                percentValue == 25 ||
                percentValue == 50 ||
                percentValue == 75 ||
                percentValue == 100) {
            whole = randomPercent(roundController.getLevel());
            int percent = 0;
            while (percent == 0 ||
                    percent == 25 ||
                    percent == 50 ||
                    percent == 75 ||
                    percent == 100) {
                percent = new Random(System.currentTimeMillis()).nextInt(100) + 1;
            }
            percentOfNumber = Math.round(percent / 100f * whole);
            percentValue = Math.round(100f / whole * percentOfNumber);
        }

        PercentsGrid grid = new PercentsGrid(this);
        grid.setNumbers(percentOfNumber, whole, percentValue);
        grid.buildGrid();

        this.grid = grid;
        gameContainer.addView((View) grid, params2);
        grid.setGridEventsListener(this);

        // The budget covers every round at once: 4000 per level up to 10 and 6000 above. For
        // example, startLevel 9 with 4 rounds gives 4000 + 4000 + 6000 + 6000 = 20000.
        if (roundController.getLevel() == startLevel) {
            remainingTime = 0;
            for (int i = startLevel; i < startLevel + roundsCount; i++) {
                if (i <= 10) {
                    remainingTime += 4000;
                } else {
                    remainingTime += 6000;
                }
            }

            startTimer();
            setupProgress(1, roundsCount);
        }

        roundTimer.start();
    }

    @Override
    public void onCellClicked(int cellIndex) {
        // Earlier clicks do nothing here. Cells are disabled so that extra clicks during the 500
        // ms delay cannot count again.
        if (grid.getCurrentSuccessCellsClicked() >= grid.getSuccessCells()) {
            grid.animateOut();
            gameContainer.postDelayed(this::nextRound, 500);
            grid.disableAllCells();

            playSuccessAnimation();
            animateProgress();
        }
    }

    /**
     * A timeout always fails the level, after defaultDelay, unless the activity is finishing.
     */
    @Override
    public void onRoundFinished() {
        stopTimer();

        playFailAnimation();

        grid.disableAllCells();
        grid.restoreSuccessCells();

        grid.animateOut();

        final Handler h = new Handler();
        h.postDelayed(this::proceedToNextRound, defaultDelay);
    }

    private void proceedToNextRound() {
        if (!isFinishing()) {
            finishRound();
        }
    }

    /**
     * Nothing happens here on time-up; the grid is left as it is.
     */
    @Override
    protected void onTimeUp() {
    }

    /**
     * Returns the whole number, drawn uniformly and inclusively from a band that scales with the
     * round: round 3 gives 15 to 30, round 8 gives 200 to 400, and round 20 gives 1800 to 3600.
     */
    private int randomPercent(int round) {
        int percent = 0, max, min = 0;
        Random r = new Random(System.currentTimeMillis());

        if (round >= 18) {
            min = 90 * round;
            max = 180 * round;
            percent = min + r.nextInt(max - min + 1);
        } else if (round >= 5) {
            min = 25 * round;
            max = 50 * round;
            percent = min + r.nextInt(max - min + 1);
        } else {
            min = 5 * round;
            max = 10 * round;
            percent = min + r.nextInt(max - min + 1);
        }

        return percent;
    }

    @Override
    protected void prepareRound() {
        // Per-round sequence: first a zero-duration step that unchecks and enables the grid, then
        // the shared reset step.
        List<TimedStep> actions = new ArrayList<>();

        actions.add(new PercentsGridAction());
        actions.add(new BaseMemoryGameActivity.GridResetStep());

        roundTimer = new StepSequencer(actions);
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.unblock_game_background;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_memory_game_time_default;
    }

    private class PercentsGridAction implements TimedStep {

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
