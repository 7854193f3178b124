package com.jalsario.puzzle.world.model.rope;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * A Rope level: each rope is its cells in order (x column, y row), starting at its fixed end; a
 * rope that comes back to its first cell is a loop. The player lays the ropes of startState out
 * until they match correctState, rope by rope.
 */
public class JsonRopeLevel {
    private int columnCount;
    private int rowCount;
    private List<List<Point>> startState = new ArrayList<>();
    private List<List<Point>> correctState = new ArrayList<>();

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public List<List<Point>> getStartState() {
        return startState;
    }

    public List<List<Point>> getCorrectState() {
        return correctState;
    }
}
