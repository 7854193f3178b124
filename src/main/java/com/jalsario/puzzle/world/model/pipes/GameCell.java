package com.jalsario.puzzle.world.model.pipes;

import android.widget.FrameLayout;

/**
 * One cell of a pipe board: column x, row y (0 = top), its piece type and its rotation in degrees
 * (0, 90, 180, 270, clockwise). In a level file only x, y, cellType and angle are given; the field
 * adds the cell's layout.
 */
public class GameCell {
    private int x;
    private int y;
    private int cellType;
    private int angle;
    private transient FrameLayout cellImage;

    public GameCell() {
    }

    public GameCell(int x, int y, FrameLayout cellImage) {
        this.x = x;
        this.y = y;
        this.cellImage = cellImage;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getCellType() {
        return cellType;
    }

    public void setCellType(int cellType) {
        this.cellType = cellType;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public FrameLayout getCellImage() {
        return cellImage;
    }
}
