/*
 * Runs the drag gesture over the level's blocks, each held as {column, row, width, height} in
 * cells. A down touch picks a block and measures how far it may slide. Each move clamps a
 * fractional cell offset that onDraw uses to shift the block. The up touch rounds that offset in
 * drop and commits whole cells. setLevel must come first, since finished starts true, and layout
 * waits for the first onSizeChanged; showTutorial fires only once both have happened.
 */
package com.jalsario.puzzle.world.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalsario.puzzle.world.game.UnblockGameActivity;
import com.jalsario.puzzle.world.model.unblock.JsonUnblockLevel;

/**
 * The 6 x 6 sliding-block board. A block is dragged along its length as far as the free cells
 * allow and snaps to the nearest cell on release; each release that moves it is one move. The
 * level is won when block 0 reaches the exit on the right edge, and lost when the
 * (int) (turns * multiplier) moves are spent before that.
 */
public class UnblockGameView extends View {

    /**
     * Gets onMoveMade with the running count after each committed move, then at most one of
     * onSuccess or onFail, after which touches are ignored.
     */
    public interface LevelResultListener {
        void onSuccess();

        void onFail();

        void onMoveMade(int turns);
    }

    private static final int SIZE = 6;

    private final Paint boardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint exitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint blockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * Index 0 is the block that must reach the exit; the win test reads its column and width.
     */
    private int[][] blocks = new int[0][];
    private int maxMoves;
    private int movesMade;
    private boolean finished = true;
    private boolean tutorial;
    private LevelResultListener resultListener;
    private UnblockGameActivity.UnblockInputListener inputListener;

    private float cellSize;
    private float boardLeft;
    private float boardTop;
    /**
     * -1 means no block is being dragged; offset, minOffset and maxOffset are measured in cells,
     * not pixels.
     */
    private int dragged = -1;
    private float downPosition;
    private float offset;
    private float minOffset;
    private float maxOffset;

