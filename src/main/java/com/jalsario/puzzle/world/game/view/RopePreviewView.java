/*
 * Draws a static preview of a rope puzzle level: a board bitmap, a square grid of circular cells,
 * and each rope as a rounded stroke through its cells' centres. setLevel sizes the grid from the
 * level, marks the start-state cells, then showCorrectState replaces the ropes with the level's
 * correct state. ropes and ropePaths are parallel lists where index i of each belongs to the same
 * rope. onSizeChanged recomputes the board size, rebuilds the grid and replays setLevel so the
 * ropes point at cells whose rects match the new size.
 */
package com.jalsario.puzzle.world.game.view;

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
import android.view.View;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.model.rope.JsonRopeLevel;
import com.jalsario.puzzle.world.model.rope.RopeGameCell;

import java.util.LinkedList;
import java.util.List;

public class RopePreviewView extends View {
    private Paint boardPaint;
    private Paint cellPaint;
    private Paint ropePaint;
    private int columns = 5;
    private int rows = 5;
    private int boardSize;
    private RectF boardRect;
    private RopeGameCell[][] cells;
    private int cellSize;
    private Bitmap boardBitmap;
    private Bitmap emptyCellBitmap;
    private Bitmap ropeCellBitmap;
    private Bitmap correctCellBitmap;
    /**
     * Each inner list is one rope's cells in drawing order; its Path in ropePaths at the same
     * index is refilled on every draw.
     */
    private LinkedList<LinkedList<RopeGameCell>> ropes;
    private LinkedList<Path> ropePaths;
    /**
     * Kept so onSizeChanged can rebuild the ropes on the freshly created cells.
     */
    private JsonRopeLevel level;

    public RopePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    /**
     * Adds the rope and its Path together so both lists stay the same length.
     */
    private void addRope() {
        ropes.add(new LinkedList<>());
        ropePaths.add(new Path());
    }

    /**
     * Example with w=1000, h=800 and a 5x5 grid: boardSize=720, the board spans x 140..860 and y
     * 40..760, the 3% inset leaves a grid about 676.8 px wide, cellSize=(int)(676.8/5)=135, and
     * each cell rect shrinks by a fifth per side to 81 px.
     */
    private void createGrid(int w, int h) {
        final int boardLongSide = boardSize;
        final int columns = this.columns;
        final int rows = this.rows;
        // Cells are sized for the longer side so both dimensions fit with square cells; a 6x4 grid
        // leaves unused space below its rows.
        final int longSize = columns < rows ? rows : columns;
        final int dimension = boardLongSide / longSize;

        float left = (w - boardSize) / 2;
        float top = (h - boardSize) / 2;
        float right = (w - boardSize) / 2 + boardSize;
        float bottom = (h - boardSize) / 2 + boardSize;
        boardRect = new RectF(left, top, right, bottom);

        // Indexed [column][row], so a level Point is looked up as cells[x][y].
        cells = new RopeGameCell[columns][rows];
        RectF gridRect = new RectF(boardRect);
        gridRect.inset(boardRect.width() * 0.03f, boardRect.height() * 0.03f);

        cellSize = (int) (Math.min(gridRect.width(), gridRect.height()) / longSize);
        for (int i = 0; i < this.columns; i++) {
            for (int j = 0; j < this.rows; j++) {
                RectF cellRect = new RectF(
                        gridRect.left + cellSize * i,
                        gridRect.top + cellSize * j,
                        gridRect.left + cellSize * i + cellSize,
                        gridRect.top + cellSize * j + cellSize
                );
                cellRect.inset(cellRect.width() / 5, cellRect.height() / 5);
                cells[i][j] = new RopeGameCell(i, j, cellRect);
            }
        }

        // The rope thickness follows the cell size, for example 135 * 0.15 = 20.25 px.
        ropePaint.setStrokeWidth(cellSize * 0.15f);
    }

    private void initResources() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        boardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ropePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ropePaint.setColor(Color.parseColor("#c26843"));
        ropePaint.setStyle(Paint.Style.STROKE);
        ropePaint.setStrokeCap(Paint.Cap.ROUND);
        ropePaint.setStrokeJoin(Paint.Join.ROUND);
        ropePaint.setPathEffect(new CornerPathEffect(getResources().getDimensionPixelSize(R.dimen.path_rope_corner_radius)));

        boardBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.preview_rope_board);
        emptyCellBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle_rope_preview_background_rope);
        ropeCellBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle_rope_preview);
        correctCellBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle_rope_preview);
        ropes = new LinkedList<>();
        ropePaths = new LinkedList<>();
        // Starts with one empty rope; onDraw skips ropes with fewer than two cells, so nothing is
        // drawn before a level is set.
        addRope();
    }

    public void setGridSize(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        // Old ropes hold cells from the array that createGrid is about to replace, so they are
        // dropped first.
        ropes.clear();
        ropePaths.clear();
        createGrid(getWidth(), getHeight());
        invalidate();
    }

    /**
     * Needs level to be set. It first creates one empty rope per start-state rope so that each
     * correct-state rope can be placed by its index, which must therefore be below the start-state
     * rope count.
     */
    public void showCorrectState() {
        ropes.clear();
        ropePaths.clear();
        
        for (List<Point> currentRope : level.getStartState()) {
            LinkedList<RopeGameCell> rope = new LinkedList<>();
            ropes.add(rope);
            ropePaths.add(new Path());
        }

        for (List<Point> currentRope : level.getCorrectState()) {
            // indexOf uses equals, so two equal rope lists both map to the first one's index.
            int index = level.getCorrectState().indexOf(currentRope);
            LinkedList<RopeGameCell> rope = ropes.get(index);
            for (Point point : currentRope) {
                rope.add(cells[point.x][point.y]);
                // state 1: cell is part of a rope
                cells[point.x][point.y].setState(1);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before layout there is no board rect worth drawing.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        canvas.drawBitmap(boardBitmap, null, boardRect, boardPaint);
        for (LinkedList<RopeGameCell> rope : ropes) {
            if (rope.size() < 2) {
                continue;
            }
            boolean isFirstPoint = true;
            // The stored Path is reset each frame so segments from the previous draw do not
            // accumulate.
            Path ropePath = ropePaths.get(ropes.indexOf(rope));
            ropePath.reset();
            for (RopeGameCell cell : rope) {
                // The flag ensures only the first visit starts the subpath; if a rope returns to
                // its first cell, the path draws a line there instead of jumping.
                if (rope.getFirst().equals(cell) && isFirstPoint) {
                    isFirstPoint = false;
                    ropePath.moveTo(cell.getRect().centerX(), cell.getRect().centerY());
                } else {
                    ropePath.lineTo(cell.getRect().centerX(), cell.getRect().centerY());
                }
            }
            canvas.drawPath(ropePath, ropePaint);
        }
        for (RopeGameCell[] line : cells) {
            for (RopeGameCell cell : line) {
                Bitmap cellBitmap = null;
                LinkedList<RopeGameCell> cellRope = null;
                // When a cell is in several ropes, the last matching rope wins.
                for (LinkedList<RopeGameCell> rope : ropes) {
                    if (rope.contains(cell)) {
                        cellRope = rope;
                    }
                }
                // The condition is true exactly when the cell is the last cell of its rope.
                boolean isCorrectCell = cellRope != null &&
                        (cellRope.getFirst().equals(cell) && cellRope.getLast().equals(cell) || cellRope.getLast().equals(cell));

                // state 0: empty cell
                if (cell.getState() == 0) {
                    cellBitmap = emptyCellBitmap;
                } else {
                    cellBitmap = isCorrectCell ? correctCellBitmap : ropeCellBitmap;
                }
                // Cells are drawn after all ropes so the circles cover the stroke ends.
                canvas.drawBitmap(cellBitmap, null, cell.getRect(), cellPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Ninety percent of the shorter side, leaving a 5% margin on each side along that axis.
        boardSize = (int) (Math.min(w, h) * 0.9f);
        createGrid(w, h);
        // Replaying setLevel rebinds the ropes to the new cell objects.
        if (level != null) {
            setLevel(level);
        }
    }

    public void setLevel(JsonRopeLevel level) {
        this.level = level;
        setGridSize(level.getColumnCount(), level.getRowCount());
        
        // These start-state ropes are cleared again by showCorrectState; what remains of them is
        // the state 1 mark on their cells.
        for (List<Point> currentRope : level.getStartState()) {
            LinkedList<RopeGameCell> rope = new LinkedList<>();
            for (Point point : currentRope) {
                RopeGameCell ropeGameCell = cells[point.x][point.y];
                ropeGameCell.setState(1);
                rope.add(ropeGameCell);
            }
            ropes.add(rope);
            ropePaths.add(new Path());
        }
        showCorrectState();
        invalidate();
    }
}
