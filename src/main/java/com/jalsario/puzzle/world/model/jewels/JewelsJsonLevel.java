package com.jalsario.puzzle.world.model.jewels;

import java.util.List;

/**
 * One jewels level. Goals left at 0 are absent. A non-null initialLayout marks a scripted level
 * with fixed figures and a goalLayout of the move on which each cell gets filled.
 */
public class JewelsJsonLevel {

    private int levelNumber;
    private int size;
    private int moves;
    private int points;
    private int acorn;
    private int beehive;
    private int ice;
    private int metal;
    private int blueberry;
    private List<int[][]> shapes;
    private int[][] initialLayout;
    private int[][] goalLayout;
    private List<int[][]> figures;

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getSize() {
        return size;
    }

    public int getMoves() {
        return moves;
    }

    public int getPoints() {
        return points;
    }

    public int getAcorn() {
        return acorn;
    }

    public int getBeehive() {
        return beehive;
    }

    public int getIce() {
        return ice;
    }

    public int getMetal() {
        return metal;
    }

    public int getBlueberry() {
        return blueberry;
    }

    public List<int[][]> getShapes() {
        return shapes;
    }

    public int[][] getInitialLayout() {
        return initialLayout;
    }

    public int[][] getGoalLayout() {
        return goalLayout;
    }

    public List<int[][]> getFigures() {
        return figures;
    }
}
