package com.jalsario.puzzle.world.model.lines;

import android.graphics.RectF;

/**
 * One point of a grid board (Lines, Path): the same cell as Flow's.
 */
public class GameCell extends com.jalsario.puzzle.world.model.flow.GameCell {
    public GameCell(int gridX, int gridY, RectF rect) {
        super(gridX, gridY, rect);
    }
}
