/*
 * Custom view that plays one level of a block-placing puzzle: it lays out a square board and a
 * tray of three figures, draws cell states and running animations, and turns drags into
 * placements. A drop fills cells, clearFilledLines removes full rows and columns, and a
 * MoveCompleteListener then drives the rest of the move through the listener classes, which call
 * back into spawnCell, animateCellsIn, clearFilledLines, applyGravity and showLevelHint. The board
 * model is cells and the geometry is cellRects and figureRects. Every animation keeps its cell
 * list in runningAnimations while it runs, and touches are refused until a frame is drawn with
 * that set empty.
 */
package com.jalsario.puzzle.world.game.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.game.JewelsGameActivity;
import com.jalsario.puzzle.world.model.jewels.AnimatedCell;
import com.jalsario.puzzle.world.model.jewels.AnimationFinishedListener;
import com.jalsario.puzzle.world.model.jewels.Figure;
import com.jalsario.puzzle.world.model.jewels.FilledLinesResult;
import com.jalsario.puzzle.world.model.jewels.GameCell;
import com.jalsario.puzzle.world.model.jewels.JewelsJsonLevel;
import com.jalsario.puzzle.world.util.SoundManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

// Состояния ячеек: 0 — пусто, 1 — подсветка при перетаскивании, 2 — заполнено,
// 3 — кристалл, 4 — алмаз в цепях, 5 — алмаз, 6 — блок, 7 — падающий элемент, 8 — лёд
public class JewelsGameView extends View {

    /**
     * Level definition; onDraw and onTouchEvent do nothing until setLevel sets it, and its size is
     * both board dimensions.
     */
    private JewelsJsonLevel level;
    private int worldId;
    /**
     * Board model indexed [row][column]; each GameCell holds a numeric state from the table above
     * plus its background and filled bitmaps. startLevel rebuilds it.
     */
    private GameCell[][] cells;
    /**
     * Screen rectangle of each board cell, [row][column]; filled by onDraw on the first frame
     * after a size change or startLevel, so it holds nulls before that.
     */
    private RectF[][] cellRects;
    /**
     * Board area including its border; a dragged figure must overlap it before any placement is
     * looked for.
     */
    private RectF boardRect;
    private RectF figuresRect;
    /**
     * Three square tray slots, one per figure index, laid out below the board.
     */
    private List<RectF> figureRects;
    /**
     * Tray figures by slot; a placed figure's slot becomes null, and the list is replaced once all
     * three are null.
     */
    private List<Figure> figures;
    /**
     * Jewel bitmap per tray slot, chosen at random on each refill and used both to draw the figure
     * and for the cells it fills.
     */
    private List<Bitmap> figureBitmaps = new ArrayList<>();
    private float figureSlideProgress = 1.0f; // 1.0 = за экраном, 0.0 = фигуры на месте
    private Bitmap figuresBackgroundBitmap;
    private List<Bitmap> squareBitmaps;
    private List<Bitmap> jewelBitmaps;
    private List<Bitmap> chainBitmaps;
    private List<Bitmap> iceBitmaps;
    private Bitmap blockedBitmap;
    Bitmap crystalBitmap;
    Bitmap diamondBitmap;
    private Bitmap chainBitmap;
    private Bitmap iceBitmap;
    private Random random;
    /**
     * Rows and columns where metal (state 6) has been spawned; canSpawnAt refuses any cell lying
     * in both a used row and a used column.
     */
    private Set<Integer> usedRows = new HashSet<>();
    private Set<Integer> usedColumns = new HashSet<>();

    /**
     * Pointer position at ACTION_DOWN; drag offsets are measured from it.
     */
    private float touchStartX, touchStartY;
    /**
     * Figure being dragged, matched by identity against the entries of figures; null when nothing
     * is dragged.
     */
    private Figure selectedFigure = null;
    private float dragOffsetX = 0, dragOffsetY = 0;

    private Paint paint;
    private Paint clearPaint;

    private int score = 0;
    /**
     * Completed moves, raised by MoveCompleteListener; it drives the spawn schedule, the goal step
     * shown (moveCount + 1) and the tutorial hints.
     */
    int moveCount = 0;

    private final int highlightColor = Color.parseColor("#E4A570");
    private final int overlayColor = Color.parseColor("#77000000");

    /**
     * Spawn counts per state, each capped in spawnCell by the matching level value: acorns for
     * state 4, beehives for 3, blueberries for 7, ices for 8.
     */
    private int acornsSpawned = 0;
    private int beehivesSpawned = 0;
    private int blueberriesSpawned = 0;
    private int icesSpawned = 0;

    /**
     * While set, a tap on a filled cell removes that single cell instead of starting a drag, and
     * the tray area is dimmed.
     */
    private boolean cellPickMode = false;

    private Set<GameCell> pendingCells = new HashSet<>();
    private Set<GameCell> clearingCells = new HashSet<>();

    /**
     * Host callbacks; may be null, and every call made through it checks for null first.
     */
    JewelsGameActivity.GameCallbacks gameListener;
    private boolean animating;
    /**
     * True when the last frame saw no running animations; onTouchEvent refuses input while it is
     * false.
     */
    private boolean idle = true;
    /**
     * Cell lists of animations in progress; each animator adds its list on start and removes it on
     * end or cancel, and onDraw draws every list it holds.
     */
    Set<List<AnimatedCell>> runningAnimations;

    private boolean gameOver = false;

    /**
     * Size the cached layout was built for; startLevel resets it to 0 so the next onDraw rebuilds
     * the rectangles.
     */
    int lastWidth = 0, lastHeight = 0;

    /**
     * Board-sized offscreen layer for the goal overlay, created with the layout when goalLayout
     * exists.
     */
    Bitmap goalBitmap;
    Canvas goalCanvas;
    /**
     * Scripted starting state per cell for this world and level, or null for a random level; when
     * present, figures come from the level script and spawnCell places nothing.
     */
    int[][] initialLayout;
    /**
     * Per-cell step numbers; cells whose value equals moveCount + 1 are cut out of the dark
     * overlay to show where the next figure goes.
     */
    int[][] goalLayout;

