package com.jalsario.puzzle.world.model.match;

import android.graphics.RectF;

/**
 * A square of the match grid at column x, row y.
 */
public class MatchCell {

    private final int x;
    private final int y;
    private final RectF rect;

    public MatchCell(int x, int y, RectF rect) {
        this.x = x;
        this.y = y;
        this.rect = rect;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public RectF getRect() {
        return rect;
    }
}
