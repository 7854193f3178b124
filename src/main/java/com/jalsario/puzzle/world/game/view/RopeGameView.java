/*
 * Keeps each rope as a list of grid points, starting from a copy of the level's start state, with
 * a stack of whole-board snapshots for undo. A drag starts on a rope's end peg and passes each peg
 * under the finger to moveEnd; on release it pushes the pre-drag snapshot only if the board
 * changed, then checks for the win. Peg states in RopeGameCell mirror the ropes through
 * updateStates after each change and decide which bitmap onDraw uses. createGrid needs a measured
 * size, so it runs from both setupLevel and onSizeChanged.
 */
package com.jalsario.puzzle.world.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.game.BlockMoveListener;
import com.jalsario.puzzle.world.model.rope.JsonRopeLevel;
import com.jalsario.puzzle.world.model.rope.RopeGameCell;
import com.jalsario.puzzle.world.util.SoundManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

/**
 * The rope board: each rope starts as in the level's startState and the player drags its free end
 * from peg to neighbouring peg (diagonals too) to lay it out, or back over its last peg to take it
 * in; the first peg stays. A rope may close into a loop on its first peg. The level is won when
 * every rope lies as in correctState (a loop in either direction). Undo takes back the last drag
 * or hint; the hint lays the next right peg of the first wrong rope, after cutting off what is wrong.
 */
public class RopeGameView extends View {
    private JsonRopeLevel level;
    private BlockMoveListener listener;
    /**
     * Rope i is compared with correctState entry i; its first point never moves.
     */
    private List<List<Point>> ropes = new ArrayList<>();
    /**
     * Each entry is a board as it was before one drag or hint.
     */
    private final Stack<List<List<Point>>> history = new Stack<>();
    /**
     * Snapshot taken at the down that grabbed a rope; pushed to history on release if the board
     * changed.
     */
    private List<List<Point>> beforeDrag;
    /**
     * The live list being edited, not a copy; null when no drag is in progress.
     */
    private List<Point> dragged;
    private boolean finished;

    private RopeGameCell[][] cells;
    private RectF boardRect;
    private float gridLeft;
    private float gridTop;
    /**
     * Whole pixels: createGrid truncates the cell size.
     */
    private int cellSize;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ropePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint endPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path ropePath = new Path();
    private final Bitmap boardBitmap;
    private final Bitmap emptyCellBitmap;
    private final Bitmap ropeCellBitmap;

