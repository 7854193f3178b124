package com.jalsario.puzzle.world.model.jewels;

import android.graphics.Bitmap;

/**
 * A board cell: its state (see JewelsGameView), its empty tile and the jewel shown when filled.
 */
public class GameCell {

    private int state;
    private final Bitmap emptyBitmap;
    private Bitmap filledBitmap;

    public GameCell(int state, Bitmap emptyBitmap) {
        this.state = state;
        this.emptyBitmap = emptyBitmap;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Bitmap getEmptyBitmap() {
        return emptyBitmap;
    }

    public Bitmap getFilledBitmap() {
        return filledBitmap;
    }

    public void setFilledBitmap(Bitmap filledBitmap) {
        this.filledBitmap = filledBitmap;
    }
}
