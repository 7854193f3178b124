/*
 * Runs a tangram-style puzzle on a square grid: each level figure is a polygon through cell
 * centres, shown shrunk in a tray across the bottom quarter and dragged onto the board.
 * onSizeChanged sizes the board and builds the grid plus a per-pixel map from view coordinates to
 * cells; setLevel and loadLevel then build target paths, movable copies and tray slots. Touches
 * enlarge, move, snap or return a copy, and checkCompletion ends the level once every copy sits on
 * the board. The figure, colour, target and copy lists share one index per figure, and scaledPaths
 * records which copies are full-size.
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
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.game.BlockMoveListener;
import com.jalsario.puzzle.world.model.tangram.JsonTangramLevel;
import com.jalsario.puzzle.world.model.tangram.TangramGameCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TangramGameView extends View {
    /**
     * Grid size in cells; loadLevel replaces both with the level's counts and lays the board out
     * again when they differ.
     */
    private int columnCount = 8;
    private int rowCount = 8;
    /**
     * Tray rectangle: full width and the bottom quarter of the height; the background bitmap is
     * drawn here and the slots divide it.
     */
    private RectF viewRect;
    /**
     * Horizontal tray bands, one per value of columnsOfSlots, stacked from top to bottom.
     */
    private RectF[] rowAreas;

    /**
     * Indexed [column][row] with columnCount + 1 by rowCount + 1 entries, so level points from 0
     * up to the count inclusive are valid, and their centres reach both edges of boardRect.
     */
    private TangramGameCell[][] cellGrid;
    /**
     * Maps each view pixel [x][y] to the cell covering it; null after release.
     */
    private TangramGameCell[][] cellLookup;

    private JsonTangramLevel level;
    private BlockMoveListener listener;

    /**
     * Per figure, the grid cells whose centres are its polygon's vertices, in order.
     */
    private List<List<TangramGameCell>> figureCells;
    /**
     * One colour per figure, kept across reloads.
     */
    private List<Integer> figureColors;
    /**
     * Each figure's polygon at its correct place on the board.
     */
    private List<Path> figurePaths;
    /**
     * Movable copies of figurePaths with the same index; these are drawn, dragged and tested.
     */
    private List<Path> placedPaths;

    private List<Integer> availableColors;

    private float touchX;
    private float touchY;

    /**
     * Side length of the square board in pixels, despite the name; set by layoutBoard.
     */
    private int padding;
    private int cellSize;
    private Path boardOutline;
    /**
     * Board square in view coordinates; its edges pass through the centres of the outermost cells.
     */
    private RectF boardRect;

    /**
     * Set by setLevel, cleared by release and checkCompletion; touches and validatePlacements act
     * only while it is true.
     */
    private boolean inputEnabled;
    /**
     * Set once layoutBoard has run; until then setLevel only stores the level.
     */
    private boolean laidOut;

    private Paint strokePaint;
    private Paint fillPaint;
    private Paint figurePaint;
    private Bitmap backgroundBitmap;

    private Path draggedPath;
    /**
     * Scratch bounds shared by most helpers, so each reads it straight after computing it.
     */
    private RectF tempBounds;
    private Rect tempRect;
    private Region hitRegion;

    /**
     * Tray slots in figure order: slotAreas[i] holds the shrunk copy of figure i.
     */
    private RectF[] slotAreas;
    private RectF[] leftSlots;
    private RectF[] rightSlots;
    private int leftSlotCount;
    private int rightSlotCount;
    private int columnsOfSlots;

    // Карта Slot → фигура в этом слоте
    private Map<RectF, Path> slotPaths;

    /**
     * Copies currently at full size; enlargePath adds and shrinkPath removes, so neither scales
     * the same copy twice in a row.
     */
    private List<Path> scaledPaths;

    public TangramGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Every size change rebuilds the board and grid and reloads any stored level.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutBoard(w, h);
    }

    /**
     * Clears figureCells before rebuilding, so figurePaths ends empty; loadLevel calls this before
     * refilling both.
     */
    public void reset() {
        figureCells.clear();
        buildFigurePaths();
    }

    /**
     * Leaving the game: input stops and the per-pixel cell map is dropped.
     */
    public void release() {
        inputEnabled = false;
        cellLookup = null;
    }

    /**
     * Input is enabled again on each call; before the first layout the level is only stored, and
     * layoutBoard loads it later.
     */
    public void setLevel(JsonTangramLevel level, BlockMoveListener listener) {
        this.level = level;
        this.listener = listener;
        this.inputEnabled = true;

        if (laidOut) {
            loadLevel(level);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // cellGrid comes from layoutBoard and boardOutline from loadLevel, so nothing is drawn
        // until both have run.
        if (getWidth() == 0 || getHeight() == 0
                || cellGrid == null
                || boardOutline == null) {
            return;
        }

        // BG
        canvas.drawBitmap(backgroundBitmap, null, viewRect, fillPaint);

        // фон поля
        canvas.drawPath(boardOutline, fillPaint);
        canvas.drawPath(boardOutline, strokePaint);

        // все фигуры
        if (placedPaths == null || placedPaths.size() <= 0) {
            // With no copies yet, only the tray background and board are shown.
            return;
        }

        for (Path wPath : placedPaths) {
            // Each copy gets its figure's colour through its index in placedPaths.
            figurePaint.setColor(figureColors.get(placedPaths.indexOf(wPath)));
            canvas.drawPath(wPath, figurePaint);
        }

        // The dragged copy is painted a second time so it shows above all others, whatever its
        // list position.
        if (draggedPath != null && placedPaths.indexOf(draggedPath) >= 0) {
            figurePaint.setColor(figureColors.get(placedPaths.indexOf(draggedPath)));
            canvas.drawPath(draggedPath, figurePaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After completion or release, touches are not consumed.
        if (!inputEnabled) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The first copy in placedPaths whose filled area contains the point is picked.
                Path foundPath = findPathAt(event.getX(), event.getY());
                if (foundPath != null) {
                    foundPath.computeBounds(tempBounds, true);
                    touchX = event.getX();
                    touchY = event.getY();
                    // From here MOVE and UP act on this copy until UP or CANCEL clears it.
                    draggedPath = foundPath;
                    // Вернём исходный размер фигуре из слота
                    if (!boardRect.contains(event.getX(), event.getY())) {
                        enlargePath(draggedPath);
                    }
                    // Moves the copy so the centre of the bounds taken before enlarging lands on
                    // the touch point.
                    draggedPath.offset(touchX - tempBounds.centerX(), touchY - tempBounds.centerY());
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (draggedPath != null) {
                    touchX = event.getX();
                    touchY = event.getY();
                    draggedPath.computeBounds(tempBounds, true);
                    // Each move centres the copy's bounds on the finger, so the grab offset is not
                    // kept.
                    draggedPath.offset(touchX - tempBounds.centerX(), touchY - tempBounds.centerY());
                }
                break;

            case MotionEvent.ACTION_UP:
                if (draggedPath != null) {
                    draggedPath.computeBounds(tempBounds, true);
                    // The top-left corner of the bounds must lie inside cellLookup, which spans
                    // the view's pixels; otherwise the copy returns to its slot.
                    if (tempBounds.left >= 0 && tempBounds.left < cellLookup.length
                            && tempBounds.top >= 0 && tempBounds.top < cellLookup[0].length) {
                        TangramGameCell nearest = cellLookup[(int) tempBounds.left][(int) tempBounds.top];
                        if (nearest != null) {
                            // As the copy was centred on the touch, event.getX() is about left +
                            // width / 2, so the shift moves the top-left corner onto that cell's
                            // centre: left 103 and a centre at 110 move it 7 pixels right.
                            // Vertices are cell centres, so this lines the figure up with the
                            // grid.
                            draggedPath.offset(nearest.getRect().centerX() - event.getX() + tempBounds.width() / 2, nearest.getRect().centerY() - event.getY() + tempBounds.height() / 2);
                        }
                        // collidesWithOthers returns true when the copy may stay; false sends it
                        // back to its slot.
                        if (!collidesWithOthers(draggedPath)) {
                            snapToSlot(draggedPath);
                        }
                    } else {
                        snapToSlot(draggedPath);
                    }
                    // Runs after every drop, so the drop that puts the last copy on the board
                    // finishes the level.
                    checkCompletion();
                }
                draggedPath = null;
                break;

            case MotionEvent.ACTION_CANCEL:
                if (draggedPath != null) {
                    // A cancelled gesture always sends the copy back to its slot.
                    snapToSlot(draggedPath);
                }
                draggedPath = null;
                break;
        }

        invalidate();
        return true;
    }

    /**
     * Compares each copy with its target by the cells under the top-left corners of their bounds;
     * if any is wrong, the tray is rebuilt, correct figures return to their targets and the first
     * wrong figure is also moved onto its target.
     */
    public void validatePlacements() {
        if (!inputEnabled) {
            // With input off, only one is added to the count GameManager keeps; the board is
            // untouched.
            GameManager.getInstance().addHints(1);
            return;
        }

        List<Integer> wrongFigures = new ArrayList<>();
        List<Integer> rightFigures = new ArrayList<>();
        RectF cp = new RectF();
        RectF fp = new RectF();

        float[] cellPosition = new float[2];
        float[] figurePosition = new float[2];

        // сравниваем положение каждой фигуры с её правильным местом
        for (int i = 0; i < figurePaths.size(); i++) {
            placedPaths.get(i).computeBounds(tempBounds, true);
            cp.set(tempBounds);
            figurePaths.get(i).computeBounds(tempBounds, true);
            fp.set(tempBounds);
            cellPosition[0] = cp.left;
            cellPosition[1] = cp.top;
            figurePosition[0] = fp.left;
            figurePosition[1] = fp.top;
            // Any corner outside the view stops the whole check with no change, since cellLookup
            // covers only the view.
            float maxX = getWidth();
            float maxY = getHeight();

            // вдруг фигура вылезла за экран?
            if (figurePosition[0] < 0
                    || figurePosition[1] < 0
                    || cellPosition[0] < 0
                    || cellPosition[1] < 0
                    || figurePosition[0] > maxX
                    || figurePosition[1] > maxY
                    || cellPosition[0] > maxX
                    || cellPosition[1] > maxY
            ) {
                return;
            }

            // нужно выяснить, если это одна и та же клетка:
            if (!cellLookup[(int) fp.left][(int) fp.top].equals(cellLookup[(int) cp.left][(int) cp.top])) {
                wrongFigures.add(i);
            } else {
                rightFigures.add(i);
            }
        }

        // правильные фигуры и первую неправильную ставим на место, остальные возвращаются в слоты
        if (wrongFigures.size() > 0) {
            // shrinkPath acts only on enlarged copies, dropping them from scaledPaths before
            // loadLevel replaces placedPaths with fresh shrunk copies in the tray.
            for (int iw : wrongFigures) {
                shrinkPath(placedPaths.get(iw));
            }
            // Rebuilds figurePaths, slots and copies but keeps figureColors, so each figure keeps
            // its colour.
            loadLevel(level);
            for (int ir : rightFigures) {
                // Indexes still match, since the new placedPaths holds one copy per figure in the
                // same order.
                resetToOrigin(placedPaths.get(ir));
            }
            for (int iw : wrongFigures) {
                resetToOrigin(placedPaths.get(iw));
                // The break lets only the first wrong figure move onto its target; the others stay
                // in the tray.
                break;
            }
            // Ends the level if every copy now sits on the board.
            checkCompletion();
        }
    }

    /**
     * The fourteen colours are shuffled here, and getNextColor later takes them at random without
     * repeats.
     */
    protected void init() {
        availableColors = new ArrayList<>();
        availableColors.add(Color.parseColor("#96b327"));
        availableColors.add(Color.parseColor("#1abfaf"));
        availableColors.add(Color.parseColor("#c86912"));
        availableColors.add(Color.parseColor("#94005e"));
        availableColors.add(Color.parseColor("#5313c7"));
        availableColors.add(Color.parseColor("#dcc02c"));
        availableColors.add(Color.parseColor("#bf3643"));
        availableColors.add(Color.parseColor("#2e82d0"));
        availableColors.add(Color.parseColor("#32942a"));
        availableColors.add(Color.parseColor("#ba30c3"));
        availableColors.add(Color.parseColor("#2e7d32"));
        availableColors.add(Color.parseColor("#ef6c00"));
        availableColors.add(Color.parseColor("#00796b"));
        availableColors.add(Color.parseColor("#ffc107"));
        Collections.shuffle(availableColors);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#c9c9c9"));
        strokePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke) * 2);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#1d1c43"));

        figurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        figurePaint.setStyle(Paint.Style.FILL);
        figurePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke));

        figureCells = new ArrayList<>();
        figureColors = new ArrayList<>();
        figurePaths = new ArrayList<>();
        placedPaths = new ArrayList<>();

        tempBounds = new RectF();
        tempRect = new Rect();
        hitRegion = new Region();
        slotPaths = new HashMap<>();
        scaledPaths = new ArrayList<>();

        // Decoded once and stretched over the tray in onDraw.
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.figures_bottom_background);
    }

    private void layoutBoard(int w, int h) {
        // 1) viewRect — нижняя четверть view под фигуры
        viewRect = new RectF(
                0,
                h * 0.75f,
                getWidth(),
                getHeight()
        );

        // 2) размер поля = 80% от минимума из ширины и высоты над viewRect
        int minDim = (int) (Math.min(w, h - viewRect.height()) * 0.8f);
        // With w = 1080 and h = 1920 the tray is 480 high, the space above is 1440, and the board
        // side is 0.8 × 1080 = 864, giving 8 cells of 108.
        padding = minDim;

        // 3) считаем размер клетки
        int maxCells = Math.max(columnCount, rowCount);
        cellSize = minDim / maxCells;
        // если поле не делится на клетки нацело, увеличиваем клетку на 1 и пересчитываем размер поля
        int remainderSpace = minDim - maxCells * cellSize;
        if (remainderSpace > 0) {
            // With a side of 850 and 8 cells, cellSize is 106 and 2 pixels remain; the side
            // becomes 8 × 106 + 8 = 856 and cellSize 107, so the board grows a little to fit whole
            // cells.
            padding = maxCells * cellSize + maxCells;
            cellSize = padding / maxCells;
        }
        // 4) вычисляем boardRect и сетку клеток
        buildGrid(w, h);

        // 5) всё, окружение готово к отрисовке
        laidOut = true;
        // Going through setLevel loads the level and enables input; this is also how loadLevel's
        // relayout gets back to loading with matching counts.
        if (level != null) {
            setLevel(level, listener);
        }
    }

    /**
     * Tests copies in list order against their filled area, clipped to the view; returns the first
     * hit, or null.
     */
    private Path findPathAt(float x, float y) {
        for (Path wp : placedPaths) {
            wp.computeBounds(tempBounds, true);
            hitRegion.setPath(wp, new Region(
                    0,
                    0,
                    getWidth(),
                    getHeight()));
            if (hitRegion.contains((int) x, (int) y)) {
                return wp;
            }
        }
        return null;
    }

    private void loadLevel(JsonTangramLevel level) {
        if (level.getColumnCount() != columnCount || level.getRowCount() != rowCount) {
            columnCount = level.getColumnCount();
            rowCount = level.getRowCount();
            // Grid and cell size depend on the counts; layoutBoard rebuilds them and loads the level again.
            layoutBoard(getWidth(), getHeight());
            // The nested call has already loaded the level with matching counts, so this call
            // stops here.
            return;
        }

        reset();

        figureCells.clear();

        for (List<Point> lpoints : level.getFiguresList()) {
            List<TangramGameCell> newFigureCells = new ArrayList<>();
            for (Point p : lpoints) {
                // Level points index cellGrid directly, so x must lie within 0..columnCount and y
                // within 0..rowCount.
                newFigureCells.add(cellGrid[p.x][p.y]);
            }
            figureCells.add(newFigureCells);
            // Colours are added only while fewer than the figure count exist, so reloads reuse
            // them.
            if (figureColors.size() < level.getFiguresList().size()) {
                figureColors.add(getNextColor());
            }
        }

        // 0) Пересобираем пути
        buildFigurePaths();

        // 1) Определяем, сколько фигур и в 1 или 2 ряда мы будем раскладывать
        leftSlotCount = 0;
        rightSlotCount = 0;
        // Fewer than five figures use one band, otherwise two; even indexes count toward the first
        // band and odd ones toward the second, so 7 figures give 4 and 3.
        columnsOfSlots = figureCells.size() < 5 ? 1 : 2;
        if (columnsOfSlots == 1) {
            leftSlotCount = figureCells.size();
            rightSlotCount = 0;
        } else {
            for (int iSlot = 0; iSlot < figureCells.size(); iSlot++) {
                if (iSlot % columnsOfSlots == 0) {
                    leftSlotCount++;
                } else {
                    rightSlotCount++;
                }
            }
        }

        // 2) Делим viewRect на "полосы", по которым будут расставлены фигуры
        this.rowAreas = new RectF[columnsOfSlots];
        // Bands split the tray height evenly: a 480-pixel tray with two bands gives 240 each.
        int figuresSlotsRowHeight = (int) viewRect.height() / columnsOfSlots;
        for (int iRowArea = 0; iRowArea < columnsOfSlots; iRowArea++) {
            rowAreas[iRowArea] = new RectF(
                    viewRect.left,
                    viewRect.top + figuresSlotsRowHeight * iRowArea,
                    viewRect.right,
                    viewRect.top + figuresSlotsRowHeight * (iRowArea + 1));
        }

        // 3) Создаём позиции, куда будут помещаться наши фигурки
        leftSlots = new RectF[leftSlotCount];
        rightSlots = new RectF[rightSlotCount];
        int counterLeft = 0;
        int counterRight = 0;
        for (int iSlot = 0; iSlot < figureCells.size(); iSlot++) {
            RectF rowArea = rowAreas[iSlot % columnsOfSlots];
            int columnsCount = iSlot % columnsOfSlots == 0 ? leftSlotCount : rightSlotCount;
            int iColumnInRow = iSlot % columnsOfSlots == 0 ? counterLeft : counterRight;
            // Slot width is the band width over that band's count, e.g. 1080 / 4 = 270.
            int figuresSlotsColumnWidth = (int) (rowArea.width() / columnsCount);
            RectF slotRect = new RectF(
                    rowArea.left + figuresSlotsColumnWidth * (iColumnInRow % columnsCount),
                    rowArea.top,
                    rowArea.left + figuresSlotsColumnWidth * (iColumnInRow % columnsCount) + figuresSlotsColumnWidth,
                    rowArea.bottom
            );

            if (iSlot % columnsOfSlots == 0) {
                leftSlots[counterLeft] = slotRect;
                counterLeft++;
            } else {
                rightSlots[counterRight] = slotRect;
                counterRight++;
            }
        }
        // Slots are joined band by band, and figure i takes slotAreas[i]; with 7 figures, figures
        // 0–3 fill the first band and 4–6 the second.
        slotAreas = new RectF[leftSlotCount + rightSlotCount];
        System.arraycopy(leftSlots, 0, slotAreas, 0, leftSlots.length);
        System.arraycopy(rightSlots, 0, slotAreas, leftSlots.length, rightSlots.length);

        // 4) Располагаем уменьшенные фигурки согласно слотам, разместив их центры в центрах слотов
        RectF fp = new RectF();
        placedPaths.clear();
        slotPaths.clear();

        for (int i = 0; i < figurePaths.size(); i++) {
            Path p = new Path(figurePaths.get(i));
            RectF slotRect = slotAreas[i];
            p.computeBounds(fp, true);
            // Scaling to 0.3 is about the origin and also moves the copy, so bounds are taken
            // again before centring it in its slot; enlargePath later applies the inverse.
            Matrix shrink = new Matrix();
            shrink.postScale(0.3f, 0.3f);
            p.transform(shrink);
            p.computeBounds(fp, true);
            p.offset(slotRect.centerX() - fp.centerX(), slotRect.centerY() - fp.centerY());
            placedPaths.add(p);
            // Each slot rectangle maps to the copy that starts in it; snapToSlot and
            // collidesWithOthers read this map.
            slotPaths.put(slotRect, p);
        }

        // 5) Строим контур поля как объединение всех фигур на их правильных местах
        boardOutline = new Path();
        for (Path rp : figurePaths) {
            boardOutline.addPath(rp);
        }
        // Filling the union of targets as a region clipped to boardRect and taking its boundary
        // gives one outline of the whole silhouette, with overlaps merged.
        Region region = new Region();
        region.setPath(boardOutline, new Region(
                (int) boardRect.left,
                (int) boardRect.top,
                (int) boardRect.right,
                (int) boardRect.bottom));
        boardOutline = region.getBoundaryPath();
        Matrix scale = new Matrix();
        scale.setScale(1f, 1f, 0, 0);
        boardOutline.transform(scale, boardOutline);

        invalidate();
    }

    private void notifyListener() {
        // listener is the one passed to setLevel.
        listener.onLevelFinished();
    }

    private void buildGrid(int w, int h) {
        // Centres the board horizontally and within the space above the tray: w 1080, h 1920, side
        // 864 and tray 480 give left 108 and top 288.
        float left = (w - padding) / 2;
        float top = (h - padding - viewRect.height()) / 2f;
        float right = (w - padding) / 2 + padding;
        float bottom = (h - padding - viewRect.height()) / 2f + padding;
        boardRect = new RectF(left, top, right, bottom);
        // After this half-cell shift, cell 0 spans 54 to 162 with its centre at 108 and cell 8 is
        // centred at 972, so cell centres run exactly from the board's left edge to its right
        // edge.
        boardRect.offset(-cellSize / 2, -cellSize / 2);

        cellGrid = new TangramGameCell
                [columnCount + 1]
                [rowCount + 1];
        cellLookup = new TangramGameCell
                [getWidth()]
                [getHeight()];
        for (int column = 0; column <= columnCount; column++) {
            for (int row = 0; row <= rowCount; row++) {
                RectF cellRect = new RectF(
                        boardRect.left + column * cellSize,
                        boardRect.top + row * cellSize,
                        boardRect.left + (column * cellSize) + cellSize,
                        boardRect.top + (row * cellSize) + cellSize
                );
                cellGrid[column][row] = new TangramGameCell(column, row, cellRect);
                // Rectangle edges are inclusive, so pixels on shared edges are written twice and
                // keep the cell built later.
                for (int x = (int) cellRect.left; x <= cellRect.right; x++) {
                    for (int y = (int) cellRect.top; y <= cellRect.bottom; y++) {
                        cellLookup[x][y] = cellGrid[column][row];
                    }
                }
                cellRect.inset(cellSize / 4, cellSize / 4);
            }
        }

        // корректируем позицию boardRect
        boardRect.offset(cellSize / 2, cellSize / 2);
    }

    private void checkCompletion() {
        // Every copy's bounds centre must lie inside boardRect with no edge more than 10 pixels
        // beyond it; the first copy that fails returns with no change.
        for (Path p : placedPaths) {
            p.computeBounds(tempBounds, true);
            if (boardRect.contains(tempBounds.centerX(), tempBounds.centerY())
                    && !(tempBounds.bottom > boardRect.bottom + 10f)
                    && !(tempBounds.top < boardRect.top - 10f)
                    && !(tempBounds.left < boardRect.left - 10f)
                    && !(tempBounds.right > boardRect.right + 10f)) {
            } else {
                return;
            }
        }
        // An empty placedPaths also passes; input stops at once and the listener runs 300 ms later
        // through the view's message queue.
        inputEnabled = false;
        postDelayed(() -> notifyListener(), 300L);
    }

    private void snapToSlot(Path p) {
        // Finds the slot whose starting copy is this path, shrinks it if it is enlarged and
        // centres it in that slot; a path absent from slotPaths is left alone.
        for (RectF slotRect : slotAreas) {
            if (p.equals(slotPaths.get(slotRect))) {
                shrinkPath(p);
                // вернуть фигуру в центр её слота
                p.computeBounds(tempBounds, true);
                p.offset(slotRect.centerX() - tempBounds.centerX(), slotRect.centerY() - tempBounds.centerY());
            }
        }
    }

    // возвращает true, если фигуру можно оставить там, куда её положили
    private boolean collidesWithOthers(Path draggedPath) {
        // Returns false when the eroded centre lands in any tray slot or the overlap with other
        // copies reaches 5 pixels in width or height; no overlap, or one under 5 pixels both ways,
        // returns true.
        draggedPath.computeBounds(tempBounds, true);
        // сужаем область фигуры: пересечение её копий, сдвинутых на 10% клетки в четыре стороны
        Path simPath = new Path(draggedPath);
        Region firstRegion = new Region();
        Region resultRegion = new Region();
        firstRegion.setPath(simPath, new Region(
                (int) tempBounds.left,
                (int) tempBounds.top,
                (int) tempBounds.right,
                (int) tempBounds.bottom));
        simPath.computeBounds(tempBounds, true);
        Region secondRegion = new Region(
                (int) tempBounds.left,
                (int) tempBounds.top,
                (int) tempBounds.right,
                (int) tempBounds.bottom);
        resultRegion.setPath(simPath, secondRegion);
        // The four copies sit 10% of a cell right, left, above and below the original;
        // intersecting them erodes the shape by that much, about 10.8 pixels with 108-pixel cells.
        simPath.offset(cellSize * .1f, 0F);
        Region sr1 = new Region();
        sr1.setPath(simPath, secondRegion);
        resultRegion.op(resultRegion, sr1, Region.Op.INTERSECT);
        simPath.offset(-cellSize * .2f, 0F);
        Region sr2 = new Region();
        sr2.setPath(simPath, secondRegion);
        resultRegion.op(resultRegion, sr2, Region.Op.INTERSECT);
        simPath.offset(cellSize * .1f, -cellSize * .1f);
        Region sr3 = new Region();
        sr3.setPath(simPath, secondRegion);
        resultRegion.op(resultRegion, sr3, Region.Op.INTERSECT);
        simPath.offset(0F, cellSize * .2f);
        Region sr4 = new Region();
        sr4.setPath(simPath, secondRegion);
        resultRegion.op(resultRegion, sr4, Region.Op.INTERSECT);
        Path rPath = resultRegion.getBoundaryPath();

        simPath = new Path();
        // A region needing more than one rectangle is not an axis-aligned box; the eroded region
        // replaces it and tempBounds becomes the eroded bounds.
        if (firstRegion.isComplex()) {
            rPath.computeBounds(tempBounds, true);
            firstRegion.setPath(rPath, new Region(
                    (int) tempBounds.left,
                    (int) tempBounds.top,
                    (int) tempBounds.right,
                    (int) tempBounds.bottom));
        } else {
            // если простая фигура, то берём её границы и вжимаем
            Rect rect = new Rect((int) tempBounds.left, (int) tempBounds.top, (int) tempBounds.right, (int) tempBounds.bottom);
            // Shrinks the box by 2% of its size per side, e.g. 4 pixels for a width of 216.
            rect.inset((int) (rect.width() * .02f), (int) (rect.height() * .02f));
            firstRegion.set(rect);
        }

        // Other copies are gathered while scanning, and the scan ends early once the centre chosen
        // above lies in any slot.
        for (RectF slotRect : slotPaths.keySet()) {
            Path existingPath = slotPaths.get(slotRect);
            if (existingPath != null && !existingPath.equals(draggedPath)) {
                simPath.addPath(existingPath);
            }
            // центр фигуры попал в один из слотов - фигура возвращается в свой слот
            if (slotRect.contains(tempBounds.centerX(), tempBounds.centerY())) {
                return false;
            }
        }
        Region collidesRegion = new Region();
        // Other copies count only inside boardRect, so overlap in the tray is ignored.
        collidesRegion.setPath(simPath, new Region(
                (int) boardRect.left,
                (int) boardRect.top,
                (int) boardRect.right,
                (int) boardRect.bottom));

        Region dif = new Region();
        // Region.op reports whether the result is non-empty, so shouldEject is true exactly when
        // nothing overlaps.
        boolean shouldEject = !dif.op(firstRegion, collidesRegion, Region.Op.INTERSECT);

        int width = 0;
        int height = 0;
        RegionIterator iterator = new RegionIterator(dif);
        // Finds the widest and tallest rectangle of the overlap; a 3 × 40 overlap gives height 40
        // and a false result.
        while (iterator.next(tempRect)) {
            if (width < tempRect.width()) {
                width = tempRect.width();
            }
            if (height < tempRect.height()) {
                height = tempRect.height();
            }
        }
        // допустимо незначительное пересечение с другими фигурами (меньше 5 пикселей)
        if (width < 5 && height < 5 && !shouldEject) {
            return true;
        }

        return shouldEject;
    }

    private int getNextColor() {
        // Picked at random and removed, so colours never repeat; once all fourteen are used it
        // returns 0, which has zero alpha as an ARGB colour.
        if (availableColors.size() > 0) {
            Integer randomColor = availableColors.get(new Random().nextInt(availableColors.size()));
            availableColors.remove(randomColor);
            return randomColor;
        }

        return 0x000000;
    }

    private void resetToOrigin(Path path) {
        // The path must be in placedPaths, since its index picks the target; after enlarging it is
        // centred on the target's bounds centre.
        enlargePath(path);
        figurePaths.get(placedPaths.indexOf(path)).computeBounds(tempBounds, true);
        RectF oldRect = new RectF(tempBounds);
        path.computeBounds(tempBounds, true);
        path.offset(oldRect.centerX() - tempBounds.centerX(), oldRect.centerY() - tempBounds.centerY());
    }

    private void shrinkPath(Path path) {
        // Only enlarged copies shrink, so repeated calls never go below tray size; scaling is
        // about the origin, so callers recentre afterwards.
        if (!scaledPaths.contains(path)) {
            return;
        }
        Matrix transforMatix = new Matrix();
        transforMatix.postScale(.3f, .3f);
        path.transform(transforMatix);
        scaledPaths.remove(path);
    }

    private void enlargePath(Path path) {
        // Увеличим до исходного размера
        if (scaledPaths.contains(path)) {
            return;
        }
        scaledPaths.add(path);
        RectF refBounds = new RectF();
        Matrix transforMatix = new Matrix();
        path.computeBounds(refBounds, true);
        // The factor is (w + w / 30 × 70) / w = 100 / 30, about 3.33, the inverse of the 0.3 tray
        // scale: a 60-pixel copy becomes 200 pixels. It scales about the origin too.
        float widthExtend = refBounds.width() + (refBounds.width() / 30) * 70;
        float heightExtend = refBounds.height() + (refBounds.height() / 30) * 70;
        transforMatix.postScale(widthExtend / refBounds.width(), heightExtend / refBounds.height());
        path.transform(transforMatix);
    }

    private void buildFigurePaths() {
        figurePaths.clear();
        boolean firstLoop;
        // Vertices follow each figure's cell order, so the level's point order sets the polygon's
        // edges; close joins the last cell back to the first.
        for (List<TangramGameCell> fc : figureCells) {
            Path fp = new Path();
            firstLoop = true;
            for (TangramGameCell cell : fc) {
                if (firstLoop) {
                    fp.moveTo(cell.getRect().centerX(), cell.getRect().centerY());
                    firstLoop = false;
                } else {
                    fp.lineTo(cell.getRect().centerX(), cell.getRect().centerY());
                }
            }
            fp.close();
            figurePaths.add(fp);
        }
    }
}
