/*
 * Holds the block puzzle's state and draws it. setupLevel builds a size × size GameCell matrix
 * from the level field and one Figure per pattern key, in ascending key order. Each figure gets a
 * solution: the top-left of the cells whose field value equals its key. place and remove keep
 * positions, each cell's figure link and the figure's visible flag in step, and every board change
 * goes through them. A touch starts a drag in pickUp; drop snaps to the nearest cell, charges a
 * move when a placed piece leaves its cell, and calls checkEnd. layoutBoard needs both a level and
 * a measured size, so setupLevel and onSizeChanged each call it.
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
import com.jalsario.puzzle.world.model.block.BlockJsonLevel;
import com.jalsario.puzzle.world.model.block.Figure;
import com.jalsario.puzzle.world.model.block.GameCell;
import com.jalsario.puzzle.world.util.SoundManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The board is the level's square field: cells with a value 1 to 10 belong to it, the others are
 * holes. The pieces wait in the tray below and are dragged onto free board cells; placing a piece
 * from the tray is free, while taking a placed piece somewhere else costs one of maxMoves moves.
 * A full board wins; a level ends lost when no move is left and no tray piece fits anywhere.
 */
public class BlockGameView extends View {

    /**
     * Indexed by figure id in colorOf; ids past the tenth wrap round.
     */
    private static final int[] COLORS = {0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFDD835, 0xFF8E24AA,
            0xFFFB8C00, 0xFF00ACC1, 0xFFD81B60, 0xFF6D4C41, 0xFF3949AB};

    private BlockMoveListener gameListener;
    private int size;
    /** [row][column]; the state is the level's value, 0 for a hole. */
    private GameCell[][] cells;
    /**
     * Index i here is also the index into positions, solutions and slots.
     */
    private final List<Figure> figures = new ArrayList<>();
    /** Top-left cell (x column, y row) of each placed figure, null while it is in the tray. */
    private Point[] positions;
    /**
     * The top-left cell (x column, y row) where the level has figure i; only showHint uses it.
     */
    private Point[] solutions;
    /**
     * The tray rectangle of each figure, used as its hit area in pickUp.
     */
    private RectF[] slots;
    private int maxMoves;
    /**
     * Counts down from maxMoves only when a placed piece is moved; placing from the tray is free.
     */
    private int movesLeft;
    /**
     * Set by checkEnd and cleared only by setupLevel; while set, touches and hints are ignored.
     */
    private boolean finished;

    private final RectF boardRect = new RectF();
    private float cellSize;
    private float trayCellSize;

    /**
     * -1 means no drag. dragOrigin is null for a piece from the tray, otherwise its former
     * top-left. grabX/grabY are the finger's offset inside the piece at board scale.
     * dragLeft/dragTop are the piece's top-left in view pixels.
     */
    private int dragIndex = -1;
    private Point dragOrigin;
    private float grabX;
    private float grabY;
    private float dragLeft;
    private float dragTop;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by every rectangle drawn, so onDraw allocates none.
     */
    private final RectF tmp = new RectF();

    public BlockGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGameListener(BlockMoveListener listener) {
        this.gameListener = listener;
    }

    /**
     * The field should have size rows; short rows are padded with holes. The keys of patternsMap
     * are the field values each figure fills. The TreeMap fixes the figure order by key, so keys
     * {3,1,2} give figures with ids 1, 2, 3.
     */
    public void setupLevel(BlockJsonLevel level, Map<Integer, int[][]> patternsMap, int maxMoves) {
        List<List<Integer>> field = level.getField();
        size = level.getSize();
        cells = new GameCell[size][size];
        for (int r = 0; r < size; r++) {
            for (int c = 0; c < size; c++) {
                List<Integer> row = field.get(r);
                cells[r][c] = new GameCell(c < row.size() ? row.get(c) : 0);
            }
        }
        figures.clear();
        List<Point> solutionList = new ArrayList<>();
        for (Map.Entry<Integer, int[][]> entry : new TreeMap<>(patternsMap).entrySet()) {
            figures.add(new Figure(entry.getKey(), entry.getValue(), null, null));
            // topLeftOf reads cells, so the whole matrix must be filled before this loop.
            solutionList.add(topLeftOf(entry.getKey()));
        }
        solutions = solutionList.toArray(new Point[0]);
        // Every figure starts in the tray.
        positions = new Point[figures.size()];
        this.maxMoves = maxMoves;
        movesLeft = maxMoves;
        finished = false;
        dragIndex = -1;
        // Does nothing while the view has no width yet; onSizeChanged lays it out later.
        layoutBoard();
        invalidate();
    }

