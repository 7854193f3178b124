package com.jalsario.puzzle.world.model.hex;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * A figure of hex cells, listed at their solution place; the first cell is the one the figure is
 * dragged by. color is an index into the game's six hex colours, set at run time.
 */
public class HexFigure {

    private List<Point> cells = new ArrayList<>();
    private transient int color;

    public List<Point> getCells() {
        return cells;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
