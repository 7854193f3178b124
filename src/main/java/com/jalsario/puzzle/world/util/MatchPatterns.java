/*
 * Converts between ids 0 to 9 and on/off states in a 3×3 grid of Match cells. Only seven cells are
 * used: [0][0], [0][1], [0][2], [1][1], [2][0], [2][1] and [2][2]; [1][0] and [1][2] are never
 * read or written. applyPattern writes state 1 or 0 into those seven cells for a given id.
 * detectPattern reads the same seven cells and returns the id whose shape they match exactly. Each
 * shape written by applyPattern is read back as the same id.
 */
package com.jalsario.puzzle.world.util;

import com.jalsario.puzzle.world.model.match.Match;

public class MatchPatterns {

    /**
     * Ids outside 0 to 9 fall through the switch and leave the grid unchanged. The matrix must
     * have non-null cells at the seven used positions, or a NullPointerException or array index
     * error follows.
     */
    public static void applyPattern(int id, Match[][] matrix) {
        switch (id) {
            // Id 0: all seven cells on except the centre [1][1]; read back through isCenterEmpty.
            case 0:
                matrix[0][0].setState(1);
                matrix[0][1].setState(1);
                matrix[0][2].setState(1);
                matrix[1][1].setState(0);
                matrix[2][0].setState(1);
                matrix[2][1].setState(1);
                matrix[2][2].setState(1);
                break;
            // Id 1: only [0][2] and [2][2] on.
            case 1:

                matrix[0][0].setState(0);
                matrix[0][1].setState(0);
                matrix[0][2].setState(1);
                matrix[1][1].setState(0);
                matrix[2][0].setState(0);
                matrix[2][1].setState(0);
                matrix[2][2].setState(1);
                break;
            // Id 2: [0][0] and [2][2] off, the other five on.
            case 2:
                matrix[0][0].setState(0);
                matrix[0][1].setState(1);
                matrix[0][2].setState(1);
                matrix[1][1].setState(1);
                matrix[2][0].setState(1);
                matrix[2][1].setState(1);
                matrix[2][2].setState(0);
                break;
            // Id 3: [0][0] and [2][0] off, the other five on.
            case 3:
                matrix[0][0].setState(0);
                matrix[0][1].setState(1);
                matrix[0][2].setState(1);
                matrix[1][1].setState(1);
                matrix[2][0].setState(0);
                matrix[2][1].setState(1);
                matrix[2][2].setState(1);
                break;
            // Id 4: [0][0], [0][2], [1][1] and [2][2] on; [0][1], [2][0] and [2][1] off.
            case 4:
                matrix[0][0].setState(1);
                matrix[0][1].setState(0);
                matrix[0][2].setState(1);
                matrix[1][1].setState(1);
                matrix[2][0].setState(0);
                matrix[2][1].setState(0);
                matrix[2][2].setState(1);
                break;
            // Id 5: [0][2] and [2][0] off, the other five on.
            case 5:
                matrix[0][0].setState(1);
                matrix[0][1].setState(1);
                matrix[0][2].setState(0);
                matrix[1][1].setState(1);
                matrix[2][0].setState(0);
                matrix[2][1].setState(1);
                matrix[2][2].setState(1);
                break;
            // Id 6: only [0][2] off.
            case 6:
                matrix[0][0].setState(1);
                matrix[0][1].setState(1);
                matrix[0][2].setState(0);
                matrix[1][1].setState(1);
                matrix[2][0].setState(1);
                matrix[2][1].setState(1);
                matrix[2][2].setState(1);
                break;
            // Id 7: the id 1 shape plus [0][1], so [0][1], [0][2] and [2][2] are on.
            case 7:
                matrix[0][0].setState(0);
                matrix[0][1].setState(1);
                matrix[0][2].setState(1);
                matrix[1][1].setState(0);
                matrix[2][0].setState(0);
                matrix[2][1].setState(0);
                matrix[2][2].setState(1);
                break;
            // Id 8: all seven cells on; read back through isFull.
            case 8:
                matrix[0][0].setState(1);
                matrix[0][1].setState(1);
                matrix[0][2].setState(1);
                matrix[1][1].setState(1);
                matrix[2][0].setState(1);
                matrix[2][1].setState(1);
                matrix[2][2].setState(1);
                break;
            // Id 9: only [2][0] off.
            case 9:
                matrix[0][0].setState(1);
                matrix[0][1].setState(1);
                matrix[0][2].setState(1);
                matrix[1][1].setState(1);
                matrix[2][0].setState(0);
                matrix[2][1].setState(1);
                matrix[2][2].setState(1);
                break;
        }
    }

    /**
     * Returns the id whose seven-cell shape matches exactly, or -1. Two shapes give 0: the
     * centre-empty shape that applyPattern(0) writes, and the all-off shape, which no id writes.
     * All the shapes are pairwise distinct, so the order of the tests does not change the result.
     * Example: states 0,0,1,0,0,0,1, read in the order [0][0], [0][1], [0][2], [1][1], [2][0],
     * [2][1], [2][2], fail the first two tests and match isPatternOne, giving 1.
     */
    public static int detectPattern(Match[][] matrix) {
        if (isCenterEmpty(matrix)) {
            return 0;
        } else if (isEmpty(matrix)) {
            return 0;
        } else if (isPatternOne(matrix)) {
            return 1;
        } else if (isPatternTwo(matrix)) {
            return 2;
        } else if (isPatternThree(matrix)) {
            return 3;
        } else if (isPatternFour(matrix)) {
            return 4;
        } else if (isPatternFive(matrix)) {
            return 5;
        } else if (isPatternSix(matrix)) {
            return 6;
        } else if (isPatternSeven(matrix)) {
            return 7;
        } else if (isFull(matrix)) {
            return 8;
        } else if (isPatternNine(matrix)) {
            return 9;
        } else {
            // Reached by any other mix of states, and by any cell whose state is neither 0 nor 1.
            return -1;
        }
    }

