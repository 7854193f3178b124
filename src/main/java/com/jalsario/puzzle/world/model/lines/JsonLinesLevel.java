package com.jalsario.puzzle.world.model.lines;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * A figure to draw in one stroke. Its points lie on a columnCount x rowCount grid, and path visits
 * them in an order that draws every line once: the lines of the figure are the pairs of
 * consecutive points, and path[0] is where the tutorial starts.
 */
public class JsonLinesLevel {

    private int levelNumber;
    private int columnCount;
    private int rowCount;
    private List<Point> path = new ArrayList<>();

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public List<Point> getPath() {
        return path;
    }
}
