/*
 * Draws and runs a grid puzzle in which coloured lines join pairs of endpoint cells. setLevel
 * rebuilds the grid, creates one FlowLine per level path, turns every cell no path uses into a
 * hole, and starts the tutorial hint. Touch events choose a line by its endpoint and grow or cut
 * it through extendPath and canAddCell. The puzzle is solved when no free cell is left and every
 * line reports itself connected; one second later the level controller is told. Cell objects are
 * shared between the grid and the FlowLines, so a resize moves their bounds and keeps the objects.
 */
package com.jalsario.puzzle.world.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.game.BlockMoveListener;
import com.jalsario.puzzle.world.game.FlowGameActivity;
import com.jalsario.puzzle.world.model.flow.FlowLine;
import com.jalsario.puzzle.world.model.flow.GameCell;
import com.jalsario.puzzle.world.model.flow.JsonFlowLevel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Stack;

/**
 * Cell states used here: -1 is a hole that is neither drawn nor touchable, 0 is free, and 1 is
 * accepted by canAddCell only as the active line's own start or end cell.
 */
public class FlowGameView extends View {

    /**
     * These size the first and second dimension of cells, so the cell at grid (x, y) is
     * cells[x][y].
     */
    private int columns = 4;
    private int rows = 4;

    /**
     * Side of the square board in pixels, set in onSizeChanged to 90% of the shorter view side; it
     * stays 0 until the first layout.
     */
    private int boardSize;
    /**
     * The board side divided by the larger of columns and rows, so a non-square grid leaves part
     * of the board empty. For example, a 972 px board with 6 columns and 4 rows gives 162 px
     * cells, and only 648 px of the height is used.
     */
    private int cellSize;
    private float cornerRadius;
    private RectF boardRect;

    /**
     * The FlowLine objects in lines refer to these same cells, so replacing the array would break
     * their link to the grid.
     */
    private GameCell[][] cells;
    private List<FlowLine> lines;
    /**
     * The line being dragged. It is one of the entries in lines, not a separate copy, and it is
     * null between gestures.
     */
    private FlowLine activeLine;

    private Paint fillPaint;
    private Paint strokePaint;
    /**
     * circleBitmaps, lineColors and shadowColors are parallel nine-entry tables indexed by a
     * line's position in the level, so a level can have at most nine lines.
     */
    private Bitmap[] circleBitmaps;
    private int[] lineColors;
    private int[] shadowColors;
    private BlockMoveListener levelController;
    private JsonFlowLevel level;
    /**
     * Turned off once a solve is detected, so touches cannot change the board while the finish
     * notice is pending. reset turns it back on.
     */
    private boolean inputEnabled;
    /**
     * The number of level paths showHint reveals. Each call raises it, up to the number of lines.
     */
    private int hintCount;
    /**
     * Level paths already revealed by showHint. They are kept between calls, so each hint adds to
     * the earlier ones.
     */
    private List<List<Point>> hintLines;
    private boolean hintsEnabled;
    private FlowGameActivity.FlowGameListener flowListener;
    /**
     * The level path the tutorial hand currently traces. It starts at the first level path and
     * moves on in updateHintPath.
     */
    private List<Point> hintPoints;

