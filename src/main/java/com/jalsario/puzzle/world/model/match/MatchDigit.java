package com.jalsario.puzzle.world.model.match;

import android.graphics.RectF;

import com.jalsario.puzzle.world.util.MatchPatterns;

/**
 * A one- or two-digit number of seven-segment matches. cells[d] holds the upper and lower grid
 * square of digit d; each digit is a 3x3 Match grid (see JsonEquation) with null at [1][0] and
 * [1][2]. The matches start laid out as number.
 */
public class MatchDigit {

    private final Match[][] firstDigit;
    private final Match[][] secondDigit;

    /**
     * part tells which number of the equation this is (4 first, 5 second, 6 result).
     */
    public MatchDigit(MatchCell startCell, int part, int length, int number, RectF[][] cells) {
        firstDigit = createMatches(cells[0][0], cells[0][1]);
        secondDigit = length == 2 ? createMatches(cells[1][0], cells[1][1]) : null;
        if (secondDigit == null) {
            MatchPatterns.applyPattern(number % 10, firstDigit);
        } else {
            MatchPatterns.applyPattern(number / 10 % 10, firstDigit);
            MatchPatterns.applyPattern(number % 10, secondDigit);
        }
    }

    private static Match[][] createMatches(RectF upper, RectF lower) {
        Match[][] matches = new Match[3][3];
        matches[0][0] = vertical(upper.left, upper);
        matches[0][1] = horizontal(upper.top, upper);
        matches[0][2] = vertical(upper.right, upper);
        matches[1][1] = horizontal(upper.bottom, upper);
        matches[2][0] = vertical(lower.left, lower);
        matches[2][1] = horizontal(lower.bottom, lower);
        matches[2][2] = vertical(lower.right, lower);
        return matches;
    }

    private static Match vertical(float x, RectF cell) {
        float w = cell.width();
        return new Match(new RectF(x - w * 0.1f, cell.top + w * 0.1f, x + w * 0.1f, cell.bottom - w * 0.1f),
                new RectF(x - w * 0.3f, cell.top + w * 0.1f, x + w * 0.3f, cell.bottom - w * 0.1f), 0);
    }

    private static Match horizontal(float y, RectF cell) {
        float w = cell.width();
        return new Match(new RectF(cell.left + w * 0.1f, y - w * 0.1f, cell.right - w * 0.1f, y + w * 0.1f),
                new RectF(cell.left + w * 0.1f, y - w * 0.3f, cell.right - w * 0.1f, y + w * 0.3f), 0);
    }

    public Match[][] getFirstDigit() {
        return firstDigit;
    }

    public Match[][] getSecondDigit() {
        return secondDigit;
    }

    /**
     * The number the laid matches show, or -1 when a digit is no digit.
     */
    int getValue() {
        int first = MatchPatterns.detectPattern(firstDigit);
        if (secondDigit == null || first < 0) {
            return first;
        }
        int second = MatchPatterns.detectPattern(secondDigit);
        return second < 0 ? -1 : first * 10 + second;
    }
}
