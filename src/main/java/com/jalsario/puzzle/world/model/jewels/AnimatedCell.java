/*
 * Holds what a board cell looks like in one animation frame: its fixed state, row and column, the
 * jewel and background bitmaps, and the translation, rotation and scale a caller updates between
 * frames. The cell keeps only these values and runs no animation itself; nextX and nextY are set
 * from outside.
 */
package com.jalsario.puzzle.world.model.jewels;

import android.graphics.Bitmap;

/**
 * Drawing state of a board cell (x = row, y = column) while it animates. prevX -1 means no fall;
 * a non-zero nextX/nextY means the cell flies away.
 */
public class AnimatedCell {

    private final int state;
    private final int x;
    private final int y;
    /**
     * Final at -1, so getPrevX always reports no fall.
     */
    private final int prevX = -1;
    private int nextX;
    private int nextY;
    /**
     * The only constructor argument that can be replaced later, through setBitmap.
     */
    private Bitmap bitmap;
    private Bitmap bitmapBackground;
    private float translation;
    private float rotation;
    /**
     * Starts at 1 so an untouched cell is drawn at full size, while translation and rotation start
     * at 0.
     */
    private float scale = 1f;

    public AnimatedCell(int state, int x, int y, Bitmap bitmap) {
        this.state = state;
        this.x = x;
        this.y = y;
        this.bitmap = bitmap;
    }

    public int getState() {
        return state;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getPrevX() {
        return prevX;
    }

    public int getNextX() {
        return nextX;
    }

    public void setNextX(int nextX) {
        this.nextX = nextX;
    }

    public int getNextY() {
        return nextY;
    }

    public void setNextY(int nextY) {
        this.nextY = nextY;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmapBackground() {
        return bitmapBackground;
    }

    public void setBitmapBackground(Bitmap bitmapBackground) {
        this.bitmapBackground = bitmapBackground;
    }

    public float getTranslation() {
        return translation;
    }

    public void setTranslation(float translation) {
        this.translation = translation;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
