/*
 * Holds one board cell's integer state together with an optional Figure and Bitmap, both of which
 * stay null until their setters are called.
 */
package com.jalsario.puzzle.world.model.block;

import android.graphics.Bitmap;

public class GameCell {
    private Figure figure;
    private int state;
    private Bitmap bitmap;

    public GameCell(int state) {
        this.state = state;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Figure getFigure() {
        return figure;
    }

    public int getState() {
        return state;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFigure(Figure figure) {
        this.figure = figure;
    }

    public void setState(int state) {
        this.state = state;
    }
}
