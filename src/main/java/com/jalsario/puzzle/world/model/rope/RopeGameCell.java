package com.jalsario.puzzle.world.model.rope;

import android.graphics.RectF;

/**
 * A peg of the rope board at column x, row y; state 0 empty, 1 a rope passes it.
 */
public class RopeGameCell {
    private final int x;
    private final int y;
    private final RectF rect;
    private int state;

    public RopeGameCell(int x, int y, RectF rect) {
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
