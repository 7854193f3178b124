/*
 * Shows a grid puzzle level and runs its turn loop. setLevel fits the grid to the view, marks
 * which cells belong to the level and puts a BrushPlayer on the first step, handing it the same
 * cells array that onDraw reads; the view itself only ever sets states 0 and 2. Flings become
 * player moves, each turn end spends a turn, and checkState then picks completion, failure, an
 * automatic hint move or re-enabled input. A 16 ms tick redraws while the player moves.
 */
package com.jalsario.puzzle.world.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.game.BrushGameActivity;
import com.jalsario.puzzle.world.model.brush.BrushGameCell;
import com.jalsario.puzzle.world.model.brush.BrushPlayer;
import com.jalsario.puzzle.world.model.brush.JsonBrushLevel;

import java.util.List;

public class BrushGameView extends View {

    private JsonBrushLevel level;
    private int columns;
    private int rows;

    private int viewWidth;
    private int viewHeight;

    private Bitmap sunBitmap;
    private Bitmap purpleBitmap;
    private Bitmap yellowBitmap;

    /**
     * Indexed [column][row]; each cell carries its screen rect and a state of 0, 1 or 2 as listed
     * in setLevel.
     */
    private BrushGameCell[][] cells;
    private RectF boardRect;
    private int cellSize;

    private Paint fillPaint;
    private Paint bitmapPaint;
    private Paint playerPaint;

    private BrushPlayer player;

    private GestureDetectorCompat gestureDetector;

    private BrushGameActivity.BrushCallback callback;

    /**
     * Upward shift of each cell's coloured fill below its bitmap, 10% of cellSize: 12.1 pixels for
     * a 121-pixel cell.
     */
    private float wobbleOffset;

    private int turnsLeft;
    private float turnsFactor;

    /**
     * Input gate read by onDown; set from each move's result, cleared by restartLevel and set
     * again by checkState.
     */
    private boolean canMove;

    private Handler handler = new Handler();
    /**
     * Invalidates on every tick while the player moves and for five ticks after it stops, so the
     * last position gets drawn; reposts itself every 16 ms until onDetachedFromWindow removes it.
     */
    private Runnable tickRunnable = new Runnable() {
        int hintTicks = 0;

        @Override
        public void run() {
            if (player != null && player.isMoving()) {
                hintTicks = 5;
                invalidate();
            } else if (hintTicks > 0) {
                hintTicks--;
                invalidate();
            }
            handler.postDelayed(tickRunnable, 16);
        }
    };

    private BrushPlayer.TurnEndListener turnEndListener = () -> onTurnEnd();

    public BrushGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    /**
     * Runs after each turn, checking in order: a board with no state 0 cell completes the level,
     * even on the last turn; otherwise a spent turn budget fails it; otherwise a pending hint move
     * is played; only when none applies is input enabled again. The break leaves just the row
     * loop, which is enough because the flag never returns to true.
     */
    private void checkState() {
        boolean isLevelDone = true;
        for (int col = 0; col < columns; col++) {
            for (int row = 0; row < rows; row++) {
                if (cells[col][row].getState() == 0) {
                    isLevelDone = false;
                    break;
                }
            }
        }

        if (isLevelDone) {
            callback.onLevelComplete();
        } else if (turnsLeft <= 0) {
            callback.onLevelFailed();
        } else if (player.getHintMoves() > 0) {
            player.useHint();
        } else {
            canMove = true;
            callback.setInteractive(true);
        }
    }

    /**
     * Cells are square, sized so the larger of columns and rows fits 90% of the shorter side.
     * Example: 1080x1920 with 6 columns and 8 rows gives boardSize 972, cellSize 121 (972 / 8
     * truncated) and a 726x968 board at left 177, top 476. Returns early until a level has
     * supplied the grid size.
     */
    private void layoutBoard(int w, int h) {
        if (columns == 0 || rows == 0) {
            return;
        }
        // Размер поля чуть меньше вьюхи
        int boardSize = (int) (Math.min(w, h) * 0.9f);
        cellSize = boardSize / (columns >= rows ? columns : rows);

        boardRect = new RectF(
                (viewWidth - cellSize * columns) / 2.f,
                (viewHeight - cellSize * rows) / 2.f,
                (viewWidth - cellSize * columns) / 2.f + columns * cellSize,
                (viewHeight - cellSize * rows) / 2.f + cellSize * rows);

        cells = new BrushGameCell[columns][rows];
        for (int col = 0; col < columns; col++) {
            for (int row = 0; row < rows; row++) {
                RectF rectF = new RectF(boardRect.left + cellSize * col, boardRect.top + cellSize * row,
                        boardRect.left + cellSize * col + cellSize, boardRect.top + cellSize * row + cellSize);
                cells[col][row] = new BrushGameCell(col, row, rectF);
            }
        }

        wobbleOffset = cellSize * 0.1f;
    }

    private void initResources() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#9A21EC"));
        fillPaint.setStyle(Paint.Style.FILL);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        playerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        playerPaint.setStyle(Paint.Style.FILL);