    /**
     * Puts one piece that is not yet where the level has it on its own place; pieces in the way go
     * back to the tray at no cost.
     */
    public void showHint() {
        if (finished || cells == null) {
            return;
        }
        // Takes the first figure in index order that is not at its solution; a piece in the tray
        // has a null position, which never equals its solution.
        for (int i = 0; i < figures.size(); i++) {
            if (solutions[i].equals(positions[i])) {
                continue;
            }
            // Lifted first, so its own cells do not count as in the way.
            if (positions[i] != null) {
                remove(i);
            }
            boolean[][] schema = figures.get(i).getSchema();
            for (int dr = 0; dr < schema.length; dr++) {
                for (int dc = 0; dc < schema[dr].length; dc++) {
                    // Checks each board cell the piece covers at its solution and sends any other
                    // figure there back to the tray. Hint moves never change movesLeft.
                    Figure other = schema[dr][dc] ? cells[solutions[i].y + dr][solutions[i].x + dc].getFigure() : null;
                    if (other != null) {
                        remove(indexOf(other));
                    }
                }
            }
            // Placed without calling fits, because the cells it needs were cleared just above.
            place(i, solutions[i].y, solutions[i].x);
            invalidate();
            // A hint can fill the board and end the level.
            checkEnd();
            return;
        }
    }

