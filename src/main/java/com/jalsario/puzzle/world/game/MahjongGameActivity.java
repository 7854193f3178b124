/*
 * Runs a timed memory-match round. startRound picks the grid size and time limit for the current
 * level, sets up progress on the starting level, and posts buildGrid. buildGrid creates a
 * MahjongGrid sized to the container with random card pairs and starts the sequencer built by
 * prepareRound. The grid reports back through GridEventsListener: a hit count of 1 advances
 * progress, 2 completes the level after 200 ms, and a finished round reveals the cards and ends
 * after defaultDelay. Both delayed callbacks check isFinishing, so they do nothing once the
 * activity is closing.
 */
package com.jalsario.puzzle.world.game;

import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseMemoryGameActivity;
import com.jalsario.puzzle.world.game.difficulty.GameModel;
import com.jalsario.puzzle.world.game.difficulty.StepSequencer;
import com.jalsario.puzzle.world.game.difficulty.TimedStep;
import com.jalsario.puzzle.world.game.difficulty.ZeroLevelCounter;
import com.jalsario.puzzle.world.game.grid.GridEventsListener;
import com.jalsario.puzzle.world.game.grid.MahjongGrid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class MahjongGameActivity extends BaseMemoryGameActivity implements GridEventsListener {

    private int rowsCount;
    private int columnsCount;
    private int timeLimit;

    @Override
    protected int getBackgroundRes() {
        return R.drawable.unblock_game_background;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_memory_game_default;
    }

    /**
     * Draws pairCount distinct cards from 37 drawables with a clock seed, so each call differs. A
     * pairCount above 37 would empty the pool, and nextInt(0) would throw; the largest level needs
     * 28.
     */
    private List<Integer> generateCards(int pairCount) {
        Random random = new Random(System.currentTimeMillis());
        List<Integer> availableCards = new ArrayList<>();

        availableCards.add(R.drawable.card_1);
        availableCards.add(R.drawable.card_2);
        availableCards.add(R.drawable.card_3);
        availableCards.add(R.drawable.card_4);
        availableCards.add(R.drawable.card_5);
        availableCards.add(R.drawable.card_6);
        availableCards.add(R.drawable.card_7);
        availableCards.add(R.drawable.card_8);
        availableCards.add(R.drawable.card_9);
        availableCards.add(R.drawable.card_10);
        availableCards.add(R.drawable.card_11);
        availableCards.add(R.drawable.card_12);
        availableCards.add(R.drawable.card_13);
        availableCards.add(R.drawable.card_14);
        availableCards.add(R.drawable.card_15);
        availableCards.add(R.drawable.card_16);
        availableCards.add(R.drawable.card_17);
        availableCards.add(R.drawable.card_18);
        availableCards.add(R.drawable.card_19);
        availableCards.add(R.drawable.card_20);
        availableCards.add(R.drawable.card_21);
        availableCards.add(R.drawable.card_22);
        availableCards.add(R.drawable.card_23);
        availableCards.add(R.drawable.card_24);
        availableCards.add(R.drawable.card_25);
        availableCards.add(R.drawable.card_26);
        availableCards.add(R.drawable.card_27);
        availableCards.add(R.drawable.card_28);
        availableCards.add(R.drawable.card_29);
        availableCards.add(R.drawable.card_30);
        availableCards.add(R.drawable.card_31);
        availableCards.add(R.drawable.card_32);
        availableCards.add(R.drawable.card_33);
        availableCards.add(R.drawable.card_34);
        availableCards.add(R.drawable.card_35);
        availableCards.add(R.drawable.card_36);
        availableCards.add(R.drawable.card_37);

        List<Integer> result = new ArrayList<>();

        while (result.size() < pairCount) {
            int index = random.nextInt(availableCards.size());
            Integer card = availableCards.get(index);

            result.add(card);
            // An Integer argument selects remove(Object), so the drawn value leaves the pool
            // rather than the element at that position.
            availableCards.remove(card);
        }

        // every card appears twice
        result.addAll(result);
        Collections.shuffle(result);
        return result;
    }

    /**
     * Timeline step with a fixed duration of 6500 and an empty perform().
     */
    protected static class PreviewStep implements TimedStep {

        @Override
        public int getDuration() {
            return 6500;
        }

        @Override
        public void perform() {
            // do nothing
        }
    }

    /**
     * Levels 1 to 20 come in groups sharing one size, where each level allows 2 less than the one
     * before, e.g. levels 4 to 7 use 4x4 with 19, 17, 15 and 13. Any other number, including 0 or
     * above 20, gives 7 rows, 8 columns and 56. Every size has an even cell count, so all cards
     * pair up.
     */
    private void setLevelConfig(int levelNum) {
        switch (levelNum) {
            case 1:
                rowsCount = 3;
                columnsCount = 4;
                timeLimit = 14;
                break;
            case 2:
                rowsCount = 3;
                columnsCount = 4;
                timeLimit = 12;
                break;
            case 3:
                rowsCount = 3;
                columnsCount = 4;
                timeLimit = 10;
                break;
            case 4:
                rowsCount = 4;
                columnsCount = 4;
                timeLimit = 19;
                break;
            case 5:
                rowsCount = 4;
                columnsCount = 4;
                timeLimit = 17;
                break;
            case 6:
                rowsCount = 4;
                columnsCount = 4;
                timeLimit = 15;
                break;
            case 7:
                rowsCount = 4;
                columnsCount = 4;
                timeLimit = 13;
                break;
            case 8:
                rowsCount = 4;
                columnsCount = 5;
                timeLimit = 20;
                break;
            case 9:
                rowsCount = 4;
                columnsCount = 5;
                timeLimit = 18;
                break;
            case 10:
                rowsCount = 4;
                columnsCount = 5;
                timeLimit = 16;
                break;
            case 11:
                rowsCount = 5;
                columnsCount = 6;
                timeLimit = 36;
                break;
            case 12:
                rowsCount = 5;
                columnsCount = 6;
                timeLimit = 34;
                break;
            case 13:
                rowsCount = 5;
                columnsCount = 6;
                timeLimit = 32;
                break;
            case 14:
                rowsCount = 5;
                columnsCount = 6;
                timeLimit = 30;
                break;
            case 15:
                rowsCount = 5;
                columnsCount = 6;
                timeLimit = 28;
                break;
            case 16:
                rowsCount = 6;
                columnsCount = 6;
                timeLimit = 42;
                break;
            case 17:
                rowsCount = 6;
                columnsCount = 6;
                timeLimit = 40;
                break;
            case 18:
                rowsCount = 6;
                columnsCount = 6;
                timeLimit = 38;
                break;
            case 19:
                rowsCount = 6;
                columnsCount = 6;
                timeLimit = 36;
                break;
            case 20:
                rowsCount = 6;
                columnsCount = 6;
                timeLimit = 34;
                break;
            default:
                rowsCount = 7;
                columnsCount = 8;
                timeLimit = 7 * 8;
        }
    }

    /**
     * The delayed callback may fire after the activity began finishing; it is skipped then.
     */
    private void onRevealEnd() {
        if (!isFinishing()) {
            finishRound();
        }
    }

    private void onMismatchEnd() {
        if (!isFinishing()) {
            onLevelComplete();
        }
    }

    /**
     * Reads the container's width and height, which is why startRound posts it. The pair count is
     * rows times columns halved, e.g. 5x6 gives 15. The listener is set after buildGrid, and
     * roundTimer starts only once the grid is in the view tree.
     */
    private void buildGrid() {
        grid = new MahjongGrid(
                this,
                rowsCount,
                columnsCount,
                gameContainer.getWidth(),
                gameContainer.getHeight(),
                generateCards(rowsCount * columnsCount / 2),
                timeLimit
        );

        grid.buildGrid();

        grid.setGridEventsListener(this);

        // place cards table on the center
        RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        gridParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        gameContainer.addView((View) grid, gridParams);

        roundTimer.start();
    }

    @Override
    protected GameModel createRoundController() {
        return new ZeroLevelCounter();
    }

    /**
     * setupProgress runs only when the current level equals startLevel, so later levels keep the
     * progress built so far. Its total is the pair count, e.g. 8 for a 4x4 level.
     */
    @Override
    protected void startRound() {
        if (levelHint != null) {
            levelHint.setVisibility(View.GONE);
        }

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);

        setLevelConfig(roundController.getCurrentLevel());

        if (roundController.getCurrentLevel() == startLevel) {
            setupProgress(1, rowsCount * columnsCount / 2);
        }

        gameContainer.post(this::buildGrid);
    }

    /**
     * A successHits of 2 ends the level after a 200 ms pause, 1 advances the progress bar, and
     * other values do nothing.
     */
    @Override
    public void onCellClicked(int successHits) {
        if (successHits == 2) {
            new Handler().postDelayed(this::onMismatchEnd, 200);
        } else if (successHits == 1) {
            animateProgress();
        }
    }

    /**
     * Locks the cells before revealing and animating them out, then waits defaultDelay before
     * finishRound so the reveal can play.
     */
    @Override
    public void onRoundFinished() {
        playFailAnimation();
        grid.disableAllCells();
        grid.restoreSuccessCells();
        grid.animateOut();

        new Handler().postDelayed(this::onRevealEnd, defaultDelay);
    }

    @Override
    protected void useHint() {
        // Spends one hint only when a grid exists; with no grid, the call does nothing.
        if (grid != null) {
            grid.showHint();
            GameManager.getInstance().addHints(-1);
        }
    }

    /**
     * The timeline holds a PreviewStep followed by a GridResetStep; buildGrid starts this
     * sequencer once the grid is placed.
     */
    @Override
    protected void prepareRound() {
        List<TimedStep> timeline = new ArrayList<>();
        timeline.add(new MahjongGameActivity.PreviewStep());
        timeline.add(new GridResetStep());

        roundTimer = new StepSequencer(timeline);
    }
}
