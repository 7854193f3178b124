/*
 * Runs a timed memory round on a square grid whose size and target count come from the
 * SizeGrowthCurveD controller. startRound sizes and centres a TimedGridView, then starts the
 * sequencer that prepareRound builds: preview, show, finish, a timed phase lasting timeLimit,
 * bonus and reset. A click ends the round only once every success cell has been hit; that animates
 * progress and schedules nextRound. The grid's round-finished callback takes the failure path
 * instead and ends the session after defaultDelay.
 */
package com.jalsario.puzzle.world.game;

import android.graphics.Point;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseMemoryGameActivity;
import com.jalsario.puzzle.world.game.difficulty.GameModel;
import com.jalsario.puzzle.world.game.difficulty.SizeGrowthCurveD;
import com.jalsario.puzzle.world.game.difficulty.StepSequencer;
import com.jalsario.puzzle.world.game.difficulty.TimedStep;
import com.jalsario.puzzle.world.game.grid.GridEventsListener;
import com.jalsario.puzzle.world.game.grid.TimedGridView;

import java.util.ArrayList;
import java.util.List;

public class CatchThemGameActivity extends BaseMemoryGameActivity implements GridEventsListener {

    /**
     * One value serves as both the board timer passed to startTimer and the duration of
     * TimedStartStep, so the step lasts as long as the board's timer.
     */
    private int timeLimit = 1200;

    @Override
    protected GameModel createRoundController() {
        return new SizeGrowthCurveD();
    }

    @Override
    protected void startRound() {
        final Display display = getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        // Side length of the square grid, taken from the shorter screen edge, for example 1080 on
        // a 1080x1920 screen. A grid of 3 then gets 1080 / 5.0 * 3 = 648.
        int land = Math.min(size.x, size.y);
        // small grids take a proportional part of the screen
        if (roundController.getGridSize() < 5) {
            land = (int) (land / 5.0 * roundController.getGridSize());
        }

        // Two less than the grid size, but never below 1: size 5 gives 3, and sizes 3 and below
        // give 1.
        int visibilityWindow = roundController.getGridSize() - 2;
        if (visibilityWindow < 1) {
            visibilityWindow = 1;
        }
        grid = new TimedGridView(this, roundController.getGridSize(), roundController.getTargetCount(), visibilityWindow, land, land);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        gameContainer.addView((View) grid, layoutParams);

        grid.setGridEventsListener(this);

        ((TimedGridView) grid).initCells();

        // Set up only in the session's first round, with one bar step per round.
        if (roundController.getLevel() == startLevel) {
            setupProgress(1, roundsCount);
        }

        roundTimer.start();
    }

    @Override
    public void onCellClicked(int index) {
        // Clicks before the last success cell do nothing here. On the last one the cells are
        // disabled, so the delayed nextRound is queued only once.
        if (grid.getCurrentSuccessCellsClicked() >= grid.getSuccessCells()) {
            playSuccessAnimation();
            animateProgress();
            grid.animateOut();
            grid.disableAllCells();
            gameContainer.postDelayed(this::nextRound, 500);
        }
    }

    @Override
    public void onRoundFinished() {
        playFailAnimation();
        grid.disableAllCells();
        grid.restoreSuccessCells();
        grid.animateOut();
        new Handler().postDelayed(this::finishIfRunning, defaultDelay);
    }

    @Override
    protected void useHint() {
        super.useHint();

        // Whatever the base hint does with input, inputEnabled is set to true again 3000 ms later.
        gameContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEnabled = true;
            }
        }, 3000);
    }

    private void finishIfRunning() {
        if (!isFinishing()) {
            finishRound();
        }
    }

    /**
     * Unchecks every cell before the countdown starts, so the timed phase begins with no cell
     * checked.
     */
    private void startTimedBoard() {
        grid.uncheckAllCells();
        ((TimedGridView) grid).startTimer(timeLimit);
    }

    private class TimedStartStep implements TimedStep {
        @Override
        public void perform() {
            startTimedBoard();
        }

        @Override
        public int getDuration() {
            return timeLimit;
        }
    }

    @Override
    protected void prepareRound() {
        // The steps reach the sequencer in this list order, and TimedStartStep reports timeLimit
        // as its duration.
        List<TimedStep> timingSequence = new ArrayList<>();

        timingSequence.add(new ShowPreviewStep());
        timingSequence.add(new GridShowStep());
        timingSequence.add(new GridFinishStep());
        timingSequence.add(new TimedStartStep());
        timingSequence.add(new BonusStep());
        timingSequence.add(new GridResetStep());

        roundTimer = new StepSequencer(timingSequence);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_memory_game_default;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.match_game_background;
    }
}
