package com.jalsario.puzzle.world.model.lasers;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * A Lasers level: the laser in its cell shoots a beam (direction 0 up, 1 right, 2 down, 3 left)
 * that walls stop and mirrors turn; the level is solved when the beam crosses every target.
 */
public class JsonLasersLevel {
    private int columnCount;
    private int rowCount;
    private Point laser;
    private int direction;
    private List<Point> targets = new ArrayList<>();
    private List<Point> walls = new ArrayList<>();
    private List<LaserMirror> mirrors = new ArrayList<>();

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public Point getLaser() {
        return laser;
    }

    public int getDirection() {
        return direction;
    }

    public List<Point> getTargets() {
        return targets;
    }

    public List<Point> getWalls() {
        return walls;
    }

    public List<LaserMirror> getMirrors() {
        return mirrors;
    }
}
