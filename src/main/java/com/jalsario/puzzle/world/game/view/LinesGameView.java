/*
 * Turns a level's path into distinct grid points and the lines between consecutive path points,
 * then lets the player trace those lines by dragging. Touch handling finds the point under the
 * finger with pointAt, asks freeLine for an undrawn line to it and records that line through
 * drawLine, which pushes onto the drawn stack, moves current and reports to the LineListener.
 * Point states are never edited one by one: updateStates rebuilds them from drawn and current
 * after each change, and onDraw reads them. Pixel rects depend on the view size, so onSizeChanged
 * rebuilds them and shows the tutorial hand again.
 */
package com.jalsario.puzzle.world.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalsario.puzzle.world.game.BlockMoveListener;
import com.jalsario.puzzle.world.game.LinesGameActivity;
import com.jalsario.puzzle.world.model.lines.GameCell;
import com.jalsario.puzzle.world.model.lines.JsonLinesLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * One-stroke figure: the player drags from point to point along the figure's lines, each line
 * at most once; the level is solved when every line is drawn. A stroke goes on only from the
 * point where it stopped, and undo takes back the last line.
 */
public class LinesGameView extends View {

    // point states: 0 no drawn line touches it, 1 touched by a drawn line, 2 the stroke's end
    private static final int STATE_FREE = 0;
    private static final int STATE_USED = 1;
    private static final int STATE_CURRENT = 2;

    private JsonLinesLevel level;
    private BlockMoveListener tutorialListener;
    private boolean tutorial;
    private LinesGameActivity.LineListener lineListener;

    private final List<GameCell> points = new ArrayList<>();
    /** The figure's lines as pairs of indices into points. */
    private final List<int[]> lines = new ArrayList<>();
    /** Drawn lines in order: {line, from point, to point}. */
    private final Stack<int[]> drawn = new Stack<>();
    /**
     * Index into points of the stroke's end, or -1 before any point is touched; undo moves it back
     * to the popped line's start.
     */
    private int current = -1;
    /**
     * True from a down on an allowed point until up or cancel; only then do moves draw lines and
     * onDraw show the line to the finger.
     */
    private boolean dragging;
    /**
     * Set when every line is drawn; touches and undo are ignored until setLevel or clear resets
     * it.
     */
    private boolean finished;
    private float touchX;
    private float touchY;
    /**
     * Side of one grid cell in pixels; zero until the view has a size, which leaves every point
     * rect empty.
     */
    private float spacing;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int lineColor = Color.parseColor("#8090A4AE");
    private final int drawnColor = Color.parseColor("#ffc62a");
    private final int strokeColor = Color.parseColor("#80ffc62a");
    private final int currentColor = Color.parseColor("#ff5c29");
    private final int freeColor = Color.parseColor("#546E7A");

    public LinesGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Rebuilds everything from the level and drops any stroke in progress; it may run before
     * layout, and onSizeChanged then supplies the real rects.
     */
    public void setLevel(JsonLinesLevel level, BlockMoveListener activity, boolean tutorial, LinesGameActivity.LineListener listener) {
        this.level = level;
        this.tutorialListener = activity;
        this.tutorial = tutorial;
        this.lineListener = listener;
        drawn.clear();
        current = -1;
        finished = false;
        dragging = false;

        lines.clear();
        List<Point> path = level.getPath();
        // Point equality is by x and y, so distinct keeps each grid point once in first-seen
        // order. For path (0,0),(1,0),(1,1),(0,0) it holds three points, and the lines are {0,1},
        // {1,2}, {2,0}.
        List<Point> distinct = new ArrayList<>();
        for (Point p : path) {
            if (!distinct.contains(p)) {
                distinct.add(p);
            }
        }
        // A path of n points gives n-1 lines; a pair of points walked twice yields two entries, so
        // that line has to be drawn twice.
        for (int i = 1; i < path.size(); i++) {
            lines.add(new int[]{distinct.indexOf(path.get(i - 1)), distinct.indexOf(path.get(i))});
        }
        buildPoints(distinct);
        showTutorialStep();
        invalidate();
    }

