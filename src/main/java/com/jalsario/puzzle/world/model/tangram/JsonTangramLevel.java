package com.jalsario.puzzle.world.model.tangram;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * A Tangram level: each figure is a polygon through grid points (0..columnCount, 0..rowCount), in
 * order; together the figures tile the board.
 */
public class JsonTangramLevel {
    private int columnCount;
    private int rowCount;
    private List<List<Point>> figuresList = new ArrayList<>();

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public List<List<Point>> getFiguresList() {
        return figuresList;
    }
}
