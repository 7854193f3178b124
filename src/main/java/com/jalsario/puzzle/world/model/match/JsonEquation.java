package com.jalsario.puzzle.world.model.match;

import android.graphics.Point;

import java.util.List;
import java.util.Map;

/**
 * One equation "first operator second = result" of a level. Each start cell is the grid cell of a
 * part's top-left corner. A number's state maps 1 (and 2 for a second digit) to the matches that
 * are laid, as [row][column] of the digit's 3x3 grid: 0 0 upper left, 0 1 top, 0 2 upper right,
 * 1 1 middle, 2 0 lower left, 2 1 bottom, 2 2 lower right. operatorType: 0 +, 1 -, 2 *; for + and
 * - an empty operatorState list under key 1 means "-".
 */
public class JsonEquation {

    private Point firstStartCell;
    private Point secondStartCell;
    private Point operatorStartCell;
    private Point equalsStartCell;
    private Point resultStartCell;
    private Map<Integer, List<Point>> firstState;
    private Map<Integer, List<Point>> secondState;
    private Map<Integer, List<Point>> resultState;
    private Map<Integer, List<Point>> operatorState;
    private int operatorType;

    public Point getFirstStartCell() {
        return firstStartCell;
    }

    public Point getSecondStartCell() {
        return secondStartCell;
    }

    public Point getOperatorStartCell() {
        return operatorStartCell;
    }

    public Point getEqualsStartCell() {
        return equalsStartCell;
    }

    public Point getResultStartCell() {
        return resultStartCell;
    }

    public Map<Integer, List<Point>> getFirstState() {
        return firstState;
    }

    public Map<Integer, List<Point>> getSecondState() {
        return secondState;
    }

    public Map<Integer, List<Point>> getResultState() {
        return resultState;
    }

    public Map<Integer, List<Point>> getOperatorState() {
        return operatorState;
    }

    public int getOperatorType() {
        return operatorType;
    }
}