        // A gesture only reaches onFling when onDown returns true, so refusing the down event
        // blocks flings while input is locked or the player is still moving.
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                if (!canMove) {
                    return false;
                }
                return player != null && !player.isMoving();
            }

            @Override
            public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float distanceX, float distanceY) {
                if (player != null && !player.isMoving()) {
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        if (distanceX > 0) {
                            canMove = player.moveRight();
                        } else {
                            canMove = player.moveLeft();
                        }
                    } else {
                        if (distanceY > 0) {
                            canMove = player.moveDown();
                        } else {
                            canMove = player.moveUp();
                        }
                    }
                }

                return true;
            }
        });

        sunBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sun_icon);
        yellowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yellow_square_sun);
        purpleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.purple_square_sun);
    }

    private void onTurnEnd() {
        turnsLeft--;
        callback.onMovesChanged();
        checkState();
    }

    public int getTurns() {
        return turnsLeft;
    }

    public boolean canInteract() {
        return canMove;
    }

    /**
     * If called before the view is measured the cells get zero-sized rects, and onSizeChanged
     * calls it again with the real size. The starting step is not a turn: 11 steps with a factor
     * of 1.5 give (int)(10 * 1.5) = 15 turns.
     */
    public void setLevel(JsonBrushLevel level, float turnsFactor, boolean withAnimation, BrushGameActivity.BrushCallback callback) {
        columns = level.getColumns();
        rows = level.getRows();
        this.level = level;
        this.turnsFactor = turnsFactor;
        this.callback = callback;
        layoutBoard(viewWidth, viewHeight);

        turnsLeft = (int) ((level.getSteps().size() - 1) * turnsFactor);

        // cell states: 0 - not painted yet, 1 - painted, 2 - not part of the level
        for (int col = 0; col < columns; col++) {
            for (int row = 0; row < rows; row++) {
                cells[col][row].setState(2);
            }
        }

        for (Point point : level.getPoints()) {
            cells[point.x][point.y].setState(0);
        }

        // check border points and layout board pixel perfect
        int empty_left = 0;
        int empty_right = 0;
        int empty_top = 0;
        int empty_bottom = 0;
        for (int col = 0; col < columns; col++) {
            for (int row = 0; row < rows; row++) {
                if (cells[col][0].getState() == 0) {
                    empty_top++;
                }
                if (cells[col][rows - 1].getState() == 0) {
                    empty_bottom++;
                }
                if (cells[0][row].getState() == 0) {
                    empty_left++;
                }
                if (cells[columns - 1][row].getState() == 0) {
                    empty_right++;
                }
            }
        }

        // A border column or row with no level cell leaves the shape half a cell off centre, so
        // every rect moves half a cell toward that side; empty opposite sides cancel. Example:
        // cellSize 121 with only the left column empty gives offsetX -60.5.
        float offsetX = (empty_left == 0 ? -cellSize / 2.f : 0) + (empty_right == 0 ? cellSize / 2.f : 0);
        float offsetY = (empty_top == 0 ? -cellSize / 2.f : 0) + (empty_bottom == 0 ? cellSize / 2.f : 0);

        if (offsetX != 0 || offsetY != 0) {
            for (int col = 0; col < columns; col++) {
                for (int row = 0; row < rows; row++) {
                    cells[col][row].getRect().offset(offsetX, offsetY);
                }
            }
        }

        List<Point> steps = level.getSteps();
        Point userPoint = steps.get(0);
        player = new BrushPlayer(cells[userPoint.x][userPoint.y], cells, turnEndListener);
        player.setSteps(steps);

        canMove = true;
        invalidate();
    }

    /**
     * Returns every level cell to state 0, resets the player and starts five hint moves with input
     * locked; input stays off until a later checkState finds no hint move pending. The budget
     * drops by player.getHintIndex(): 15 turns with index 3 leaves 12.
     */
    public void restartLevel() {
        this.canMove = false;
        turnsLeft = (int) ((level.getSteps().size() - 1) * turnsFactor) - player.getHintIndex();
        callback.onMovesChanged();

        for (Point point : level.getPoints()) {
            cells[point.x][point.y].setState(0);
        }

        player.reset();
        player.startHintMoves(5);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(tickRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the redraw loop started in onAttachedToWindow before the three bitmaps' pixel
        // memory is freed.
        handler.removeCallbacks(tickRunnable);
        sunBitmap.recycle();
        yellowBitmap.recycle();
        purpleBitmap.recycle();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (columns == 0 || rows == 0 || cells == null) {
            return;
        }

        // Fills for states 0 and 1 are drawn raised by wobbleOffset, and the second offset moves
        // the rect back before the bitmap pass; state 2 cells draw nothing.
        for (int col = 0; col < columns; col++) {
            for (int row = 0; row < rows; row++) {
                BrushGameCell cell = cells[col][row];
                RectF offsetRectF = cell.getRect();

                switch (cell.getState()) {
                    case 0:
                        offsetRectF.offset(0, -wobbleOffset);
                        canvas.drawRect(cell.getRect(), fillPaint);
                        offsetRectF.offset(0, wobbleOffset);
                        break;

                    case 1:
                        offsetRectF.offset(0, -wobbleOffset);
                        canvas.drawRect(cell.getRect(), fillPaint);
                        offsetRectF.offset(0, wobbleOffset);
                        break;
                }
            }
        }

        // Bitmaps sit over all the fills, purple for unpainted and yellow for painted, with the
        // player's sun drawn last on top.
        for (int col = 0; col < columns; col++) {
            for (int row = 0; row < rows; row++) {
                BrushGameCell cell = cells[col][row];

                switch (cell.getState()) {
                    case 0:
                        canvas.drawBitmap(purpleBitmap, null, cell.getRect(), bitmapPaint);
                        break;

                    case 1:
                        canvas.drawBitmap(yellowBitmap, null, cell.getRect(), bitmapPaint);
                        break;
                }
            }
        }

        if (player != null) {
            canvas.drawBitmap(sunBitmap, null, player.getRect(), playerPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // A fresh grid has no level states, and the player would still hold the old cells, so a
        // level already set is laid out again through setLevel, which builds the grid itself.
        if (level != null) {
            setLevel(level, turnsFactor, false, callback);
        } else {
            layoutBoard(viewWidth, viewHeight);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
