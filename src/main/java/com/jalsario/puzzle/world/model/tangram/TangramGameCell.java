package com.jalsario.puzzle.world.model.tangram;

import android.graphics.RectF;

/**
 * The square around one grid point of the Tangram board.
 */
public class TangramGameCell {
    private final int column;
    private final int row;
    private final RectF rect;

    public TangramGameCell(int column, int row, RectF rect) {
        this.column = column;
        this.row = row;
        this.rect = rect;
    }

    public RectF getRect() {
        return rect;
    }
}
