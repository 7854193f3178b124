package com.jalsario.puzzle.world.model.jewels;

import android.graphics.Point;

import java.util.Set;

/**
 * Completed rows and columns of the board: their count, their score and the cells to clear.
 */
public class FilledLinesResult {

    private final int lineCount;
    private final int score;
    private final Set<Point> cells;

    public FilledLinesResult(int lineCount, int score, Set<Point> cells) {
        this.lineCount = lineCount;
        this.score = score;
        this.cells = cells;
    }

    public int getLineCount() {
        return lineCount;
    }

    public int getScore() {
        return score;
    }

    public Set<Point> getCells() {
        return cells;
    }
}
