package com.jalsario.puzzle.world.model.path;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * A path level on a columnCount x rowCount grid: path visits every playable cell once, in the
 * solution's order (path[0] is the start); blocks are obstacles. With countFinish the path must
 * also end on its last cell.
 */
public class JsonPathLevel {

    private int columnCount;
    private int rowCount;
    private List<Point> path = new ArrayList<>();
    private List<Point> blocks = new ArrayList<>();
    private boolean countFinish;

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public List<Point> getPath() {
        return path;
    }

    public List<Point> getBlocks() {
        return blocks;
    }

    public boolean isCountFinish() {
        return countFinish;
    }
}
