/*
 * Draws a grid puzzle in which the player drags one unbroken line from the start cell through
 * every path cell, and checks when the drag ends whether the level is solved. setLevel must come
 * first: it builds the cell grid from a JsonPathLevel, marks path, start, finish and block cells,
 * and enables input, so touches are ignored until it runs. Touch events and delayed autoSolve
 * steps both go through selectCell, which grows or cuts back the selectedCells stack and rebuilds
 * the line and arrow geometry. onDraw paints that geometry over a cached bitmap of the static
 * cells. A handler loop repaints about every 17 ms while a finger is down, and solveGeneration
 * lets setLevel cancel pending autoSolve steps.
 */
package com.jalsario.puzzle.world.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.game.BlockMoveListener;
import com.jalsario.puzzle.world.model.lines.GameCell;
import com.jalsario.puzzle.world.model.path.JsonPathLevel;
import com.jalsario.puzzle.world.util.SoundManager;

import java.util.List;
import java.util.Stack;

public class PathGameView extends View {

    /**
     * Defaults only; setLevel replaces both with the level's size before any grid is built.
     */
    private int columnCount = 4;
    private int rowCount = 4;

    /**
     * Side of the square board in pixels, set in onSizeChanged to 90 percent of the shorter view
     * side; 0 until the first layout.
     */
    private int boardSize;
    /**
     * Pixel size of one grid slot, kept as an integer so cell rects sit on whole-pixel steps;
     * cellGap insets each cell inside its slot.
     */
    private int cellSize;
    private float cellGap;
    private RectF boardRect;

    private Paint emptyCellPaint;
    private Paint startCellPaint;
    private Paint finishCellPaint;
    private Paint pathPaint;
    private Paint highlightPaint;
    private Paint blockPaint;

    private JsonPathLevel level;
    /**
     * Holds the static cell layer; null means onDraw must render it again, which setLevel forces
     * by clearing it.
     */
    private Bitmap cacheBitmap;
    // cell states: -1 outside the level, 0 path cell not yet visited, 1 visited, 2 start, 3 finish, 4 block
    private GameCell[][] cells;
    /**
     * Cells in drag order; when not empty its bottom is startCell, and canAddCell keeps entries
     * distinct and each one 4-neighbour adjacent to the one before.
     */
    private Stack<GameCell> selectedCells;
    /**
     * linePath, arrowPath, lineBounds and arrowBounds are null unless at least two cells are
     * selected; onDraw takes a non-null linePath as its sign that the stack holds two or more
     * cells.
     */
    private Path linePath;
    private Path arrowPath;
    private RectF lineBounds;
    private RectF arrowBounds;

    private GameCell startCell;
    private GameCell finishCell;
    private BlockMoveListener completeListener;

    private int cornerRadius;

    private int yellowColor;
    private int orangeColor;
    private int translucentColor;
    private int transparentColor;
    private int whiteColor;

    /**
     * True between a down event and the following up or cancel; the redraw loop only repaints
     * while it is set.
     */
    private boolean isTouching;
    private Handler redrawHandler;
    private Runnable redrawRunnable;

    /**
     * False until setLevel runs, and set back to false by isLevelComplete once the level is
     * solved, which blocks touches and autoSolve.
     */
    private boolean inputEnabled;
    /**
     * Set while an autoSolve run has steps pending, so a second request during the run is refused.
     */
    private boolean autoSolving;
    /**
     * Changes on every setLevel so delayed autoSolve steps from an earlier level are skipped.
     */
    private int solveGeneration;

    public PathGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Decides whether cell may become the new head. An empty stack accepts anything, since
     * selectCell already limits the first cell to startCell. Otherwise blocks (4), cells outside
     * the level (-1) and cells already on the stack are refused, and the cell must differ from the
     * head by exactly one step along x or along y; diagonal moves and jumps fail all four tests.
     */
    private boolean canAddCell(GameCell cell) {
        if (selectedCells.isEmpty()) {
            return true;
        }
        if (cell.getState() == 4 || selectedCells.contains(cell) || cell.getState() == -1) {
            return false;
        }
        GameCell prevCell = selectedCells.peek();
        return prevCell.getGridX() + 1 == cell.getGridX() && prevCell.getGridY() == cell.getGridY() ||
            prevCell.getGridX() - 1 == cell.getGridX() && prevCell.getGridY() == cell.getGridY() ||
            prevCell.getGridY() + 1 == cell.getGridY() && prevCell.getGridX() == cell.getGridX() ||
            prevCell.getGridY() - 1 == cell.getGridY() && prevCell.getGridX() == cell.getGridX();
    }

