/*
 * Grows the two arms pixel by pixel on a main-thread Handler. It reposts itself until each arm's
 * next pixel falls outside its copy of the region, or until onCollision stops it. cut then
 * subtracts the arm rectangles and splits what is left into the region's rectangles. A small
 * union-find joins rectangles that share an edge into pieces, and one piece is returned. armRect
 * feeds both intersects and draw.
 */
package com.jalsario.puzzle.world.model.cutter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A cut: two arms grow from the drop point in the directions of the figure's type, every 12 ms on
 * the main thread, until each leaves the region. Then the region without the arms falls apart and
 * the part that holds the ball is handed to the listener; the rest is cut away. A collision stops
 * the growth.
 */
public class CutterLine {
    private static final long TICK = 12;

    private final Region region;
    private final int x;
    private final int y;
    private final String type;
    private final CutterBall ball;
    private final int width;
    private final Map<String, Bitmap> bitmaps;
    private final CutListener listener;
    /**
     * Holds one unit step per arm, taken from the two names in the type.
     */
    private final int[][] directions = new int[2][];
    private final int[] lengths = new int[2];
    private final boolean[] done = new boolean[2];
    /**
     * half is half the arm thickness and step the pixels an arm may grow per tick. With width 240,
     * an arm is 2 * 12 + 1 = 25 px thick and grows up to 20 px every 12 ms.
     */
    private final int half;
    private final int step;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable growRunnable = this::grow;
    private boolean collided;

    public CutterLine(Region region, int x, int y, String type, CutterBall ball, int width,
                      Map<String, Bitmap> bitmaps, CutListener listener) {
        this.region = new Region(region);
        this.x = x;
        this.y = y;
        this.type = type;
        this.ball = ball;
        this.width = width;
        this.bitmaps = bitmaps;
        this.listener = listener;
        // "top_right" gives the directions {0, -1} and {1, 0}.
        String[] names = type.split("_");
        for (int i = 0; i < 2; i++) {
            directions[i] = direction(names[i]);
        }
        half = Math.max(1, width / 20);
        step = Math.max(1, width / 12);
        // Growth starts on construction.
        handler.postDelayed(growRunnable, TICK);
    }

    private static int[] direction(String name) {
        switch (name) {
            case "top":
                return new int[]{0, -1};
            case "bottom":
                return new int[]{0, 1};
            case "left":
                return new int[]{-1, 0};
            // Any other name, "right" included, points right.
            default:
                return new int[]{1, 0};
        }
    }

    private void grow() {
        if (collided) {
            return;
        }
        for (int i = 0; i < 2; i++) {
            for (int k = 0; k < step && !done[i]; k++) {
                // An arm stops at the first pixel outside the region, so its tip is the last pixel
                // inside.
                if (region.contains(x + directions[i][0] * (lengths[i] + 1), y + directions[i][1] * (lengths[i] + 1))) {
                    lengths[i]++;
                } else {
                    done[i] = true;
                }
            }
        }
        if (done[0] && done[1]) {
            // Called once, on the tick where both arms are done.
            listener.onCutFinished(cut());
        } else {
            handler.postDelayed(growRunnable, TICK);
        }
    }

    private Rect armRect(int i) {
        int tx = x + directions[i][0] * lengths[i];
        int ty = y + directions[i][1] * lengths[i];
        // The 1 is added because Rect right and bottom are exclusive. An arm of length 30 to the
        // right from (100, 50) with half 12 is Rect(88, 38, 143, 63).
        return new Rect(Math.min(x, tx) - half, Math.min(y, ty) - half, Math.max(x, tx) + half + 1, Math.max(y, ty) + half + 1);
    }

    /** The region without the arms, only the piece the ball is in (or the largest one). */
    private Region cut() {
        Region rest = new Region(region);
        for (int i = 0; i < 2; i++) {
            rest.op(armRect(i), Region.Op.DIFFERENCE);
        }
        List<Rect> rects = new ArrayList<>();
        RegionIterator iterator = new RegionIterator(rest);
        Rect r = new Rect();
        while (iterator.next(r)) {
            rects.add(new Rect(r));
        }
        // Union-find parents: each rectangle starts as its own piece.
        int[] piece = new int[rects.size()];
        for (int i = 0; i < piece.length; i++) {
            piece[i] = i;
        }
        for (int i = 0; i < rects.size(); i++) {
            for (int j = i + 1; j < rects.size(); j++) {
                if (touch(rects.get(i), rects.get(j))) {
                    int a = root(piece, i);
                    int b = root(piece, j);
                    piece[a] = b;
                }
            }
        }
        Rect ballRect = ball.getBallRect();
        int chosen = -1;
        long[] areas = new long[rects.size()];
        for (int i = 0; i < rects.size(); i++) {
            Rect rect = rects.get(i);
            // Area is summed on each piece's root, so entries for non-root indices stay zero.
            areas[root(piece, i)] += (long) rect.width() * rect.height();
            if (rect.contains(ballRect.centerX(), ballRect.centerY())) {
                chosen = root(piece, i);
            }
        }
        // If the ball's centre lies in no rectangle, the piece with the largest area is taken, the
        // first one on a tie. With no rectangles at all the result is empty.
        if (chosen < 0) {
            for (int i = 0; i < areas.length; i++) {
                if (chosen < 0 || areas[i] > areas[chosen]) {
                    chosen = i;
                }
            }
        }
        Region result = new Region();
        for (int i = 0; i < rects.size(); i++) {
            if (root(piece, i) == chosen) {
                result.union(rects.get(i));
            }
        }
        return result;
    }

    /**
     * Follows parents up to the piece's root, without path compression.
     */
    private static int root(int[] piece, int i) {
        while (piece[i] != i) {
            i = piece[i];
        }
        return i;
    }

    private static boolean touch(Rect a, Rect b) {
        boolean overlapX = a.left < b.right && b.left < a.right;
        boolean overlapY = a.top < b.bottom && b.top < a.bottom;
        // Rectangles join only across a shared edge segment; the strict overlap tests keep corners
        // that merely touch apart.
        return overlapX && (a.bottom == b.top || b.bottom == a.top)
                || overlapY && (a.right == b.left || b.right == a.left);
    }

    public boolean intersects(Rect rect) {
        for (int i = 0; i < 2; i++) {
            if (Rect.intersects(armRect(i), rect)) {
                return true;
            }
        }
        return false;
    }

    public void onCollision() {
        // Removing the pending callback ends the growth, and the flag makes grow return at once if
        // it still runs.
        collided = true;
        handler.removeCallbacks(growRunnable);
    }

    public void draw(Canvas canvas, Paint paint) {
        for (int i = 0; i < 2; i++) {
            canvas.drawRect(armRect(i), paint);
        }
        Bitmap bitmap = bitmaps.get("small_figure_" + type);
        if (bitmap != null) {
            float size = width / 3f;
            canvas.drawBitmap(bitmap, null, new RectF(x - size / 2, y - size / 2, x + size / 2, y + size / 2), null);
        }
    }

    public interface CutListener {
        void onCutFinished(Region sharedFigureRegion);
    }
}
