/*
 * Runs a region-cutting level on a texture surface. onSurfaceReady sizes the board, spawn area and
 * ball, setLevel rebuilds the board from the level's cells and sets the area to remove, and
 * startTicker moves the ball every 12 ms. The player drags a figure from the spawn area onto the
 * uncut region; releasing it there starts a CutterLine whose callback swaps in the region left
 * after the cut, respawns the figure and recomputes progress. While a cut runs, the ball touching
 * the line fails the level, and removing the required area finishes it.
 */
package com.jalsario.puzzle.world.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.game.BlockMoveListener;
import com.jalsario.puzzle.world.game.CutterGameActivity;
import com.jalsario.puzzle.world.model.cutter.CutterBall;
import com.jalsario.puzzle.world.model.cutter.CutterFigure;
import com.jalsario.puzzle.world.model.cutter.CutterLine;
import com.jalsario.puzzle.world.model.cutter.JsonCutterLevel;
import com.jalsario.puzzle.world.model.flow.GameCell;

import java.util.HashMap;
import java.util.Map;

public class CutterGameView extends RenderTextureView implements TextureView.SurfaceTextureListener {

    /**
     * boardRegion is the level's whole area; currentRegion is the part still uncut and is replaced
     * after each finished cut.
     */
    private Region boardRegion;
    private Region currentRegion;
    /**
     * True from the drop that starts a cut until the line's callback runs; it hides the figure and
     * turns on the ball-line check.
     */
    private boolean cutInProgress;
    private CutterBall ball;
    private CutterLine line;
    private CutterFigure figure;
    private RectF spawnRect;
    /**
     * Down time, used to ignore drag moves in the first 250 ms.
     */
    private long touchDownTime;
    private int boardSize;

    private Paint boardPaint;
    private Paint cutPaint;
    private Paint linePaint;
    private Paint outlinePaint;
    private Paint figurePaint;
    private Paint ballPaint;

    private Map<String, Bitmap> figureBitmaps;
    private Map<String, Bitmap> smallFigureBitmaps;

    private JsonCutterLevel level;
    private BlockMoveListener levelListener;

    private int columnCount;
    private int rowCount;

    /**
     * Pixel areas summed over each region's rectangles: the level's start area, the amount to
     * remove, and what remains.
     */
    private int initialArea;
    private int requiredCutArea;
    private int currentArea;

    private Handler handler;
    private Runnable updateRunnable;
    private boolean isRunning;

    private CutterGameActivity.CutterCallback callback;

    /**
     * Paths reused by drawRegionOutline on every frame instead of being allocated each time.
     */
    private Matrix boundsMatrix = new Matrix();
    private Path boundaryPath = new Path();
    private Path transformedPath = new Path();


    public CutterGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Checked each tick while cutting: if the ball's rect meets the line, the line is told, the
     * ticker stops so the ball freezes, and the level fails.
     */
    private void onBallHit() {
        if (line != null) {
            if (line.intersects(ball.getBallRect())) {
                line.onCollision();
                stopTicker();
                callback.onLevelFailed();
            }
        }
    }

