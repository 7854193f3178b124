package com.jalsario.puzzle.world.model.hex;

import android.graphics.Path;

/**
 * One hexagon of the board or of a figure preview: grid position, centre, outline and a state
 * (-1 off the board, 0 empty, 1 filled, 2 blocked, 3 drop preview) with the colour index shown.
 */
public class HexCell {

    private int state;
    private int color;
    private final int gridX;
    private final int gridY;
    private int cx;
    private int cy;
    private final Path hexaPath;

    public HexCell(int state, int color, int gridX, int gridY, int cx, int cy, Path hexaPath) {
        this.state = state;
        this.color = color;
        this.gridX = gridX;
        this.gridY = gridY;
        this.cx = cx;
        this.cy = cy;
        this.hexaPath = hexaPath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getGridX() {
        return gridX;
    }

    public int getGridY() {
        return gridY;
    }

    public int getCx() {
        return cx;
    }

    public int getCy() {
        return cy;
    }

    /**
     * Moves the centre by the board's centring shift; the outline is moved by its caller.
     */
    public void offset(int dx, int dy) {
        cx += dx;
        cy += dy;
    }

    public Path getHexaPath() {
        return hexaPath;
    }
}
