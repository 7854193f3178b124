package com.jalsario.puzzle.world.model.cutter;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * A Cutter level: the board cells and the percent of the board to cut away (0 means 60).
 */
public class JsonCutterLevel {
    private int columnCount;
    private int rowCount;
    private List<Point> cells = new ArrayList<>();
    private int cutArea;

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public List<Point> getCells() {
        return cells;
    }

    public int getCutArea() {
        return cutArea;
    }
}
