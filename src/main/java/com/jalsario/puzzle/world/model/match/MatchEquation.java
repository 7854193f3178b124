/*
 * Puts three match numbers, an operator and an equals sign together into one equation. Correctness
 * is judged only from the values the laid matches currently show. Touch lookup and drawing walk
 * the same parts in the same order: the first, second and result numbers, then the operator.
 * firstMoved and secondMoved are passed down so that the empty places a match was moved from are
 * drawn as outlines.
 */
package com.jalsario.puzzle.world.model.match;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * "first operator second = result" made of matches. It is correct when the laid matches show
 * digits everywhere and the arithmetic holds.
 */
public class MatchEquation {

    private final MatchDigit first;
    private final MatchDigit second;
    private final MatchOperator operator;
    private final MatchOperator equals;
    private final MatchDigit result;

    public MatchEquation(MatchDigit first, MatchDigit second, MatchOperator operator, MatchOperator equals, MatchDigit result) {
        this.first = first;
        this.second = second;
        this.operator = operator;
        this.equals = equals;
        this.result = result;
    }

    public MatchDigit getFirst() {
        return first;
    }

    public MatchDigit getSecond() {
        return second;
    }

    public MatchOperator getOperator() {
        return operator;
    }

    public MatchOperator getEquals() {
        return equals;
    }

    public MatchDigit getResult() {
        return result;
    }

    public boolean isCorrect() {
        // getValue returns -1 when a digit's laid matches form no digit, so the check below
        // rejects any broken number before the arithmetic runs.
        int a = first.getValue();
        int b = second.getValue();
        int c = result.getValue();
        if (a < 0 || b < 0 || c < 0) {
            return false;
        }
        // With 3 laid as the first number, 5 as the second and 8 as the result, type 0 gives 3 + 5
        // == 8, which is true. A negative difference never matches, because c is at least 0 here.
        // Type 3 (=) and any other type fall to false.
        switch (operator.getType()) {
            case 0:
                return a + b == c;
            case 1:
                return a - b == c;
            case 2:
                return a * b == c;
            default:
                return false;
        }
    }

    /**
     * The equation as text, e.g. "3 + 5 = 8".
     */
    public String getStringResult() {
        // Every type other than 0 and 1 is printed as ×. The values are read live, so a broken
        // number is shown as -1.
        String sign = operator.getType() == 0 ? "+" : operator.getType() == 1 ? "-" : "×";
        return first.getValue() + " " + sign + " " + second.getValue() + " = " + result.getValue();
    }

    /**
     * The match whose touch area holds (x, y): a digit position, or the stroke of + or -.
     */
    public Match containsTouch(float x, float y) {
        for (MatchDigit digit : new MatchDigit[]{first, second, result}) {
            // A one-digit number has a null second digit array, which is skipped.
            for (Match[][] matches : new Match[][][]{digit.getFirstDigit(), digit.getSecondDigit()}) {
                if (matches == null) {
                    continue;
                }
                for (Match[] row : matches) {
                    // The null entries are the unused [1][0] and [1][2] spots of each 3x3 digit
                    // grid.
                    for (Match match : row) {
                        if (match != null && match.getTouchRect().contains(x, y)) {
                            // The first hit wins, so where touch areas overlap, the earlier number
                            // in scan order takes the touch.
                            return match;
                        }
                    }
                }
            }
        }
        // Only the movable stroke of + or - can be touched; the × and = bitmaps never are.
        if (isPlusOrMinus(operator.getMatch()) && operator.getMatch().getTouchRect().contains(x, y)) {
            return operator.getMatch();
        }
        return null;
    }

    public boolean isPlusOrMinus(Match match) {
        // Match does not override equals, so this tests whether it is the same object as the
        // operator's stroke.
        return (operator.getType() == 0 || operator.getType() == 1) && operator.getMatch().equals(match);
    }

    public void draw(Canvas canvas, Paint paint, Bitmap horizontal, Bitmap vertical, Bitmap placeHorizontal,
                     Bitmap placeVertical, Bitmap multiply, Bitmap equalsBitmap, Match firstMoved, Match secondMoved) {
        for (MatchDigit digit : new MatchDigit[]{first, second, result}) {
            for (Match[][] matches : new Match[][][]{digit.getFirstDigit(), digit.getSecondDigit()}) {
                if (matches == null) {
                    continue;
                }
                for (Match[] row : matches) {
                    for (Match match : row) {
                        if (match != null) {
                            match.draw(canvas, paint, horizontal, vertical, placeHorizontal, placeVertical, firstMoved, secondMoved);
                        }
                    }
                }
            }
        }
        if (operator.getType() == 0 || operator.getType() == 1) {
            // The fixed horizontal bar is always drawn; the vertical stroke then draws itself as
            // laid for +, or as an empty place if it was moved away.
            canvas.drawBitmap(horizontal, null, operator.getInactiveRect(), paint);
            operator.getMatch().draw(canvas, paint, horizontal, vertical, placeHorizontal, placeVertical, firstMoved, secondMoved);
        } else if (operator.getType() == 2) {
            canvas.drawBitmap(multiply, null, box(operator), paint);
        }
        canvas.drawBitmap(equalsBitmap, null, box(equals), paint);
    }

    private static RectF box(MatchOperator operator) {
        // Takes the width of the horizontal bar (cx ± 0.4w) and the height of the vertical stroke
        // (cy ± 0.4w). This gives a 0.8w square centred on the 2x2 block.
        return new RectF(operator.getInactiveRect().left, operator.getActiveRect().top,
                operator.getInactiveRect().right, operator.getActiveRect().bottom);
    }
}
