package com.jalsario.puzzle.world.model.loop;

import android.widget.FrameLayout;

/** One tile of a loop board; the same shape as a pipe cell (types: see LoopSolver). */
public class GameCell extends com.jalsario.puzzle.world.model.pipes.GameCell {

    public GameCell() {
    }

    public GameCell(int x, int y, FrameLayout cellImage) {
        super(x, y, cellImage);
    }
}
