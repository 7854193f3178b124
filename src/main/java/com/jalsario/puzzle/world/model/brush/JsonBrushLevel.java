package com.jalsario.puzzle.world.model.brush;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * A Brush level: the cells to paint (the others are blocks) and the solution's stops, the first
 * one being where the brush starts.
 */
public class JsonBrushLevel {
    private int columns;
    private int rows;
    private List<Point> points = new ArrayList<>();
    private List<Point> steps = new ArrayList<>();

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    public List<Point> getPoints() {
        return points;
    }

    public List<Point> getSteps() {
        return steps;
    }
}