    /**
     * Lays the grid out inside a square board centred in the view and resets every cell to -1, so
     * setLevel must mark path and block cells afterwards. Example: boardSize 900 on a 4x5 level
     * gives cellSize 900/5 = 180 and cellGap 9, so each cell rect is 162 px wide; columns start at
     * the square's left edge, so four columns fill 720 px and leave one slot empty on the right.
     */
    private void initGrid(int width, int height) {

        cellGap = 0.05f * (cellSize = boardSize / (Math.max(columnCount, rowCount)));
        boardRect = new RectF((width - boardSize) / 2, (height - boardSize) / 2,
            (width - boardSize) / 2 + boardSize, (height - boardSize) / 2 + boardSize);

        cells = new GameCell[columnCount][rowCount];
        for (int i = 0; i < columnCount; i++) {
            for (int j = 0; j < rowCount; j++) {
                cells[i][j] = new GameCell(i, j, new RectF(
                    boardRect.left + cellGap + i * cellSize,
                    boardRect.top + cellGap + j * cellSize,
                    boardRect.left - cellGap + i * cellSize + cellSize,
                    boardRect.top - cellGap + j * cellSize + cellSize));
                cells[i][j].setState(-1);
            }
        }

        // Stroke as wide as a cell rect, so the drawn line covers the cells it passes through.
        pathPaint.setStrokeWidth(cellSize - 2 * cellGap);
    }

    /**
     * Paints the static look of every cell into a new bitmap of the current view size. Visited (1)
     * cells are drawn the same as unvisited (0) ones, so the cache need not be redrawn as the path
     * changes; the line drawn in onDraw is what marks visited cells. Cells at -1 are left blank,
     * and the finish look shows only when the level counts a finish.
     */
    private void renderCells() {
        cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(cacheBitmap);

        for (int i = 0; i < columnCount; i++) {
            for (int j = 0; j < rowCount; j++) {
                switch (cells[i][j].getState()) {
                case 0:
                    tempCanvas.drawRoundRect(cells[i][j].getRect(), cornerRadius, cornerRadius, emptyCellPaint);
                    break;
                case 1:
                    tempCanvas.drawRoundRect(cells[i][j].getRect(), cornerRadius, cornerRadius, emptyCellPaint);
                    break;
                case 2:
                    tempCanvas.drawRoundRect(cells[i][j].getRect(), cornerRadius, cornerRadius, startCellPaint);
                    break;
                case 3:
                    if (level.isCountFinish()) {
                        tempCanvas.drawRoundRect(cells[i][j].getRect(), cornerRadius, cornerRadius, finishCellPaint);
                    } else {
                        tempCanvas.drawRoundRect(cells[i][j].getRect(), cornerRadius, cornerRadius, emptyCellPaint);
                    }
                    break;
                case 4:
                    tempCanvas.drawRoundRect(cells[i][j].getRect(), cornerRadius, cornerRadius, blockPaint);
                    break;
                }
            }
        }
    }

    /**
     * Linear scan returning the cell whose inset rect holds the point, or null for points in the
     * gaps between cells or off the board; -1 cells are still found because they keep rects.
     */
    private GameCell findCellAt(float x, float y) {
        for (int i = 0; i < columnCount; i++) {
            for (int j = 0; j < rowCount; j++) {
                if (cells[i][j].getRect().contains(x, y)) {
                    return cells[i][j];
                }
            }
        }
        return null;
    }

