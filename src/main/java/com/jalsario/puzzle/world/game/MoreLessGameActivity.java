/*
 * Runs a timed comparison game in which each round shows two arithmetic expressions and the player
 * picks the larger side. fillGridForLevel chooses the kind of expression and the operand ranges
 * from the difficulty level. It passes MoreLessGrid the two strings and a code: 0 when the left
 * side is larger, 2 when the right side is larger and 1 when they are equal. The right side is
 * built from the left operands by adding to one and subtracting from another, which keeps the two
 * values close. One grid instance is reused across rounds. The time budget for the whole run is
 * set on the first round only.
 */
package com.jalsario.puzzle.world.game;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseTimeMemoryGameActivity;
import com.jalsario.puzzle.world.game.difficulty.GameModel;
import com.jalsario.puzzle.world.game.difficulty.SizeGrowthCurveK;
import com.jalsario.puzzle.world.game.difficulty.StepSequencer;
import com.jalsario.puzzle.world.game.difficulty.TimedStep;
import com.jalsario.puzzle.world.game.grid.GridEventsListener;
import com.jalsario.puzzle.world.game.grid.MoreLessGrid;
import com.jalsario.puzzle.world.util.SeededRandom;

import java.util.ArrayList;
import java.util.List;

public class MoreLessGameActivity extends BaseTimeMemoryGameActivity implements GridEventsListener {

    private void showCompareNumbers(MoreLessGrid grid, int a, int b) {
        // The answer code comes from the raw numbers, so a=7, b=3 gives "7" and "3" with code 0.
        grid.setComparison(a + "", b + "", a > b ? 0 : (a < b ? 2 : 1));
    }

    private void showCompareSums(MoreLessGrid grid, int a, int b, int c, int d) {
        int sum1 = a + b;
        int sum2 = c + d;

        grid.setComparison(a + " + " + b, c + " + " + d, sum1 > sum2 ? 0 : (sum1 < sum2 ? 2 : 1));
    }

    private void showCompareSumDiff(MoreLessGrid grid, int a, int b, int c, int d) {
        // sign2 is always the opposite of sign1, so one operand grows while the other shrinks.
        // With a=10, b=8, c=2, d=3 and sign1 true: arg1=12 and arg2=5, so 18 against 17 gives code
        // 0.
        boolean sign1 = SeededRandom.nextBoolean();
        boolean sign2 = !sign1;

        int arg1 = sign1 ? a + c : a - c;
        int arg2 = sign2 ? b + d : b - d;

        int sum1 = a + b;
        int sum2 = arg1 + arg2;

        grid.setComparison(a + " + " + b, arg1 + " + " + arg2, sum1 > sum2 ? 0 : (sum1 < sum2 ? 2 : 1));
    }

    private void showCompareAddSub(MoreLessGrid grid, int a, int b, int c, int d) {
        boolean sign1 = SeededRandom.nextBoolean();
        boolean sign2 = !sign1;

        int arg1 = sign1 ? a + c : a - c;
        int arg2 = sign2 ? b + d : b - d;

        int sum1;
        int sum2;
        String operand1, operand2;
        // One operator is chosen for both sides. With "-", a=15, b=6, c=3, d=2 and sign1 false:
        // arg1=12 and arg2=8, so 15-6=9 against 12-8=4 gives code 0.
        if (SeededRandom.nextBoolean()) {
            operand1 = "+";
            operand2 = "+";
            sum1 = a + b;
            sum2 = arg1 + arg2;
        } else {
            operand1 = "-";
            operand2 = "-";
            sum1 = a - b;
            sum2 = arg1 - arg2;
        }

        grid.setComparison(a + " " + operand1 + " " + b, arg1 + " " + operand2 + " " + arg2, sum1 > sum2 ? 0 : (sum1 < sum2 ? 2 : 1));
    }

    /**
     * With a=8, b=9, c=1, d=2 and sign1 true: arg1=9 and arg2=7, so 72 against 63 gives code 0.
     */
    private void showCompareProduct(MoreLessGrid grid, int a, int b, int c, int d) {
        boolean sign1 = SeededRandom.nextBoolean();
        boolean sign2 = !sign1;

        int arg1 = sign1 ? a + c : a - c;
        int arg2 = sign2 ? b + d : b - d;

        int term1 = a * b;
        int term2 = arg1 * arg2;

        grid.setComparison(a + " * " + b, arg1 + " * " + arg2, term1 > term2 ? 0 : (term1 < term2 ? 2 : 1));
    }