    /**
     * Square cells on a board centred in the view, sized by the larger of column and row count;
     * boardRegion becomes the union of the level's cells only, rounded to whole pixels. Example:
     * boardSize 972 on 1080x1920 with 6x8 cells gives cellSize 121 and board origin (54, 474).
     */
    private void layoutBoard(int w, int h) {
        int cellSize = boardSize / (columnCount < rowCount ? rowCount : columnCount);

        RectF startRect = new RectF((w - boardSize) / 2, (h - boardSize) / 2,
                (w - boardSize) / 2 + boardSize, (h - boardSize) / 2 + boardSize);

        GameCell[][] cells = new GameCell[columnCount][rowCount];
        for (int col = 0; col < columnCount; col++) {
            for (int row = 0; row < rowCount; row++) {
                RectF rectF = new RectF(startRect.left + cellSize * col, startRect.top + cellSize * row,
                        startRect.left + cellSize * col + cellSize, startRect.top + cellSize * row + cellSize);
                cells[col][row] = new GameCell(col, row, rectF);
            }
        }

        // state 1 marks cells that belong to the board
        for (Point point : level.getCells()) {
            cells[point.x][point.y].setState(1);
        }

        boardRegion = new Region();
        for (int col = 0; col < columnCount; col++) {
            for (int row = 0; row < rowCount; row++) {
                if (cells[col][row].getState() == 1) {
                    RectF rectF = cells[col][row].getRect();
                    boardRegion.union(new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
                }
            }
        }

        // currentRegion is reshaped in place rather than replaced, so every level starts with it
        // equal to the new boardRegion.
        currentRegion.setPath(boardRegion.getBoundaryPath(), boardRegion);
    }

    /**
     * The paint's style decides the result: the fill paints cover the region, outlinePaint strokes
     * only its edge.
     */
    private void drawRegionOutline(Canvas canvas, Region region, Paint paint) {
        boundaryPath.reset();
        transformedPath.reset();
        region.getBoundaryPath(boundaryPath);
        boundaryPath.transform(boundsMatrix, transformedPath);
        canvas.drawPath(transformedPath, paint);
    }

    private void createFigure() {
        figure = new CutterFigure(spawnRect);
    }

    /**
     * Regions are stored as non-overlapping rectangles, so summing their areas gives the pixel
     * count; an empty region gives 0.
     */
    private int computeArea(Region sharedFigureRegion) {
        RegionIterator regionIterator = new RegionIterator(sharedFigureRegion);

        Rect r = new Rect();
        int totalArea = 0;
        while (regionIterator.next(r)) {
            int area = r.width() * r.height();
            totalArea += area;
        }

        return totalArea;
    }

    /**
     * The line starts at the drop point with the figure's type and width, and its callback
     * receives the region that remains.
     */
    private void startCut(float x, float y) {
        cutInProgress = true;
        line = new CutterLine(currentRegion, (int) x, (int) y, figure.getType(), ball,
                (int) figure.getRect().width(), smallFigureBitmaps, sharedFigureRegion -> {
            currentRegion = sharedFigureRegion;
            ball.setFigureRegion(currentRegion);
            createFigure();
            cutInProgress = false;
            updateCutProgress();
        });
    }

    /**
     * Progress is the removed area over the required area: initial 500000, required 300000 and
     * 320000 left means 180000 removed, so 60. A finished cut also switches off an active hint
     * when a callback is set. At 100 or more, 300 ms later and only if a level listener is set,
     * the ticker stops and the listener is told the level is finished.
     */
    private void updateCutProgress() {
        currentArea = computeArea(currentRegion);
        int percent = (int) (100f / requiredCutArea * (initialArea - currentArea));
        if (callback != null) {
            callback.onProgressChanged(percent);
            if (ball.isUseHint()) {
                ball.setUseHint(false);
            }
        }

        if (percent >= 100) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (levelListener != null) {
                        stopTicker();
                        levelListener.onLevelFinished();
                    }
                }
            }, 300);
        }
    }

    /**
     * Only one hint can be active at a time; asking while it is active adds a hint to GameManager
     * instead.
     */
    public void useHint() {
        if (!ball.isUseHint()) {
            ball.setUseHint(true);
        } else {
            GameManager.getInstance().addHints(1);
        }
    }

    /**
     * Sets geometry before any level is known: a square board of 90% of the shorter side, strokes
     * scaled to it, and a spawn rect 20% of the board wide, centred in the space below the board.
     * Example: 1080x1920 gives a board from y 474 to 1446 and a 194-pixel spawn rect centred at
     * (540, 1683).
     */
    @Override
    protected void onSurfaceReady(int w, int h) {
        boardSize = (int) (Math.min(w, h) * 0.9f);
        outlinePaint.setStrokeWidth(boardSize * 0.01f);
        linePaint.setStrokeWidth(boardSize * 0.005f);

        boardRegion = new Region((w - boardSize) / 2, (h - boardSize) / 2,
                (w - boardSize) / 2 + boardSize, (h - boardSize) / 2 + boardSize);
        currentRegion = new Region(boardRegion);

        int spawnRectSize = (int) (boardSize * 0.2f);
        spawnRect = new RectF(w / 2 - spawnRectSize / 2, boardRegion.getBounds().bottom + (h - boardRegion.getBounds().bottom) / 2 - spawnRectSize / 2,
                w / 2 + spawnRectSize / 2, boardRegion.getBounds().bottom + (h - boardRegion.getBounds().bottom) / 2 + spawnRectSize / 2);

        ball = new CutterBall(currentRegion.getBounds().centerX(), currentRegion.getBounds().centerY(), (int) (boardSize * 0.02f), boardRegion, currentRegion);

        createFigure();
    }

    @Override
    public void drawFrame(Canvas canvas) {
        // Nothing is drawn until the view is sized and onSurfaceReady has made the ball.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (ball == null) {
            return;
        }

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Order sets layering: translucent board, uncut region, its white edge, ball, line, and
        // the figure last unless a cut runs.
        drawRegionOutline(canvas, boardRegion, boardPaint);
        drawRegionOutline(canvas, currentRegion, cutPaint);
        drawRegionOutline(canvas, currentRegion, outlinePaint);
        ball.draw(canvas, ballPaint);

        if (line != null) {
            line.draw(canvas, linePaint);
        }

        if (!cutInProgress) {
            figure.draw(canvas, figurePaint, figureBitmaps);
        }
    }

    @Override
    protected void configure() {
        super.configure();
        ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ballPaint.setStyle(Paint.Style.FILL);
        ballPaint.setColor(Color.WHITE);

        boardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boardPaint.setStyle(Paint.Style.FILL);
        boardPaint.setColor(Color.parseColor("#4DFFFFFF"));

        cutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cutPaint.setStyle(Paint.Style.FILL);
        cutPaint.setColor(Color.parseColor("#ebc2c2"));

        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setColor(Color.WHITE);

        figurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        figurePaint.setColor(Color.WHITE);

        // The figure draws from the full-size map; CutterLine receives the small one.
        figureBitmaps = new HashMap<>();
        figureBitmaps.put("figure_top_right", BitmapFactory.decodeResource(getResources(), R.drawable.cutter_top_right));
        figureBitmaps.put("figure_left_bottom", BitmapFactory.decodeResource(getResources(), R.drawable.cutter_left_bottom));
        figureBitmaps.put("figure_right_bottom", BitmapFactory.decodeResource(getResources(), R.drawable.cutter_right_bottom));
        figureBitmaps.put("figure_top_left", BitmapFactory.decodeResource(getResources(), R.drawable.cutter_top_left));
        figureBitmaps.put("figure_left_right", BitmapFactory.decodeResource(getResources(), R.drawable.cutter_left_right));
        figureBitmaps.put("figure_top_bottom", BitmapFactory.decodeResource(getResources(), R.drawable.cutter_top_bottom));

        smallFigureBitmaps = new HashMap<>();
        smallFigureBitmaps.put("small_figure_top_right", BitmapFactory.decodeResource(getResources(), R.drawable.small_cutter_top_right));
        smallFigureBitmaps.put("small_figure_left_bottom", BitmapFactory.decodeResource(getResources(), R.drawable.small_cutter_left_bottom));
        smallFigureBitmaps.put("small_figure_right_bottom", BitmapFactory.decodeResource(getResources(), R.drawable.small_cutter_right_bottom));
        smallFigureBitmaps.put("small_figure_top_left", BitmapFactory.decodeResource(getResources(), R.drawable.small_cutter_top_left));
        smallFigureBitmaps.put("small_figure_left_right", BitmapFactory.decodeResource(getResources(), R.drawable.small_cutter_left_right));
        smallFigureBitmaps.put("small_figure_top_bottom", BitmapFactory.decodeResource(getResources(), R.drawable.small_cutter_top_bottom));

        figureBitmaps.put("figure_rotation", BitmapFactory.decodeResource(getResources(), R.drawable.rotation));

        boundsMatrix = new Matrix();
        boundsMatrix.setScale(1f, 1f, 0, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed but ignored until setLevel starts the level and a figure exists.
        if (!isRunning) {
            return true;
        }

        if (figure == null) {
            return true;
        }

        switch (event.getAction()) {
            // A drag can only begin inside the spawn area, with the figure held half its height
            // above the finger.
            case MotionEvent.ACTION_DOWN: {
                touchDownTime = System.currentTimeMillis();
                if (spawnRect.contains(event.getX(), event.getY())) {
                    if (!figure.isMoving()) {
                        figure.onTouchDown(event.getX(), event.getY() - figure.getRect().height() / 2);
                    }
                }

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (!figure.isMoving()) {
                    break;
                }

                // Moves within 250 ms of the down event are dropped.
                long elapsed = System.currentTimeMillis() - touchDownTime;
                if (elapsed > 250) {
                    figure.onMove(event.getX(), event.getY() - figure.getRect().height() / 2);
                }

                break;
            }

            case MotionEvent.ACTION_UP: {
                // The drop uses the same raised point as the drag; inside the uncut region it
                // starts a cut and spends a turn. Otherwise the figure goes back to the spawn
                // rect, rotating first if released over the figure itself.
                if (currentRegion.contains((int) event.getX(), (int) (event.getY() - figure.getRect().height() / 2)) && figure.isMoving()) {
                    startCut(event.getX(), event.getY() - figure.getRect().height() / 2);
                    callback.onTurnUsed();
                    figure.onPerformCut();
                } else {
                    if (figure.getRect().contains(event.getX(), event.getY())) {
                        figure.rotate();
                    }
                    figure.setRect(spawnRect);
                }
                figure.setMoving(false);
                break;
            }
        }

        return true;
    }

    /**
     * Acts only while the render thread is alive; touch input is switched off whatever the
     * argument, which is handed to the render thread.
     */
    public void setRunning(boolean isFinish) {
        if (renderThread != null && renderThread.isAlive()) {
            isRunning = false;
            renderThread.setRunning(isFinish);
        }
    }

    /**
     * Nulling the handler also keeps a tick already running from posting itself again.
     */
    public void stopTicker() {
        if (handler != null) {
            handler.removeCallbacks(updateRunnable);
            handler = null;
        }
    }

    /**
     * Each tick moves the ball and, during a cut, tests it against the line; the loop reposts
     * every 12 ms until stopTicker clears the handler.
     */
    public void startTicker() {
        handler = new Handler();
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                if (ball != null) {
                    ball.updatePosition();
                    if (cutInProgress) {
                        onBallHit();
                    }
                }
                if (handler != null) {
                    handler.postDelayed(updateRunnable, 12);
                }
            }
        };
        handler.postDelayed(updateRunnable, 12);
    }

    @Override
    protected void onSurfaceDestroyed() {

    }

    public void setListeners(BlockMoveListener levelListener, CutterGameActivity.CutterCallback callback) {
        this.levelListener = levelListener;
        this.callback = callback;
    }

    /**
     * Returns false and changes nothing before onSurfaceReady has run. The cut target defaults to
     * 60% when the level gives 0, so an initial area of 500000 needs 300000 removed; the ceiling
     * rounds fractional targets up.
     */
    public boolean setLevel(JsonCutterLevel level, int ballSpeed) {
        if (currentRegion == null || boardSize <= 0) {
            return false;
        }
        this.level = level;
        columnCount = level.getColumnCount();
        rowCount = level.getRowCount();

        layoutBoard(getWidth(), getHeight());
        initialArea = computeArea(currentRegion);

        int percent = level.getCutArea() == 0 ? 60 : level.getCutArea();
        requiredCutArea = (int) Math.ceil(initialArea * (percent / 100f));

        if (ball != null) {
            ball.initSpeed(ballSpeed);
        }

        isRunning = true;
        return true;
    }
}
