/*
 * Picasso transformation that draws the source through a zero-saturation color matrix into a new
 * ARGB_8888 bitmap of the same size, giving a grayscale copy.
 */
package com.jalsario.puzzle.world.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

public class GrayscaleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap bmpMonochrome = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpMonochrome);
        ColorMatrix ma = new ColorMatrix();
        ma.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(ma));
        canvas.drawBitmap(source, 0, 0, paint);
        // Picasso requires the source to be recycled when a different bitmap is returned; it must
        // not be used afterwards.
        source.recycle();
        return bmpMonochrome;
    }

    @Override
    public String key() {
        // Picasso builds its cache key from this, so the string must change whenever the output
        // would.
        return "GrayscaleTransformation()";
    }
}