    public RopeGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ropePaint.setColor(Color.parseColor("#c26843"));
        ropePaint.setStyle(Paint.Style.STROKE);
        ropePaint.setStrokeCap(Paint.Cap.ROUND);
        ropePaint.setStrokeJoin(Paint.Join.ROUND);
        ropePaint.setPathEffect(new CornerPathEffect(getResources().getDimensionPixelSize(R.dimen.path_rope_corner_radius)));
        endPaint.setColor(Color.parseColor("#ffc62a"));
        endPaint.setStyle(Paint.Style.STROKE);
        boardBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.preview_rope_board);
        emptyCellBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle_rope_preview_background_rope);
        ropeCellBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle_rope_preview);
    }

    public void setupLevel(JsonRopeLevel level, BlockMoveListener listener) {
        this.level = level;
        this.listener = listener;
        // Copied so drags and hints never edit the level's start state; createGrid does nothing
        // until the view has a size.
        ropes = copy(level.getStartState());
        history.clear();
        dragged = null;
        finished = false;
        createGrid(getWidth(), getHeight());
        invalidate();
    }

    public void undo() {
        if (finished || history.isEmpty()) {
            return;
        }
        // The popped snapshot itself becomes the live board and is edited from then on.
        ropes = history.pop();
        dragged = null;
        updateStates();
        invalidate();
    }

    public void showHint() {
        if (level == null || finished) {
            return;
        }
        for (int i = 0; i < level.getCorrectState().size(); i++) {
            List<Point> rope = ropes.get(i);
            List<Point> correct = level.getCorrectState().get(i);
            if (isLaidOut(rope, correct)) {
                continue;
            }
            // The snapshot comes first so undo takes the hint back like a drag.
            history.push(copy(ropes));
            // same counts the matching prefix from index 1, as the first peg is fixed. For rope
            // A,B,X,Y and correct A,B,C,D it stops at 2, cuts X and Y and appends C; a rope longer
            // than a matching correct one is only cut back.
            int same = 1;
            while (same < rope.size() && same < correct.size() && rope.get(same).equals(correct.get(same))) {
                same++;
            }
            rope.subList(same, rope.size()).clear();
            if (same < correct.size()) {
                rope.add(correct.get(same));
            }
            updateStates();
            invalidate();
            checkSolved();
            return;
        }
    }

    /**
     * A loop A,B,C,A also counts as laid out when the correct one is A,C,B,A.
     */
    private static boolean isLaidOut(List<Point> rope, List<Point> correct) {
        List<Point> reversed = new ArrayList<>(correct);
        Collections.reverse(reversed);
        return rope.equals(correct) || rope.equals(reversed);
    }

    private static boolean isLoop(List<Point> rope) {
        return rope.size() > 1 && rope.get(0).equals(rope.get(rope.size() - 1));
    }

    /** Moves the rope's free end onto the peg: back over its last peg, or on to a neighbouring one. */
    private boolean moveEnd(List<Point> rope, Point peg) {
        Point end = rope.get(rope.size() - 1);
        // Stepping back onto the previous peg is checked first and takes the end peg off, which
        // also reopens a loop.
        if (rope.size() > 1 && peg.equals(rope.get(rope.size() - 2))) {
            rope.remove(rope.size() - 1);
            return true;
        }
        // Diagonals count: a neighbour differs by at most one on each axis and is not the same
        // peg.
        boolean neighbour = Math.max(Math.abs(peg.x - end.x), Math.abs(peg.y - end.y)) == 1;
        // Only this rope's own pegs block it; other ropes' pegs do not. Its first peg may be
        // revisited only when the rope has more than two pegs, so A,B,C with A next to C becomes
        // the loop A,B,C,A.
        boolean free = !rope.contains(peg) || peg.equals(rope.get(0)) && rope.size() > 2;
        // A closed loop can only be shortened.
        if (isLoop(rope) || !neighbour || !free) {
            return false;
        }
        rope.add(peg);
        return true;
    }

    private void checkSolved() {
        for (int i = 0; i < level.getCorrectState().size(); i++) {
            if (!isLaidOut(ropes.get(i), level.getCorrectState().get(i))) {
                return;
            }
        }
        finished = true;
        // finished blocks input at once; the listener hears of the win 500 ms later.
        postDelayed(listener::onLevelFinished, 500);
    }

    private static List<List<Point>> copy(List<List<Point>> ropes) {
        List<List<Point>> out = new ArrayList<>();
        for (List<Point> rope : ropes) {
            // New lists holding the same Point objects.
            out.add(new ArrayList<>(rope));
        }
        return out;
    }

    private void createGrid(int w, int h) {
        if (level == null || w == 0 || h == 0) {
            return;
        }
        int columns = level.getColumnCount();
        int rows = level.getRowCount();
        // The board is a centred square of 90% of the shorter side, and the cells share 94% of it
        // by the larger grid dimension. For a 1000x1200 view with 6 columns and 6 rows, boardSize
        // = 900, cellSize = (int) (846 / 6) = 141 and gridLeft = 500 - 423 = 77.
        float boardSize = Math.min(w, h) * 0.9f;
        boardRect = new RectF((w - boardSize) / 2, (h - boardSize) / 2, (w + boardSize) / 2, (h + boardSize) / 2);
        cellSize = (int) (boardSize * 0.94f / Math.max(columns, rows));
        gridLeft = boardRect.centerX() - cellSize * columns / 2f;
        gridTop = boardRect.centerY() - cellSize * rows / 2f;
        cells = new RopeGameCell[columns][rows];
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                RectF rect = new RectF(gridLeft + cellSize * i, gridTop + cellSize * j,
                        gridLeft + cellSize * (i + 1), gridTop + cellSize * (j + 1));
                // Each peg rect is inset by a fifth of a cell on every side, leaving three fifths
                // of a cell.
                rect.inset(cellSize / 5f, cellSize / 5f);
                cells[i][j] = new RopeGameCell(i, j, rect);
            }
        }
        ropePaint.setStrokeWidth(cellSize * 0.15f);
        endPaint.setStrokeWidth(cellSize * 0.06f);
        updateStates();
    }

    private void updateStates() {
        if (cells == null) {
            return;
        }
        for (RopeGameCell[] column : cells) {
            for (RopeGameCell cell : column) {
                cell.setState(0);
            }
        }
        for (List<Point> rope : ropes) {
            for (Point point : rope) {
                // A peg touched by any rope shows the rope bitmap.
                cells[point.x][point.y].setState(1);
            }
        }
    }

    /** The peg whose centre is within 0.4 cell of the touch, so a diagonal drag skips the pegs beside it. */
    private Point pegAt(float x, float y) {
        // floor keeps touches left of or above the grid negative so they are rejected; the 0.4
        // radius also rejects touches in the gaps between pegs.
        int column = (int) Math.floor((x - gridLeft) / cellSize);
        int row = (int) Math.floor((y - gridTop) / cellSize);
        if (column < 0 || row < 0 || column >= cells.length || row >= cells[0].length) {
            return null;
        }
        RectF rect = cells[column][row].getRect();
        return Math.hypot(x - rect.centerX(), y - rect.centerY()) <= cellSize * 0.4f ? new Point(column, row) : null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cells == null || finished) {
            return false;
        }
        Point peg = pegAt(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                // Searched from the last rope, so where two ends share a peg the later rope is
                // taken; a null peg skips the loop and grabs nothing.
                for (int i = ropes.size() - 1; i >= 0 && peg != null; i--) {
                    List<Point> rope = ropes.get(i);
                    if (rope.get(rope.size() - 1).equals(peg)) {
                        dragged = rope;
                        beforeDrag = copy(ropes);
                        break;
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Repeated moves over the same peg do nothing, since it is neither its own
                // neighbour nor the peg before it, so the tap sound plays once per peg.
                if (dragged != null && peg != null && moveEnd(dragged, peg)) {
                    SoundManager.playSound(SoundManager.SoundType.TAP);
                    updateStates();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap, or a drag that ends where it began, adds no undo step.
                if (dragged != null && !ropes.equals(beforeDrag)) {
                    history.push(beforeDrag);
                    checkSolved();
                }
                dragged = null;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        createGrid(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cells == null) {
            return;
        }
        canvas.drawBitmap(boardBitmap, null, boardRect, bitmapPaint);
        for (RopeGameCell[] column : cells) {
            for (RopeGameCell cell : column) {
                canvas.drawBitmap(cell.getState() == 0 ? emptyCellBitmap : ropeCellBitmap, null, cell.getRect(), bitmapPaint);
            }
        }
        for (List<Point> rope : ropes) {
            ropePath.reset();
            for (int i = 0; i < rope.size(); i++) {
                RectF rect = cells[rope.get(i).x][rope.get(i).y].getRect();
                if (i == 0) {
                    ropePath.moveTo(rect.centerX(), rect.centerY());
                } else {
                    ropePath.lineTo(rect.centerX(), rect.centerY());
                }
            }
            // A single-peg rope draws no path, only its end ring.
            if (rope.size() > 1) {
                canvas.drawPath(ropePath, ropePaint);
            }
            // The free end gets a ring; a loop has none.
            if (!isLoop(rope)) {
                RectF end = cells[rope.get(rope.size() - 1).x][rope.get(rope.size() - 1).y].getRect();
                canvas.drawCircle(end.centerX(), end.centerY(), end.width() / 2, endPaint);
            }
        }
    }
}
