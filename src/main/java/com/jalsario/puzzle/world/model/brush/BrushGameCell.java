/*
 * One grid cell at fixed grid coordinates with a screen rect and a mutable state drawn from the
 * three STATE constants; state starts at 0, which is STATE_EMPTY.
 */
package com.jalsario.puzzle.world.model.brush;

import android.graphics.RectF;

import java.util.Objects;

public class BrushGameCell {
    public static final int STATE_EMPTY = 0;
    public static final int STATE_FILLED = 1;
    public static final int STATE_BLOCK = 2;

    private int gridX;
    private int gridY;
    private int state;

    private RectF rect;


    public BrushGameCell(int gridX, int gridY, RectF rect) {
        this.gridX = gridX;
        this.gridY = gridY;
        this.rect = rect;
    }

    /**
     * Compares grid coordinates only, ignoring state and rect, so a hashed set keeps one entry per
     * position; hashCode uses the same two fields to stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BrushGameCell that = (BrushGameCell) o;
        return gridX == that.gridX &&
                gridY == that.gridY;
    }

    public int getGridX() {
        return gridX;
    }

    public int getGridY() {
        return gridY;
    }

    public RectF getRect() {
        return rect;
    }

    public int getState() {
        return state;
    }

    @Override
    public int hashCode() {
        return Objects.hash(gridX, gridY);
    }

    public void setState(int state) {
        this.state = state;
    }

}
