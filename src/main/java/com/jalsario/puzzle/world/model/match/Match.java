package com.jalsario.puzzle.world.model.match;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * One match position: where it is drawn, where it is touched, and its state (1 laid, 0 empty). A
 * rect taller than wide is a vertical match.
 */
public class Match {

    private final RectF rect;
    private final RectF touchRect;
    private int state;

    public Match(RectF rect, RectF touchRect, int state) {
        this.rect = rect;
        this.touchRect = touchRect;
        this.state = state;
    }

    public RectF getRect() {
        return rect;
    }

    public RectF getTouchRect() {
        return touchRect;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * A laid match is drawn as a match; an empty one only as a place when a match was moved away
     * from it (firstMoved or secondMoved).
     */
    public void draw(Canvas canvas, Paint paint, Bitmap horizontal, Bitmap vertical, Bitmap placeHorizontal,
                     Bitmap placeVertical, Match firstMoved, Match secondMoved) {
        boolean isVertical = rect.height() > rect.width();
        if (state == 1) {
            canvas.drawBitmap(isVertical ? vertical : horizontal, null, rect, paint);
        } else if (this.equals(firstMoved) || this.equals(secondMoved)) {
            canvas.drawBitmap(isVertical ? placeVertical : placeHorizontal, null, rect, paint);
        }
    }
}
