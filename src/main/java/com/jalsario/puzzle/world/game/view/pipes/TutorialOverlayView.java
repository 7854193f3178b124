/*
 * Dims the whole view with translucent black and cuts transparent circles out of it at each
 * TutorialCircle's position and radius. Drawing goes into an offscreen bitmap that onMeasure
 * recreates at the measured size, and that bitmap is then copied onto the view's canvas. Detaching
 * drops the bitmap, so onDraw draws nothing until the next measure.
 */
package com.jalsario.puzzle.world.game.view.pipes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.jalsario.puzzle.world.model.pipes.TutorialCircle;

import java.util.List;

public class TutorialOverlayView extends View {

    private List<TutorialCircle> circles;

    private int width;

    private int height;

    private Paint bitmapPaint;

    private Paint dimPaint;

    private Paint holePaint;

    private Bitmap overlayBitmap;

    private Canvas overlayCanvas;

    public TutorialOverlayView(Context context, List<TutorialCircle> circles) {
        super(context);
        // The list reference is kept and read on every draw, so the holes follow its current
        // contents.
        this.circles = circles;
        bitmapPaint = new Paint();
        dimPaint = new Paint();
        holePaint = new Paint();
        dimPaint.setColor(Color.parseColor("#99000000"));
        holePaint.setColor(Color.TRANSPARENT);
        // CLEAR mode zeroes the pixels under each circle in the offscreen bitmap, leaving holes
        // through which whatever lies behind the view shows.
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        overlayBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (overlayBitmap == null) {
            return;
        }
        // Refilling the dim layer first wipes holes from earlier frames, so only the circles in
        // the current list stay open.
        overlayCanvas.drawRect(0, 0, overlayCanvas.getWidth(), overlayCanvas.getHeight(), dimPaint);
        for (TutorialCircle c : circles) {
            overlayCanvas.drawCircle(c.getX(), c.getY(), c.getRadius(), holePaint);
        }
        canvas.drawBitmap(overlayBitmap, 0, 0, bitmapPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        overlayCanvas = new Canvas(overlayBitmap);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
