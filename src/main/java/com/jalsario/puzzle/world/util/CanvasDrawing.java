package com.jalsario.puzzle.world.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class CanvasDrawing {
    /**
     * Draws a shadow exactly below the specified oval's bounds,
     * then draws the oval itself.
     *
     * @param canvas The canvas.
     * @param fillColor The paint for the oval.
     * @param shadowColor The paint for the shadow.
     * @param shadowOffset The shadow offset.
     * @param bounds The oval bounds.
     */
    public static void drawShadowOval(Canvas canvas,
                                      Paint fillColor, Paint shadowColor, float shadowOffset,
                                      RectF bounds) {

        // The bounds are shifted in place and then shifted back, so the caller's RectF ends
        // unchanged. A positive offset moves the shadow down.
        bounds.offset(0, shadowOffset);
        canvas.drawOval(bounds, shadowColor);
        bounds.offset(0, -shadowOffset);
        canvas.drawOval(bounds, fillColor);
    }

    /**
     * Draws a shadow exactly below the path of the specified Curves.
     * After that, draws the list of Curves themselves to the canvas.
     *
     * @param canvas The canvas.
     * @param fillColor The paint for the paths.
     * @param shadowColor The paint for the shadows.
     * @param shadowOffset The shadow offset.
     * @param outlinePaths The Curves to be rendered.
     */
    public static void drawShadowPaths(Canvas canvas,
                                       Paint fillColor, Paint shadowColor, float shadowOffset,
                                       Path... outlinePaths) {
        for (Path path : outlinePaths) {
            Path shadowPath = new Path();

            // Writing the offset into a new path leaves the caller's paths where they were.
            path.offset(0, shadowOffset, shadowPath);
            canvas.drawPath(shadowPath, shadowColor);
        }
        // All shadows are drawn before any fill, so no shadow lands on top of a neighbouring path.
        for (Path path : outlinePaths) {
            canvas.drawPath(path, fillColor);
        }
    }

    /**
     * Darkens a color, keeping its alpha.
     *
     * @param color to be darkened.
     * @return darkened color.
     */
    public static int darken(final int color) {
        int alpha = Color.alpha(color);
        float[] hsv = new float[3];

        Color.colorToHSV(color, hsv);
        // Scales brightness to 80%; RGB (200, 100, 50) becomes about (160, 80, 40).
        hsv[2] *= 0.8f;
        int c = Color.HSVToColor(hsv);
        // HSVToColor returns an opaque color, so a non-opaque alpha has to be put back.
        if (alpha != 255) {
            return Color.argb(alpha, Color.red(c), Color.green(c), Color.blue(c));
        }
        return c;
    }
}
