package com.jalsario.puzzle.world.model.lines;

import android.graphics.RectF;

/**
 * One point of a grid board: its column and row, its rectangle on the screen and a state that the
 * game that owns it defines.
 */
public class GameCell {
    private final int gridX;
    private final int gridY;
    private final RectF rect;
    private int state;

    public GameCell(int gridX, int gridY, RectF rect) {
        this.gridX = gridX;
        this.gridY = gridY;
        this.rect = rect;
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

    public void setState(int state) {
        this.state = state;
    }
}