    private void showCompareQuotient(MoreLessGrid grid, int a, int b, int c, int d) {
        boolean sign1 = SeededRandom.nextBoolean();
        boolean sign2 = !sign1;

        // Here d adjusts a and c adjusts b, with the signs swapped compared with the product case.
        int arg1 = sign2 ? a + d : a - d;
        int arg2 = sign1 ? b + c : b - c;

        int term1 = a * b;
        int term2 = arg1 * arg2;

        // Each side is written as a product divided by its first factor, so the quotients are
        // exactly b and arg2, and those two are compared. With a=6, b=7 and sign1 true: arg1=5 and
        // arg2=8, shown as "42 / 6" against "40 / 5", which gives code 2. At level 17, a is at
        // least 5 and d is 1, so arg1 is never 0.
        grid.setComparison(term1 + " / " + a, term2 + " / " + arg1, b > arg2 ? 0 : (b < arg2 ? 2 : 1));
    }

    private void showCompareExpression(MoreLessGrid grid, int a, int b, int c, int d, int e, int f) {
        // sign1 is independent, while sign2 and sign3 are opposite.
        boolean sign1 = SeededRandom.nextBoolean();
        boolean sign2 = SeededRandom.nextBoolean();
        boolean sign3 = !sign2;

        int arg1 = sign1 ? a + d : a - d;
        int arg2 = sign2 ? b + e : b - e;
        int arg3 = sign3 ? c + f : c - f;

        int expr1;
        int expr2;
        String operand1;
        String operand2;
        String arg1Str;
        String arg2Str;
        String arg3Str1;
        String arg3Str2;
        // Both branches use the same operand strings and differ only in + or -. Evaluation follows
        // normal precedence, with the multiplication done first. With "+", a=40, b=6, c=7, d=4,
        // e=2, f=1, sign1 and sign2 true: arg1=44, arg2=8 and arg3=6, so 40+42=82 against 44+48=92
        // gives code 2.
        if (SeededRandom.nextBoolean()) {
            operand1 = "+";
            operand2 = "*";
            arg1Str = a + "";
            arg2Str = b + "";
            arg3Str1 = c + "";
            arg3Str2 = "";
            expr1 = a + b * c;
            expr2 = arg1 + arg2 * arg3;
        } else {
            operand1 = "-";
            operand2 = "*";
            arg1Str = a + "";
            arg2Str = b + "";
            arg3Str1 = c + "";
            arg3Str2 = "";
            expr1 = a - b * c;
            expr2 = arg1 - arg2 * arg3;
        }

        grid.setComparison(arg1Str + " " + operand1 + " " + arg2Str + " " + operand2 + " " + arg3Str1 + arg3Str2,
                arg1 + " " + operand1 + " " + arg2 + " " + operand2 + " " + arg3,
                expr1 > expr2 ? 0 : (expr1 < expr2 ? 2 : 1));
    }

    private int randomInRange(int min, int max) {
        // The bound passed is the span size, for example 10 for (1, 10), and min is added to the
        // result.
        return min + SeededRandom.nextInt(max - min + 1);
    }