    public UnblockGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boardPaint.setColor(Color.parseColor("#5D4037"));
        exitPaint.setColor(Color.parseColor("#FFEB3B"));
        mainPaint.setColor(Color.parseColor("#E53935"));
        blockPaint.setColor(Color.parseColor("#FFCC80"));
    }

    public void setLevel(JsonUnblockLevel level, float turnMultiplier, boolean showTutorial,
                         LevelResultListener resultListener, UnblockGameActivity.UnblockInputListener inputListener) {
        // Copies each block array, so moves change this view's copy and not the level's arrays.
        blocks = new int[level.getBlocks().length][];
        for (int i = 0; i < blocks.length; i++) {
            blocks[i] = level.getBlocks()[i].clone();
        }
        // Truncated: 7 turns with a 1.25 multiplier give 8.75, so 8 moves.
        maxMoves = (int) (level.getTurns() * turnMultiplier);
        movesMade = 0;
        finished = false;
        tutorial = showTutorial;
        this.resultListener = resultListener;
        this.inputListener = inputListener;
        layoutBoard();
        showTutorial();
        invalidate();
    }

    public boolean canRestart() {
        return !finished;
    }

    public void release() {
        finished = true;
        resultListener = null;
        inputListener = null;
    }

    private void layoutBoard() {
        if (getWidth() == 0) {
            return;
        }
        // On 1080 x 1920 px a cell is 1080 * 0.9 / 6 = 162 px, boardLeft is (1080 - 972) / 2 = 54
        // and boardTop is (1920 - 972) / 2 = 474.
        cellSize = Math.min(getWidth(), getHeight()) * 0.9f / SIZE;
        boardLeft = (getWidth() - cellSize * SIZE) / 2f;
        boardTop = (getHeight() - cellSize * SIZE) / 2f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // cellSize is zero only before the first layout, so the tutorial that setLevel skipped is
        // shown once here.
        boolean first = cellSize == 0;
        layoutBoard();
        if (first) {
            showTutorial();
        }
    }

    /** The hand drags block 0 from where it stands to the exit, until the first move. */
    private void showTutorial() {
        if (!tutorial || movesMade > 0 || finished || cellSize == 0 || blocks.length == 0) {
            return;
        }
        int[] main = blocks[0];
        int[] location = new int[2];
        // The input listener takes window coordinates, so the view's position in the window is
        // added to board coordinates.
        getLocationInWindow(location);
        float y = location[1] + boardTop + (main[1] + main[3] / 2f) * cellSize;
        // Drags from the main block's centre to where that centre sits once its right edge meets
        // the board edge; for a 2-wide block, 5 cells from the left.
        inputListener.onBlockDragged(location[0] + boardLeft + (main[0] + main[2] / 2f) * cellSize, y,
                location[0] + boardLeft + (SIZE - main[2] / 2f) * cellSize, y);
    }

    private static boolean horizontal(int[] block) {
        return block[2] > block[3];
    }

    private boolean isFree(int x, int y) {
        if (x < 0 || y < 0 || x >= SIZE || y >= SIZE) {
            return false;
        }
        for (int[] block : blocks) {
            if (x >= block[0] && x < block[0] + block[2] && y >= block[1] && y < block[1] + block[3]) {
                return false;
            }
        }
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (finished || cellSize == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Pixel coordinates become fractional cell coordinates before the hit test.
                dragged = blockAt((event.getX() - boardLeft) / cellSize, (event.getY() - boardTop) / cellSize);
                if (dragged >= 0) {
                    int[] block = blocks[dragged];
                    boolean across = horizontal(block);
                    downPosition = across ? event.getX() : event.getY();
                    offset = 0;
                    // Counts free cells before the block along its axis: a horizontal block at
                    // column 2 with columns 1 and 0 empty gets min = -2. The next loop counts free
                    // cells past its far end the same way.
                    int min = 0;
                    while (across ? isFree(block[0] + min - 1, block[1]) : isFree(block[0], block[1] + min - 1)) {
                        min--;
                    }
                    int max = 0;
                    while (across ? isFree(block[0] + block[2] + max, block[1]) : isFree(block[0], block[1] + block[3] + max)) {
                        max++;
                    }
                    minOffset = min;
                    maxOffset = max;
                }
                // Returns true even when no block was hit, so the up event still arrives and can
                // show the tutorial hand again.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged >= 0) {
                    float position = horizontal(blocks[dragged]) ? event.getX() : event.getY();
                    // With 162 px cells, a 250 px drag gives 1.54 cells, then cut to maxOffset if
                    // fewer cells are free.
                    offset = Math.max(minOffset, Math.min(maxOffset, (position - downPosition) / cellSize));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged >= 0) {
                    drop();
                }
                if (inputListener != null) {
                    inputListener.onTouchEnd();
                }
                showTutorial();
                return true;
            default:
                return true;
        }
    }

    private int blockAt(float x, float y) {
        for (int i = 0; i < blocks.length; i++) {
            int[] block = blocks[i];
            if (x >= block[0] && x < block[0] + block[2] && y >= block[1] && y < block[1] + block[3]) {
                return i;
            }
        }
        return -1;
    }

    private void drop() {
        int[] block = blocks[dragged];
        // Rounds to the nearest cell, so 1.54 moves two cells and 0.4 none. Since offset lies
        // between integer bounds, the result stays within the free cells.
        int steps = Math.round(offset);
        dragged = -1;
        offset = 0;
        invalidate();
        if (steps == 0) {
            return;
        }
        block[horizontal(block) ? 0 : 1] += steps;
        movesMade++;
        resultListener.onMoveMade(movesMade);
        // The win is tested before the move limit, so reaching the exit on the last allowed move
        // succeeds.
        if (blocks[0][0] + blocks[0][2] == SIZE) {
            finished = true;
            resultListener.onSuccess();
        } else if (movesMade >= maxMoves) {
            finished = true;
            resultListener.onFail();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cellSize == 0) {
            return;
        }
        rect.set(boardLeft, boardTop, boardLeft + cellSize * SIZE, boardTop + cellSize * SIZE);
        canvas.drawRoundRect(rect, cellSize * 0.15f, cellSize * 0.15f, boardPaint);
        if (blocks.length > 0) {
            // The exit is a strip 0.2 cell wide beyond the right edge, level with block 0's row.
            float exitTop = boardTop + blocks[0][1] * cellSize;
            rect.set(boardLeft + cellSize * SIZE, exitTop, boardLeft + cellSize * (SIZE + 0.2f), exitTop + cellSize);
            canvas.drawRect(rect, exitPaint);
        }
        float gap = cellSize * 0.06f;
        for (int i = 0; i < blocks.length; i++) {
            int[] block = blocks[i];
            // Only the dragged block is shifted, by its offset along its own axis.
            float shift = i == dragged ? offset * cellSize : 0;
            float left = boardLeft + block[0] * cellSize + (horizontal(block) ? shift : 0);
            float top = boardTop + block[1] * cellSize + (horizontal(block) ? 0 : shift);
            rect.set(left + gap, top + gap, left + block[2] * cellSize - gap, top + block[3] * cellSize - gap);
            canvas.drawRoundRect(rect, gap * 2, gap * 2, i == 0 ? mainPaint : blockPaint);
        }
    }
}
