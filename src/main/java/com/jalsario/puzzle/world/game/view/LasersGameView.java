/*
 * Holds a JsonLasersLevel and follows its beam. traceBeam walks the beam cell by cell into the
 * beam list whenever the level is set or a mirror moves, and onDraw draws the board, beam,
 * targets, laser and mirrors from that list. Touch moves mirrors: DOWN takes the mirror under the
 * finger, and UP moves it to the cell under the finger if that cell is free. After a move the beam
 * is retraced, and once it covers every target, finishLevel reports to the listener after 500 ms.
 * In tutorial mode, onBlockMoved and onBlockReleased on the listener show and clear a hand
 * pointer. release cancels a pending finish and drops the references.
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
import com.jalsario.puzzle.world.model.lasers.JsonLasersLevel;
import com.jalsario.puzzle.world.model.lasers.LaserMirror;
import com.jalsario.puzzle.world.util.SoundManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The lasers board: the beam leaves the laser in its direction, stops at a wall, the laser or the
 * board's edge, passes targets and turns on mirrors. The player drags mirrors to free cells; the
 * level is won once the beam crosses every target. In the tutorial the hand shows where the next
 * mirror goes.
 */
public class LasersGameView extends View {
    /**
     * Direction indices are 0 up, 1 right, 2 down and 3 left, in screen coordinates where y grows
     * downward.
     */
    private static final int[] DX = {0, 1, 0, -1};
    private static final int[] DY = {-1, 0, 1, 0};

    private JsonLasersLevel level;
    private BlockMoveListener listener;
    private boolean tutorial;
    private boolean finished;
    /** The cells the beam goes through, from the laser's cell on. */
    private final List<Point> beam = new ArrayList<>();
    /**
     * Set when the trace stopped at the board's edge; onDraw then adds a half-cell stub.
     */
    private boolean beamLeavesBoard;
    /**
     * The direction at the end of the trace, used for that stub.
     */
    private int beamDirection;
    /**
     * While set, onDraw draws this mirror at touchX/touchY.
     */
    private LaserMirror dragged;
    private float touchX;
    private float touchY;

    private float cellSize;
    private float gridLeft;
    private float gridTop;

    private final Paint boardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint laserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint targetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mirrorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A single instance, so release can remove the one postDelayed posts.
     */
    private final Runnable finishRunnable = this::finishLevel;

    public LasersGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boardPaint.setColor(Color.parseColor("#263238"));
        cellPaint.setColor(Color.parseColor("#37474F"));
        wallPaint.setColor(Color.parseColor("#90A4AE"));
        laserPaint.setColor(Color.parseColor("#E53935"));
        laserPaint.setStrokeCap(Paint.Cap.ROUND);
        beamPaint.setColor(Color.parseColor("#FF5252"));
        beamPaint.setStrokeCap(Paint.Cap.ROUND);
        targetPaint.setColor(Color.parseColor("#66BB6A"));
        mirrorPaint.setColor(Color.parseColor("#81D4FA"));
        mirrorPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void init(JsonLasersLevel level, BlockMoveListener listener, boolean isTutorial) {
        this.level = level;
        this.listener = listener;
        this.tutorial = isTutorial;
        finished = false;
        dragged = null;
        // Does nothing if the view is not measured yet; onSizeChanged measures it later.
        measureGrid(getWidth(), getHeight());
        traceBeam();
        showTutorialHand();
        invalidate();
    }

    /** Drops the level and the listener, so nothing pending reaches a closed screen. */
    public void release() {
        // Cancels the finish if the 500 ms after a solve have not passed.
        removeCallbacks(finishRunnable);
        listener = null;
        level = null;
        dragged = null;
    }