    /**
     * Applies one touch or autoSolve step: extends the path, cuts it back, or ignores the cell,
     * then rebuilds the line and arrow geometry from the whole stack.
     */
    private void selectCell(GameCell cell) {
        // A path may only begin on the start cell; any other first touch is ignored.
        if (selectedCells.isEmpty() && !cell.equals(startCell)) {
            return;
        }
        if (!selectedCells.contains(cell) && canAddCell(cell)) {
            if (selectedCells.isEmpty() && cell.getState() != 2 && cell.getState() != 3) {
                cell.setState(1);
            }
            selectedCells.push(cell);
            SoundManager.playSound(SoundManager.SoundType.TAP);
        }
        // Touching a cell already on the path backtracks: cells above it are popped and visited
        // ones return to 0. Example: with start, A, B, C selected, touching A pops C and then B. A
        // cell that was just pushed is already on top, so the loop pops nothing.
        if (selectedCells.contains(cell)) {
            while (!selectedCells.peek().equals(cell)) {
                GameCell tempCell = selectedCells.pop();
                if (tempCell.getState() == 1) {
                    tempCell.setState(0);
                    SoundManager.playSound(SoundManager.SoundType.TAP);
                }
            }
            // With only the start left there is no segment to draw, and clearing linePath keeps
            // onDraw from reading a second cell.
            if (selectedCells.size() == 1) {
                linePath = null;
                arrowPath = null;
                lineBounds = null;
                arrowBounds = null;
            }
        }
        // The path is rebuilt in full on each call. The first cell begins at its edge facing away
        // from the second cell, so the stroke covers it whole. Inner cells add their centres, and
        // the last cell stops one fifth of a cell short of its far edge, which leaves room for the
        // arrow tip.
        if (selectedCells.size() > 1) {
            linePath = new Path();
            arrowPath = new Path();
            lineBounds = new RectF();
            arrowBounds = new RectF();
            for (GameCell c : selectedCells) {
                RectF r = c.getRect();
                if (selectedCells.indexOf(c) == 0) {
                    GameCell targetCell = selectedCells.get(1);
                    if (c.getGridX() == targetCell.getGridX()) {
                        if (c.getGridY() > targetCell.getGridY()) {
                            linePath.moveTo(r.left + r.width() / 2, r.bottom);
                        } else {
                            linePath.moveTo(r.left + r.width() / 2, r.top);
                        }
                    } else {
                        if (c.getGridX() > targetCell.getGridX()) {
                            linePath.moveTo(r.right, r.top + r.height() / 2);
                        } else {
                            linePath.moveTo(r.left, r.top + r.height() / 2);
                        }
                    }
                } else if (selectedCells.indexOf(c) != 0 && selectedCells.indexOf(c) == selectedCells.size() - 1) {
                    GameCell targetCell = selectedCells.get(selectedCells.indexOf(c) - 1);
                    if (c.getGridX() == targetCell.getGridX()) {
                        if (c.getGridY() > targetCell.getGridY()) {
                            linePath.lineTo(r.left + r.width() / 2, r.bottom - r.height() / 5);
                        } else {
                            linePath.lineTo(r.left + r.width() / 2, r.top + r.height() / 5);
                        }
                    } else {
                        if (c.getGridX() > targetCell.getGridX()) {
                            linePath.lineTo(r.right - r.width() / 5, r.top + r.height() / 2);
                        } else {
                            linePath.lineTo(r.left + r.width() / 5, r.top + r.height() / 2);
                        }
                    }
                } else {
                    linePath.lineTo(r.left + r.width() / 2, r.top + r.height() / 2);
                }
                // Once the last cell is reached, every selected cell other than start and finish
                // is marked visited, which isLevelComplete counts on.
                if (selectedCells.indexOf(c) != 0 && selectedCells.indexOf(c) == selectedCells.size() - 1) {
                    for (GameCell _c : selectedCells) {
                        if (!_c.equals(startCell) && !_c.equals(finishCell)) {
                            _c.setState(1);
                        }
                    }
                }
            }
            // The arrow and lineBounds cover only the last segment, from the previous cell to the
            // head.
            GameCell headCell = selectedCells.peek();
            GameCell prevCell = selectedCells.get(selectedCells.size() - 2);
            lineBounds.set(headCell.getRect());
            lineBounds.union(prevCell.getRect());
            // The arrow is a four-point shape at the head's far edge: tip at the edge midpoint,
            // wings at 30 and 70 percent across and a third of the cell inward, and a notch 1/3.5
            // of the cell inward. Example: heading down in a 162 px cell, the tip sits on the
            // bottom edge, the wings 54 px up and the notch about 46 px up.
            if (headCell.getGridX() == prevCell.getGridX()) {
                if (headCell.getGridY() > prevCell.getGridY()) {
                    arrowPath.moveTo(headCell.getRect().left + headCell.getRect().width() / 2, headCell.getRect().bottom);
                    arrowPath.lineTo(headCell.getRect().left + headCell.getRect().width() * 0.3f, headCell.getRect().bottom - headCell.getRect().height() / 3);
                    arrowPath.lineTo(headCell.getRect().left + headCell.getRect().width() / 2, headCell.getRect().bottom - headCell.getRect().height() / 3.5f);
                    arrowPath.lineTo(headCell.getRect().left + headCell.getRect().width() * 0.7f, headCell.getRect().bottom - headCell.getRect().height() / 3);
                    arrowPath.close();
                } else {
                    arrowPath.moveTo(headCell.getRect().left + headCell.getRect().width() / 2, headCell.getRect().top);
                    arrowPath.lineTo(headCell.getRect().left + headCell.getRect().width() * 0.3f, headCell.getRect().top + headCell.getRect().height() / 3);
                    arrowPath.lineTo(headCell.getRect().left + headCell.getRect().width() / 2, headCell.getRect().top + headCell.getRect().height() / 3.5f);
                    arrowPath.lineTo(headCell.getRect().left + headCell.getRect().width() * 0.7f, headCell.getRect().top + headCell.getRect().height() / 3);
                    arrowPath.close();
                }
            } else {
                if (headCell.getGridX() > prevCell.getGridX()) {
                    arrowPath.moveTo(headCell.getRect().right, headCell.getRect().top + headCell.getRect().height() / 2);
                    arrowPath.lineTo(headCell.getRect().right - headCell.getRect().width() / 3, headCell.getRect().top + headCell.getRect().height() * 0.3f);
                    arrowPath.lineTo(headCell.getRect().right - headCell.getRect().width() / 3.5f, headCell.getRect().top + headCell.getRect().height() / 2);
                    arrowPath.lineTo(headCell.getRect().right - headCell.getRect().width() / 3, headCell.getRect().top + headCell.getRect().height() * 0.7f);
                    arrowPath.close();
                } else {
                    arrowPath.moveTo(headCell.getRect().left, headCell.getRect().top + headCell.getRect().height() / 2);
                    arrowPath.lineTo(headCell.getRect().left + headCell.getRect().width() / 3, headCell.getRect().top + headCell.getRect().height() * 0.3f);
                    arrowPath.lineTo(headCell.getRect().left + headCell.getRect().width() / 3.5f, headCell.getRect().top + headCell.getRect().height() / 2);
                    arrowPath.lineTo(headCell.getRect().left + headCell.getRect().width() / 3, headCell.getRect().top + headCell.getRect().height() * 0.7f);
                    arrowPath.close();
                }
            }
        }
        invalidate();
    }

