/*
 * Draws a bitmap stretched over the view and rotated by angle around its centre. With a mask in
 * use, it then overlays the bottom waterLevel fraction of a mask bitmap on the same fraction of
 * the view. Without a mask, it covers the view with a rectangle in the colour given to
 * setColorFilter.
 */
package com.jalsario.puzzle.world.game.view.pipes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class WaterLevelView extends View {

    private Bitmap bitmap;
    private Bitmap maskBitmap;

    private Paint backgroundPaint;
    private Paint bitmapPaint;
    private Paint maskPaint;

    private boolean useMask;
    private float angle;
    private float waterLevel;

    private Rect viewRect;
    private Rect maskRect;

    public WaterLevelView(Context context) {
        super(context);
        viewRect = new Rect();
        backgroundPaint = new Paint();
    }

    public float getAngle() {
        return angle;
    }

    public float getWaterLevel() {
        return waterLevel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas.getWidth() > 0 && canvas.getHeight() > 0) {
            viewRect.left = 0;
            viewRect.top = 0;
            viewRect.right = canvas.getWidth();
            // viewRect is reset every frame because the mask step below moves its top.
            viewRect.bottom = canvas.getHeight();

            if (maskBitmap != null) {
                maskRect.left = 0;
                maskRect.top = 0;
                maskRect.right = maskBitmap.getWidth();
                maskRect.bottom = maskBitmap.getHeight();
            }

            if (bitmap != null) {
                // save and restore keep the rotation from applying to the mask and the fill
                // rectangle.
                canvas.save();
                canvas.rotate(angle, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
                canvas.drawBitmap(bitmap, null, viewRect, bitmapPaint);
                canvas.restore();

                if (useMask && maskBitmap != null) {
                    // waterLevel is a fraction of the height: with 0.25, a 400-pixel view and a
                    // 200-pixel mask, mask rows from 150 down are mapped onto view rows from 300
                    // down.
                    maskRect.top = (int) (maskBitmap.getHeight() * (1f - waterLevel));
                    viewRect.top = (int) (canvas.getHeight() * (1f - waterLevel));
                    canvas.drawBitmap(maskBitmap, maskRect, viewRect, maskPaint);
                }
            }
            // Drawn after the bitmap, so this rectangle covers it wherever its colour is opaque.
            if (!useMask) {
                canvas.drawRect(viewRect, backgroundPaint);
            }
        }
    }

    /**
     * Changes only the colour of the no-mask fill rectangle and redraws; the bitmaps are
     * unaffected.
     */
    public void setColorFilter(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }
}
