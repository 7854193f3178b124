/*
 * Runs a timed memory round in which each new figure either repeats the previous one or differs
 * from it. startRound gets the next MatchResult from nextElement, gives the grid the previous and
 * the new figure, and keeps the new one for the next round. The difficulty model's level sets how
 * many shapes and colours are in play. A cell click counts as success and moves on;
 * onRoundFinished stops the timer and calls finishRound.
 */
package com.jalsario.puzzle.world.game;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseMemoryGameActivity;
import com.jalsario.puzzle.world.activity.BaseTimeMemoryGameActivity;
import com.jalsario.puzzle.world.game.difficulty.GameModel;
import com.jalsario.puzzle.world.game.difficulty.StepSequencer;
import com.jalsario.puzzle.world.game.difficulty.ThresholdCurveI;
import com.jalsario.puzzle.world.game.difficulty.TimedStep;
import com.jalsario.puzzle.world.game.grid.GridEventsListener;
import com.jalsario.puzzle.world.game.grid.LikePreviousGrid;
import com.jalsario.puzzle.world.util.SeededRandom;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class LikePreviousGameActivity extends BaseTimeMemoryGameActivity implements GridEventsListener {
    /**
     * Figure from the last round; null before the first, which makes nextElement pick a fresh
     * figure.
     */
    private MatchResult previousElement;

    /**
     * Copies the colour array, shuffles it with SeededRandom and returns the first count entries
     * as a subList view; a count above the array's length throws IndexOutOfBoundsException.
     */
    private List<Integer> pickColors(int count) {
        int[] rawColors = getResources().getIntArray(R.array.game_like_previous_colors);
        List<Integer> selectedColors = new ArrayList<>();
        for (int rawColor : rawColors) {
            selectedColors.add(rawColor);
        }
        SeededRandom.shuffle(selectedColors);
        return selectedColors.subList(0, count);
    }

    private List<Integer> pickIndices(int count) {
        List<Integer> indices = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            indices.add(i);
        }
        SeededRandom.shuffle(indices);

        return indices;
    }

    private MatchResult nextElement(MatchResult prevValue, int round) {
        MatchResult result = null;
        boolean match = SeededRandom.nextBoolean();
        // number of shapes and colors to choose from depends on the round
        int indicesCount = 5;
        int colorsCount = 4;
        // Rounds up to 5 use seven shapes and four colours, 6 to 10 five shapes, 11 to 15 four,
        // and later rounds three shapes in one colour, so every branch overwrites the initial 5.
        if (round <= 5) {
            indicesCount = 7;
        } else if (round <= 10) {
            indicesCount = 5;
        } else if (round <= 15) {
            indicesCount = 4;
        } else {
            indicesCount = 3;
            colorsCount = 1;
        }
        if (prevValue == null) {
            result = new MatchResult();
            result.setFirst(pickColors(colorsCount).get(0));
            result.setSecond(pickIndices(indicesCount).get(0));
            result.setWon(true);
        } else {
            if (match) {
                // A match returns the same object as prevValue, so setWon(true) also changes the
                // stored previous element.
                result = prevValue;
                result.setWon(true);
            } else {
                result = new MatchResult();
                // The first shuffled colour unlike the previous one is taken; with one colour in
                // play only the shape can differ.
                if (colorsCount > 1) {
                    for (int rand : pickColors(colorsCount)) {
                        if (rand != prevValue.getFirst()) {
                            result.setFirst(rand);
                            break;
                        }
                    }
                } else {
                    result.setFirst(prevValue.getFirst());
                }
                // The first shuffled shape code unlike the previous one is taken, e.g. previous 2
                // and order 2, 0, 1 gives 0.
                for (int rand : pickIndices(indicesCount)) {
                    if (rand != prevValue.getSecond()) {
                        result.setSecond(rand);
                        break;
                    }
                }
                result.setWon(false);
            }
        }
        return result;
    }

    /**
     * Only success plays the animation and advances progress; nextRound runs either way.
     */
    private void refreshGame(boolean success) {
        if (success) {
            playSuccessAnimation();
            animateProgress();
        }
        nextRound();
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.loop_game_background;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_memory_game_time_default;
    }

    @Override
    protected GameModel createRoundController() {
        return new ThresholdCurveI();
    }

    @Override
    protected void prepareRound() {
        List<TimedStep> queue = new ArrayList<>();
        queue.add(new ResetAction());
        queue.add(new BaseMemoryGameActivity.GridResetStep());
        roundTimer = new StepSequencer(queue);
    }

    @Override
    protected void startRound() {
        LikePreviousGrid likeGrid = (LikePreviousGrid) this.grid;
        if (likeGrid == null) {
            likeGrid = new LikePreviousGrid(this);
        }
        likeGrid.setGridEventsListener(this);
        likeGrid.reset();
        MatchResult result = nextElement(previousElement, roundController.getLevel());
        // The grid gets the old and the new figure before previousElement advances to the new one.
        likeGrid.setElements(previousElement, result);
        previousElement = result;
        gameContainer.addView(likeGrid);
        this.grid = likeGrid;

        // Only the first round puts 30000 ms on the clock, starts the timer and sets progress from
        // 1 to roundsCount.
        if (roundController.getLevel() == startLevel) {
            remainingTime = 30000L;
            startTimer();
            setupProgress(1, roundsCount);
            animateProgress();
        }
        if (roundController.getLevel() == startLevel) {
            // After 800 ms the first round moves on without success and the grid shows its
            // element; run() posts this through runOnUiThread so the views are touched on the UI
            // thread.
            this.roundTimer.schedule(new TimerTask() {
                private void refreshFromTimer() {
                    refreshGame(false);

                    ((LikePreviousGrid) LikePreviousGameActivity.this.grid).showElement();
                }

                @Override
                public void run() {
                    runOnUiThread(() -> {
                        refreshFromTimer();
                    });
                }
            }, 800);
        }
        this.roundTimer.start();
    }

    @Override
    protected void onTimeUp() {

    }

    @Override
    public void onCellClicked(int index) {
        // The index is ignored; any clicked cell counts as a success.
        refreshGame(true);
    }

    @Override
    public void onRoundFinished() {
        stopTimer();
        playFailAnimation();
        finishRound();
    }

    /**
     * First step of every round's queue: clears and refills the grid, with zero duration.
     */
    protected class ResetAction implements TimedStep {
        @Override
        public void perform() {
            ((LikePreviousGrid) LikePreviousGameActivity.this.grid).reset();
            ((LikePreviousGrid) LikePreviousGameActivity.this.grid).populate();
        }

        @Override
        public int getDuration() {
            return 0;
        }
    }
}
