package com.jalsario.puzzle.world.model.flow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * One coloured line: its two end cells, the cells of its solution and the path the player lays
 * (the stack, in the order laid). Cells taken by a path are in state 1, as the end cells are.
 */
public class FlowLine {
    private final List<GameCell> cells = new ArrayList<>();
    private Stack<GameCell> stack = new Stack<>();
    private GameCell startCell;
    private Bitmap point;
    private int color;
    private int shadow;

    public Stack<GameCell> getStack() {
        return stack;
    }

    public void setStack(Stack<GameCell> stack) {
        this.stack = stack;
    }

    public GameCell getStartCell() {
        return startCell;
    }

    public void setStartCell(GameCell startCell) {
        this.startCell = startCell;
    }

    /** The last cell of the solution. */
    public GameCell getEndCell() {
        return cells.isEmpty() ? null : cells.get(cells.size() - 1);
    }

    public void setPoint(Bitmap point) {
        this.point = point;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setShadow(int shadow) {
        this.shadow = shadow;
    }

    /** Adds a solution cell; it is marked taken so that it is not made a hole. */
    public void addCell(GameCell cell) {
        cells.add(cell);
        cell.setState(1);
    }

    /** True for the end cells and the cells of the laid path. */
    public boolean contains(GameCell cell) {
        return cell == startCell || cell == getEndCell() || stack.contains(cell);
    }

    public boolean isConnected() {
        return stack.contains(startCell) && stack.contains(getEndCell());
    }

    /** Lays the cell on the path; a connected line takes no more cells. */
    public void addPlayCell(GameCell cell) {
        if (isConnected() || stack.contains(cell)) {
            return;
        }
        stack.push(cell);
        cell.setState(1);
    }

    /** Takes back the cells laid after the given one. */
    public void removePlayCell(GameCell cell) {
        while (!stack.isEmpty() && stack.peek() != cell) {
            release(stack.pop());
        }
    }

    public void removePlayLastCell() {
        if (!stack.isEmpty()) {
            release(stack.pop());
        }
    }

    /** Empties the path: the solution cells become empty again, the end cells stay taken. */
    public void resetPath() {
        stack.clear();
        for (GameCell cell : cells) {
            cell.setState(isEnd(cell) ? 1 : 0);
        }
    }

    public void drawPath(Canvas canvas, Paint paint) {
        if (stack.size() < 2) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < stack.size(); i++) {
            RectF rect = stack.get(i).getRect();
            if (i == 0) {
                path.moveTo(rect.centerX(), rect.centerY());
            } else {
                path.lineTo(rect.centerX(), rect.centerY());
            }
        }
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(shadow);
        canvas.save();
        canvas.translate(0, paint.getStrokeWidth() * 0.1f);
        canvas.drawPath(path, paint);
        canvas.restore();
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }

    /** The end circles over the two end cells. */
    public void drawPoints(Canvas canvas, Paint paint) {
        for (GameCell cell : new GameCell[]{startCell, getEndCell()}) {
            RectF rect = new RectF(cell.getRect());
            rect.inset(rect.width() * 0.15f, rect.height() * 0.15f);
            if (point != null) {
                canvas.drawBitmap(point, null, rect, null);
            }
        }
    }

    private boolean isEnd(GameCell cell) {
        return cell == startCell || cell == getEndCell();
    }

    private void release(GameCell cell) {
        if (!isEnd(cell)) {
            cell.setState(0);
        }
    }
}