    /** True when every board cell holds a piece. */
    public boolean isSolved() {
        if (cells == null) {
            return false;
        }
        for (GameCell[] row : cells) {
            for (GameCell cell : row) {
                // Holes, with a state of 0 or less, need no piece.
                if (cell.getState() > 0 && cell.getFigure() == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Takes the smallest row and the smallest column separately, giving the corner of the bounding
     * box. Cells of value 2 at (r1,c2), (r2,c1) and (r2,c2) give Point(1,1). A value absent from
     * the field gives (size, size).
     */
    private Point topLeftOf(int value) {
        int top = size;
        int left = size;
        for (int r = 0; r < size; r++) {
            for (int c = 0; c < size; c++) {
                if (cells[r][c].getState() == value) {
                    top = Math.min(top, r);
                    left = Math.min(left, c);
                }
            }
        }
        return new Point(left, top);
    }

    /** By identity: figures of the same shape are equal. */
    private int indexOf(Figure figure) {
        for (int i = 0; i < figures.size(); i++) {
            if (figures.get(i) == figure) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Every filled schema cell must land inside the board, on a cell that is not a hole and is not
     * taken. Empty schema cells may fall anywhere, even off the board, so row and col may be
     * negative.
     */
    private boolean fits(int index, int row, int col) {
        boolean[][] schema = figures.get(index).getSchema();
        for (int dr = 0; dr < schema.length; dr++) {
            for (int dc = 0; dc < schema[dr].length; dc++) {
                if (!schema[dr][dc]) {
                    continue;
                }
                int r = row + dr;
                int c = col + dc;
                if (r < 0 || c < 0 || r >= size || c >= size || cells[r][c].getState() <= 0 || cells[r][c].getFigure() != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks nothing: the caller must have called fits or cleared the cells, because each covered
     * cell's figure link is overwritten.
     */
    private void place(int index, int row, int col) {
        Figure figure = figures.get(index);
        boolean[][] schema = figure.getSchema();
        for (int dr = 0; dr < schema.length; dr++) {
            for (int dc = 0; dc < schema[dr].length; dc++) {
                if (schema[dr][dc]) {
                    cells[row + dr][col + dc].setFigure(figure);
                }
            }
        }
        positions[index] = new Point(col, row);
        figure.setVisible(false);
    }

    /**
     * Scans the whole board and compares by identity, so it needs no stored position.
     */
    private void remove(int index) {
        Figure figure = figures.get(index);
        for (GameCell[] row : cells) {
            for (GameCell cell : row) {
                if (cell.getFigure() == figure) {
                    cell.setFigure(null);
                }
            }
        }
        positions[index] = null;
        figure.setVisible(true);
    }

    /**
     * Tries every tray piece at every cell offset and stops at the first fit.
     */
    private boolean anyTrayPieceFits() {
        for (int i = 0; i < figures.size(); i++) {
            if (positions[i] != null) {
                continue;
            }
            for (int r = 0; r < size; r++) {
                for (int c = 0; c < size; c++) {
                    if (fits(i, r, c)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void checkEnd() {
        // && binds tighter than ||: the level ends when the board is solved, or when no moves are
        // left and no tray piece fits. With 0 moves left but a tray piece that still fits, play
        // goes on, since placing from the tray is free.
        if (isSolved() || movesLeft <= 0 && !anyTrayPieceFits()) {
            finished = true;
            if (gameListener != null) {
                gameListener.onLevelFinished();
            }
        }
    }

    private void layoutBoard() {
        if (cells == null || getWidth() == 0) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        // Example for 1080×1920: the moves strip is 115.2 px, the board area is 1190.4 - 115.2 =
        // 1075.2 px, and the board is 1075.2 * 0.92 = 989.18 px, so size 8 gives cellSize 123.65.
        float movesStrip = h * 0.06f;
        float boardArea = h * 0.62f - movesStrip;
        float boardSize = Math.min(w, boardArea) * 0.92f;
        cellSize = boardSize / size;
        boardRect.set((w - boardSize) / 2, movesStrip + (boardArea - boardSize) / 2,
                (w + boardSize) / 2, movesStrip + (boardArea + boardSize) / 2);

        int n = Math.max(1, figures.size());
        // At most 5 slots per row, with ceil(n/5) rows; 7 figures give 5 columns and 2 rows.
        int columns = Math.min(n, 5);
        int rows = (n + 4) / 5;
        float trayTop = h * 0.62f;
        float slotW = w / columns;
        float slotH = (h - trayTop) / rows;
        int maxDim = 1;
        for (Figure f : figures) {
            // Reads schema[0], so every figure schema needs at least one row.
            maxDim = Math.max(maxDim, Math.max(f.getSchema().length, f.getSchema()[0].length));
        }
        // Tray cells are never bigger than board cells, and the largest piece fits 80% of a slot.
        // For 1080×1920 with 7 figures, slots are 216 × 364.8 px, so with maxDim 3 this is
        // min(123.65, 57.6) = 57.6.
        trayCellSize = Math.min(cellSize, Math.min(slotW, slotH) * 0.8f / maxDim);
        slots = new RectF[figures.size()];
        for (int i = 0; i < figures.size(); i++) {
            slots[i] = new RectF((i % 5) * slotW, trayTop + (i / 5) * slotH, (i % 5 + 1) * slotW, trayTop + (i / 5 + 1) * slotH);
            boolean[][] schema = figures.get(i).getSchema();
            float fw = schema[0].length * trayCellSize;
            float fh = schema.length * trayCellSize;
            // The figure's rectangle is where onDraw draws it in the tray, centred in its slot.
            figures.get(i).setRectF(new RectF(slots[i].centerX() - fw / 2, slots[i].centerY() - fh / 2,
                    slots[i].centerX() + fw / 2, slots[i].centerY() + fh / 2));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutBoard();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (finished || cells == null || slots == null) {
            // The event is still consumed while the board is not ready or finished.
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            pickUp(x, y);
            break;
        case MotionEvent.ACTION_MOVE:
            // Falls through to the shared position update below, which also sets the first
            // dragLeft/dragTop after ACTION_DOWN.
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A cancel also drops the piece, at the last reported point.
            if (dragIndex >= 0) {
                dragLeft = x - grabX;
                dragTop = y - grabY;
                drop();
            }
            invalidate();
            return true;
        }
        if (dragIndex >= 0) {
            dragLeft = x - grabX;
            dragTop = y - grabY;
        }
        invalidate();
        return true;
    }

    /**
     * Tray slots are tested before the board. A tray piece is grabbed at its centre at board
     * scale, so it jumps to sit centred under the finger.
     */
    private void pickUp(float x, float y) {
        for (int i = 0; i < figures.size(); i++) {
            if (positions[i] == null && slots[i].contains(x, y)) {
                boolean[][] schema = figures.get(i).getSchema();
                dragIndex = i;
                dragOrigin = null;
                grabX = schema[0].length * cellSize / 2;
                grabY = schema.length * cellSize / 2;
                return;
            }
        }
        // floor gives negative indices left of or above the board, which the bounds check rejects.
        int col = (int) Math.floor((x - boardRect.left) / cellSize);
        int row = (int) Math.floor((y - boardRect.top) / cellSize);
        // A placed piece moves only while a move is left.
        if (movesLeft > 0 && row >= 0 && col >= 0 && row < size && col < size && cells[row][col].getFigure() != null) {
            int i = indexOf(cells[row][col].getFigure());
            dragIndex = i;
            dragOrigin = positions[i];
            // Keeps the piece under the finger at the spot where it was touched.
            grabX = x - (boardRect.left + dragOrigin.x * cellSize);
            grabY = y - (boardRect.top + dragOrigin.y * cellSize);
            // Removed at once, so a failed drop leaves the piece in the tray.
            remove(i);
        }
    }

    private void drop() {
        int i = dragIndex;
        dragIndex = -1;
        // Rounding snaps to the nearest cell, so a piece 1.6 cells from the board's left edge
        // lands in column 2.
        int col = Math.round((dragLeft - boardRect.left) / cellSize);
        int row = Math.round((dragTop - boardRect.top) / cellSize);
        boolean placed = fits(i, row, col);
        if (placed) {
            place(i, row, col);
            SoundManager.playSound(SoundManager.SoundType.BLOCK_POP);
        }
        // A placed piece costs one move unless it was dropped back on its own cell; one that fell
        // back to the tray costs too. Pieces from the tray never cost.
        if (dragOrigin != null && !(placed && dragOrigin.equals(col, row))) {
            movesLeft--;
        }
        // Runs after every drop, failed ones included.
        checkEnd();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cells == null || slots == null) {
            return;
        }
        float radius = cellSize * 0.12f;
        for (int r = 0; r < size; r++) {
            for (int c = 0; c < size; c++) {
                if (cells[r][c].getState() <= 0) {
                    continue;
                }
                Figure figure = cells[r][c].getFigure();
                // Empty board cells get a fixed placeholder colour; holes are skipped above.
                paint.setColor(figure == null ? 0x4D546E7A : colorOf(figure));
                tmp.set(boardRect.left + c * cellSize, boardRect.top + r * cellSize,
                        boardRect.left + (c + 1) * cellSize, boardRect.top + (r + 1) * cellSize);
                tmp.inset(cellSize * 0.04f, cellSize * 0.04f);
                canvas.drawRoundRect(tmp, radius, radius, paint);
            }
        }
        float dot = getHeight() * 0.015f;
        // One dot per move, centred at 3% of the height and spaced three radii apart; dots from
        // movesLeft on use the spent colour. With maxMoves 3 the offsets are -1, 0 and 1 times 3 *
        // dot.
        for (int m = 0; m < maxMoves; m++) {
            paint.setColor(m < movesLeft ? 0xFFFFC62A : 0x4D546E7A);
            canvas.drawCircle(getWidth() / 2f + (m - (maxMoves - 1) / 2f) * dot * 3, getHeight() * 0.03f, dot, paint);
        }
        for (int i = 0; i < figures.size(); i++) {
            // The dragged piece is left out here and drawn last, on top, at board scale with alpha
            // 200.
            if (positions[i] == null && i != dragIndex) {
                RectF rect = figures.get(i).getRectF();
                drawFigure(canvas, figures.get(i), rect.left, rect.top, trayCellSize, 255);
            }
        }
        if (dragIndex >= 0) {
            drawFigure(canvas, figures.get(dragIndex), dragLeft, dragTop, cellSize, 200);
        }
    }

    private void drawFigure(Canvas canvas, Figure figure, float left, float top, float cell, int alpha) {
        boolean[][] schema = figure.getSchema();
        paint.setColor(colorOf(figure));
        // setColor also sets alpha, so alpha must be set after it.
        paint.setAlpha(alpha);
        for (int dr = 0; dr < schema.length; dr++) {
            for (int dc = 0; dc < schema[dr].length; dc++) {
                if (schema[dr][dc]) {
                    tmp.set(left + dc * cell, top + dr * cell, left + (dc + 1) * cell, top + (dr + 1) * cell);
                    tmp.inset(cell * 0.04f, cell * 0.04f);
                    canvas.drawRoundRect(tmp, cell * 0.12f, cell * 0.12f, paint);
                }
            }
        }
    }

    private int colorOf(Figure figure) {
        // Id 1 maps to COLORS[0]; adding the length keeps id 0 non-negative, giving COLORS[9].
        return COLORS[(figure.getId() - 1 + COLORS.length) % COLORS.length];
    }
}