    public FlowGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    /**
     * Decides whether cell may join the active line next. It refuses cells already on the path,
     * holes, and state-1 cells that are not this line's own endpoints. It accepts any first cell,
     * and otherwise accepts only a grid neighbour of the path's top cell.
     */
    private boolean canAddCell(final GameCell cell) {
        if (activeLine.getStack().contains(cell)) {
            return false;
        }

        if (cell.getState() == -1) {
            return false;
        }

        if (cell.getState() == 1) {
            if (!(activeLine.getStartCell().equals(cell) || activeLine.getEndCell().equals(cell))) {
                return false;
            }
        }

        if (activeLine.getStack().isEmpty()) {
            return true;
        }

        GameCell topCell = activeLine.getStack().peek();

        // Because && binds tighter than ||, this reads as (one cell on the path, it is the start,
        // and cell is the end) or (the top is the end and cell is the start). It catches a drag
        // straight from one endpoint onto the other.
        if (activeLine.getStack().size() == 1 && topCell.equals(activeLine.getStartCell()) && cell.equals(activeLine.getEndCell())
                || topCell.equals(activeLine.getEndCell()) && cell.equals(activeLine.getStartCell())) {
            boolean canAdd = false;
            if (activeLine.getStartCell().getGridX() == activeLine.getEndCell().getGridX()) {
                if (activeLine.getStartCell().getGridY() == activeLine.getEndCell().getGridY() + 1 ||
                        activeLine.getStartCell().getGridY() == activeLine.getEndCell().getGridY() - 1) {
                    canAdd = true;
                }
            } else if (activeLine.getStartCell().getGridY() == activeLine.getEndCell().getGridY()) {
                if (activeLine.getStartCell().getGridX() == activeLine.getEndCell().getGridX() + 1 ||
                        activeLine.getStartCell().getGridX() == activeLine.getEndCell().getGridX() - 1) {
                    canAdd = true;
                }
            }

            // When the two endpoints are not neighbours, the stack is emptied so the path restarts
            // at the touched endpoint. True is still returned, so the caller adds that endpoint as
            // the new first cell.
            if (!canAdd) {
                activeLine.getStack().clear();
            }

            return true;
        }


        // The cell counts only if it differs from the top by exactly one step in x or in y. For
        // example, with the top at (2,3), the cell (3,3) passes and (3,4) fails.
        boolean horizontal = topCell.getGridX() + 1 == cell.getGridX() && topCell.getGridY() == cell.getGridY() ||
                topCell.getGridX() - 1 == cell.getGridX() && topCell.getGridY() == cell.getGridY();
        boolean vertical = topCell.getGridY() + 1 == cell.getGridY() && topCell.getGridX() == cell.getGridX() ||
                topCell.getGridY() - 1 == cell.getGridY() && topCell.getGridX() == cell.getGridX();
        return horizontal || vertical;
    }

    /**
     * Input is locked at once, but the controller is told only 1000 ms later through the view's
     * message queue. Nothing happens without a controller.
     */
    private void onPuzzleSolved() {
        if (isSolved() && levelController != null) {
            inputEnabled = false;
            postDelayed(this::notifySolved, 1000);
        }
    }

