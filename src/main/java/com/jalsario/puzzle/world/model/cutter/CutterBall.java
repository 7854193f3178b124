package com.jalsario.puzzle.world.model.cutter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;

/**
 * The ball that bounces inside the part of the board not cut away yet. While a hint is on it
 * stands still.
 */
public class CutterBall {
    private float x;
    private float y;
    private final int radius;
    private final Region boardRegion;
    private Region figureRegion;
    private float dx;
    private float dy;
    private boolean useHint;

    public CutterBall(int x, int y, int radius, Region boardRegion, Region figureRegion) {
        this.x = x;
        this.y = y;
        this.radius = Math.max(radius, 1);
        this.boardRegion = boardRegion;
        this.figureRegion = figureRegion;
    }

    /** Pack 0 moves a quarter of the radius per tick, each further pack a quarter faster. */
    public void initSpeed(int ballSpeed) {
        float speed = radius / 4f * (1 + ballSpeed * 0.25f);
        dx = speed;
        dy = speed * 0.75f;
    }

    /** One step, bouncing off the edges of the region. */
    public void updatePosition() {
        if (useHint) {
            return;
        }
        if (!fits(x + dx, y)) {
            dx = -dx;
        }
        if (!fits(x, y + dy)) {
            dy = -dy;
        }
        if (fits(x + dx, y + dy)) {
            x += dx;
            y += dy;
        }
    }

    private boolean fits(float cx, float cy) {
        Region probe = new Region(rectAt(cx, cy));
        // op returns whether anything of the ball lies outside the region
        return !probe.op(figureRegion != null ? figureRegion : boardRegion, Region.Op.DIFFERENCE);
    }

    private Rect rectAt(float cx, float cy) {
        return new Rect((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
    }

    public Rect getBallRect() {
        return rectAt(x, y);
    }

    public void setFigureRegion(Region figureRegion) {
        this.figureRegion = figureRegion;
    }

    public boolean isUseHint() {
        return useHint;
    }

    public void setUseHint(boolean useHint) {
        this.useHint = useHint;
    }

    public void draw(Canvas canvas, Paint paint) {
        canvas.drawCircle(x, y, radius, paint);
    }
}
