/*
 * Keeps its own copies of the level's tiles, lays them out on a grid that fills at most 90% of the
 * view, and turns each swipe on a movable tile into a one-cell slide. After a slide it tells the
 * MoveListener how many moves remain and asks RollTheBallPath whether the tiles now connect. A
 * connection becomes a Path through the cell centres for the BallPathListener, an exhausted budget
 * calls the activity's onOutOfMoves, and both clear canPlay. Layout may come before or after
 * setupLevel, so the tutorial hand is shown by whichever of the two runs second.
 */
package com.jalsario.puzzle.world.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalsario.puzzle.world.game.RollTheBallGameActivity;
import com.jalsario.puzzle.world.model.roll_the_ball.JsonRollTheBallLevel;
import com.jalsario.puzzle.world.model.roll_the_ball.RollTheBallGameCell;
import com.jalsario.puzzle.world.unlock.rollTheBall.RollTheBallPath;

import java.util.ArrayList;
import java.util.List;

/**
 * The sliding-tile board. A swipe on a movable tile slides it one cell into the empty neighbour
 * the swipe points at; each slide spends one of (int) (movesCount * speedMultiplier) moves. When
 * the tiles join the start to the finish the ball's path goes to the activity; when the last move
 * leaves them apart the level is lost. The hint copy shows the level's solved tiles and takes no
 * input.
 */
public class RollTheBallGameView extends View {

    public interface MoveListener {
        void onMoveMade(int movesLeft);
    }

    /**
     * The path runs through cell centres in the parent's coordinates, and the diameter is 0.4 of a
     * cell.
     */
    public interface BallPathListener {
        void onBallPath(int diameter, Path path);
    }

    private static final int MOVABLE_COLOR = Color.parseColor("#FFCC80");
    private static final int FIXED_COLOR = Color.parseColor("#B0BEC5");
    private static final int END_COLOR = Color.parseColor("#78909C");
    /**
     * Right, down, left, up, with y growing downward; index i is the side at angle i * 90 in
     * drawChannel.
     */
    private static final int[][] STEPS = {{1, 0}, {0, 1}, {-1, 0}, {0, -1}};

    /**
     * Only occupied cells are listed; an empty slot is a grid position that find cannot match.
     */
    private final List<RollTheBallGameCell> cells = new ArrayList<>();
    private final Paint boardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint slotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint channelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private int columnCount;
    private int rowCount;
    private float cellSize;
    private float boardLeft;
    private float boardTop;
    private int movesLeft;
    private boolean canPlay;
    private MoveListener moveListener;
    private BallPathListener ballPathListener;
    private RollTheBallGameActivity activity;
    private RollTheBallGameActivity.TutorialListener tutorialListener;
    /** The tutorial's slide: from (x0, y0) to (x1, y1), or null once done. */
    private int[] tutorialMove;
    /**
     * The movable tile under the last down, cleared once it slides or the gesture ends, so one
     * gesture moves at most one cell.
     */
    private RollTheBallGameCell touched;
    private float downX;
    private float downY;

