package com.jalsario.puzzle.world.model.cutter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Map;
import java.util.Random;

/**
 * The cutter the player drags onto the board. Its type names the directions its cut runs from the
 * drop point; a tap turns it to the next type.
 */
public class CutterFigure {
    /** In turning order. */
    static final String[] TYPES = {"top_bottom", "left_right", "top_right", "right_bottom", "left_bottom", "top_left"};

    private final RectF spawnRect;
    private final RectF rect;
    private int type;
    private boolean moving;

    public CutterFigure(RectF spawnRect) {
        this.spawnRect = new RectF(spawnRect);
        rect = new RectF(spawnRect);
        type = new Random().nextInt(TYPES.length);
    }

    public String getType() {
        return TYPES[type];
    }

    public RectF getRect() {
        return rect;
    }

    public boolean isMoving() {
        return moving;
    }

    public void setMoving(boolean moving) {
        this.moving = moving;
    }

    public void setRect(RectF rect) {
        this.rect.set(rect);
    }

    public void onTouchDown(float x, float y) {
        moving = true;
    }

    /** Keeps the figure centred on the point. */
    public void onMove(float x, float y) {
        rect.offsetTo(x - rect.width() / 2, y - rect.height() / 2);
    }

    public void rotate() {
        type = (type + 1) % TYPES.length;
    }

    /** The figure goes back to its spawn place; it is hidden while its cut runs. */
    public void onPerformCut() {
        rect.set(spawnRect);
    }

    public void draw(Canvas canvas, Paint paint, Map<String, Bitmap> bitmaps) {
        Bitmap bitmap = bitmaps.get("figure_" + getType());
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, rect, paint);
        }
        Bitmap rotation = bitmaps.get("figure_rotation");
        if (!moving && rotation != null) {
            float size = rect.width() / 3;
            canvas.drawBitmap(rotation, null, new RectF(rect.right - size, rect.top, rect.right, rect.top + size), paint);
        }
    }
}
