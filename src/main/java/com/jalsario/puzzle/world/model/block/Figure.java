/*
 * Represents a piece as a boolean shape grid with a full and a small bitmap, an optional screen
 * rect and a visibility flag. The int constructor turns a numeric grid into the boolean schema,
 * and the copy constructor makes a new Figure that shares the source's schema and bitmaps.
 * Equality and hash both come from the schema alone, so figures with different ids or bitmaps but
 * the same shape are equal and collide in hashed collections.
 */
package com.jalsario.puzzle.world.model.block;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.Arrays;

public class Figure {

    private int id;
    private RectF rectF;
    private Bitmap bitmap;
    private Bitmap smallBitmap;
    private boolean[][] schema;
    private boolean visible;

    /**
     * Any cell value above 0 becomes true, and 0 or a negative value becomes false. The column
     * count is taken from row 0, so an empty array or a row shorter than row 0 throws.
     */
    public Figure(int id, int[][] schema, Bitmap bitmap, Bitmap selectedImage) {
        this.id = id;
        this.bitmap = bitmap;
        this.smallBitmap = selectedImage;
        this.schema = new boolean[schema.length][schema[0].length];
        for (int i = 0; i < this.schema.length; ++i) {
            for (int j = 0; j < this.schema[i].length; ++j) {
                this.schema[i][j] = schema[i][j] > 0;
            }
        }
        visible = true;
    }

    /**
     * The schema array is shared, not copied, so changes to one figure's cells show in the other;
     * rectF is not copied and stays null, and visibility starts true whatever the source's flag.
     */
    public Figure(Figure figure) {
        this.id = figure.getId();
        this.bitmap = figure.getBitmap();
        this.smallBitmap = figure.getSmallBitmap();
        this.schema = figure.getSchema();
        visible = true;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Figure figure = (Figure) o;
        return Arrays.deepEquals(schema, figure.schema);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getId() {
        return id;
    }

    public RectF getRectF() {
        return rectF;
    }

    public boolean[][] getSchema() {
        return schema;
    }

    public Bitmap getSmallBitmap() {
        return smallBitmap;
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(schema);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public void setSchema(boolean[][] schema) {
        this.schema = schema;
    }

    public void setSmallBitmap(Bitmap smallBitmap) {
        this.smallBitmap = smallBitmap;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
