package com.jalsario.puzzle.world.model.flow;

import android.graphics.RectF;

/**
 * One square of a grid board: column, row, its rectangle on the screen and a state the game that
 * owns it defines (Flow: -1 hole, 0 empty, 1 taken; Cutter: 1 part of the board).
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
