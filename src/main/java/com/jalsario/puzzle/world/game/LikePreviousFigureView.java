/*
 * Draws one game figure, fitted to the view, from a MatchResult whose first value is the fill
 * colour and whose second value picks a shape code from 0 to 6. setElement stores the result and
 * invalidates, so onDraw runs again, builds the outline around the view centre and hands it, with
 * both paints and the shadow offset, to the CanvasDrawing helpers. The paints are built once in
 * the constructor and only their colours change per draw.
 */
package com.jalsario.puzzle.world.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.util.CanvasDrawing;

public class LikePreviousFigureView extends View {

    private Paint paintObject;

    /**
     * Second paint passed to the shadow helpers, recoloured on each draw to a darkened version of
     * the element's colour.
     */
    private Paint backPaintObject;

    private MatchResult element;

    /**
     * Shadow offset in pixels from a dimension resource; onDraw subtracts it from the shape radius
     * so the shadow still fits inside the view.
     */
    private float shadow;

    public LikePreviousFigureView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    private void initPaints() {
        paintObject = new Paint();
        paintObject.setStyle(Paint.Style.FILL_AND_STROKE);
        paintObject.setAntiAlias(true);

        backPaintObject = new Paint();
        backPaintObject.setStyle(Paint.Style.FILL_AND_STROKE);
        backPaintObject.setAntiAlias(true);

        // Both paints share one CornerPathEffect, so every polygon has its corners rounded by this
        // dimension and the figure and its shadow keep the same outline.
        float radius = getContext().getResources().getDimension(R.dimen.cell_radius_game_like_previous);

        CornerPathEffect cornerRadius = new CornerPathEffect(radius);

        paintObject.setPathEffect(cornerRadius);
        backPaintObject.setPathEffect(cornerRadius);

        shadow = getContext().getResources().getDimension(R.dimen.cell_shadow_game_like_previous);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // Nothing is drawn until an element is set and the view has been laid out with a positive
        // size.
        if (element == null || width <= 0 || height <= 0) {
            return;
        }

        float halfX = width / 2.0f;
        float halfY = height / 2.0f;

        // Radius of the circle every shape is fitted to: half the shorter side less the shadow.
        // For a 200 x 160 view with a 6 px shadow, radius is 74, the centre is (100, 80) and the
        // bounding square runs from (26, 6) to (174, 154).
        float radius = (Math.min(width, height) / 2.0f) - shadow;
        float sx = halfX - radius, ex = halfX + radius, sy = halfY - radius, ey = halfY + radius;

        paintObject.setColor(element.getFirst());
        backPaintObject.setColor(CanvasDrawing.darken(element.getFirst()));

        // Codes 0 to 6 each have a case; any other value leaves the view blank, as there is no
        // default branch.
        switch (element.getSecond()) {
            // Pentagon: five vertices 72 degrees apart, starting at -18 degrees; screen y grows
            // downwards, so the 270 degree vertex is above the centre and the figure stands point
            // up.
            case 0: {
                Path path = new Path();
                path.moveTo((float) (halfX + Math.cos(Math.toRadians(-18)) * radius),
                        (float) (halfY + Math.sin(Math.toRadians(-18)) * radius));
                path.lineTo((float) (halfX + Math.cos(Math.toRadians(54)) * radius),
                        (float) (halfY + Math.sin(Math.toRadians(54)) * radius));
                path.lineTo((float) (halfX + Math.cos(Math.toRadians(126)) * radius),
                        (float) (halfY + Math.sin(Math.toRadians(126)) * radius));
                path.lineTo((float) (halfX + Math.cos(Math.toRadians(198)) * radius),
                        (float) (halfY + Math.sin(Math.toRadians(198)) * radius));
                path.lineTo((float) (halfX + Math.cos(Math.toRadians(270)) * radius),
                        (float) (halfY + Math.sin(Math.toRadians(270)) * radius));
                path.lineTo((float) (halfX + Math.cos(Math.toRadians(-18)) * radius),
                        (float) (halfY + radius * Math.sin(Math.toRadians(-18))));

                path.close();

                CanvasDrawing.drawShadowPaths(canvas, paintObject, backPaintObject, shadow, path);
                break;
            }
            // Diamond: left, top, right and bottom points, each at distance radius from the
            // centre.
            case 1: {
                Path path = new Path();
                path.moveTo(sx, sy + radius);
                path.lineTo(sx + radius, sy);
                path.lineTo(ex, sy + radius);
                path.lineTo(sx + radius, ey);
                path.lineTo(sx, sy + radius);

                path.close();

                CanvasDrawing.drawShadowPaths(canvas, paintObject, backPaintObject, shadow, path);
                break;
            }
            // Hexagon: six vertices 60 degrees apart from 0 degrees, so vertices point left and
            // right and the top and bottom edges are flat.
            case 2: {
                Path path = new Path();
                path.moveTo((float) (halfX + Math.cos(Math.toRadians(0)) * radius),
                        (float) (halfY + Math.sin(Math.toRadians(0)) * radius));
                path.lineTo((float) (halfX + Math.cos(Math.toRadians(60)) * radius),
                        (float) (halfY + Math.sin(Math.toRadians(60)) * radius));
                path.lineTo((float) (halfX + Math.cos(Math.toRadians(120)) * radius),
                        (float) (halfY + Math.sin(Math.toRadians(120)) * radius));
                path.lineTo((float) (halfX + Math.cos(Math.toRadians(180)) * radius),
                        (float) (halfY + Math.sin(Math.toRadians(180)) * radius));
                path.lineTo((float) (halfX + Math.cos(Math.toRadians(240)) * radius),
                        (float) (halfY + Math.sin(Math.toRadians(240)) * radius));
                path.lineTo((float) (halfX + Math.cos(Math.toRadians(300)) * radius),
                        (float) (halfY + Math.sin(Math.toRadians(300)) * radius));
                path.lineTo((float) (halfX + Math.cos(Math.toRadians(0)) * radius),
                        (float) (halfY + radius * Math.sin(Math.toRadians(0))));

                path.close();

                CanvasDrawing.drawShadowPaths(canvas, paintObject, backPaintObject, shadow, path);
                break;
            }
            case 3: {
                // side is half the square's edge, radius divided by the square root of 2, which
                // puts each corner on the radius circle; radius 74 gives about 52.3.
                float side = (float) Math.sqrt((radius * radius / 2.0f));
                Path path = new Path();
                path.moveTo(halfX - side, halfY - side);
                path.lineTo(halfX + side, halfY - side);
                path.lineTo(halfX + side, halfY + side);
                path.lineTo(halfX - side, halfY + side);
                path.lineTo(halfX - side, halfY - side);

                path.close();

                CanvasDrawing.drawShadowPaths(canvas, paintObject, backPaintObject, shadow, path);
                break;
            }
            // Triangle: vertices at -90, 30 and 150 degrees; -90 lies above the centre, so it
            // points up.
            case 4: {
                Path path = new Path();
                path.moveTo((float) (halfX + Math.cos(Math.toRadians(-90)) * radius),
                        (float) (halfY + Math.sin(Math.toRadians(-90)) * radius));
                path.lineTo((float) (halfX + Math.cos(Math.toRadians(30)) * radius),
                        (float) (halfY + Math.sin(Math.toRadians(30)) * radius));
                path.lineTo((float) (halfX + Math.cos(Math.toRadians(150)) * radius),
                        (float) (halfY + Math.sin(Math.toRadians(150)) * radius));
                path.lineTo((float) (halfX + Math.cos(Math.toRadians(-90)) * radius),
                        (float) (halfY + radius * Math.sin(Math.toRadians(-90))));

                path.close();

                CanvasDrawing.drawShadowPaths(canvas, paintObject, backPaintObject, shadow, path);
                break;
            }
            case 5: {
                // The oval's box is the bounding square shrunk by 10% of the radius on each side,
                // so radius 74 gives a circle of radius about 66.6, a little smaller than the
                // other figures.
                float inscribedRadius = radius * 0.1f;
                CanvasDrawing.drawShadowOval(canvas, paintObject, backPaintObject, shadow,
                        new RectF(sx + inscribedRadius, sy + inscribedRadius,
                        ex - inscribedRadius, ey - inscribedRadius));
                break;
            }
            // The diamond's points lie on the axes and the square's corners on the diagonals, both
            // at distance radius, so the two paths drawn together overlap into an eight-pointed
            // figure.
            case 6: {
                float side = (float) Math.sqrt((radius * radius / 2.0f));
                Path triangle = new Path();
                triangle.moveTo(sx, sy + radius);
                triangle.lineTo(sx + radius, sy);
                triangle.lineTo(ex, sy + radius);
                triangle.lineTo(sx + radius, ey);
                triangle.lineTo(sx, sy + radius);
                triangle.close();

                Path square = new Path();
                square.moveTo(halfX - side, halfY - side);
                square.lineTo(halfX + side, halfY - side);
                square.lineTo(halfX + side, halfY + side);
                square.lineTo(halfX - side, halfY + side);
                square.lineTo(halfX - side, halfY - side);
                square.close();

                CanvasDrawing.drawShadowPaths(canvas, paintObject, backPaintObject, shadow, triangle, square);
                break;
            }
        }
    }

    /**
     * invalidate() schedules a redraw with the new element; null clears the figure on the next
     * draw.
     */
    public void setElement(MatchResult element) {
        this.element = element;
        invalidate();
    }
}