    /**
     * Starts at the laser and moves one cell per step. The cap of columns × rows × 4 covers each
     * cell-direction pair once, so a beam caught between mirrors still stops. A wall or laser cell
     * that stops the beam is itself added to beam.
     */
    private void traceBeam() {
        beam.clear();
        beamLeavesBoard = false;
        Point laser = level.getLaser();
        int x = laser.x;
        int y = laser.y;
        int direction = level.getDirection();
        beam.add(new Point(x, y));
        for (int step = 0; step < level.getColumnCount() * level.getRowCount() * 4; step++) {
            x += DX[direction];
            y += DY[direction];
            if (x < 0 || y < 0 || x >= level.getColumnCount() || y >= level.getRowCount()) {
                beamLeavesBoard = true;
                break;
            }
            Point cell = new Point(x, y);
            beam.add(cell);
            // Point compares by value, so the level's wall points match new Points.
            if (level.getWalls().contains(cell) || cell.equals(laser)) {
                break;
            }
            LaserMirror mirror = mirrorAt(x, y);
            // Worked example: a type-0 mirror turns a beam moving right (1) to 1 ^ 1 = 0 (up); the
            // other type turns it to 3 - 1 = 2 (down).
            if (mirror != null) {
                // "/" swaps up with right and down with left; "\" swaps up with left and down with right.
                direction = mirror.getType() == 0 ? direction ^ 1 : 3 - direction;
            }
        }
        beamDirection = direction;
    }

    private boolean isSolved() {
        // Targets on the laser's own cell or on the stopping cell count too, since those cells are
        // in beam.
        return beam.containsAll(level.getTargets());
    }

    private LaserMirror mirrorAt(int x, int y) {
        for (LaserMirror mirror : level.getMirrors()) {
            if (mirror.getX() == x && mirror.getY() == y) {
                return mirror;
            }
        }
        return null;
    }

    /**
     * A null cell, which is off the board, is never free. A mirror's own cell holds itself, so
     * dropping a mirror back where it was does nothing.
     */
    private boolean isFree(Point cell) {
        return cell != null && !cell.equals(level.getLaser()) && !level.getWalls().contains(cell)
                && !level.getTargets().contains(cell) && mirrorAt(cell.x, cell.y) == null;
    }

    /**
     * onBlockReleased always runs first, clearing any earlier hand. A new hand appears only once
     * the grid is measured and the level is unsolved. It points from the first mirror away from
     * its solution to that solution, in the parent's coordinates through getLeft/getTop.
     */
    private void showTutorialHand() {
        if (!tutorial || listener == null) {
            return;
        }
        listener.onBlockReleased();
        if (cellSize == 0 || isSolved()) {
            return;
        }
        for (LaserMirror mirror : level.getMirrors()) {
            Point solution = mirror.getSolution();
            if (solution != null && (mirror.getX() != solution.x || mirror.getY() != solution.y)) {
                listener.onBlockMoved(getLeft() + centerX(mirror.getX()), getTop() + centerY(mirror.getY()),
                        getLeft() + centerX(solution.x), getTop() + centerY(solution.y));
                return;
            }
        }
    }

    private void finishLevel() {
        if (listener != null) {
            listener.onLevelFinished();
        }
    }

    private void measureGrid(int w, int h) {
        if (level == null || w == 0 || h == 0) {
            return;
        }
        // Example: 1080×1500 px with 6 columns and 5 rows gives cellSize 972 / 6 = 162, gridLeft
        // (1080 - 972) / 2 = 54 and gridTop (1500 - 810) / 2 = 345.
        cellSize = Math.min(w, h) * 0.9f / Math.max(level.getColumnCount(), level.getRowCount());
        gridLeft = (w - cellSize * level.getColumnCount()) / 2;
        gridTop = (h - cellSize * level.getRowCount()) / 2;
        beamPaint.setStrokeWidth(cellSize * 0.1f);
        laserPaint.setStrokeWidth(cellSize * 0.15f);
        mirrorPaint.setStrokeWidth(cellSize * 0.12f);
        targetPaint.setStrokeWidth(cellSize * 0.08f);
    }

    private float centerX(int x) {
        return gridLeft + (x + 0.5f) * cellSize;
    }

    private float centerY(int y) {
        return gridTop + (y + 0.5f) * cellSize;
    }