    /**
     * Sets up paints and colours, creates the empty stack, and starts the redraw loop.
     */
    private void initPaints() {
        yellowColor = Color.parseColor("#ffc62a");
        orangeColor = Color.parseColor("#ff5c29");
        translucentColor = Color.parseColor("#1EFFFFFF");
        transparentColor = Color.parseColor("#00FFFFFF");
        whiteColor = Color.parseColor("#FFFFFF");

        selectedCells = new Stack<>();

        emptyCellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        emptyCellPaint.setColor(ContextCompat.getColor(getContext(), R.color.path_empty_cell_color));
        emptyCellPaint.setStyle(Paint.Style.FILL);

        startCellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        startCellPaint.setColor(Color.parseColor("#ffc62a"));
        startCellPaint.setStyle(Paint.Style.FILL);

        finishCellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        finishCellPaint.setColor(Color.parseColor("#00D4C1"));
        finishCellPaint.setStyle(Paint.Style.FILL);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(0xFFFFFF00);
        highlightPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke));
        highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        blockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blockPaint.setColor(Color.parseColor("#B53336"));
        blockPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke));
        blockPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStyle(Paint.Style.STROKE);

        cornerRadius = getResources().getDimensionPixelSize(R.dimen.rect_corner_radius);

        // Self-reposting loop: every 17 ms, about 59 times a second, it repaints only while
        // isTouching is set; it keeps running until onDetachedFromWindow removes it.
        redrawHandler = new Handler();
        redrawRunnable = new Runnable() {
            @Override
            public void run() {
                if (isTouching) {
                    invalidate();
                }
                redrawHandler.postDelayed(this, 17);
            }
        };
        redrawHandler.post(redrawRunnable);
    }

    /**
     * Solved means no cell is left at 0 and, when the level counts a finish, the head of the path
     * is the finish cell. On a true result input is also turned off, so a finished board cannot be
     * changed.
     */
    private boolean isLevelComplete() {
        for (int i = 0; i < columnCount; i++) {
            for (int j = 0; j < rowCount; j++) {
                if (cells[i][j].getState() == 0) {
                    return false;
                }
            }
        }
        if (level.isCountFinish() && !selectedCells.peek().equals(finishCell)) {
            return false;
        } else {
            inputEnabled = false;
            return !level.isCountFinish() || selectedCells.peek().equals(finishCell);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the repeating redraw runnable, which would otherwise keep posting itself after the
        // view leaves the window.
        if (redrawHandler != null) {
            redrawHandler.removeCallbacks(redrawRunnable);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Draws the cached cells, then, when the path has two or more cells, layers the line: a thick
     * yellow stroke along the path, an orange-to-yellow gradient over the last segment's bounds
     * starting at the head, a thin translucent centre line at 10 percent of cellSize, a white
     * fading strip along the last segment, and the arrow.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before layout there is no size to build the bitmap from.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        if (cacheBitmap == null) {
            renderCells();
        }

        canvas.drawBitmap(cacheBitmap, 0, 0, emptyCellPaint);

        if (linePath != null) {
            pathPaint.setShader(null);
            pathPaint.setColor(yellowColor);
            pathPaint.setStrokeWidth(cellSize - 2 * cellGap);
            pathPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(linePath, pathPaint);

            pathPaint.setStyle(Paint.Style.FILL);

            // c1 is the head and c2 the cell before it; linePath is only non-null with two or more
            // cells, so the index is in range.
            GameCell c1 = selectedCells.peek();
            GameCell c2 = selectedCells.get(selectedCells.size() - 2);

            // The gradient starts at a corner on the head's side and ends at the opposite corner
            // of the previous cell. With three colours and null positions the colours are spread
            // evenly, so orange at the head blends into yellow by the gradient's midpoint.
            if (c1.getGridX() == c2.getGridX()) {
                if (c1.getGridY() > c2.getGridY()) {
                    pathPaint.setShader(new LinearGradient(c1.getRect().left, c1.getRect().bottom, c2.getRect().right, c2.getRect().top,
                            new int[]{orangeColor, yellowColor, yellowColor}, null, Shader.TileMode.CLAMP));
                } else {
                    pathPaint.setShader(new LinearGradient(c1.getRect().left, c1.getRect().top, c2.getRect().right, c2.getRect().bottom,
                            new int[]{orangeColor, yellowColor, yellowColor}, null, Shader.TileMode.CLAMP));
                }
            } else {
                if (c1.getGridX() > c2.getGridX()) {
                    pathPaint.setShader(new LinearGradient(c1.getRect().right, c1.getRect().bottom, c2.getRect().left, c2.getRect().top,
                            new int[]{orangeColor, yellowColor, yellowColor}, null, Shader.TileMode.CLAMP));
                } else {
                    pathPaint.setShader(new LinearGradient(c1.getRect().left, c1.getRect().top, c2.getRect().right, c2.getRect().bottom,
                            new int[]{orangeColor, yellowColor, yellowColor}, null, Shader.TileMode.CLAMP));
                }
            }

            canvas.drawRect(lineBounds, pathPaint);

            pathPaint.setStyle(Paint.Style.STROKE);

            pathPaint.setShader(null);
            pathPaint.setStrokeWidth(cellSize * 0.1f);
            pathPaint.setColor(translucentColor);
            canvas.drawPath(linePath, pathPaint);

            // arrowBounds is a strip as wide as the thin stroke (cellSize * 0.1) running along the
            // segment's middle. It is trimmed by an eighth of the segment length at the head end,
            // so it stops before the arrow tip, and its gradient fades from white at the head to
            // transparent.
            if (c1.getGridX() == c2.getGridX()) {
                if (c1.getGridY() > c2.getGridY()) {
                    arrowBounds.set(lineBounds.left + lineBounds.width() / 2 - pathPaint.getStrokeWidth() / 2, lineBounds.top,
                            lineBounds.left + lineBounds.width() / 2 + pathPaint.getStrokeWidth() / 2, lineBounds.bottom - lineBounds.height() / 8);
                    pathPaint.setShader(new LinearGradient(c1.getRect().left, c1.getRect().bottom, c2.getRect().right, c2.getRect().top,
                            new int[]{whiteColor, translucentColor, transparentColor}, null, Shader.TileMode.CLAMP));
                } else {
                    arrowBounds.set(lineBounds.left + lineBounds.width() / 2 - pathPaint.getStrokeWidth() / 2, lineBounds.top + lineBounds.height() / 8,
                            lineBounds.left + lineBounds.width() / 2 + pathPaint.getStrokeWidth() / 2, lineBounds.bottom);
                    pathPaint.setShader(new LinearGradient(c1.getRect().left, c1.getRect().top, c2.getRect().right, c2.getRect().bottom,
                            new int[]{whiteColor, translucentColor, transparentColor}, null, Shader.TileMode.CLAMP));
                }
            } else {
                if (c1.getGridX() > c2.getGridX()) {
                    arrowBounds.set(lineBounds.left, lineBounds.top + lineBounds.height() / 2 - pathPaint.getStrokeWidth() / 2,
                            lineBounds.right - lineBounds.width() / 8, lineBounds.top + lineBounds.height() / 2 + pathPaint.getStrokeWidth() / 2);
                    pathPaint.setShader(new LinearGradient(c1.getRect().right, c1.getRect().bottom, c2.getRect().left, c2.getRect().top,
                            new int[]{whiteColor, translucentColor, transparentColor}, null, Shader.TileMode.CLAMP));
                } else {
                    arrowBounds.set(lineBounds.left + lineBounds.width() / 8, lineBounds.top + lineBounds.height() / 2 - pathPaint.getStrokeWidth() / 2,
                            lineBounds.right, lineBounds.top + lineBounds.height() / 2 + pathPaint.getStrokeWidth() / 2);
                    pathPaint.setShader(new LinearGradient(c1.getRect().left, c1.getRect().top, c2.getRect().right, c2.getRect().bottom,
                            new int[]{whiteColor, translucentColor, transparentColor}, null, Shader.TileMode.CLAMP));
                }
            }

            pathPaint.setStyle(Paint.Style.FILL);
            pathPaint.setColor(whiteColor);

            canvas.drawRect(arrowBounds, pathPaint);

            // The arrow is filled in plain white at alpha 200; alpha goes back to 255 afterwards
            // because pathPaint is reused by the next frame.
            pathPaint.setShader(null);

            pathPaint.setAlpha(200);
            canvas.drawPath(arrowPath, pathPaint);
            pathPaint.setAlpha(255);
        }
    }

    /**
     * boardSize is 90 percent of the shorter side; for example 1080x1920 gives 972. A loaded level
     * is rebuilt for the new size, which also discards the current path.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        boardSize = (int) (Math.min(w, h) * 0.9f);
        if (level != null) {
            reload();
        }
    }

    /**
     * Always returns true so the view keeps receiving the rest of the gesture, even while input is
     * disabled. Down and move events both select the cell under the finger, and completion is
     * checked only when the finger lifts or the gesture is cancelled.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled) {
            return true;
        }
        GameCell cell = findCellAt(event.getX(), event.getY());
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            if (cell != null) {
                selectCell(cell);
            }
            isTouching = true;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (isLevelComplete() && completeListener != null) {
                completeListener.onLevelFinished();
            }
            isTouching = false;
            break;
        }
        return true;
    }

    /**
     * Starts the current level over with the same listener; level must already be set, which
     * onSizeChanged checks before calling.
     */
    public void reload() {
        setLevel(level, completeListener);
    }

    /**
     * Resets all progress and builds the grid for a level. Order matters: initGrid sets every cell
     * to -1, then path points become 0 and the first path point becomes the start (2). Only when
     * the level counts a finish does the last point become the finish (3). Blocks are applied
     * last, so they override any path state on the same point.
     */
    public void setLevel(JsonPathLevel level, BlockMoveListener listener) {
        this.columnCount = level.getColumnCount();
        this.rowCount = level.getRowCount();
        this.level = level;
        this.completeListener = listener;

        selectedCells = new Stack<>();
        linePath = null;
        arrowPath = null;
        lineBounds = null;
        arrowBounds = null;
        cacheBitmap = null;
        // Bumping the generation makes every autoSolve runnable still queued for the old level
        // return without acting.
        solveGeneration++;
        autoSolving = false;

        initGrid(getWidth(), getHeight());

        for (Point p : level.getPath()) {
            cells[p.x][p.y].setState(0);
            if (level.getPath().indexOf(p) == 0) {
                startCell = cells[p.x][p.y];
                startCell.setState(2);
            }
            if (level.getPath().indexOf(p) == level.getPath().size() - 1 && level.isCountFinish()) {
                finishCell = cells[p.x][p.y];
                finishCell.setState(3);
            }
        }
        for (Point p : level.getBlocks()) {
            cells[p.x][p.y].setState(4);
        }
        inputEnabled = true;
        invalidate();
    }

    /**
     * Plays part of the solution as a hint. It keeps the longest prefix of the current selection
     * that matches the level's path, then posts selectCell for about a quarter of the path's cells
     * more, 400 ms apart, and finally checks completion. When input is off or a run is already
     * going, it adds one hint through GameManager and returns without solving.
     */
    public void autoSolve() {
        if (!inputEnabled || autoSolving) {
            GameManager.getInstance().addHints(1);
            return;
        }

        autoSolving = true;
        int skipCount = 0;
        long clickDelay = 250;
        // Quarter of the path length, rounded half up: 10 cells gives (int) 3.0 = 3 steps, and 6
        // cells gives (int) 2.0 = 2.
        int c = (int) (level.getPath().size() * 0.25f + 0.5f);
        // skipCount ends as the number of leading selected cells that match the solution in order.
        if (selectedCells.size() > 0) {
            boolean mismatch = false;
            for (int i = 0; i < selectedCells.size(); i++) {
                GameCell cell = selectedCells.get(i);
                if (level.getPath().get(i).x == cell.getGridX() && level.getPath().get(i).y == cell.getGridY()) {
                    skipCount++;
                } else {
                    mismatch = true;
                    break;
                }
            }
            // keep only the part of the selection that follows the solution
            if (mismatch) {
                // The dropped cells go back to 0, as selectCell's backtrack does.
                for (GameCell dropped : selectedCells.subList(skipCount, selectedCells.size())) {
                    if (dropped.getState() == 1) {
                        dropped.setState(0);
                    }
                }
                // subList is a view of the old stack, so it is copied into a new stack before the
                // old one is dropped.
                List<GameCell> subCells = selectedCells.subList(0, skipCount);
                selectedCells = new Stack<>();
                selectedCells.addAll(subCells);
            }
        } else {
            skipCount = 0;
        }
        // Re-selecting the head, or the start when nothing was kept, makes selectCell rebuild or
        // clear the line geometry to match the trimmed stack.
        if (selectedCells.size() > 0) {
            selectCell(cells[selectedCells.peek().getGridX()][selectedCells.peek().getGridY()]);
        } else {
            selectCell(cells[level.getPath().get(0).x][level.getPath().get(0).y]);
        }
        invalidate();

        // Example: a 10-cell path with 4 correct cells kept runs steps for indices 4, 5 and 6 at
        // 250, 650 and 1050 ms, and the final check at 1700 ms. When nothing was kept, step 0
        // re-selects the start that is already on the stack and adds no cell.
        int count = skipCount + c;
        if (count > level.getPath().size()) {
            count = level.getPath().size();
        }
        final int generation = solveGeneration;
        for (int i = skipCount; i < count; i++) {
            final int step = i;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (generation != solveGeneration) {
                        return;
                    }
                    selectCell(cells[level.getPath().get(step).x][level.getPath().get(step).y]);
                    invalidate();
                }
            }, clickDelay);
            clickDelay += 400;
        }

        // Runs after the last step. It ends the run and reports the level finished only if input
        // is still on and the path now solves it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (generation != solveGeneration) {
                    return;
                }
                autoSolving = false;
                invalidate();
                if (inputEnabled && isLevelComplete() && completeListener != null) {
                    completeListener.onLevelFinished();
                }
            }
        }, clickDelay + 250);
    }
}