    public RollTheBallGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boardPaint.setColor(Color.parseColor("#3E2723"));
        slotPaint.setColor(Color.parseColor("#5D4037"));
        channelPaint.setColor(Color.parseColor("#4E342E"));
        holePaint.setColor(Color.BLACK);
    }

    public void setupLevel(JsonRollTheBallLevel level, MoveListener moveListener, BallPathListener ballPathListener,
                           float speedMultiplier, RollTheBallGameActivity activity, boolean isHint, boolean needTutorial,
                           RollTheBallGameActivity.TutorialListener tutorialListener) {
        this.moveListener = moveListener;
        this.ballPathListener = ballPathListener;
        this.activity = activity;
        this.tutorialListener = tutorialListener;
        columnCount = level.getColumnCount();
        rowCount = level.getRowCount();
        cells.clear();
        // New cell objects are built from the level's, so moveTo changes these and not the level's
        // lists.
        for (RollTheBallGameCell cell : isHint ? level.getCorrectList() : level.getStartList()) {
            cells.add(new RollTheBallGameCell(cell));
        }
        // Truncated toward zero: 7 moves at 1.5 give 10; a zero budget makes the first slide
        // report -1.
        movesLeft = (int) (level.getMovesCount() * speedMultiplier);
        canPlay = !isHint;
        // Requires a listener because showTutorial and slide call it directly.
        tutorialMove = needTutorial && tutorialListener != null ? findTutorialMove(level) : null;
        layoutBoard();
        showTutorial();
        invalidate();
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    /** The first slide of the solution: a movable tile next to an empty cell that the solution fills. */
    private int[] findTutorialMove(JsonRollTheBallLevel level) {
        for (RollTheBallGameCell cell : cells) {
            // Tiles on cells the solution also fills are skipped; the neighbour must be in bounds,
            // empty now and filled in the solution, and the sides are tried in STEPS order.
            if (!cell.isMovable() || find(level.getCorrectList(), cell.getGridX(), cell.getGridY()) != null) {
                continue;
            }
            for (int[] step : STEPS) {
                int x = cell.getGridX() + step[0];
                int y = cell.getGridY() + step[1];
                if (isFree(x, y) && find(level.getCorrectList(), x, y) != null) {
                    return new int[]{cell.getGridX(), cell.getGridY(), x, y};
                }
            }
        }
        return null;
    }

    private void showTutorial() {
        if (tutorialMove == null || cellSize == 0) {
            return;
        }
        int[] location = new int[2];
        getLocationInWindow(location);
        tutorialListener.onTutorialDragged(location[0] + centerX(tutorialMove[0]), location[1] + centerY(tutorialMove[1]),
                location[0] + centerX(tutorialMove[2]), location[1] + centerY(tutorialMove[3]));
    }

    private void layoutBoard() {
        if (columnCount == 0 || rowCount == 0 || getWidth() == 0) {
            return;
        }
        // For a 1000x1200 view with 5 columns and 6 rows, cellSize = min(900 / 5, 1080 / 6) = 180,
        // boardLeft = 50 and boardTop = 60.
        cellSize = Math.min(getWidth() * 0.9f / columnCount, getHeight() * 0.9f / rowCount);
        boardLeft = (getWidth() - cellSize * columnCount) / 2f;
        boardTop = (getHeight() - cellSize * rowCount) / 2f;
        channelPaint.setStrokeWidth(cellSize * 0.3f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // cellSize is still zero only until the first layout with a level, so the tutorial shows
        // here once if setupLevel came first; later resizes don't repeat it.
        boolean first = cellSize == 0;
        layoutBoard();
        if (first) {
            showTutorial();
        }
    }

    private float centerX(int gridX) {
        return boardLeft + (gridX + 0.5f) * cellSize;
    }

    private float centerY(int gridY) {
        return boardTop + (gridY + 0.5f) * cellSize;
    }

    private static RollTheBallGameCell find(List<RollTheBallGameCell> list, int x, int y) {
        for (RollTheBallGameCell cell : list) {
            if (cell.getGridX() == x && cell.getGridY() == y) {
                return cell;
            }
        }
        return null;
    }

    private boolean isFree(int x, int y) {
        return x >= 0 && y >= 0 && x < columnCount && y < rowCount && find(cells, x, y) == null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for the hint copy, after a win or loss, or before layout, leaves the
        // gesture to other views.
        if (!canPlay || cellSize == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // floor keeps touches left of or above the board negative: -0.5 becomes -1, which
                // no tile has, where a plain cast would give 0.
                touched = find(cells, (int) Math.floor((downX - boardLeft) / cellSize), (int) Math.floor((downY - boardTop) / cellSize));
                if (touched != null && !touched.isMovable()) {
                    touched = null;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // Slides once the finger has gone a third of a cell on its longer axis, and ties
                // go vertical; past the threshold, dx = 50 and dy = -60 give the step (0, -1), one
                // cell up.
                if (touched != null && Math.max(Math.abs(dx), Math.abs(dy)) > cellSize / 3) {
                    int stepX = Math.abs(dx) > Math.abs(dy) ? (int) Math.signum(dx) : 0;
                    int stepY = stepX == 0 ? (int) Math.signum(dy) : 0;
                    slide(touched, stepX, stepY);
                    // Cleared even when the slide is blocked, so the same gesture cannot try
                    // again.
                    touched = null;
                }
                return true;
            default:
                touched = null;
                return true;
        }
    }

    /**
     * A blocked or out-of-bounds target costs no move. The tile moves before the path check so
     * RollTheBallPath sees the new layout.
     */
    private void slide(RollTheBallGameCell cell, int stepX, int stepY) {
        int x = cell.getGridX() + stepX;
        int y = cell.getGridY() + stepY;
        if (!isFree(x, y)) {
            return;
        }
        cell.moveTo(x, y);
        movesLeft--;
        invalidate();
        if (tutorialMove != null) {
            tutorialMove = null;
            tutorialListener.onTutorialFinished();
        }
        if (moveListener != null) {
            moveListener.onMoveMade(movesLeft);
        }
        RollTheBallPath.PathResult result = RollTheBallPath.findConnectedPath(cells);
        if (result.connected) {
            canPlay = false;
            Path path = new Path();
            for (RollTheBallGameCell step : result.cells) {
                float px = getLeft() + centerX(step.getGridX());
                float py = getTop() + centerY(step.getGridY());
                if (path.isEmpty()) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            ballPathListener.onBallPath((int) (cellSize * 0.4f), path);
        } else if (movesLeft <= 0) {
            canPlay = false;
            activity.onOutOfMoves();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cellSize == 0) {
            return;
        }
        // Board background first, then each slot as a rounded rect inset by 5% of a cell, filled
        // as an empty slot or in the tile's colour, with its channel on top.
        rect.set(boardLeft, boardTop, boardLeft + cellSize * columnCount, boardTop + cellSize * rowCount);
        canvas.drawRoundRect(rect, cellSize * 0.1f, cellSize * 0.1f, boardPaint);
        float gap = cellSize * 0.05f;
        for (int x = 0; x < columnCount; x++) {
            for (int y = 0; y < rowCount; y++) {
                rect.set(boardLeft + x * cellSize + gap, boardTop + y * cellSize + gap,
                        boardLeft + (x + 1) * cellSize - gap, boardTop + (y + 1) * cellSize - gap);
                RollTheBallGameCell cell = find(cells, x, y);
                canvas.drawRoundRect(rect, gap * 2, gap * 2, cell == null ? slotPaint : tileFor(cell));
                if (cell != null) {
                    drawChannel(canvas, cell);
                }
            }
        }
    }

    private Paint tileFor(RollTheBallGameCell cell) {
        // Movable tiles, tiles of type 5 and above, and the rest each get their own colour; the
        // shared Paint is recoloured before every use.
        tilePaint.setColor(cell.isMovable() ? MOVABLE_COLOR : cell.getType() >= 5 ? END_COLOR : FIXED_COLOR);
        return tilePaint;
    }

    /** The channel runs from the centre to the middle of each open side; the start has a round end, the finish a hole. */
    private void drawChannel(Canvas canvas, RollTheBallGameCell cell) {
        float cx = centerX(cell.getGridX());
        float cy = centerY(cell.getGridY());
        int angle = cell.getAngle();
        List<Integer> sides = new ArrayList<>();
        // Types 1 and 2 run straight through: angle 90 gives sides 90 and 270, down and up.
        if (cell.getType() == 1 || cell.getType() == 2) {
            sides.add(angle % 180);
            sides.add(angle % 180 + 180);
        } else if (cell.getType() == 3 || cell.getType() == 4) {
            // Types 3 and 4 are corners: angle 0 opens left and down, 90 left and up, 180 right
            // and up, 270 right and down.
            sides.add(angle == 0 || angle == 90 ? 180 : 0);
            sides.add(angle == 0 || angle == 270 ? 90 : 270);
        } else {
            sides.add(angle);
        }
        // Types 5 and up get a larger centre disc; type 6 draws it in black.
        canvas.drawCircle(cx, cy, cellSize * (cell.getType() >= 5 ? 0.25f : 0.15f), cell.getType() == 6 ? holePaint : channelPaint);
        for (int side : sides) {
            // side / 90 picks the STEPS entry, and each arm reaches half a cell, to the cell's
            // edge.
            int[] step = STEPS[side / 90 % 4];
            canvas.drawLine(cx, cy, cx + step[0] * cellSize / 2, cy + step[1] * cellSize / 2, channelPaint);
        }
    }
}