    private void fillGridForLevel(MoreLessGrid grid) {
        // Levels 1–2 compare plain numbers, level 3 compares sums, level 4 adjusted sums, and
        // levels 5–13 add or subtract with widening ranges. Levels 14–16 compare products, level
        // 17 quotients, and levels 18–24 mixed expressions. Any other level, including 25 and
        // above, takes the largest expression ranges.
        switch (roundController.getLevel()) {
            case 1:
            case 2:
                showCompareNumbers(grid, randomInRange(1, 10), randomInRange(1, 10));
                break;
            case 3:
                showCompareSums(grid,
                        randomInRange(1, 10), randomInRange(1, 10),
                        randomInRange(1, 10), randomInRange(1, 10));
                break;
            case 4:
                showCompareSumDiff(grid,
                        randomInRange(5, 20), randomInRange(5, 20),
                        randomInRange(2, 3), randomInRange(3, 4));
                break;
            case 5:
            case 6:
                showCompareAddSub(grid,
                        randomInRange(10, 20), randomInRange(4, 9),
                        randomInRange(2, 5), randomInRange(1, 3));
                break;
            case 7:
                showCompareAddSub(grid,
                        randomInRange(15, 30), randomInRange(5, 12),
                        randomInRange(1, 5), randomInRange(1, 3));
                break;
            case 8:
            case 9:
                showCompareAddSub(grid,
                        randomInRange(20, 40), randomInRange(5, 20),
                        randomInRange(1, 4), randomInRange(1, 4));
                break;
            case 10:
            case 11:
                showCompareAddSub(grid,
                        randomInRange(20, 50), randomInRange(15, 40),
                        randomInRange(1, 5), randomInRange(1, 5));
                break;
            case 12:
            case 13:
                showCompareAddSub(grid,
                        randomInRange(30, 70), randomInRange(25, 55),
                        randomInRange(1, 7), randomInRange(1, 7));
                break;
            case 14:
            case 15:
                showCompareProduct(grid,
                        randomInRange(7, 11), randomInRange(6, 12),
                        1, randomInRange(1, 2));
                break;
            case 16:
                showCompareProduct(grid,
                        randomInRange(9, 13), randomInRange(8, 14),
                        randomInRange(1, 3), randomInRange(1, 3));
                break;
            case 17:
                showCompareQuotient(grid,
                        randomInRange(5, 11), randomInRange(5, 9),
                        1, 1);
                break;
            case 18:
            case 19:
            case 20:
                showCompareExpression(grid,
                        randomInRange(30, 49), randomInRange(5, 9), randomInRange(5, 9),
                        randomInRange(4, 5), randomInRange(1, 3), randomInRange(1, 3));
                break;
            case 21:
                showCompareExpression(grid,
                        randomInRange(70, 99), randomInRange(5, 12), randomInRange(5, 9),
                        randomInRange(4, 10), randomInRange(1, 3), randomInRange(1, 3));
                break;
            case 22:
            case 23:
            case 24:
                showCompareExpression(grid,
                        randomInRange(110, 149), randomInRange(8, 15), randomInRange(6, 12),
                        randomInRange(4, 10), randomInRange(1, 3), randomInRange(1, 3));
                break;
            default:
                showCompareExpression(grid,
                        randomInRange(200, 300), randomInRange(11, 20), randomInRange(11, 30),
                        randomInRange(4, 10), randomInRange(2, 5), randomInRange(3, 6));
                break;
        }
    }

    @Override
    protected GameModel createRoundController() {
        return new SizeGrowthCurveK();
    }

    @Override
    protected void startRound() {
        // On the first round the inherited grid is null and a new one is created; later rounds
        // reuse the same instance.
        MoreLessGrid grid = (MoreLessGrid) this.grid;
        if (grid == null) {
            grid = new MoreLessGrid(this);
        }
        grid.setGridEventsListener(this);
        // Checked cells are cleared before the new comparison is written, so a previous answer
        // does not carry over.
        grid.uncheckAllCells();

        fillGridForLevel(grid);

        gameContainer.addView(grid);
        this.grid = grid;
        // The whole run's time is summed once, on the first round. With startLevel 9 and
        // roundsCount 4, levels 9 and 10 add 3000 ms each and levels 11 and 12 add 6000 ms each,
        // for 18000 ms.
        if (roundController.getLevel() == startLevel) {
            remainingTime = 0;
            for (int i = startLevel; i < startLevel + roundsCount; i++) {
                if (i <= 10) {
                    remainingTime += 3000;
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
    public void onCellClicked(int index) {
        // Once the required success cells are clicked, the cells are disabled and nextRound
        // follows 50 ms later.
        if (grid.getCurrentSuccessCellsClicked() >= (grid.getSuccessCells())) {
            playSuccessAnimation();
            animateProgress();
            grid.animateOut();
            grid.disableAllCells();
            gameContainer.postDelayed(() -> nextRound(), 50);
        }
    }

    @Override
    public void onRoundFinished() {
        // A failed round stops the shared timer and finishes at once, with no delay.
        stopTimer();
        playFailAnimation();
        finishRound();
    }

    @Override
    protected void prepareRound() {
        List<TimedStep> steps = new ArrayList<>();
        // The step list resets and enables the cells, then runs GridResetStep.
        steps.add(new NoTimeLimitRule());
        steps.add(new GridResetStep());
        roundTimer = new StepSequencer(steps);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_memory_game_time_default;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.cutter_game_background;
    }

    @Override
    protected void onTimeUp() {
        // do nothing
    }

    /**
     * Clears all selections and re-enables every cell. Its duration of 0 is what it reports to the
     * sequencer.
     */
    private class NoTimeLimitRule implements TimedStep {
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