    /**
     * Centres the board in the view: for a 1080×1920 view with a 972 px board, left = 54 and top =
     * 474. The stroke width is half a cell, e.g. 81 px for 162 px cells.
     */
    private void buildGrid(final int w, final int h) {
        cellSize = boardSize / (columns > rows ? columns : rows);
        strokePaint.setStrokeWidth(cellSize * 0.5f);
        boardRect = new RectF((w - boardSize) / 2f, (h - boardSize) / 2f,
                (w - boardSize) / 2f + boardSize,
                (h - boardSize) / 2f + boardSize);

        cells = new GameCell[columns][rows];
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                RectF rect = new RectF(boardRect.left + cellSize * i,
                        boardRect.top + cellSize * j,
                        boardRect.left + cellSize * i + cellSize,
                        boardRect.top + cellSize * j + cellSize);
                cells[i][j] = new GameCell(i, j, rect);
            }
        }

    }

    /**
     * Resets to free (0) any state-1 cell that no line's contains() claims, after a gesture ends.
     */
    private void clearOrphanEndpoints() {
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                GameCell cell = cells[i][j];
                if (cell.getState() == 1) {
                    boolean found = false;
                    for (FlowLine line : lines) {
                        if (line.contains(cell)) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        cell.setState(0);
                    }
                }
            }
        }
    }

    /**
     * A linear scan that returns null outside the board. RectF.contains includes the left and top
     * edges but not the right and bottom ones, so a shared border belongs to the right or lower
     * cell.
     */
    private GameCell getCellAt(float x, float y) {
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                if (cells[i][j].getRect().contains(x, y)) {
                    return cells[i][j];
                }
            }
        }
        return null;
    }

    /**
     * Returns the first line in list order whose contains() accepts the cell, or null.
     */
    private FlowLine findLineOf(GameCell cell) {
        for (FlowLine line : lines) {
            if (line.contains(cell)) {
                return line;
            }
        }
        return null;
    }

    /**
     * Moves the active line toward the touched cell. It does nothing when no line is being
     * dragged.
     */
    private void extendPath(GameCell targetCell) {
        if (activeLine == null) {
            return;
        }

        if (activeLine.getStack().size() > 0 && !activeLine.getStack().contains(targetCell)) {
            GameCell topCell = activeLine.getStack().peek();

            if (targetCell.getGridX() == topCell.getGridX()) {
                if (targetCell.getGridY() > topCell.getGridY()) {
                    // Steps from the top cell toward the target in the same column and stops at
                    // the first cell whose state is not 0. A free cell lets the target be offered
                    // to canAddCell, so the target is added at most once: after that it is on the
                    // stack and canAddCell refuses it.
                    for (int y = topCell.getGridY(); y < targetCell.getGridY(); y++) {
                        if (cells[topCell.getGridX()][y + 1].getState() == 0) {
                            if (canAddCell(targetCell)) {
                                activeLine.addPlayCell(targetCell);
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                } else {
                    for (int y = topCell.getGridY(); y > targetCell.getGridY(); y--) {
                        if (cells[topCell.getGridX()][y - 1].getState() == 0) {
                            if (canAddCell(targetCell)) {
                                activeLine.addPlayCell(targetCell);
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }

            } else if (targetCell.getGridY() == topCell.getGridY()) {
                if (targetCell.getGridX() > topCell.getGridX()) {
                    // The same walk along the row, with x held in the variable y.
                    for (int y = topCell.getGridX(); y < targetCell.getGridX(); y++) {
                        if (cells[y + 1][topCell.getGridY()].getState() == 0) {
                            if (canAddCell(targetCell)) {
                                activeLine.addPlayCell(targetCell);
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                } else {
                    for (int y = topCell.getGridX(); y > targetCell.getGridX(); y--) {
                        if (cells[y - 1][topCell.getGridY()].getState() == 0) {
                            if (canAddCell(targetCell)) {
                                activeLine.addPlayCell(targetCell);
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
        }

        // fallback: check by one
        if (activeLine == null || activeLine.getStack().contains(targetCell)) {
            // A target already on the active path is passed to removePlayCell instead of being
            // added.
            if (activeLine != null) {
                activeLine.removePlayCell(targetCell);
            }
        } else if (canAddCell(targetCell)) {
            // Only a cell added here runs the solve check.
            activeLine.addPlayCell(targetCell);
            onPuzzleSolved();
        }
    }

    /**
     * Called from the constructor, before any size is known. It only loads paints, bitmaps and
     * colours.
     */
    private void initResources() {
        lines = new ArrayList<>();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        // An alpha of 179 out of 255 draws the cell backgrounds at about 70% opacity.
        fillPaint.setAlpha(179);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);

        circleBitmaps = new Bitmap[9];
        circleBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.yellow_circle_flow);
        circleBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.red_circle_flow);
        circleBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.purple_circle_flow);
        circleBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.pink_circle_flow);
        circleBitmaps[4] = BitmapFactory.decodeResource(getResources(), R.drawable.green_circle_flow);
        circleBitmaps[5] = BitmapFactory.decodeResource(getResources(), R.drawable.green_blue_circle_flow);
        circleBitmaps[6] = BitmapFactory.decodeResource(getResources(), R.drawable.orange_circle_flow);
        circleBitmaps[7] = BitmapFactory.decodeResource(getResources(), R.drawable.dark_blue_circle_flow);
        circleBitmaps[8] = BitmapFactory.decodeResource(getResources(), R.drawable.blue_circle_flow);

        lineColors = new int[9];
        lineColors[0] = ContextCompat.getColor(getContext(), R.color.flow_yellow);
        lineColors[1] = ContextCompat.getColor(getContext(), R.color.flow_red);
        lineColors[2] = ContextCompat.getColor(getContext(), R.color.flow_purple);
        lineColors[3] = ContextCompat.getColor(getContext(), R.color.flow_pink);
        lineColors[4] = ContextCompat.getColor(getContext(), R.color.flow_green);
        lineColors[5] = ContextCompat.getColor(getContext(), R.color.flow_green_blue);
        lineColors[6] = ContextCompat.getColor(getContext(), R.color.flow_orange);
        lineColors[7] = ContextCompat.getColor(getContext(), R.color.flow_dark_blue);
        lineColors[8] = ContextCompat.getColor(getContext(), R.color.flow_blue);

        shadowColors = new int[9];
        shadowColors[0] = ContextCompat.getColor(getContext(), R.color.flow_yellow_shadow);
        shadowColors[1] = ContextCompat.getColor(getContext(), R.color.flow_red_shadow);
        shadowColors[2] = ContextCompat.getColor(getContext(), R.color.flow_purple_shadow);
        shadowColors[3] = ContextCompat.getColor(getContext(), R.color.flow_pink_shadow);
        shadowColors[4] = ContextCompat.getColor(getContext(), R.color.flow_green_shadow);
        shadowColors[5] = ContextCompat.getColor(getContext(), R.color.flow_green_blue_shadow);
        shadowColors[6] = ContextCompat.getColor(getContext(), R.color.flow_orange_shadow);
        shadowColors[7] = ContextCompat.getColor(getContext(), R.color.flow_dark_blue_shadow);
        shadowColors[8] = ContextCompat.getColor(getContext(), R.color.flow_blue_shadow);

    }

    /**
     * Fails as soon as any free cell is found, then asks each line whether it is connected. A full
     * board alone is not enough.
     */
    private boolean isSolved() {
        //По всей карте
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                if (cells[i][j].getState() == 0) {
                    return false;
                }
            }
        }

        //По всем линиям
        for (FlowLine line : lines) {
            if (!line.isConnected()) {
                return false;
            }
        }

        return true;
    }

    private void notifySolved() {
        levelController.onLevelFinished();
    }

    /**
     * Skips work when hints are off. The local list shadows the field lines and holds the level's
     * point paths.
     */
    private void updateHintPath() {
        if (!hintsEnabled) {
            return;
        }

        List<List<Point>> lines = level.getLines();
        if (hintPoints == null) {
            hintPoints = lines.get(0);
        }

        boolean find = true;
        for (Point p : hintPoints) {
            if (cells[p.x][p.y].getState() == 0) {
                find = false;
                break;
            }
        }

        // Once every point of the traced path is occupied, it moves to the next level path and
        // recurses. After the last path it reports the end of the tutorial. If there is no
        // listener, it falls through and draws the last path again.
        if (find) {
            Iterator<List<Point>> linesIterator = lines.iterator();
            while (linesIterator.hasNext()) {
                List<Point> line = linesIterator.next();
                if (hintPoints.equals(line)) {
                    if (linesIterator.hasNext()) {
                        hintPoints = linesIterator.next();
                        updateHintPath();
                        return;
                    } else {
                        if (flowListener != null) {
                            flowListener.onTutorialFinished();
                            return;
                        }
                    }
                }
            }
        }

        // Joins the centres of the path's cells, starting with moveTo at the first point, and
        // hands the Path to the listener.
        Path path = new Path();
        for (Point p : hintPoints) {
            if (hintPoints.indexOf(p) == 0) {
                path.moveTo(cells[p.x][p.y].getRect().centerX(), cells[p.x][p.y].getRect().centerY());
            } else {
                path.lineTo(cells[p.x][p.y].getRect().centerX(), cells[p.x][p.y].getRect().centerY());
            }
        }
        if (flowListener != null) {
            flowListener.onHandPathReady(path);
        }
    }


    /**
     * Clears hints, the drag and all lines, re-enables input, and frees every cell of the current
     * grid. The grid itself is kept.
     */
    public void reset() {
        hintCount = 0;
        hintLines = null;
        hintPoints = null;
        activeLine = null;
        lines.clear();
        inputEnabled = true;
        if (cells != null) {
            for (int i = 0; i < columns; i++) {
                for (int j = 0; j < rows; j++) {
                    cells[i][j].setState(0);
                }
            }
        }
        invalidate();
    }

    /**
     * Builds a new cell array using the current view size. Before the first layout this size is 0,
     * and onSizeChanged later gives the cells their real bounds.
     */
    public void setGridSize(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        lines.clear();
        activeLine = null;
        buildGrid(getWidth(), getHeight());
        invalidate();
    }

    /**
     * The order matters: the grid is rebuilt before the lines take their cells, holes are marked
     * only after every path is placed, and paths are reset after that.
     */
    public void setLevel(JsonFlowLevel flowLevel, BlockMoveListener listener, boolean hintsEnabled, FlowGameActivity.FlowGameListener flowListener) {
        reset();
        setGridSize(flowLevel.getColumnCount(), flowLevel.getRowCount());

        this.levelController = listener;
        level = flowLevel;
        this.hintsEnabled = hintsEnabled;
        this.flowListener = flowListener;

        for (List<Point> line : flowLevel.getLines()) {
            FlowLine newLine = new FlowLine();
            newLine.setStack(new Stack<>());
            // The path's position in the level picks its circle, colour and shadow from the
            // nine-entry tables.
            newLine.setPoint(circleBitmaps[flowLevel.getLines().indexOf(line)]);
            newLine.setColor(lineColors[flowLevel.getLines().indexOf(line)]);
            newLine.setShadow(shadowColors[flowLevel.getLines().indexOf(line)]);
            for (Point point : line) {
                GameCell cell = cells[point.x][point.y];
                // The first point of each level path becomes the line's start cell.
                if (line.indexOf(point) == 0) {
                    newLine.setStartCell(cell);
                }
                newLine.addCell(cell);
            }

            lines.add(newLine);
        }

        // создаем дырки
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                // Any cell still at 0 after all addCell calls belongs to no path and becomes a
                // hole.
                if (cells[i][j].getState() == 0) {
                    cells[i][j].setState(-1);
                }
            }
        }

        for (FlowLine line : lines) {
            line.resetPath();
        }
        invalidate();
        updateHintPath();
    }

    /**
     * Draws in layers: cell backgrounds, then line paths, then endpoint circles, so the circles
     * cover the line ends. The active line is drawn a second time in each layer so it sits above
     * the others.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                if (cells[i][j].getState() == -1) {
                    continue;
                }
                RectF rect = new RectF(cells[i][j].getRect());
                // Each side shrinks by 4% of a cell, e.g. 162 px cells become 149.04 px tiles with
                // about 13 px gaps.
                rect.inset(cellSize * 0.04f, cellSize * 0.04f);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
            }
        }

        for (FlowLine line : lines) {
            line.drawPath(canvas, strokePaint);
        }

        if (activeLine != null) {
            activeLine.drawPath(canvas, strokePaint);
        }

        for (FlowLine line : lines) {
            line.drawPoints(canvas, strokePaint);
        }

        if (activeLine != null) {
            activeLine.drawPoints(canvas, strokePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, w = 1080 and h = 1920 give a 972 px board with a corner radius of 19.44 px.
        boardSize = (int) (Math.min(w, h) * 0.9f);
        cornerRadius = boardSize * 0.02f;
        GameCell[][] oldCells = cells;
        buildGrid(w, h);
        if (oldCells != null) {
            // Existing cells keep their states and line membership; only their bounds move.
            for (int i = 0; i < columns; i++) {
                for (int j = 0; j < rows; j++) {
                    // Copies the new bounds into the old cell objects, which the lines still refer
                    // to, and then keeps the old array.
                    oldCells[i][j].getRect().set(cells[i][j].getRect());
                }
            }
            cells = oldCells;
            updateHintPath();
        }
    }

    /**
     * The drag is cleared on ACTION_UP before any other check, so lifting the finger off the board
     * still ends it. True is always returned so MOVE events keep arriving.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        GameCell cell = getCellAt(event.getX(), event.getY());
        // A lifted finger ends the drag wherever it is.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activeLine = null;
        }
        if (cell == null || !inputEnabled) {
            return true;
        }
        if (cell.getState() == -1) {
            return true;
        }

        FlowLine eventLine = findLineOf(cell);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pressing a line's end cell while it has a path calls removePlayCell with its
                // start and then removePlayLastCell before the line is picked.
                if (eventLine != null && eventLine.getEndCell().equals(cell) && eventLine.getStack().size() > 0) {
                    eventLine.removePlayCell(eventLine.getStartCell());
                    eventLine.removePlayLastCell();
                }

                if (cell.getState() == 1 && eventLine != null) {
                    activeLine = eventLine;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (eventLine != null && activeLine != null) {
                    // Dragging across another line's inner cell, but not its endpoints, cuts that
                    // line at the cell.
                    if (!eventLine.equals(activeLine) && eventLine.getStack().size() > 0
                            && !eventLine.getStartCell().equals(cell)
                            && !eventLine.getEndCell().equals(cell)
                            && eventLine.getStack().contains(cell)) {
                        eventLine.removePlayCell(cell);
                        eventLine.removePlayLastCell();
                    }
                }
                extendPath(cell);
                break;
            case MotionEvent.ACTION_UP:
                // The drag has ended above. Refreshes the hint and clears endpoints no line holds.
                updateHintPath();
                clearOrphanEndpoints();
                break;
        }

        invalidate();
        return true;
    }

    /**
     * With input locked, it only shows message 1.
     */
    public void showHint() {
        if (!inputEnabled) {
            GameManager.getInstance().showMessage(1);
            return;
        }

        // Each call reveals ceil(n/2) more paths, capped at n. With 5 lines, the first call
        // reveals 3 and the second reveals 5.
        int diff = lines.size() % 2 == 0 ? (lines.size() / 2) : (lines.size() / 2 + 1);
        diff = hintCount + diff;
        hintCount = diff > lines.size() ? lines.size() : diff;

        for (FlowLine line : lines) {
            line.resetPath();
        }

        // Seeded from the clock, so each call can pick different paths. Picks are drawn until
        // enough distinct level paths are held.
        Random rnd = new Random(System.currentTimeMillis());

        if (hintLines == null) {
            hintLines = new ArrayList<>();
        }

        while (hintLines.size() < hintCount) {
            List<Point> line = level.getLines().get(rnd.nextInt(level.getLines().size()));
            if (!hintLines.contains(line)) {
                hintLines.add(line);
            }
        }

        for (int i = 0; i < hintLines.size(); i++) {
            List<Point> line = hintLines.get(i);
            // activeLine is borrowed to fill each revealed line from its first point's cell, then
            // cleared.
            activeLine = findLineOf(cells[line.get(0).x][line.get(0).y]);
            for (Point point : line) {
                if (activeLine != null) {
                    activeLine.addPlayCell(cells[point.x][point.y]);
                }
            }
        }
        activeLine = null;

        inputEnabled = true;
        invalidate();
        // A hint that completes the board ends the level like a solved drag.
        onPuzzleSolved();
    }

}
