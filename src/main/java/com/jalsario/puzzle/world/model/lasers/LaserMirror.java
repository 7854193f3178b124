package com.jalsario.puzzle.world.model.lasers;

import android.graphics.Point;

/**
 * A mirror the player drags from cell to cell. Type 0 is "/", type 1 is "\". The solution is the
 * cell it takes in the level's solution (the tutorial hand points there).
 */
public class LaserMirror {
    private int x;
    private int y;
    private int type;
    private Point solution;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void moveTo(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getType() {
        return type;
    }

    public Point getSolution() {
        return solution;
    }
}