    private Point cellAt(float x, float y) {
        // floor gives -1 left of or above the grid, so those touches return null.
        int column = (int) Math.floor((x - gridLeft) / cellSize);
        int row = (int) Math.floor((y - gridTop) / cellSize);
        if (column < 0 || row < 0 || column >= level.getColumnCount() || row >= level.getRowCount()) {
            return null;
        }
        return new Point(column, row);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (level == null || finished || cellSize == 0) {
            // Returns false while not ready, so the touch passes on to other views.
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        Point cell = cellAt(touchX, touchY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN on an empty cell or off the board leaves dragged null, so the following
                // UP moves nothing.
                dragged = cell == null ? null : mirrorAt(cell.x, cell.y);
                break;
            case MotionEvent.ACTION_UP:
                if (dragged != null && isFree(cell)) {
                    dragged.moveTo(cell.x, cell.y);
                    SoundManager.playSound(SoundManager.SoundType.TAP);
                    traceBeam();
                    if (isSolved()) {
                        finished = true;
                        // Clears the hand before the finish is posted.
                        if (tutorial) {
                            listener.onBlockReleased();
                        }
                        // finished already blocks touches during the delay.
                        postDelayed(finishRunnable, 500);
                    } else {
                        showTutorialHand();
                    }
                }
                dragged = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragged = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        measureGrid(w, h);
        // Places the hand again for the new cell positions.
        showTutorialHand();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (level == null || cellSize == 0) {
            return;
        }
        // A 5% gap frames the board and separates the cells.
        float gap = cellSize * 0.05f;
        canvas.drawRect(gridLeft - gap, gridTop - gap, gridLeft + cellSize * level.getColumnCount() + gap,
                gridTop + cellSize * level.getRowCount() + gap, boardPaint);
        for (int x = 0; x < level.getColumnCount(); x++) {
            for (int y = 0; y < level.getRowCount(); y++) {
                RectF rect = new RectF(gridLeft + x * cellSize + gap, gridTop + y * cellSize + gap,
                        gridLeft + (x + 1) * cellSize - gap, gridTop + (y + 1) * cellSize - gap);
                canvas.drawRect(rect, level.getWalls().contains(new Point(x, y)) ? wallPaint : cellPaint);
            }
        }
        // Joins the centres of consecutive cells, so each mirror turn shows as a corner.
        for (int i = 1; i < beam.size(); i++) {
            canvas.drawLine(centerX(beam.get(i - 1).x), centerY(beam.get(i - 1).y),
                    centerX(beam.get(i).x), centerY(beam.get(i).y), beamPaint);
        }
        if (beamLeavesBoard) {
            // Draws half a cell from the last cell toward the edge the beam left by.
            Point last = beam.get(beam.size() - 1);
            canvas.drawLine(centerX(last.x), centerY(last.y), centerX(last.x) + DX[beamDirection] * cellSize / 2,
                    centerY(last.y) + DY[beamDirection] * cellSize / 2, beamPaint);
        }
        for (Point target : level.getTargets()) {
            // A target is filled once the beam crosses it, otherwise only outlined.
            targetPaint.setStyle(beam.contains(target) ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(centerX(target.x), centerY(target.y), cellSize * 0.3f, targetPaint);
        }
        Point laser = level.getLaser();
        canvas.drawCircle(centerX(laser.x), centerY(laser.y), cellSize * 0.3f, laserPaint);
        // The stroke shows the laser's direction, 45% of a cell long.
        canvas.drawLine(centerX(laser.x), centerY(laser.y), centerX(laser.x) + DX[level.getDirection()] * cellSize * 0.45f,
                centerY(laser.y) + DY[level.getDirection()] * cellSize * 0.45f, laserPaint);
        for (LaserMirror mirror : level.getMirrors()) {
            float x = mirror == dragged ? touchX : centerX(mirror.getX());
            float y = mirror == dragged ? touchY : centerY(mirror.getY());
            float half = cellSize * 0.35f;
            // "/" runs from bottom left to top right, "\" from top left to bottom right.
            float slope = mirror.getType() == 0 ? -1 : 1;
            // With slope -1 the line runs from (x - half, y + half) to (x + half, y - half); half
            // is 35% of a cell.
            canvas.drawLine(x - half, y - half * slope, x + half, y + half * slope, mirrorPaint);
        }
    }
}
