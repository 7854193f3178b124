/*
 * Runs a timed memory round in which a pyramid grid is filled with three rows of colours taken
 * from a resource array, and a single cell click counts as the player's answer. prepareRound
 * builds a step sequence that re-enables cells and then applies the base grid reset. startRound
 * builds the rows and per-cell weights for the current level, passes them to a new PyramidGridView
 * and starts that sequence. One level-wide timer is set up on the first round only. Any click
 * advances to the next round, while onRoundFinished stops the timer, reveals the success cells and
 * ends the game after defaultDelay.
 */
package com.jalsario.puzzle.world.game;

import android.os.Handler;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseMemoryGameActivity;
import com.jalsario.puzzle.world.activity.BaseTimeMemoryGameActivity;
import com.jalsario.puzzle.world.game.difficulty.GameModel;
import com.jalsario.puzzle.world.game.difficulty.StepSequencer;
import com.jalsario.puzzle.world.game.difficulty.ThresholdCurveO;
import com.jalsario.puzzle.world.game.difficulty.TimedStep;
import com.jalsario.puzzle.world.game.grid.GridEventsListener;
import com.jalsario.puzzle.world.game.grid.PyramidGridView;
import com.jalsario.puzzle.world.util.SeededRandom;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class PyramidsGameActivity extends BaseTimeMemoryGameActivity implements GridEventsListener {

    /**
     * Milliseconds per level, used in startRound to size the timer that covers the whole level.
     */
    private int stepDuration = 2400;

    @Override
    protected GameModel createRoundController() {
        return new ThresholdCurveO();
    }

    /**
     * Concatenates two independently shuffled copies of the palette and keeps the first gridSize
     * entries. Each palette entry therefore appears at most twice, and gridSize must not exceed
     * twice the palette length or subList throws. Example: with a 5-colour palette and gridSize 7,
     * the result is all 5 colours from the first shuffle followed by 2 from the second.
     */
    private List<Integer> buildColorSequence(int gridSize) {
        int[] colors = getResources().getIntArray(R.array.game_pyramids_colors);
        List<Integer> allColors = new ArrayList<>();
        for (int color : colors) {
            allColors.add(color);
        }

        List<Integer> result = new ArrayList<>();
        SeededRandom.shuffle(allColors);
        result.addAll(allColors);
        SeededRandom.shuffle(allColors);
        result.addAll(allColors);

        return result.subList(0, gridSize);
    }

    /**
     * Every row is a permutation of the same colour list. It is reshuffled in place until
     * isValidRow accepts it against the rows kept so far, and there is no cap on the number of
     * attempts.
     */
    private List<List<Integer>> buildRows(int currentLevel) {
        int gridSize = getGridSize(currentLevel);
        final List<List<Integer>> rows = new ArrayList<>();
        List<Integer> row = buildColorSequence(gridSize);
        for (int i = 0; i < 3; i++) {
            do {
                SeededRandom.shuffle(row);
            } while (!isValidRow(row, rows, currentLevel));

            // A copy is stored because row is reshuffled in place on the next iteration. Storing
            // row itself would leave three references to one list.
            List<Integer> clonedRow = new ArrayList<>();
            clonedRow.addAll(row);
            rows.add(clonedRow);
        }

        return rows;
    }

    /**
     * The first weight is 1, and cell i gets (gridSize-i)/gridSize plus half a step, minus up to
     * 0.8 of a step. Adjacent ranges never overlap, so the weights strictly decrease. Example with
     * gridSize 4 and step 0.25: i=1 falls in (0.675, 0.875] and i=2 in (0.425, 0.625].
     */
    private List<Float> buildWeights(int currentLevel) {
        int gridSize = getGridSize(currentLevel);
        List<Float> weights = new ArrayList<>();
        weights.add(1f);
        for (int i = 1; i < gridSize; i++) {
            float step = 1f / gridSize;
            weights.add((float) (gridSize - i) / gridSize + step / 2 - (float) (Math.random() * step * 0.8));
        }
        return weights;
    }

    /**
     * Rejects rows with two equal neighbouring colours and rows identical to any earlier row.
     * Above level 5 a row must also match every earlier row at fixed positions: on levels 6–8 the
     * last colour, on levels 9–18 the first and last, and above 18 the first and the last two.
     * Example: at level 10, all three rows start with one colour and end with another.
     */
    private boolean isValidRow(List<Integer> row, List<List<Integer>> otherRows, int currentLevel) {
        for (int i = 1; i < row.size(); i++) {
            if (row.get(i).equals(row.get(i - 1))) {
                return false;
            }
        }

        for (List<Integer> otherRow : otherRows) {
            if (currentLevel > 5) {
                if (currentLevel <= 8) {
                    if (!row.get(row.size() - 1).equals(otherRow.get(row.size() - 1))) {
                        return false;
                    }
                } else if (currentLevel <= 18) {
                    if (!row.get(0).equals(otherRow.get(0))) {
                        return false;
                    }
                    if (!row.get(row.size() - 1).equals(otherRow.get(row.size() - 1))) {
                        return false;
                    }
                } else {
                    if (!row.get(row.size() - 2).equals(otherRow.get(row.size() - 2))) {
                        return false;
                    }
                    if (!row.get(row.size() - 1).equals(otherRow.get(row.size() - 1))) {
                        return false;
                    }
                    if (!row.get(0).equals(otherRow.get(0))) {
                        return false;
                    }

                }
            }

            // Walks the rows until the first differing position. Reaching the last index without a
            // break means the rows are equal, so the row is rejected.
            for (int i = 0; i < row.size(); i++) {
                if (!row.get(i).equals(otherRow.get(i))) {
                    break;
                }

                if (i == row.size() - 1) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    protected void startRound() {
        // A fresh grid view is added to gameContainer each round. The last setLevelData argument
        // is a SeededRandom value in 0–2.
        PyramidGridView gridView = new PyramidGridView(this);
        gridView.setLevelData(buildRows(roundController.getLevel()), buildWeights(roundController.getLevel()), SeededRandom.nextInt(3));
        gridView.setGridEventsListener(this);
        gridView.uncheckAllCells();
        gameContainer.addView(gridView);
        grid = gridView;

        if (roundController.getLevel() == startLevel) {// first round: start the level timer
            // Timer is set and started only on the first round so it covers the whole level. With
            // startLevel 3 and roundsCount 5: (3+5-1)*2400 = 16800 ms.
            remainingTime = (startLevel + roundsCount - 1) * stepDuration;
            startTimer();
            setupProgress(1, roundsCount);
        }

        roundTimer.start();
    }

    /**
     * Every click is treated as correct. nextRound runs 800 ms later through roundTimer, posted
     * back to the UI thread with runOnUiThread because it touches views.
     */
    @Override
    public void onCellClicked(int columnIndex) {
        playSuccessAnimation();
        animateProgress();
        roundTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> nextRound());
            }
        }, 800);
    }

    /**
     * Ends the game: stops the level timer, blocks input, shows the success cells and animates the
     * grid out before finishIfActive runs.
     */
    @Override
    public void onRoundFinished() {
        stopTimer();
        playFailAnimation();
        grid.disableAllCells();
        grid.restoreSuccessCells();
        grid.animateOut();
        // Game over is skipped if the activity is already finishing by the time defaultDelay
        // elapses.
        new Handler().postDelayed(() -> finishIfActive(), defaultDelay);
    }

    private void finishIfActive() {
        if (!isFinishing()) {
            finishRound();
        }
    }

    /**
     * startRound starts this sequence: a zero-delay step that enables cells, then the base
     * GridResetStep.
     */
    @Override
    protected void prepareRound() {
        List<TimedStep> steps = new ArrayList<>();
        steps.add(new EnableCellsStep());
        steps.add(new BaseMemoryGameActivity.GridResetStep());
        roundTimer = new StepSequencer(steps);
    }

    /**
     * Maps a level to the row length: up to level 3 gives 3, levels 4–7 give 4, 8–13 give 5, 14–18
     * give 6, 19–23 give 7, and higher levels give 8. Example: level 10 gives 5.
     */
    private int getGridSize(int currentLevel) {
        if (currentLevel <= 1) {
            return 3;
        } else if (currentLevel <= 3) {
            return 3;
        } else if (currentLevel <= 7) {
            return 4;
        } else if (currentLevel <= 13) {
            return 5;
        } else if (currentLevel <= 18) {
            return 6;
        } else if (currentLevel <= 23) {
            return 7;
        } else {
            return 8;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_memory_game_time_default;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.tangram_game_background;
    }

    /**
     * Left empty, so running out of time triggers nothing from this class.
     */
    @Override
    protected void onTimeUp() {

    }

    /**
     * A zero-duration step that clears any checked cells and enables input, so the player can
     * answer at once.
     */
    private class EnableCellsStep implements TimedStep {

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