    public JewelsGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Color.parseColor("#371B10");
        runningAnimations = new HashSet<>();
        initBitmapsAndPaints();
    }

    /**
     * Returns a copy inset by padding on every side; a negative padding grows it, as the goal
     * overlay uses.
     */
    private RectF shrinkRect(RectF rect, float padding) {
        RectF r = new RectF(rect);
        r.top += padding;
        r.bottom -= padding;
        r.left += padding;
        r.right -= padding;
        return r;
    }

    /**
     * Draws in layers: tray background and figures, pick-mode dimming, board cells, the dragged
     * figure with its line preview, running animations, then the goal overlay. Layout rectangles
     * are rebuilt first when the size changed.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = canvas.getWidth();
        int h = canvas.getHeight();

        if (w == 0 || h == 0 || level == null) {
            return; // ничего не рисуем, пока view не получило размеры
        }

        // Outer padding is 2% of the shorter side less horizontal view padding; for a 1080x1920
        // view with no view padding that is 21.6 px.
        float padding = Math.min(w, h) - getPaddingLeft() - getPaddingRight();
        padding = padding * 0.02f;

        // Board side fills the shorter dimension less outer padding, centred horizontally; in the
        // example 1080 - 43.2 = 1036.8 px.
        float size = Math.min(w, h) - 2 * padding - getPaddingLeft() - getPaddingRight();
        float left = (w - size) / 2;
        float top = padding;

        float borderWidth = size * 0.0437f;
        // The inner board holds n cells plus n - 1 gaps of 5% of a cell. With a 45.3 px border and
        // 8 cells: (1036.8 - 90.6) / 8.35 ≈ 113.3 px per cell, gap ≈ 5.7 px.
        float cellSize = (size - (2 * borderWidth)) / (level.getSize() + (0.05f * (level.getSize() - 1)));

        float inBetweenPadding = (0.05f * cellSize);

        // Rectangles are cached and rebuilt only when the canvas size changed or one is missing,
        // so geometry stays the same between frames.
        if (lastWidth != w || lastHeight != h || boardRect == null || figureRects == null || figuresRect == null) {
            lastHeight = h;
            lastWidth = w;
            boardRect = new RectF(left, top, left + size, top + size);
            for (int r = 0; r < level.getSize(); r++) {
                for (int c = 0; c < level.getSize(); c++) {
                    // Column c starts after the border, c whole cells and c gaps; rows use the
                    // same formula vertically.
                    RectF rect = new RectF(left + borderWidth + c * cellSize + (c * inBetweenPadding), top + borderWidth + r * cellSize + (r * inBetweenPadding), left + borderWidth + (c + 1) * cellSize + (c * inBetweenPadding), top + borderWidth + (r + 1) * cellSize + (r * inBetweenPadding));
                    cellRects[r][c] = rect;
                }
            }

            // Нижний блок с фигурами
            float figAreaTop = top + size + padding * 2;

            // Three equal slots one padding apart, with left plus three paddings of margin on each
            // side, which accounts for the 3 + 1 + 1 + 3 = 8 paddings subtracted.
            float figSize = (w - 2 * left - padding * 8) / 3;
            figureRects = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                // Each slot runs from two paddings below the board to three above the bottom edge,
                // then is cut to its largest centred square so figures keep their proportions.
                RectF figRect = new RectF(left + (i + 3) * padding + i * figSize, figAreaTop, left + (i + 3) * padding + (i + 1) * figSize, h - padding * 3);
                float safeSize = Math.min(figRect.width(), figRect.height());
                float px = figRect.left + (figRect.width() - safeSize) / 2;
                float py = figRect.top + (figRect.height() - safeSize) / 2;
                RectF square = new RectF(px, py, px + safeSize, py + safeSize);
                figureRects.add(square);
            }

            // Tray background spans the full width from under the board to the bottom edge.
            figuresRect = new RectF(0, size + padding * 2, w, h);

            // The overlay layer is recreated at the new board size, and the hint is shown here
            // because figureRects and cellRects, which showLevelHint reads, now exist.
            if (goalLayout != null) {
                goalBitmap = Bitmap.createBitmap((int)boardRect.width(), (int)boardRect.height(), Bitmap.Config.ARGB_8888);
                goalCanvas = new Canvas(goalBitmap);
                showLevelHint();
            }
        }

        // ---- Рисуем нижние три квадрата (под фигуры) ----
        paint.setStyle(Paint.Style.FILL);
        canvas.drawBitmap(figuresBackgroundBitmap, null, figuresRect, paint);
        for (RectF square : figureRects) {
            drawCellBackground(canvas, square);
        }

        // ---- Рисуем фигуры (кроме перетаскиваемой) ----
        for (int i = 0; i < 3; i++) {
            // The dragged figure is skipped here and drawn after the board so it appears on top at
            // its drag offset.
            if (selectedFigure != null && figures.get(i) == selectedFigure) {
                continue; // пропустить — нарисуем позже
            }
            RectF slideRect = new RectF(figureRects.get(i));
            float slide = figureSlideProgress;
            // figureSlideProgress 1 shifts a figure one full view width to the right, off screen;
            // 0 leaves it in its slot.
            float offsetX = slide * w;

            slideRect.offset(offsetX, 0);
            drawFigure(canvas, slideRect, figures.get(i), figureBitmaps.get(i));
        }

        // Dimming is drawn before the board, so only the tray is darkened and board cells stay
        // bright for picking.
        if (cellPickMode) {
            paint.setColor(Color.parseColor("#99000000"));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, lastWidth, lastHeight, paint);
            paint.setColor(Color.BLACK);
        }

        // ---- Рисуем игровое поле ----
        for (int r = 0; r < level.getSize(); r++) {
            for (int c = 0; c < level.getSize(); c++) {
                RectF rect = cellRects[r][c];
                GameCell state = cells[r][c];

                // Every cell gets its own background tile first; the state then adds its overlay,
                // and state 0 shows the background alone.
                canvas.drawBitmap(state.getEmptyBitmap(), null, rect, paint);

                if (state.getState() == 3) {
                    canvas.drawBitmap(crystalBitmap, null, rect, paint);
                } else if (state.getState() == 4) {
                    canvas.drawBitmap(diamondBitmap, null, rect, paint);
                    canvas.drawBitmap(chainBitmap, null, rect, paint);
                } else if (state.getState() == 5) {
                    canvas.drawBitmap(diamondBitmap, null, rect, paint);
                } else if (state.getState() == 6) {
                    canvas.drawBitmap(blockedBitmap, null, rect, paint);
                } else if (state.getState() == 1) {
                    // Highlight is a stroked rounded outline inset by the stroke width so the
                    // stroke stays inside the cell.
                    paint.setColor(highlightColor);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawRoundRect(shrinkRect(rect, paint.getStrokeWidth()), inBetweenPadding, inBetweenPadding, paint);
                } else if (state.getState() == 2) {
                    canvas.drawBitmap(state.getFilledBitmap(), null, rect, paint);
                } else if (state.getState() == 8) {
                    canvas.drawBitmap(iceBitmap, null, rect, paint);
                }
            }
        }

        paint.setStyle(Paint.Style.FILL);
        // ---- Рисуем перетаскиваемую фигуру с подсветкой ----
        for (int i = 0; i < 3; i++) {
            if (selectedFigure != null && figures.get(i) == selectedFigure) {
                // Line preview: highlighted cells count as filled in getFilledLines, so this
                // yields the lines the drop would complete, and their filled or highlighted cells
                // are redrawn in the dragged figure's jewel.
                FilledLinesResult filledLines = getFilledLines();
                for (Point p : filledLines.getCells()) {
                    GameCell st = cells[p.x][p.y];
                    if (st.getState() == 2 || st.getState() == 1) {
                        RectF rect = cellRects[p.x][p.y];
                        canvas.drawBitmap(figureBitmaps.get(i), null, rect, paint);
                    }
                }

                // The dragged figure follows the finger by shifting its slot rectangle by the drag
                // offset.
                RectF dragRect = new RectF(figureRects.get(i));
                dragRect.offset(dragOffsetX, dragOffsetY);
                drawFigure(canvas, dragRect, selectedFigure, figureBitmaps.get(i));
            }
        }

        // ---- Рисуем анимированные ячейки ----
        if (runningAnimations.isEmpty()) {
            idle = true;
        } else {
            idle = false;
            for (List<AnimatedCell> animatedCells : runningAnimations) {
                for (AnimatedCell ac : animatedCells) {
                    GameCell state = cells[ac.getX()][ac.getY()];
                    RectF rect = cellRects[ac.getX()][ac.getY()];
                    // Falling cell: drawn shifted toward the row it came from by translation, so
                    // translation 1 shows it in the old row and 0 in the new one.
                    if (ac.getPrevX() != -1) {
                        RectF prevRect = cellRects[ac.getPrevX()][ac.getY()];
                        rect = new RectF(rect);
                        rect.offset(0, ac.getTranslation() * (prevRect.top - rect.top));
                    } else if (ac.getNextX() != 0 || ac.getNextY() != 0) {
                        rect = new RectF(rect);
                        float t = ac.getTranslation();
                        float verticalTranslation = (Math.abs(t) - 0.1732f) * (Math.abs(t) - 0.1732f) * 5f - 0.15f;
                        float horizontalTranslation = t;
                        rect.offset(horizontalTranslation * ac.getNextX(), verticalTranslation * Math.abs(ac.getNextX()));
                    }
                    // The matrix scales the bitmap to the cell width times the animation scale,
                    // rotates it about its own centre and keeps it centred in the cell while it
                    // grows or shrinks; the y offset reuses the width, so cells are taken as
                    // square.
                    Matrix matrix = new Matrix();
                    matrix.setRotate(ac.getRotation(), rect.width() / 2 * ac.getScale(), rect.height() / 2 * ac.getScale());
                    matrix.postTranslate(rect.left + (rect.width() / 2) * (1 - ac.getScale()), rect.top + (rect.width() / 2) * (1 - ac.getScale()));
                    float scaleFactor = rect.width() / (float) ac.getBitmap().getWidth();
                    matrix.preScale(ac.getScale() * scaleFactor, ac.getScale() * scaleFactor);
                    // Cells that neither fall nor fly get their background redrawn first, hiding
                    // the static state drawn beneath while the animated version plays.
                    if (ac.getPrevX() == -1 && ac.getNextX() == 0 && ac.getNextY() == 0) {
                        canvas.drawBitmap(state.getEmptyBitmap(), null, rect, paint);
                    }
                    // A background bitmap, such as the diamond under an animating chain, is drawn
                    // over the whole cell beneath the transformed bitmap.
                    if (ac.getBitmapBackground() != null) {
                        canvas.drawBitmap(ac.getBitmapBackground(), null, rect, paint);
                    }
                    canvas.drawBitmap(ac.getBitmap(), matrix, paint);
                }
            }
        }

        // Goal overlay only between animations: the layer is cleared, darkened, then the next
        // step's cells are punched through with the CLEAR paint.
        if (goalLayout != null && runningAnimations.isEmpty()) {
            goalBitmap.eraseColor(Color.TRANSPARENT);
            goalCanvas.drawColor(overlayColor);

            boolean hasStep = false;
            for (int r = 0; r < level.getSize(); r++) {
                for (int c = 0; c < level.getSize(); c++) {
                    // Step numbers start at 1: before any move cells marked 1 show, after one move
                    // cells marked 2, and so on; when no cell matches, no overlay is drawn.
                    if (goalLayout[r][c] == moveCount + 1) {
                        hasStep = true;
                        RectF rect = cellRects[r][c];
                        // Each hole is grown by three gaps on every side and moved into the
                        // layer's coordinates, whose origin is the board's top-left corner.
                        rect = shrinkRect(rect, -3 * inBetweenPadding);
                        rect.offset(-boardRect.left, -boardRect.top);
                        goalCanvas.drawRoundRect(rect, inBetweenPadding * 2, inBetweenPadding * 2, clearPaint);
                    }
                }
            }
            if (hasStep) {
                canvas.drawBitmap(goalBitmap, boardRect.left, boardRect.top, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed. Input is dropped until a level, figures and tray layout exist,
        // that is, until the first layout pass of onDraw.
        if (figures == null || figureRects == null || level == null) {
            return true;
        }

        // No input while anything animates, after game over, or while the tray is still sliding
        // in.
        if (!idle || gameOver || figureSlideProgress != 0 || !pendingCells.isEmpty() || !clearingCells.isEmpty()) {
            return true;
        }

        // Pick mode: only a press on a filled (state 2) cell counts; it leaves pick mode, reports
        // the effect at that cell and 650 ms later flies the cell away. A press anywhere else
        // reports onSwapCancelled and pick mode stays on.
        if (cellPickMode && event.getAction() == MotionEvent.ACTION_DOWN) {
            for (int r = 0; r < level.getSize(); r++) {
                for (int c = 0; c < level.getSize(); c++) {
                    RectF cell = cellRects[r][c];
                    if (cell.contains(event.getX(), event.getY()) && cells[r][c].getState() == 2) {
                        cellPickMode = false;
                        invalidate();
                        if (gameListener != null) {
                            gameListener.onSpecialEffect((int) cell.centerX(), (int) cell.centerY(), (int) cell.width(), (int) cell.width());
                        }
                        GameCell gameCell = cells[r][c];
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                flyAwayCell(new AnimationFinishedListener() {
                                    @Override
                                    public void onAnimationFinished() {
                                        animating = false;
                                    }
                                }, gameCell);
                                gameCell.setState(0);
                            }
                        }, 650);
                        return true;
                    }
                }
            }
            if (gameListener != null) {
                gameListener.onSwapCancelled();
            }
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press on an emptied slot sets selectedFigure to null, so nothing is dragged.
                for (int i = 0; i < figureRects.size(); i++) {
                    RectF rect = figureRects.get(i);
                    Figure figure = figures.get(i);
                    if (rect.contains(event.getX(), event.getY())) {
                        touchStartX = event.getX();
                        touchStartY = event.getY();
                        selectedFigure = figure;
                        dragOffsetX = 0;
                        dragOffsetY = 0;
                        updateDragPreview(false);
                        invalidate();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets are relative to the press point; with no figure selected the preview
                // call only clears old highlights.
                dragOffsetX = event.getX() - touchStartX;
                dragOffsetY = event.getY() - touchStartY;
                updateDragPreview(false);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Release: the preview runs once with finalPlacement true to commit the figure at
                // its nearest fit, then the selection is cleared and a second call removes
                // leftover highlights.
                updateDragPreview(true);
                selectedFigure = null;
                touchStartX = touchStartY = 0;
                dragOffsetX = dragOffsetY = 0;
                updateDragPreview(false);
                invalidate();
                break;
        }

        return true;
    }

    /**
     * Sizes the board arrays to the level and loads the scripted layouts before refillFigures,
     * which picks the figure source by initialLayout; startLevel then builds the cells.
     */
    public void setLevel(JewelsJsonLevel level, int worldId) {
        this.level = level;
        this.worldId = worldId;
        cells = new GameCell[level.getSize()][level.getSize()];
        cellRects = new RectF[level.getSize()][level.getSize()];
        initialLayout = GameManager.getInstance().getInitialLayout(worldId, level.getLevelNumber());
        goalLayout = GameManager.getInstance().getGoalLayout(worldId, level.getLevelNumber());
        refillFigures();
        startLevel();
    }

    private void drawCellBackground(Canvas canvas, RectF rect) {
    }

    /**
     * Draws the true schema cells as tiles centred in area. Tile side is square / 5.3 with a 5%
     * gap, so a 5-wide figure spans 5 tiles plus 6 gaps = 5.3 tiles, exactly the square.
     */
    private void drawFigure(Canvas canvas, RectF area, Figure figure, Bitmap tileBitmap) {
        if (figure == null) return;
        float square = Math.min(area.width(), area.height());
        int w = figure.getSchema()[0].length;
        int h = figure.getSchema().length;
        float rectSize = square / 5.3f;
        float between = rectSize * 0.05f;

        float figWidth = w * rectSize + between * (w + 1);
        float figHeight = h * rectSize + between * (h + 1);
        float poleWidth = area.width();
        float poleHeight = area.height();
        // The figure's bounding box, including gaps on both outer edges, is centred in the area.
        float startX = area.left + (poleWidth - figWidth) / 2;
        float startY = area.top + (poleHeight - figHeight) / 2;

        for (int r = 0; r < h; r++) {
            for (int c = 0; c < w; c++) {
                if (figure.getSchema()[r][c]) {
                    RectF cell = new RectF(
                            startX + c * rectSize + ((c + 1) * between),
                            startY + r * rectSize + ((r + 1) * between),
                            startX + (c + 1) * rectSize + ((c + 1) * between),
                            startY + (r + 1) * rectSize + ((r + 1) * between)
                    );
                    canvas.drawBitmap(tileBitmap, null, cell, paint);
                }
            }
        }
    }

    /**
     * Refills only when every slot is null, so the tray stays partly empty until its third figure
     * is placed.
     */
    private void refillIfAllPlaced() {
        for (Figure f : figures) {
            if (f != null) return;
        }
        refillFigures();
    }

    /**
     * Random levels get figures generated from the level's shapes; scripted levels take the
     * figures defined for this world and level. Each slot then gets a random jewel and the tray
     * slides in from the right over 500 ms.
     */
    private void refillFigures() {
        if (initialLayout == null) {
            figures = GameManager.getInstance().generateFigures(getContext(), 3, level.getShapes());
        } else {
            figures = GameManager.getInstance().getLevelFigures(getContext(), worldId, level.getLevelNumber());
        }
        figureBitmaps.clear();
        for (int i = 0; i < 3; i++) {
            // Exactly three bitmaps are built, and onDraw indexes figures and figureBitmaps 0 to
            // 2, so the figure source must yield three entries.
            figureBitmaps.add(jewelBitmaps.get(random.nextInt(jewelBitmaps.size())));
        }

        // Progress goes from 1 (off screen right) to 0, decelerating; touches stay blocked until
        // it reaches 0.
        ValueAnimator anim = ValueAnimator.ofFloat(1f, 0f).setDuration(500);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                figureSlideProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        anim.start();
    }

    /**
     * Returns the anchor cell (x = row, y = column) nearest the point (x, y) at which the figure
     * fits, or null if it fits nowhere. The figure's top-left is the anchor minus half its height
     * and width, rounded down; it fits when it stays on the board and every true schema cell lands
     * on state 0, so highlighted cells count as occupied.
     */
    private Point findNearestPlacement(Figure figure, float x, float y) {
        int w = figure.getSchema()[0].length;
        int h = figure.getSchema().length;
        double minDist = Double.MAX_VALUE;
        Point best = null;

        for (int r = 0; r < level.getSize(); r++) {
            for (int c = 0; c < level.getSize(); c++) {
                RectF rect = cellRects[r][c];
                float centerX = rect.centerX();
                float centerY = rect.centerY();
                double dist = Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2));
                if (dist < minDist) {
                    // Example: a figure 2 tall and 3 wide anchored at (4, 4) starts at (3, 3) and
                    // covers rows 3–4, columns 3–5; for an even size the anchor is the lower or
                    // right-hand middle cell.
                    int offsetR = r - h / 2;
                    int offsetC = c - w / 2;
                    boolean ok = true;
                    // Anchors whose footprint leaves the board are skipped before any cell is
                    // checked.
                    if (offsetR + h - 1 >= level.getSize() || offsetC + w - 1 >= level.getSize() || offsetR < 0 || offsetC < 0)
                        continue;
                    for (int fr = 0; fr < h && ok; fr++) {
                        for (int fc = 0; fc < w && ok; fc++) {
                            if (figure.getSchema()[fr][fc] && cells[offsetR + fr][offsetC + fc].getState() != 0) {
                                ok = false;
                            }
                        }
                    }
                    // Only a fitting anchor lowers minDist, so a nearer anchor that does not fit
                    // never hides a farther one that does.
                    if (ok) {
                        minDist = dist;
                        best = new Point(r, c);
                    }
                }
            }
        }
        return best;
    }

    /**
     * Serves both dragging and dropping. Old highlights are always cleared first; then, if the
     * dragged slot rectangle moved by the drag offset overlaps the board, the nearest fit to the
     * overlap's centre is marked as highlight (state 1) or, when finalPlacement is true, filled
     * (state 2) and the move started.
     */
    private void updateDragPreview(boolean finalPlacement) {
        for (int r = 0; r < level.getSize(); r++) {
            for (int c = 0; c < level.getSize(); c++) {
                if (cells[r][c].getState() == 1) {
                    cells[r][c].setState(0); // гасим старую подсветку
                }
            }
        }
        if (selectedFigure == null) return;

        float center1x = 0;
        float center1y = 0;
        Bitmap resultBitmap = null;
        for (int i = 0; i < 3; i++) {
            if (figures.get(i) == selectedFigure) {
                RectF currentRect = new RectF(figureRects.get(i));
                currentRect.offset(dragOffsetX, dragOffsetY);
                // RectF.intersect shrinks currentRect to the overlap, so the centre used below is
                // that of the part over the board; no overlap or no fit leaves nothing marked, and
                // a release then places nothing.
                if (!currentRect.intersect(boardRect)) return;

                float cx = currentRect.centerX();
                float cy = currentRect.centerY();

                Point nearest = findNearestPlacement(selectedFigure, cx, cy);
                if (nearest == null) return;

                center1x = cellRects[nearest.x][nearest.y].centerX();
                center1y = cellRects[nearest.x][nearest.y].centerY();
                int w = selectedFigure.getSchema()[0].length;
                int h = selectedFigure.getSchema().length;
                // Same anchor-to-top-left rule as findNearestPlacement, so the marked cells are
                // the ones that were checked.
                int offsetR = nearest.x - h / 2;
                int offsetC = nearest.y - w / 2;
                int count = 0;
                resultBitmap = figureBitmaps.get(i);
                for (int fr = 0; fr < h; fr++) {
                    for (int fc = 0; fc < w; fc++) {
                        if (selectedFigure.getSchema()[fr][fc]) {
                            // Each committed cell takes the slot's jewel and adds one point: a
                            // 4-cell figure scores 4 before any line bonus.
                            if (finalPlacement) {
                                count++;
                                cells[offsetR + fr][offsetC + fc].setState(2); // фиксируем заливку
                                cells[offsetR + fr][offsetC + fc].setFilledBitmap(resultBitmap);
                            } else {
                                cells[offsetR + fr][offsetC + fc].setState(1); // подсветка
                            }
                        }
                    }
                }
                // The slot is emptied before refillIfAllPlaced so the third placement brings a new
                // tray.
                if (finalPlacement) {
                    score += count;
                    figures.set(i, null);
                    refillIfAllPlaced();
                }
                break;
            }
        }
        // The move proceeds only after a successful drop: lines are cleared, then
        // MoveCompleteListener drives the rest of the move around the anchor cell's centre.
        if (finalPlacement) {
            if (gameListener != null) {
                gameListener.onFigurePlaced();
            }
            SoundManager.playSound(SoundManager.SoundType.POP);
            // The placed figure's jewel is passed on, so every plain cell of the cleared lines
            // flies off in that colour.
            clearFilledLines(center1x, center1y, resultBitmap, new MoveCompleteListener(this, center1x, center1y));
        }
    }

    /**
     * Seeds the shared Random from the clock and prints the seed to standard error, then builds
     * the paints and decodes every bitmap from resources.
     */
    private void initBitmapsAndPaints() {
        long seed = System.currentTimeMillis();
        System.err.println("seed = " + seed);
        random = new Random(seed);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.stroke));

        clearPaint = new Paint();
        clearPaint.setColor(0xFFFFFFFF);
        clearPaint.setAntiAlias(true);
        // CLEAR transfer mode erases the pixels it draws over, which is how the goal overlay gets
        // its holes.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        crystalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.triangular_crystal);
        blockedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bloked_block);
        diamondBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.diamond_jewels);
        chainBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.chains100_diamond);
        figuresBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.figures_bottom_background);

        squareBitmaps = new ArrayList<>();
        squareBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.square));
        squareBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.square));
        squareBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.square));
        squareBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.square));

        jewelBitmaps = new ArrayList<>();
        jewelBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.blue_jewel));
        jewelBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.dark_blue_jewel));
        jewelBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.green_jewel));
        jewelBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.purple_jewel));
        jewelBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.red_jewel));
        jewelBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.yellow_jewel));

        chainBitmaps = new ArrayList<>();
        // Chain frames in list order; line clearing plays them first to last, chain spawning last
        // to first. chainBitmap, drawn on a static chained cell, uses the same drawable as the
        // first frame.
        chainBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chains100_diamond));
        chainBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chains90_diamond));
        chainBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chains80_diamond));
        chainBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chains70_diamond));
        chainBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chains60_diamond));
        chainBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chains50_diamond));
        chainBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chains40_diamond));
        chainBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chains30_diamond));
        chainBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chains20_diamond));
        chainBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.chains10_diamond));

        iceBitmaps = new ArrayList<>();
        // Ice frames stepped through by clearFilledLines; a static ice cell uses iceBitmap
        // instead.
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels1));
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels2));
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels3));
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels4));
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels5));
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels6));
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels7));
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels8));
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels9));
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels10));
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels11));
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels12));
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels13));
        iceBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels14));

        iceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ice_jewels);
    }

    /**
     * True when no remaining figure fits anywhere; the point passed does not matter, only whether
     * any fit exists. With every slot null it also returns true.
     */
    final boolean hasNoMoves() {
        for (Figure figure : figures) {
            if (figure == null) continue;
            Point nearest = findNearestPlacement(figure, 0, 0);
            if (nearest != null) return false;
        }
        return true;
    }

    /**
     * Resets counters, the metal record and the cached layout, refills the tray, then rebuilds
     * every cell with a random background and its scripted state. setLevel must have sized the
     * arrays first.
     */
    public void startLevel() {
        score = 0;
        moveCount = 0;

        acornsSpawned = 0;
        beehivesSpawned = 0;
        blueberriesSpawned = 0;
        icesSpawned = 0;

        lastWidth = 0;
        lastHeight = 0;
        gameOver = false;

        usedRows.clear();
        usedColumns.clear();

        refillFigures();
        for (int r = 0; r < level.getSize(); r++) {
            for (int c = 0; c < level.getSize(); c++) {
                Bitmap bmp = squareBitmaps.get(random.nextInt(squareBitmaps.size()));
                int state = 0;
                // A scripted 0, or no script, means empty; scripted filled cells (2) get a random
                // jewel since the script holds states only.
                if (initialLayout != null && initialLayout[r][c] != 0) {
                    state = initialLayout[r][c];
                }
                cells[r][c] = new GameCell(state, bmp);
                if (state == 2) {
                    cells[r][c].setFilledBitmap(jewelBitmaps.get(random.nextInt(jewelBitmaps.size())));
                }
            }
        }

        // Spawns run after the cells exist and their returned animations are dropped, so these
        // appear without animation; on scripted levels spawnCell places nothing.
        for (int i = 0; i < level.getIce(); i++) {
            spawnCell(8);
        }
        for (int i = 0; i < level.getMetal(); i++) {
            spawnCell(6);
        }
        // Each is still subject to the level's cap, so a cap of 0 places none.
        spawnCell(7);
        spawnCell(4);
        spawnCell(3);
        invalidate();
    }

    /**
     * Places one cell of the given state on a random empty cell and returns it for animateCellsIn.
     * Returns null when the level is scripted, the type's cap is reached, no empty cell is
     * allowed, or the state is ice (placed without animation). Metal (6) has no cap here.
     */
    final List<AnimatedCell> spawnCell(int state) {
        // Scripted levels never receive spawned cells.
        if (initialLayout != null) {
            return null;
        }

        // The count rises before placement, so a spawn later refused for lack of room still uses
        // up one of the cap.
        switch (state) {
            case 4:
                if (acornsSpawned < level.getAcorn()) {
                    acornsSpawned++;
                } else {
                    return null;
                }
                break;
            case 3:
                if (beehivesSpawned < level.getBeehive()) {
                    beehivesSpawned++;
                } else {
                    return null;
                }
                break;
            case 7:
                if (blueberriesSpawned < level.getBlueberry()) {
                    blueberriesSpawned++;
                } else {
                    return null;
                }
                break;
            case 8:
                if (icesSpawned < level.getIce()) {
                    icesSpawned++;
                } else {
                    return null;
                }
                break;
        }

        // Ice skips the random placement; spawnIceCell fills it in from the bottom row.
        if (state == 8) {
            spawnIceCell();
            return null;
        }

        // Stored as (column, row) points, so y is the row; after sorting by y the first entry is
        // the topmost ice row.
        List<Point> icePoint = new ArrayList<>();

        for (int r = level.getSize() - 1; r >= 0; r--) {
            for (int c = 0; c < level.getSize(); c++) {
                if (cells[r][c].getState() == 8) {
                    icePoint.add(new Point(c, r));
                }
            }
        }

        Collections.sort(icePoint, new Comparator<Point>() {
            @Override
            public int compare(Point p1, Point p2) {
                return p1.y - p2.y;
            }
        });

        // At least one cell must qualify before the random search, so the do-while below always
        // ends.
        boolean hasFreeCell = false;
        for (int r = 0; r < level.getSize() && !hasFreeCell; r++) {
            for (int c = 0; c < level.getSize(); c++) {
                if (canSpawnAt(r, c, icePoint)) {
                    hasFreeCell = true;
                    break;
                }
            }
        }
        if (!hasFreeCell) {
            return null;
        }

        int x;
        int y;
        // Uniform random retry until canSpawnAt accepts; x is the column and y the row here.
        do {
            x = random.nextInt(level.getSize());
            y = random.nextInt(level.getSize());
        } while (!canSpawnAt(y, x, icePoint));
        cells[y][x].setState(state);
        // Only metal records its row and column, which then limits later spawns of every state.
        if (state == 6) {
            usedColumns.add(x);
            usedRows.add(y);
        }
        // The AnimatedCell is built at (row, column) with a null bitmap.
        return Collections.singletonList(new AnimatedCell(state, y, x, null));
    }

    /**
     * An empty cell above the row just over the topmost ice, and not at a crossing of a row and a
     * column that metal has used.
     */
    private boolean canSpawnAt(int row, int column, List<Point> icePoint) {
        // Example: with the topmost ice in row 6, only rows 0–4 qualify; with no ice, any empty
        // cell off a used row/column crossing does.
        return !(icePoint.size() > 0 && row >= icePoint.get(0).y - 1) && cells[row][column].getState() == 0
                && !(usedColumns.contains(column) && usedRows.contains(row));
    }

    /**
     * Grows the cells from scale 0 to 1 while turning them from 270° to 0° over 300 ms, then for
     * any chained diamonds (state 4) among them plays the chain frames last to first over 300 ms.
     * listener runs at the end, or at once for an empty list.
     */
    final void animateCellsIn(final List<AnimatedCell> cellsIn, AnimationFinishedListener listener) {
        if (cellsIn.isEmpty()) {
            listener.onAnimationFinished();
            return;
        }
        ValueAnimator animCellIn = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
        animCellIn.setInterpolator(new LinearInterpolator());
        animCellIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                for (AnimatedCell ac : cellsIn) {
                    ac.setScale(value);
                    ac.setRotation(270 * (1 - value));
                }
                invalidate();
            }
        });
        animCellIn.addListener(new Animator.AnimatorListener() {
            private void finishRound() {
                final List<AnimatedCell> chainCells = new ArrayList<>();
                for (AnimatedCell ac : cellsIn) {
                    if (ac.getState() == 4) {
                        chainCells.add(ac);
                    }
                }
                // The grow-in list leaves runningAnimations before the chain list joins it when
                // the next animator starts.
                runningAnimations.remove(cellsIn);
                if (chainCells.isEmpty()) {
                    listener.onAnimationFinished();
                } else {
                    // Counts down from the last chain frame to the first, each drawn over a
                    // diamond background.
                    ValueAnimator anim = ValueAnimator.ofInt(chainBitmaps.size() - 1, 0).setDuration(300);
                    anim.setInterpolator(new LinearInterpolator());
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (int) animation.getAnimatedValue();
                            for (AnimatedCell ac : chainCells) {
                                ac.setBitmap(chainBitmaps.get(value));
                                ac.setBitmapBackground(diamondBitmap);
                            }
                            invalidate();
                        }
                    });
                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            runningAnimations.add(chainCells);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            runningAnimations.remove(chainCells);
                            listener.onAnimationFinished();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            runningAnimations.remove(chainCells);
                            listener.onAnimationFinished();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    anim.start();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Registered on start so onDraw draws these cells and input stays blocked while
                // they animate.
                runningAnimations.add(cellsIn);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finishRound();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                finishRound();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animCellIn.start();
    }

    /**
     * Fills the leftmost empty cell of the lowest row that has one; on a full board nothing
     * changes.
     */
    private void spawnIceCell() {
        for (int r = level.getSize() - 1; r >= 0; r--) {
            boolean spawned = false;
            for (int c = 0; c < level.getSize(); c++) {
                if (cells[r][c].getState() == 0) {
                    cells[r][c].setState(8);
                    spawned = true;
                    break;
                }
            }
            if (spawned) {
                break;
            }
        }
    }

    /**
     * A line is full when none of its cells is empty (0), metal (6), falling (7) or ice (8), so
     * highlights (1), filled cells and the diamond and crystal states count. Cells come back as
     * (row, column) points; the returned line count leaves out the ice line that the score
     * includes.
     */
    private FilledLinesResult getFilledLines() {
        // Rows containing at least one ice cell, top to bottom.
        List<Integer> iceRows = new ArrayList<>();
        for (int r = 0; r < level.getSize(); r++) {
            boolean rowHasIce = false;
            for (int c = 0; c < level.getSize(); c++) {
                if (cells[r][c].getState() == 8) {
                    rowHasIce = true;
                    break;
                }
            }
            if (rowHasIce) {
                iceRows.add(r);
            }
        }

        List<Integer> rows = new ArrayList<>();
        for (int r = 0; r < level.getSize(); r++) {
            boolean isFilled = true;
            for (int c = 0; c < level.getSize(); c++) {
                if (cells[r][c].getState() == 0 || cells[r][c].getState() == 6 || cells[r][c].getState() == 7 || cells[r][c].getState() == 8) {
                    isFilled = false;
                    break;
                }
            }
            if (isFilled) {
                rows.add(r);
            }
        }

        List<Integer> cols = new ArrayList<>();
        for (int c = 0; c < level.getSize(); c++) {
            boolean isFilled = true;
            for (int r = 0; r < level.getSize(); r++) {
                if (cells[r][c].getState() == 0 || cells[r][c].getState() == 6 || cells[r][c].getState() == 7 || cells[r][c].getState() == 8) {
                    isFilled = false;
                    break;
                }
            }
            if (isFilled) {
                cols.add(c);
            }
        }

        int lineCount = rows.size() + cols.size();
        // A Set, so a cell on both a full row and a full column is listed once.
        Set<Point> cellsToClear = new HashSet<>();

        for (int r : rows) {
            for (int c = 0; c < level.getSize(); c++) {
                cellsToClear.add(new Point(r, c));
            }
        }
        for (int c : cols) {
            for (int r = 0; r < level.getSize(); r++) {
                cellsToClear.add(new Point(r, c));
            }
        }

        // лёд разбивается, если заполнена строка прямо над ним
        boolean iceLineCleared = false;
        int iceLine = 0;
        // Ice cracks when the row directly above it is full: a full row 5 cracks ice in row 6.
        // Only the topmost such ice row is cracked per call.
        if (iceRows.size() > 0 && rows.size() > 0) {
            for (int i : iceRows) {
                for (int j : rows) {
                    if (j + 1 == i) {
                        iceLine = i;
                        iceLineCleared = true;
                        break;
                    }
                }
                if (iceLineCleared) {
                    break;
                }
            }
        }

        if (iceLineCleared) {
            lineCount++;

            // Only that row's ice cells are added, not the whole row.
            for (int c = 0; c < level.getSize(); c++) {
                if (cells[iceLine][c].getState() == 8) {
                    cellsToClear.add(new Point(iceLine, c));
                }
            }
        }

        double bonusLine = 1.0;

        for (int i = 2; i <= lineCount; i++) {
            bonusLine += 0.5;
        }
        int score = (int) Math.round(lineCount * 10 * bonusLine);
        return new FilledLinesResult(rows.size() + cols.size(), score, cellsToClear);
    }

    /**
     * Flies off the cell holding this exact GameCell object and empties it at once; listener runs
     * when the 700 ms flight ends, or immediately if the object is not on the board.
     */
    private void flyAwayCell(final AnimationFinishedListener listener, final GameCell object) {
        final List<AnimatedCell> allAnimatedCells = new ArrayList<>();
        for (int r = 0; r < level.getSize(); r++) {
            for (int c = 0; c < level.getSize(); c++) {
                final GameCell state = cells[r][c];
                if (object == state) {
                    AnimatedCell ac = new AnimatedCell(state.getState(), r, c, state.getFilledBitmap());
                    // Flight heads half a view width to a random side; nextY only marks the cell
                    // as flying, since onDraw derives the drop from nextX.
                    ac.setNextX((random.nextBoolean() ? getWidth() : -getWidth()) / 2);
                    ac.setNextY(getHeight());
                    allAnimatedCells.add(ac);
                    state.setState(0);
                }
            }
        }

        if (!allAnimatedCells.isEmpty()) {
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f).setDuration(700);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    for (AnimatedCell ac : allAnimatedCells) {
                        ac.setTranslation(1 - value);
                        ac.setRotation(270 * (1 - value));
                    }
                    invalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    runningAnimations.add(allAnimatedCells);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    runningAnimations.remove(allAnimatedCells);
                    listener.onAnimationFinished();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    runningAnimations.remove(allAnimatedCells);
                    listener.onAnimationFinished();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }
        if (allAnimatedCells.isEmpty()) {
            listener.onAnimationFinished();
        }
    }

    /**
     * Removes the lines from getFilledLines, adds their score and starts up to three animations:
     * flying cells for plain cells, chain removal for chained diamonds and cracking for ice.
     * Chained diamonds become plain diamonds and stay; every other cleared cell becomes empty.
     * listener runs when the flight ends, else when the chain or ice animation ends, else at once.
     */
    final void clearFilledLines(final float xPivot, final float yPivot, Bitmap bitmapArg, AnimationFinishedListener listener) {
        FilledLinesResult filledLines = getFilledLines();
        final Set<Point> filledLinesCells = filledLines.getCells();
        score += filledLines.getScore();
        final List<AnimatedCell> allFilledLinesAnimatedCells = new ArrayList<>();
        final List<AnimatedCell> chainAnimatedCells = new ArrayList<>();
        final List<AnimatedCell> iceAnimatedCells = new ArrayList<>();

        // With no bitmap given, the first plain cell met supplies one jewel bitmap that all flying
        // cells share.
        Bitmap bitmap = bitmapArg;

        int crackedIces = 0;
        for (Point i : filledLinesCells) {
            if (cells[i.x][i.y].getState() == 8) {
                crackedIces++;
            }
        }

        SoundManager.SoundType soundType;
        // The ice sound and onIceDamaged need a callback; a collected diamond or crystal below can
        // still replace the sound.
        if (crackedIces > 0 && gameListener != null) {
            gameListener.onIceDamaged(crackedIces);
            soundType = SoundManager.SoundType.DONE_ICE;
        } else {
            soundType = SoundManager.SoundType.DONE_STROKE;
        }

        // HashSet iteration order is unspecified, so which cell supplies the shared bitmap cannot
        // be predicted.
        for (Point i : filledLinesCells) {
            if (cells[i.x][i.y].getState() == 4) {
                // цепи снимаются, алмаз остаётся на поле
                cells[i.x][i.y].setState(5);
                chainAnimatedCells.add(new AnimatedCell(4, i.x, i.y, chainBitmap));
                continue;
            } else if (cells[i.x][i.y].getState() == 5) {
                if (gameListener != null) {
                    RectF rf = cellRects[i.x][i.y];
                    gameListener.onAcornCollected(rf.left, rf.top, rf.width());
                }
                soundType = SoundManager.SoundType.BONUS_ELEMENT;
            } else if (cells[i.x][i.y].getState() == 3) {
                if (gameListener != null) {
                    RectF rf = cellRects[i.x][i.y];
                    gameListener.onHiveCollected(rf.left, rf.top, rf.width());
                }
                soundType = SoundManager.SoundType.BONUS_ELEMENT;
            } else if (cells[i.x][i.y].getState() == 8) {
                iceAnimatedCells.add(new AnimatedCell(8, i.x, i.y, iceBitmap));
            } else {
                if (bitmap == null) {
                    bitmap = cells[i.x][i.y].getFilledBitmap();
                }
                AnimatedCell ac = new AnimatedCell(cells[i.x][i.y].getState(), i.x, i.y, bitmap);
                ac.setNextX((random.nextBoolean() ? getWidth() : -getWidth()) / 2);
                ac.setNextY(getHeight());
                if (cells[i.x][i.y].getState() != 8) {
                    allFilledLinesAnimatedCells.add(ac);
                }
            }
            // Emptied before any animation starts; the animations only draw the departing images.
            cells[i.x][i.y].setState(0);
        }
        // No sound when no line cleared; otherwise a collected diamond or crystal, then cracked
        // ice, then the plain stroke decides which plays.
        if (filledLines.getLineCount() > 0) {
            SoundManager.playSound(soundType);
        }
        // Reported on every call, even with no lines, and with the running total rather than this
        // clear's gain.
        if (gameListener != null) {
            gameListener.onPointsScored(score, filledLines.getLineCount(), xPivot, yPivot);
        }
        // Fly-away: translation 0 → 1 and rotation 0° → 270° over 700 ms, accelerating.
        if (!allFilledLinesAnimatedCells.isEmpty()) {
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f).setDuration(700);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    for (AnimatedCell ac : allFilledLinesAnimatedCells) {
                        ac.setTranslation(1 - value);
                        ac.setRotation(270 * (1 - value));
                    }
                    invalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    runningAnimations.add(allFilledLinesAnimatedCells);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    runningAnimations.remove(allFilledLinesAnimatedCells);
                    listener.onAnimationFinished();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    runningAnimations.remove(allFilledLinesAnimatedCells);
                    listener.onAnimationFinished();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }

        if (!chainAnimatedCells.isEmpty()) {
            // Chain frames first to last over 300 ms on a diamond background, matching the plain
            // diamond the cell has just become.
            ValueAnimator animator = ValueAnimator.ofInt(0, chainBitmaps.size() - 1).setDuration(300);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    for (AnimatedCell ac : chainAnimatedCells) {
                        ac.setBitmap(chainBitmaps.get(value));
                        ac.setBitmapBackground(diamondBitmap);
                    }
                    invalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    runningAnimations.add(chainAnimatedCells);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    runningAnimations.remove(chainAnimatedCells);
                    // The chain and ice animators call listener only when there is no fly-away
                    // animation, since that one calls it otherwise.
                    if (allFilledLinesAnimatedCells.isEmpty()) {
                        listener.onAnimationFinished();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    runningAnimations.remove(chainAnimatedCells);
                    if (allFilledLinesAnimatedCells.isEmpty()) {
                        listener.onAnimationFinished();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }

        if (!iceAnimatedCells.isEmpty()) {
            // Steps once through all ice frames over 800 ms.
            ValueAnimator animator = ValueAnimator.ofInt(0, iceBitmaps.size() - 1).setDuration(800);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    for (AnimatedCell ac : iceAnimatedCells) {
                        ac.setBitmap(iceBitmaps.get(value));
                    }
                    invalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    runningAnimations.add(iceAnimatedCells);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    runningAnimations.remove(iceAnimatedCells);
                    if (allFilledLinesAnimatedCells.isEmpty()) {
                        listener.onAnimationFinished();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    runningAnimations.remove(iceAnimatedCells);
                    if (allFilledLinesAnimatedCells.isEmpty()) {
                        listener.onAnimationFinished();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }

        // Nothing to animate: the listener runs at once.
        if (allFilledLinesAnimatedCells.isEmpty() && chainAnimatedCells.isEmpty() && iceAnimatedCells.isEmpty()) {
            listener.onAnimationFinished();
        }
    }

    /**
     * Moves every falling element (state 7) down its column while the cell below is empty; one
     * that reaches the bottom row is removed and reported through onBlueberryDropped. listener
     * runs at once when fallingAnimatedCells is empty, else after a 300 ms slide.
     */
    final void applyGravity(AnimationFinishedListener listener) {
        List<Point> skyPoints = new ArrayList<>();
        // Collected bottom row first, so a lower element moves before one above it in the same
        // column, which then lands on it.
        for (int r = level.getSize() - 1; r >= 0; r--) {
            for (int c = level.getSize() - 1; c >= 0; c--) {
                if (cells[r][c].getState() == 7) {
                    skyPoints.add(new Point(r, c));
                }
            }
        }
        final List<AnimatedCell> fallingAnimatedCells = new ArrayList<>();

        for (Point point : skyPoints) {
            // Trace on an 8-row board: an element in row 5 with rows 6 and 7 empty moves to row 6,
            // then on reaching row 7 is removed, leaving rows 5–7 empty; were row 7 occupied it
            // would stop in row 6.
            for (int r = point.x + 1; r < level.getSize(); r++) {
                if (cells[r][point.y].getState() != 0) {
                    break;
                }
                if (r == level.getSize() - 1) {
                    cells[r][point.y].setState(0);
                    if (gameListener != null) {
                        gameListener.onBlueberryDropped();
                    }
                } else {
                    cells[r][point.y].setState(7);
                }
                // Each step empties the cell just left.
                cells[r - 1][point.y].setState(0);
            }
        }

        if (fallingAnimatedCells.isEmpty()) {
            listener.onAnimationFinished();
        } else {
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f).setDuration(300);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    for (AnimatedCell ac : fallingAnimatedCells) {
                        // Translation runs 1 → 0, which onDraw shows as sliding from the previous
                        // row into the current one.
                        ac.setTranslation(value);
                    }
                    invalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    runningAnimations.add(fallingAnimatedCells);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    runningAnimations.remove(fallingAnimatedCells);
                    listener.onAnimationFinished();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    runningAnimations.remove(fallingAnimatedCells);
                    listener.onAnimationFinished();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }
    }

    public void setGameListener(JewelsGameActivity.GameCallbacks gameListener) {
        this.gameListener = gameListener;
    }

    /**
     * Tutorial arrows for a few scripted levels at set move counts, from a tray slot's centre to a
     * set board cell. Needs a callback, the tray layout and both scripted layouts; the cell
     * indices need at least 7 rows, 8 for level 1.
     */
    final void showLevelHint() {
        if (gameListener != null && figureRects != null && initialLayout != null && goalLayout != null) {
            switch (level.getLevelNumber()) {
                case 1:
                    if (moveCount == 0) {
                        gameListener.showHintArrow(figureRects.get(0).centerX(), figureRects.get(0).centerY(), cellRects[7][1].left, cellRects[7][1].top);
                    }
                    break;
                case 4:
                    if (moveCount == 0) {
                        gameListener.showHintArrow(figureRects.get(0).centerX(), figureRects.get(0).centerY(), cellRects[5][1].left, cellRects[5][1].centerY());
                    }
                    break;
                case 7:
                    if (moveCount == 0) {
                        gameListener.showHintArrow(figureRects.get(0).centerX(), figureRects.get(0).centerY(), cellRects[5][1].left, cellRects[5][1].centerY());
                    } else if (moveCount == 1) {
                        gameListener.showHintArrow(figureRects.get(1).centerX(), figureRects.get(1).centerY(), cellRects[6][2].centerX(), cellRects[6][2].centerY());
                    }
                    break;
                case 14:
                    if (moveCount == 0) {
                        gameListener.showHintArrow(figureRects.get(0).centerX(), figureRects.get(0).centerY(), cellRects[6][1].left, cellRects[6][1].top);
                    }
                    break;
                case 61:
                    if (moveCount == 0) {
                        gameListener.showHintArrow(figureRects.get(0).centerX(), figureRects.get(0).centerY(), cellRects[6][1].left, cellRects[6][1].top);
                    }
                    break;
            }
        }
    }

    /**
     * Gives the tray new figures; when none of those fits either, the player is out of moves.
     */
    public void shuffleFigures() {
        if (gameOver) {
            return;
        }
        refillFigures();
        if (hasNoMoves() && gameListener != null) {
            gameListener.onOutOfMoves();
        }
    }

    /**
     * Set by the host; while true, touches and shuffles are ignored.
     */
    public void setGameOver(boolean gameOver) {
        this.gameOver = gameOver;
    }
}