    /**
     * Matches the shape applyPattern(8) writes.
     */
    private static boolean isFull(Match[][] matrix) {
        return matrix[0][0].getState() == 1 &&
                matrix[0][1].getState() == 1 &&
                matrix[0][2].getState() == 1 &&
                matrix[1][1].getState() == 1 &&
                matrix[2][0].getState() == 1 &&
                matrix[2][1].getState() == 1 &&
                matrix[2][2].getState() == 1;
    }

    /**
     * All seven cells off; detectPattern maps this to 0 even though applyPattern(0) writes a
     * different shape.
     */
    private static boolean isEmpty(Match[][] matrix) {
        return matrix[0][0].getState() == 0 &&
                matrix[0][1].getState() == 0 &&
                matrix[0][2].getState() == 0 &&
                matrix[1][1].getState() == 0 &&
                matrix[2][0].getState() == 0 &&
                matrix[2][1].getState() == 0 &&
                matrix[2][2].getState() == 0;
    }

    /**
     * Only [2][0] off, as applyPattern(9) writes.
     */
    private static boolean isPatternNine(Match[][] matrix) {
        return matrix[0][0].getState() == 1 &&
                matrix[0][1].getState() == 1 &&
                matrix[0][2].getState() == 1 &&
                matrix[1][1].getState() == 1 &&
                matrix[2][0].getState() == 0 &&
                matrix[2][1].getState() == 1 &&
                matrix[2][2].getState() == 1;
    }

    /**
     * Only [0][2] off, as applyPattern(6) writes; this differs from five only at [2][0].
     */
    private static boolean isPatternSix(Match[][] matrix) {
        return matrix[0][0].getState() == 1 &&
                matrix[0][1].getState() == 1 &&
                matrix[0][2].getState() == 0 &&
                matrix[1][1].getState() == 1 &&
                matrix[2][0].getState() == 1 &&
                matrix[2][1].getState() == 1 &&
                matrix[2][2].getState() == 1;
    }

    /**
     * [0][2] and [2][0] off, as applyPattern(5) writes.
     */
    private static boolean isPatternFive(Match[][] matrix) {
        return matrix[0][0].getState() == 1 &&
                matrix[0][1].getState() == 1 &&
                matrix[0][2].getState() == 0 &&
                matrix[1][1].getState() == 1 &&
                matrix[2][0].getState() == 0 &&
                matrix[2][1].getState() == 1 &&
                matrix[2][2].getState() == 1;
    }

    /**
     * On at [0][0], [0][2], [1][1] and [2][2] only, as applyPattern(4) writes.
     */
    private static boolean isPatternFour(Match[][] matrix) {
        return matrix[0][0].getState() == 1 &&
                matrix[0][1].getState() == 0 &&
                matrix[0][2].getState() == 1 &&
                matrix[1][1].getState() == 1 &&
                matrix[2][0].getState() == 0 &&
                matrix[2][1].getState() == 0 &&
                matrix[2][2].getState() == 1;
    }

    /**
     * On at [0][1], [0][2] and [2][2] only, as applyPattern(7) writes; this differs from one only
     * at [0][1].
     */
    private static boolean isPatternSeven(Match[][] matrix) {
        return matrix[0][0].getState() == 0 &&
                matrix[0][1].getState() == 1 &&
                matrix[0][2].getState() == 1 &&
                matrix[1][1].getState() == 0 &&
                matrix[2][0].getState() == 0 &&
                matrix[2][1].getState() == 0 &&
                matrix[2][2].getState() == 1;
    }

    /**
     * [0][0] and [2][0] off, as applyPattern(3) writes.
     */
    private static boolean isPatternThree(Match[][] matrix) {
        return matrix[0][0].getState() == 0 &&
                matrix[0][1].getState() == 1 &&
                matrix[0][2].getState() == 1 &&
                matrix[1][1].getState() == 1 &&
                matrix[2][0].getState() == 0 &&
                matrix[2][1].getState() == 1 &&
                matrix[2][2].getState() == 1;
    }

    /**
     * [0][0] and [2][2] off, as applyPattern(2) writes.
     */
    private static boolean isPatternTwo(Match[][] matrix) {
        return matrix[0][0].getState() == 0 &&
                matrix[0][1].getState() == 1 &&
                matrix[0][2].getState() == 1 &&
                matrix[1][1].getState() == 1 &&
                matrix[2][0].getState() == 1 &&
                matrix[2][1].getState() == 1 &&
                matrix[2][2].getState() == 0;
    }

    /**
     * On at [0][2] and [2][2] only, as applyPattern(1) writes.
     */
    private static boolean isPatternOne(Match[][] matrix) {
        return matrix[0][0].getState() == 0 &&
                matrix[0][1].getState() == 0 &&
                matrix[0][2].getState() == 1 &&
                matrix[1][1].getState() == 0 &&
                matrix[2][0].getState() == 0 &&
                matrix[2][1].getState() == 0 &&
                matrix[2][2].getState() == 1;
    }

    /**
     * Matches the shape applyPattern(0) writes: everything on but the centre.
     */
    private static boolean isCenterEmpty(Match[][] matrix) {
        return matrix[0][0].getState() == 1 &&
                matrix[0][1].getState() == 1 &&
                matrix[0][2].getState() == 1 &&
                matrix[1][1].getState() == 0 &&
                matrix[2][0].getState() == 1 &&
                matrix[2][1].getState() == 1 &&
                matrix[2][2].getState() == 1;
    }
}