    public void undo() {
        if (finished || drawn.isEmpty()) {
            return;
        }
        current = drawn.pop()[1];
        updateStates();
        showTutorialStep();
        invalidate();
    }

    public void clear() {
        drawn.clear();
        current = -1;
        finished = false;
        dragging = false;
        updateStates();
        invalidate();
    }

    /**
     * spacing is the largest cell that fits both ways, and the grid is centred. For a 1000x600
     * view with 5 columns and 4 rows, spacing = min(200, 150) = 150, left = (1000 - 750) / 2 = 125
     * and top = 0. Points keep the order of distinct, so the indices stored in lines stay valid.
     */
    private void buildPoints(List<Point> distinct) {
        points.clear();
        int columns = Math.max(1, level.getColumnCount());
        int rows = Math.max(1, level.getRowCount());
        spacing = Math.min(getWidth() / (float) columns, getHeight() / (float) rows);
        float left = (getWidth() - spacing * columns) / 2;
        float top = (getHeight() - spacing * rows) / 2;
        for (Point p : distinct) {
            points.add(new GameCell(p.x, p.y, new RectF(left + p.x * spacing, top + p.y * spacing,
                    left + (p.x + 1) * spacing, top + (p.y + 1) * spacing)));
        }
        updateStates();
    }

    /**
     * Recomputed from scratch so undo and clear need no bookkeeping; current is set last so it
     * wins over the used state its own lines give it.
     */
    private void updateStates() {
        for (GameCell cell : points) {
            cell.setState(STATE_FREE);
        }
        for (int[] d : drawn) {
            points.get(d[1]).setState(STATE_USED);
            points.get(d[2]).setState(STATE_USED);
        }
        if (current >= 0) {
            points.get(current).setState(STATE_CURRENT);
        }
    }

    /** The point whose centre lies within 0.4 spacing of (x, y), or -1. */
    private int pointAt(float x, float y) {
        for (int i = 0; i < points.size(); i++) {
            RectF r = points.get(i).getRect();
            // Centres are at least one spacing apart, so circles of radius 0.4 spacing never
            // overlap and the first hit is the only one.
            if (Math.hypot(r.centerX() - x, r.centerY() - y) < spacing * 0.4f) {
                return i;
            }
        }
        return -1;
    }

    /** The undrawn line between points a and b, or -1. */
    private int freeLine(int a, int b) {
        for (int i = 0; i < lines.size(); i++) {
            int[] l = lines.get(i);
            // Lines have no direction, so either order of the ends matches; skipping drawn lines
            // is what limits each entry to one use.
            if ((l[0] == a && l[1] == b || l[0] == b && l[1] == a) && !isDrawn(i)) {
                return i;
            }
        }
        return -1;
    }

    private boolean isDrawn(int line) {
        for (int[] d : drawn) {
            if (d[0] == line) {
                return true;
            }
        }
        return false;
    }

    private void drawLine(int line, int from, int to) {
        drawn.push(new int[]{line, from, to});
        current = to;
        updateStates();
        RectF a = points.get(from).getRect();
        RectF b = points.get(to).getRect();
        if (lineListener != null) {
            lineListener.onSegmentDrawn(a.centerX(), a.centerY(), b.centerX(), b.centerY());
        }
        // freeLine never returns a drawn line, so the drawn count reaches the line count only when
        // every entry is drawn.
        if (drawn.size() == lines.size()) {
            finished = true;
            dragging = false;
            if (tutorial && tutorialListener != null) {
                tutorialListener.onBlockReleased();
            }
            if (lineListener != null) {
                lineListener.onFinished();
            }
        } else {
            showTutorialStep();
        }
    }

