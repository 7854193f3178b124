package com.jalsario.puzzle.world.model.flow;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * A Flow level: each line is its solution path from start to end; cells on no line are holes.
 */
public class JsonFlowLevel {
    private int levelNumber;
    private int columnCount;
    private int rowCount;
    private List<List<Point>> lines = new ArrayList<>();

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public List<List<Point>> getLines() {
        return lines;
    }
}
