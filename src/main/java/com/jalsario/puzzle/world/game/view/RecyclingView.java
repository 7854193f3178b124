/*
 * Frees bitmap memory when the view leaves its window: subclasses supply the bitmaps, and each one
 * is recycled right after the superclass detach has run.
 */
package com.jalsario.puzzle.world.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public abstract class RecyclingView extends View {

    public RecyclingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        List<Bitmap> bitmapsToRecycle = getBitmapsToRecycle();
        for (Bitmap bitmap : bitmapsToRecycle) {
            bitmap.recycle();
        }
    }

    /**
     * Must not return null, since the loop walks the list directly, and bitmaps returned here
     * cannot be drawn again once recycled.
     */
    public abstract List<Bitmap> getBitmapsToRecycle();
}