    /**
     * In the tutorial the hand shows the next line of the level's path while the drawn lines
     * follow that path; it hides once the player leaves it.
     */
    private void showTutorialStep() {
        if (!tutorial || tutorialListener == null || getWidth() == 0 || finished) {
            return;
        }
        tutorialListener.onBlockReleased();
        List<Point> path = level.getPath();
        // Drawn line k must join path points k and k+1 in that direction; at the first mismatch
        // the hand stays hidden by the onBlockReleased call above.
        for (int k = 0; k < drawn.size(); k++) {
            if (points.get(drawn.get(k)[1]).getGridX() != path.get(k).x || points.get(drawn.get(k)[1]).getGridY() != path.get(k).y
                    || points.get(drawn.get(k)[2]).getGridX() != path.get(k + 1).x || points.get(drawn.get(k)[2]).getGridY() != path.get(k + 1).y) {
                return;
            }
        }
        // Not finished means drawn.size() is below lines.size(), which is path.size() - 1, so both
        // indices are in range.
        Point a = path.get(drawn.size());
        Point b = path.get(drawn.size() + 1);
        float left = getLeft() + (getWidth() - spacing * level.getColumnCount()) / 2 + spacing / 2;
        float top = getTop() + (getHeight() - spacing * level.getRowCount()) / 2 + spacing / 2;
        tutorialListener.onBlockMoved(left + a.x * spacing, top + a.y * spacing, left + b.x * spacing, top + b.y * spacing);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (level != null) {
            // Rebuilt from the existing points' grid positions in their stored order, so the
            // indices in lines and drawn still match.
            List<Point> distinct = new ArrayList<>();
            for (GameCell cell : points) {
                distinct.add(new Point(cell.getGridX(), cell.getGridY()));
            }
            buildPoints(distinct);
            // After the layout pass, so the hand that it shows is laid out too.
            post(this::showTutorialStep);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (level == null || finished) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            int touched = pointAt(x, y);
            // A new stroke may start anywhere; a started one goes on only from its end.
            if (touched >= 0 && (drawn.isEmpty() || touched == current)) {
                current = touched;
                dragging = true;
                updateStates();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (dragging) {
                // One drag can draw several lines in a row; passing over a point with no undrawn
                // line to current is ignored, and the stroke goes on from current.
                int target = pointAt(x, y);
                if (target >= 0 && target != current) {
                    int line = freeLine(current, target);
                    if (line >= 0) {
                        drawLine(line, current, target);
                    }
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            break;
        }
        touchX = x;
        touchY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (level == null || points.isEmpty()) {
            return;
        }
        // Layers go bottom to top: every line in grey, drawn lines over them, the line to the
        // finger, then the points, coloured by the state updateStates set.
        linePaint.setStrokeWidth(spacing * 0.12f);
        linePaint.setColor(lineColor);
        for (int[] l : lines) {
            drawSegment(canvas, points.get(l[0]).getRect(), points.get(l[1]).getRect());
        }
        linePaint.setColor(drawnColor);
        for (int[] d : drawn) {
            drawSegment(canvas, points.get(d[1]).getRect(), points.get(d[2]).getRect());
        }
        if (dragging && current >= 0) {
            linePaint.setColor(strokeColor);
            RectF r = points.get(current).getRect();
            canvas.drawLine(r.centerX(), r.centerY(), touchX, touchY, linePaint);
        }
        for (GameCell cell : points) {
            int state = cell.getState();
            pointPaint.setColor(state == STATE_CURRENT ? currentColor : state == STATE_USED ? drawnColor : freeColor);
            canvas.drawCircle(cell.getRect().centerX(), cell.getRect().centerY(), spacing * 0.12f, pointPaint);
        }
    }

    private void drawSegment(Canvas canvas, RectF a, RectF b) {
        canvas.drawLine(a.centerX(), a.centerY(), b.centerX(), b.centerY(), linePaint);
    }
}
