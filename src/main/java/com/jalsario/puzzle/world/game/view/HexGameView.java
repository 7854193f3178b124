/*
 * Draws a hex-grid puzzle and lets the player drag figures from a tray onto the board until every
 * figure's target cells are filled. setLevel stores the grid size, figures and blocked cells and
 * calls reset, which drops all layout state. onMeasure then sizes the hexes and splits the view
 * into a board area on top and a tray below, and the first onDraw builds the cells and the tray
 * geometry through layoutBoard. The touch listener lifts figures and commits drops, while onDraw
 * both paints and recomputes the drop preview by marking board cells with state 3. placedCells,
 * placedFigures and the cell states together record what is on the board, and the touch listener,
 * isSolved and autoPlace all read and write that record.
 */
package com.jalsario.puzzle.world.game.view;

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
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.game.BlockMoveListener;
import com.jalsario.puzzle.world.util.SoundManager;
import com.jalsario.puzzle.world.model.hex.HexCell;
import com.jalsario.puzzle.world.model.hex.HexFigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HexGameView extends View {

    /**
     * Level figures in list order; figure i is drawn in and picked from allRects[i], and each
     * figure's cells give both its shape and the board cells it must end up on.
     */
    private List<HexFigure> figures = new ArrayList<>();
    /**
     * Grid coordinates that layoutBoard marks as blocked (state 2).
     */
    private List<Point> blockedCells = new ArrayList<>();
    /**
     * Figure under the finger, or null; onDraw draws it at touchX/touchY and computes its drop
     * preview only while it is set.
     */
    private HexFigure draggedFigure;

    /**
     * Number of tray slots in the top band (left) and the bottom band (right); figures with an
     * even index count toward the first, those with an odd index toward the second.
     */
    private int leftColumnCount;
    private int rightColumnCount;
    /**
     * Number of horizontal tray bands: 1 for fewer than five figures, else 2.
     */
    private int columnCount;

    /**
     * Board area set by onMeasure; touches inside it lift or drop figures on cells, and touches
     * outside it pick from the tray or cancel a drag.
     */
    private RectF boardRect = new RectF();
    /**
     * Tray area, from just below the board to the bottom of the view.
     */
    private RectF figuresRect = new RectF();

    /**
     * Last finger position during a drag; reset to 0 on release.
     */
    private float touchX;
    private float touchY;

    /**
     * Set at the end of layoutBoard; onDraw paints nothing until it is true.
     */
    private boolean laidOut;

    /**
     * Tray outline of each figure, scaled at the end of layoutBoard; only its bounds are used, to
     * centre a dragged figure under the finger.
     */
    private Map<HexFigure, Path> figurePaths = new HashMap<>();
    /**
     * Unscaled bounding rect of each hex of a figure in its tray slot; used to draw the figure in
     * the tray and, shifted, while it is dragged.
     */
    private Map<HexFigure, List<RectF>> figureRects = new HashMap<>();
    /**
     * Tray slot rect to the figure shown in it, for hit testing.
     */
    private Map<RectF, HexFigure> rectFigures = new HashMap<>();
    /**
     * Board cell to the figure that occupies it; all of a figure's entries are removed when it is
     * lifted.
     */
    private Map<HexCell, HexFigure> placedCells = new HashMap<>();
    /**
     * Figures now on the board; they are hidden in the tray and cannot be picked from it.
     */
    private Set<HexFigure> placedFigures = new HashSet<>();

    /**
     * columnBounds holds the tray bands, leftRects and rightRects hold the slots of the top and
     * bottom band, and allRects holds both lists in that order.
     */
    private RectF[] columnBounds;
    private RectF[] leftRects;
    private RectF[] rightRects;
    private RectF[] allRects;

    /**
     * Scratch bounds of the dragged figure's outline, reused each frame.
     */
    private RectF selectedBounds = new RectF();

    /**
     * Board cells indexed [x][y]; null until the first draw after setLevel, and that null is what
     * makes onDraw call layoutBoard.
     */
    private HexCell[][] cells;
    /**
     * Hit region of each board cell, moved with the cell when the board is centred.
     */
    private Region[][] cellRegions;

    /**
     * Grid size in cells; each tray slot's local grid uses the same size.
     */
    private int gridWidth = 4;
    private int gridHeight = 4;
    /**
     * Hex size from onMeasure: hexWidth is twice the radius and hexRowHeight is √3·radius, the
     * height of a flat-topped hexagon.
     */
    private int hexRadius;
    private int hexWidth;
    private int hexRowHeight;

    private int highlightColor = Color.YELLOW;
    private int strokeColor;
    private int fillColor;

    private Paint fillPaint;
    private Paint highlightPaint;
    private Paint strokePaint;
    private Paint backgroundPaint;
    private Paint clearPaint;
    private Paint blackPaint;

    /**
     * Board and tray bitmaps per colour; a cell's or figure's colour value is used directly as the
     * list index, so it must be 0 to 5.
     */
    private List<Bitmap> cellBitmaps;
    private List<Bitmap> smallCellBitmaps;
    private Bitmap hexBackground;
    private Bitmap blockedBitmap;
    private Bitmap figuresBottomBitmap;

    /**
     * Scratch objects shared by findCellAt, drawCell and layoutBoard; each holds valid data only
     * until the next of these calls.
     */
    private Region hitRegion = new Region();
    private Region tmpRegion = new Region();
    private RectF tmpRect = new RectF();
    /**
     * Single list that findCandidateCells reuses and returns; each call clears it, so a caller
     * cannot keep its contents across calls.
     */
    private List<HexCell> highlightedCells = new ArrayList<>();

    /**
     * False until setLevel and again once isSolved succeeds; while false the touch listener
     * consumes events and does nothing.
     */
    private boolean interactive;
    private BlockMoveListener gameListener;

    /**
     * Creates the paints, installs the touch listener and decodes the bitmaps; reset calls this
     * again, so each level load repeats all of it.
     */
    private void init(AttributeSet attrs) {
        highlightColor = Color.YELLOW;
        fillColor = Color.GRAY;
        strokeColor = Color.DKGRAY;

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(fillColor);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setColor(highlightColor);

        blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blackPaint.setStyle(Paint.Style.FILL);
        blackPaint.setColor(Color.BLACK);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setColor(Color.WHITE);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Drag cycle: down picks a figure (lifting it off the board if it was placed), move
        // records the finger position, and up either commits the preview cells or cancels the
        // drag.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Until the board is laid out, or once the level is solved, events are consumed so
                // nothing reaches a half-built grid.
                if (cells == null || allRects == null || !interactive) {
                    return true;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // A touch on the board lifts the figure that covers the touched cell, if
                        // there is one.
                        if (boardRect.contains(event.getX(), event.getY())) {
                            // findCellAt may return null or a cell nobody occupies; in both cases
                            // the HashMap lookup gives null and nothing is lifted.
                            draggedFigure = placedCells.get(findCellAt((int) event.getX(), (int) event.getY()));
                            if (draggedFigure != null) {
                                // Iterates over a copy because entries are removed from
                                // placedCells inside the loop.
                                HashSet<HexCell> keys = new HashSet<>(placedCells.keySet());
                                for (HexCell cell : keys) {
                                    HexFigure tempFigure = placedCells.get(cell);
                                    if (tempFigure != null && tempFigure.equals(draggedFigure)) {
                                        // Lifted cells become drop preview (state 3) in the
                                        // figure's colour, so a release without moving still finds
                                        // preview cells to commit; the next onDraw recomputes the
                                        // preview from the finger position.
                                        cell.setState(3);
                                        cell.setColor(draggedFigure.getColor());
                                        placedCells.remove(cell);
                                    }
                                }
                                placedFigures.remove(draggedFigure);
                            }
                        } else {
                            // Off the board, only a tray slot whose figure is not on the board can
                            // be picked.
                            draggedFigure = findFigureAt(event.getX(), event.getY());
                        }

                        // No figure was hit; the event is still consumed, and later move and up
                        // events then run with draggedFigure null.
                        if (draggedFigure == null) {
                            break;
                        }

                        touchX = event.getX();
                        touchY = event.getY();
                        invalidate();

                        break;
                    }

                    // Move events only record the position; all preview work happens in onDraw.
                    case MotionEvent.ACTION_MOVE: {
                        touchX = event.getX();
                        touchY = event.getY();
                        invalidate();

                        break;
                    }

                    case MotionEvent.ACTION_UP: {

                        // On the board, a drop commits only if onDraw found a full fit and left
                        // preview cells; otherwise the figure, already out of placedFigures, goes
                        // back to the tray.
                        if (boardRect.contains(event.getX(), event.getY())) {
                            if (hasHighlightedCell()) {
                                // Every state-3 cell becomes filled and owned by the dragged
                                // figure; findCandidateCells already gave these cells its colour.
                                for (int x = 0; x < gridWidth; x++) {
                                    for (int y = 0; y < gridHeight; y++) {
                                        if (cells[x][y].getState() == 3) {
                                            placedCells.put(cells[x][y], draggedFigure);
                                            cells[x][y].setState(1);

                                        }
                                    }
                                }

                                placedFigures.add(draggedFigure);
                                SoundManager.playSound(SoundManager.SoundType.BLOCK_POP);
                            }
                        }

                        // Releasing anywhere off the board (over the tray, beside the board or in
                        // the gap above the tray) cancels the drag. The preview cells go back to
                        // empty, and the figure shows in its slot again because it is no longer in
                        // placedFigures.
                        if (!boardRect.contains(event.getX(), event.getY())) {
                            placedFigures.remove(draggedFigure);

                            for (int x = 0; x < gridWidth; x++) {
                                for (int y = 0; y < gridHeight; y++) {
                                    if (cells[x][y].getState() == 3) {
                                        placedCells.remove(cells[x][y]);
                                        cells[x][y].setState(0);
                                    }
                                }
                            }

                            SoundManager.playSound(SoundManager.SoundType.BLOCK_POP);
                        }


                        // Clearing the drag before invalidate keeps onDraw from computing another
                        // preview.
                        draggedFigure = null;
                        touchX = touchY = 0;
                        invalidate();

                        // isSolved also turns interaction off, which ends touch handling for the
                        // level.
                        if (isSolved() && gameListener != null) {
                            gameListener.onLevelFinished();
                        }

                        break;
                    }

                    // Other actions are not consumed.
                    default:
                        return false;
                }
                return true;
            }
        });

        cellBitmaps = new ArrayList<>();
        smallCellBitmaps = new ArrayList<>();

        // Insertion order defines the colour index: index 0 is the first bitmap added, and the
        // small list follows the same order.
        cellBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.blue_hex));
        cellBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.purple_blue_hex));
        cellBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.green_hex));
        cellBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.pink_hex));
        cellBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.red_hex));
        cellBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.orange_hex));

        smallCellBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.small_blue_hex));
        smallCellBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.small_purple_blue_hex));
        smallCellBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.small_green_hex));
        smallCellBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.small_pink_hex));
        smallCellBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.small_red_hex));
        smallCellBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.small_orange_hex));

        hexBackground = BitmapFactory.decodeResource(getResources(), R.drawable.hex_background);
        blockedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blocked_hex);

        figuresBottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.figures_bottom_background);
    }

    public HexGameView(Context context, AttributeSet set) {
        super(context, set);

        init(set);
    }

    /**
     * Loads a level: the lists are stored as given, all board and tray state is dropped, and a
     * layout pass is requested so onMeasure recomputes sizes before the next draw builds the grid.
     */
    public void setLevel(final int width, final int height, final List<HexFigure> figures, final List<Point> blockedCells) {
        gridWidth = width;
        gridHeight = height;
        this.figures = figures;
        this.blockedCells = blockedCells;
        reset();
        requestLayout();
        interactive = true;
    }

    /**
     * Hint step that places one figure on its target cells. If nothing is placed yet, the first
     * figure goes down. Otherwise, if any placed figure is not exactly on its own target cells,
     * every filled cell is emptied and the step restarts from scratch. If all placed figures are
     * correct, the first unplaced figure in list order is placed. cells must already exist, so
     * this needs the first draw to have run.
     */
    public void autoPlace() {
        if (placedFigures.size() == 0 && figures.size() > 0) {
            HexFigure figure = figures.get(0);
            for (Point p : figure.getCells()) {
                placedCells.put(cells[p.x][p.y], figure);
                cells[p.x][p.y].setState(1);
                cells[p.x][p.y].setColor(figure.getColor());
                placedFigures.add(figure);
            }

        } else {
            // A placed figure counts as wrong if any of its target cells is unowned or owned by
            // another figure.
            boolean incorrect = false;
            for (HexFigure hexFigure : figures) {
                for (Point p : hexFigure.getCells()) {
                    if (placedFigures.contains(hexFigure)) {
                        if (placedCells.get(cells[p.x][p.y]) == null || !placedCells.get(cells[p.x][p.y]).equals(hexFigure)) {
                            incorrect = true;
                            break;
                        }
                    }
                }
            }

            // Only state-1 cells are emptied, so blocked and outside cells keep their state.
            if (incorrect) {
                for (int x = 0; x < gridWidth; x++) {
                    for (int y = 0; y < gridHeight; y++) {
                        if (cells[x][y].getState() == 1) {
                            cells[x][y].setState(0);
                        }
                    }
                }

                placedFigures.clear();
                placedCells.clear();
                // With both collections now empty, the recursive call takes the first branch, so
                // it recurses only once.
                autoPlace();
                return;
            } else {
                HexFigure nextEmptyFigure = null;
                for (HexFigure hexFigure : figures) {
                    if (!placedFigures.contains(hexFigure)) {
                        nextEmptyFigure = hexFigure;
                        break;
                    }
                }

                // When every figure is already placed correctly nothing new is placed, but the
                // sound, the solved check and the redraw still run.
                if (nextEmptyFigure != null) {
                    HexFigure figure = nextEmptyFigure;
                    for (Point p : figure.getCells()) {
                        placedCells.put(cells[p.x][p.y], figure);
                        cells[p.x][p.y].setState(1);
                        cells[p.x][p.y].setColor(figure.getColor());
                        placedFigures.add(figure);
                    }
                }
            }
        }

        SoundManager.playSound(SoundManager.SoundType.BLOCK_POP);

        if (isSolved() && gameListener != null) {
            gameListener.onLevelFinished();
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Skips drawing before the view has a size.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }

        // The grid is built here, lazily, because boardRect and figuresRect come from onMeasure;
        // with no figures the view stays blank.
        if (cells == null && figures.size() > 0) {
            layoutBoard();
        }

        if (!laidOut || cellBitmaps == null) {
            return;
        }

        // Drawing order: tray background, then board cells, then tray figures, then the dragged
        // figure on top.
        canvas.drawBitmap(figuresBottomBitmap, null, figuresRect, fillPaint);

        for (int cx = 0; cx < gridWidth; cx++) {
            for (int cy = 0; cy < gridHeight; cy++) {
                drawCell(canvas, cells[cx][cy]);
            }
        }

        backgroundPaint.setStyle(Paint.Style.FILL);
        clearPaint.setStyle(Paint.Style.STROKE);

        // Figures on the board or in the hand are left out of the tray, which is why a placed
        // figure's slot looks empty.
        for (HexFigure hexFigure : figurePaths.keySet()) {
            if (draggedFigure != null && hexFigure.equals(draggedFigure) || placedFigures.contains(hexFigure)) {
                continue;
            }

            for (RectF rect : figureRects.get(hexFigure)) {
                canvas.drawBitmap(smallCellBitmaps.get(hexFigure.getColor()), null, rect, highlightPaint);
            }
        }

        if (draggedFigure != null) {
            figurePaths.get(draggedFigure).computeBounds(selectedBounds, true);
            for (RectF rect : figureRects.get(draggedFigure)) {
                // Each hex rect is moved by the finger position minus the outline centre; the
                // scaling in layoutBoard kept that centre, so the figure is drawn centred on the
                // finger. Example: outline centre x 300, finger x 500 and a hex rect with left 280
                // give a drawn left of 480.
                tmpRect.set(
                        touchX - selectedBounds.left - selectedBounds.width() / 2 + rect.left,
                        touchY - selectedBounds.top - selectedBounds.height() / 2 + rect.top,
                        touchX - selectedBounds.left - selectedBounds.width() / 2 + rect.left
                                + rect.width(),
                        touchY - selectedBounds.top - selectedBounds.height() / 2 + rect.top
                                + rect.height());
                canvas.drawBitmap(smallCellBitmaps.get(draggedFigure.getColor()), null, tmpRect, highlightPaint);
            }


            // The preview is computed while drawing; this local list hides the field, hence
            // HexGameView.this.cells below. Cells marked here are painted on the next frame,
            // because the board was already drawn above.
            List<HexCell> cells = findCandidateCells(touchX, touchY);

            // No full fit under the finger, so the search spreads outward from the cell under the
            // finger to any position where the figure fits.
            if (cells.size() == 0) {
                HexCell nearestCell = findCellAt((int) touchX, (int) touchY);

                if (nearestCell != null) {
                    // Scan rows left and right, stepping one row down/up after each full row, until the figure fits
                    boolean isRight = true;
                    boolean isLeft = false;
                    boolean isDown = true;
                    boolean isUp = false;
                    int counter = 0;
                    int x = nearestCell.getGridX();
                    int y = nearestCell.getGridY();

                    // Caps the search at width·height+1 passes, so a figure that fits nowhere ends
                    // with an empty preview.
                    int counter1 = gridWidth * gridHeight;
                    while (cells.size() == 0) {
                        // Each pass tests one column in the current sweep direction; going past an
                        // edge flips the direction and restarts from the starting column.
                        if (isRight) {
                            cells = findCandidateCells(HexGameView.this.cells[x][y].getCx(), HexGameView.this.cells[x][y].getCy());
                            x++;
                            if (x >= gridWidth && cells.size() == 0) {
                                x = nearestCell.getGridX();
                                isRight = false;
                                isLeft = true;
                            }
                        }
                        if (isLeft) {
                            cells = findCandidateCells(HexGameView.this.cells[x][y].getCx(), HexGameView.this.cells[x][y].getCy());
                            x--;
                            if (x < 0 && cells.size() == 0) {
                                x = nearestCell.getGridX();
                                isRight = true;
                                isLeft = false;
                            }
                        }

                        // After gridWidth passes the row changes: it moves down until past the
                        // bottom, then up from the starting row. Example: with 4 columns, every
                        // fourth pass changes y.
                        counter++;
                        if (counter >= gridWidth) {
                            if (isDown) {
                                y++;
                                if (y >= gridHeight) {
                                    y = nearestCell.getGridY();
                                    isDown = false;
                                    isUp = true;
                                }
                            }
                            if (isUp) {
                                y--;
                                if (y < 0) {
                                    y = nearestCell.getGridY();
                                    isDown = true;
                                    isUp = false;
                                }
                            }
                            counter = 0;
                        }

                        if (counter1 == 0) {
                            break;
                        }
                        counter1--;
                    }
                }
            }

            // Found cells become preview (state 3); ACTION_UP turns them into filled cells.
            for (HexCell hexa : cells) {
                if (hexa != null && hexa.getState() == 0) {
                    hexa.setState(3);
                }
            }
        }

    }

    // Cell states: -1 outside the board, 0 empty, 1 filled, 2 blocked, 3 drop preview
    private void drawCell(Canvas canvas, HexCell cell) {
        // Outside cells (-1) draw nothing and match no case below, and tmpRect is only set for
        // cells that are drawn; an empty cell (0) shows only the background.
        if (cell.getState() != -1) {
            tmpRect.set(cellRegions[cell.getGridX()][cell.getGridY()].getBounds());
            canvas.drawBitmap(hexBackground, null, tmpRect, highlightPaint);
        }

        switch (cell.getState()) {
            case 1:
                canvas.drawBitmap(cellBitmaps.get(cell.getColor()), null, tmpRect, highlightPaint);
                break;

            case 3:
                // Half-transparent colour (126 of 255) marks a preview; the alpha is restored
                // because highlightPaint is shared by the other bitmap draws.
                highlightPaint.setAlpha(126);
                canvas.drawBitmap(cellBitmaps.get(cell.getColor()), null, tmpRect, highlightPaint);
                highlightPaint.setAlpha(255);
                break;

            case 2:
                highlightPaint.setStyle(Paint.Style.FILL);
                highlightPaint.setColor(Color.BLACK);
                canvas.drawBitmap(blockedBitmap, null, tmpRect, highlightPaint);
                break;

        }
    }

    /**
     * Sizes the hexes so the grid fits 98% of the smaller view side, places the board at the top,
     * centred horizontally, and gives the rest of the view to the tray.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // When the height is only an upper bound, the view asks for a square.
        if (mode == MeasureSpec.AT_MOST) {
            height = width;
        }

        int boardWidth = (int) ((width >= height ? height : width) * 0.98f);

        // The integer division happens first; wide grids take half the per-column size as radius
        // and tall grids 0.6 of the per-row size. Example: width 1000, height 1600 and a 4×4 grid
        // give boardWidth 980, radius (980/4)·0.5 = 122, hexWidth 244 and row height 211.
        if (gridWidth >= gridHeight) {
            hexRadius = (int) ((boardWidth / gridWidth) * 0.5f);
        } else {
            hexRadius = (int) ((boardWidth / gridHeight) * 0.6f);
        }

        hexWidth = 2 * hexRadius;
        hexRowHeight = (int) (Math.sqrt(3) * hexRadius);

        // Flat-topped hexes in adjacent columns interlock by a quarter width, so n columns span
        // 0.75·w·n + 0.25·w, and the half-row shift of odd columns adds half a row of height. With
        // the numbers above, the board is 793 wide starting at x 103.5, and runs from y 16 to
        // 965.5.
        boardRect.set(
                (width - (0.75f * hexWidth * gridWidth + 0.25f * hexWidth)) / 2,
                0.01f * height,
                (width - (0.75f * hexWidth * gridWidth + 0.25f * hexWidth)) / 2 + 0.75f * hexWidth * gridWidth + 0.25f * hexWidth,
                0.01f * height + gridHeight * hexRowHeight + 0.5f * hexRowHeight);

        // The tray starts 1% of the width below the board (975.5 in the example) and runs to the
        // bottom (1600).
        figuresRect.set(0, boardRect.bottom + (0.01f * width), width, height);
        setMeasuredDimension(width, height);
    }

    /**
     * Drops everything derived from the previous level so the next onDraw rebuilds it; interactive
     * is left to setLevel.
     */
    private void reset() {
        cells = null;
        cellRegions = null;
        laidOut = false;
        placedFigures.clear();
        placedCells.clear();
        figurePaths.clear();
        figureRects.clear();
        rectFigures.clear();
        init(null);
    }

    /**
     * Solved when every target cell of every figure is filled, whichever figure fills it. A true
     * result also disables interaction as a side effect.
     */
    private boolean isSolved() {
        for (HexFigure figure : figures) {
            for (Point p : figure.getCells()) {
                if (cells[p.x][p.y].getState() != 1) {
                    return false;
                }
            }
        }

        interactive = false;
        return true;
    }

    /**
     * Builds the board cells and their hit regions, decides from the figures and the blocked list
     * which cells form the board, centres the board in boardRect, then lays out the tray slots and
     * each figure's outline in its slot.
     */
    private void layoutBoard() {
        cells = new HexCell[gridWidth][gridHeight];
        cellRegions = new Region[gridWidth][gridHeight];
        Path completePath = new Path();

        for (int x = 0; x < gridWidth; x++) {
            for (int y = 0; y < gridHeight; y++) {
                // Columns step 1.5·radius apart, and even columns sit half a row higher than odd
                // ones. Example with radius 122: the column 0 centre is at left+122 and column 1
                // at left+305; the row 0 centre is about top+106 in even columns and top+211 in
                // odd ones.
                if (x % 2 == 0) {
                    cells[x][y] = createCell(x, y, (int) (boardRect.left + x * hexWidth * 0.75f + hexRadius * 2 - hexWidth * 0.5f),
                            (int) (boardRect.top + y * hexRowHeight + Math.sqrt(3) * hexRadius - Math.sqrt(3) * hexRadius / 2), 6, hexRadius);
                } else {
                    cells[x][y] = createCell(x, y, (int) (boardRect.left + x * hexWidth * 0.75f + hexRadius * 2 - hexWidth * 0.5f),
                            (int) (boardRect.top + y * hexRowHeight + Math.sqrt(3) * hexRadius), 6, hexRadius);
                }

                HexCell hexa = cells[x][y];
                // Each cell's hit region is its hexagon clipped to the hexagon's bounding box.
                Region region = new Region();
                hexa.getHexaPath().computeBounds(tmpRect, true);
                tmpRegion.set((int) tmpRect.left, (int) tmpRect.top, (int) tmpRect.right, (int) tmpRect.bottom);
                region.setPath(hexa.getHexaPath(), tmpRegion);
                cellRegions[x][y] = region;
            }
        }

        // Board membership comes from the figures: cells that any figure covers become targets,
        // blocked cells are marked next, and the loop below turns targets into empty cells (0) and
        // every other 0 cell into outside (-1).
        for (HexFigure hexFigure : figures) {
            for (Point p : hexFigure.getCells()) {
                cells[p.x][p.y].setState(1);
            }
        }

        for (Point forbiddenCell : blockedCells) {
            cells[forbiddenCell.x][forbiddenCell.y].setState(2);
        }

        for (int x = 0; x < gridWidth; x++) {
            for (int y = 0; y < gridHeight; y++) {
                if (cells[x][y].getState() == 0) {
                    cells[x][y].setState(-1);
                }

                if (cells[x][y].getState() == 1) {
                    cells[x][y].setState(0);
                }
            }
        }

        // Bounds of the visible cells only, so the board's real shape is centred rather than the
        // full rectangle.
        for (int x = 0; x < gridWidth; x++) {
            for (int y = 0; y < gridHeight; y++) {
                if (cells[x][y].getState() == -1) {
                    continue;
                }
                completePath.addPath(cells[x][y].getHexaPath());
            }
        }

        RectF boundsF = new RectF();
        completePath.computeBounds(boundsF, true);
        Region region = new Region();
        region.setPath(completePath, new Region((int) boundsF.left, (int) boundsF.top, (int) boundsF.right, (int) boundsF.bottom));
        // Shift that moves the centre of the visible bounds onto the centre of boardRect.
        float dx = boardRect.left - region.getBounds().left + (boardRect.width() / 2) - (boundsF.width() / 2);
        float dy = boardRect.top - region.getBounds().top + (boardRect.height() / 2) - (boundsF.height() / 2);

        Matrix correctionMatrix = new Matrix();
        correctionMatrix.setTranslate(dx, dy);
        for (int x = 0; x < gridWidth; x++) {
            for (int y = 0; y < gridHeight; y++) {
                cells[x][y].getHexaPath().transform(correctionMatrix);
                // The centre and the hit region move with the outline, as drawing and drops use them.
                cells[x][y].offset((int) dx, (int) dy);
                cellRegions[x][y].translate((int) dx, (int) dy);
            }
        }

        completePath = new Path();

        for (int x = 0; x < gridWidth; x++) {
            for (int y = 0; y < gridHeight; y++) {
                if (cells[x][y].getState() == -1) {
                    continue;
                }
                completePath.addPath(cells[x][y].getHexaPath());
            }
        }

        completePath.computeBounds(boundsF, true);
        region.setPath(completePath, new Region((int) boundsF.left, (int) boundsF.top, (int) boundsF.right, (int) boundsF.bottom));

        // Tray layout, where figure i gets slot allRects[i]. Example with five figures in a
        // 1000×600 tray: two bands 300 high, with the top band holding three slots 333 wide for
        // figures 0–2 and the bottom band two slots 500 wide for figures 3 and 4.
        columnCount = figures.size() < 5 ? 1 : 2;

        if (columnCount == 1) {
            leftColumnCount = figures.size();
            rightColumnCount = 0;
        } else {
            leftColumnCount = 0;
            rightColumnCount = 0;
            for (int i = 0; i < figures.size(); i++) {
                if (i % columnCount == 0) {
                    leftColumnCount++;
                } else {
                    rightColumnCount++;
                }
            }
        }

        columnBounds = new RectF[columnCount];

        leftRects = new RectF[leftColumnCount];
        rightRects = new RectF[rightColumnCount];

        // Bands stack vertically, and each gets an equal share of the tray height.
        int height = (int) figuresRect.height() / columnCount;
        for (int i = 0; i < columnCount; i++) {
            columnBounds[i] = new RectF(
                    figuresRect.left,
                    figuresRect.top + height * i,
                    figuresRect.right,
                    figuresRect.top + height * (i + 1));
        }

        int leftIndex = 0;
        int rightIndex = 0;

        for (int i = 0; i < figures.size(); i++) {
            RectF columnRect = columnBounds[i % columnCount];
            int column = i % columnCount == 0 ? leftColumnCount : rightColumnCount;
            int index = i % columnCount == 0 ? leftIndex : rightIndex;
            // Slots in a band split its width equally.
            int width = (int) (columnRect.width() / column);

            RectF tr = new RectF(
                    columnRect.left + width * (index % column),
                    columnRect.top,
                    columnRect.left + width * (index % column) + width,
                    columnRect.bottom);

            if (i % columnCount == 0) {
                leftRects[leftIndex] = tr;
                leftIndex++;
            } else {
                rightRects[rightIndex] = tr;
                rightIndex++;
            }
        }

        allRects = new RectF[leftRects.length + rightRects.length];
        System.arraycopy(leftRects, 0, allRects, 0, leftRects.length);
        System.arraycopy(rightRects, 0, allRects, leftRects.length, rightRects.length);

        // Each figure is rebuilt on a small local grid sized to its slot, and then its own hexes
        // are centred in the slot.
        for (int i = 0; i < allRects.length; i++) {
            RectF rect = allRects[i];
            rectFigures.put(rect, figures.get(i));

            int smallestSize = (int) (rect.width() >= rect.height() ? rect.height() : rect.width());
            // Radius comes from the slot's shorter side; for example, a 333×300 slot with a 4×4
            // grid gives (300/4)·0.8 = 60.
            int radius = (int) ((gridWidth >= gridHeight) ? ((smallestSize / gridWidth) * 0.8f) : ((smallestSize / gridHeight) * 0.9f));
            int horizontalGap = 2 * radius;
            int verticalGap = (int) (Math.sqrt(3) * radius);
            HexCell[][] hexas = new HexCell[gridWidth][gridHeight];
            for (int x = 0; x < gridWidth; x++) {
                for (int y = 0; y < gridHeight; y++) {
                    if (x % 2 == 0) {
                        hexas[x][y] = createCell(x, y, (int) (rect.left + x * horizontalGap * 0.75f + horizontalGap - horizontalGap * 0.5f),
                                (int) (rect.top + y * verticalGap + Math.sqrt(3) * radius - Math.sqrt(3) * radius / 2), 6, radius);
                    } else {
                        hexas[x][y] = createCell(x, y, (int) (rect.left + x * horizontalGap * 0.75f + horizontalGap - horizontalGap * 0.5f),
                                (int) (rect.top + y * verticalGap + Math.sqrt(3) * radius), 6, radius);
                    }
                }
            }

            for (Point p : figures.get(i).getCells()) {
                hexas[p.x][p.y].setState(1);
            }

            completePath = new Path();

            // Only the figure's own cells (state 1) go into the outline; the rest are marked
            // outside.
            for (int x = 0; x < gridWidth; x++) {
                for (int y = 0; y < gridHeight; y++) {
                    if (hexas[x][y].getState() == 0) {
                        hexas[x][y].setState(-1);
                    }

                    if (hexas[x][y].getState() == 1) {
                        completePath.addPath(hexas[x][y].getHexaPath());
                    }
                }
            }

            completePath.computeBounds(boundsF, true);
            // This offset centres the outline's bounds in the slot; each hex below gets the same
            // offset, so figureRects lines up with the outline.
            completePath.offset((rect.left - boundsF.left) + (rect.width() - boundsF.width()) / 2,
                    (rect.top - boundsF.top) + (rect.height() - boundsF.height()) / 2);
            figurePaths.put(figures.get(i), completePath);

            List<RectF> rects = new ArrayList<>();
            for (int x = 0; x < gridWidth; x++) {
                for (int y = 0; y < gridHeight; y++) {
                    if (hexas[x][y].getState() == 1) {
                        hexas[x][y].getHexaPath().offset(
                                (rect.left - boundsF.left) + (rect.width() - boundsF.width()) / 2,
                                (rect.top - boundsF.top) + (rect.height() - boundsF.height()) / 2);
                        hexas[x][y].getHexaPath().computeBounds(tmpRect, true);
                        rects.add(new RectF(tmpRect));
                    }
                }
            }

            figureRects.put(figures.get(i), rects);
        }

        // Picks one outline: starting from the first figure, it switches to any path whose longer
        // side exceeds the width or the height of the current pick.
        RectF testBounds1 = new RectF();
        RectF testBounds2 = new RectF();
        Path mostBigPath = figurePaths.get(figures.get(0));
        float minBiggerSide = 0;
        for (Path path : figurePaths.values()) {
            path.computeBounds(testBounds1, true);
            minBiggerSide = testBounds1.width() > testBounds1.height() ? testBounds1.width() : testBounds1.height();
            mostBigPath.computeBounds(testBounds2, true);
            if (minBiggerSide > testBounds2.width() || minBiggerSide > testBounds2.height()) {
                mostBigPath = path;
            }
        }
        mostBigPath.computeBounds(testBounds2, true);
        Matrix matrix = new Matrix();
        // Scale that fits that outline into 95% of the first slot, capped at 2 and applied to
        // every outline about its own centre. Example: a 333×300 slot and a 200×150 outline give
        // 1.58 and 1.9, so 1.58.
        float scaleX = leftRects[0].width() / (testBounds2.width() > leftRects[0].width() ? leftRects[0].width() : testBounds2.width());
        scaleX *= 0.95f;
        float scaleY = leftRects[0].height() / (testBounds2.height() > leftRects[0].height() ? leftRects[0].height() : testBounds2.height());
        scaleY *= 0.95f;
        float scale = scaleX < scaleY ? scaleX : scaleY;
        scale = scale > 2 ? 2 : scale;
        // Only figurePaths are scaled; figureRects, which are used for drawing, keep their
        // unscaled size.
        for (HexFigure hexFigure : figurePaths.keySet()) {
            figurePaths.get(hexFigure).computeBounds(testBounds2, true);
            matrix.setScale(scale, scale, testBounds2.centerX(), testBounds2.centerY());
            figurePaths.get(hexFigure).transform(matrix);
        }

        laidOut = true;
    }

    /**
     * Returns the first cell whose hexagon contains the point, outside (-1) cells included, or
     * null; the region is rebuilt from the path for each check instead of being read from
     * cellRegions.
     */
    private HexCell findCellAt(int x, int y) {
        if (cells == null) {
            return null;
        }
        for (int cx = 0; cx < gridWidth; cx++) {
            for (int cy = 0; cy < gridHeight; cy++) {
                HexCell hexa = cells[cx][cy];
                hexa.getHexaPath().computeBounds(tmpRect, true);
                tmpRegion.set((int) tmpRect.left, (int) tmpRect.top, (int) tmpRect.right, (int) tmpRect.bottom);
                hitRegion.setPath(hexa.getHexaPath(), tmpRegion);
                if (hitRegion.contains(x, y)) {
                    return hexa;
                }
            }
        }

        return null;
    }

    /**
     * Finds the board cells the dragged figure would cover if its first cell sat on the cell under
     * (x, y). It first clears the previous preview, then shifts each figure cell's centre by the
     * offset between that target cell and the pivot, and collects the empty cell that contains
     * each shifted point. draggedFigure must be non-null.
     */
    private List<HexCell> findCandidateCells(float x, float y) {
        highlightedCells.clear();
        for (int cx = 0; cx < gridWidth; cx++) {
            for (int cy = 0; cy < gridHeight; cy++) {
                if (cells[cx][cy].getState() == 3) {
                    cells[cx][cy].setState(0);
                }
            }
        }

        HexCell selectedCell = null;
        for (int cx = 0; cx < gridWidth; cx++) {
            for (int cy = 0; cy < gridHeight; cy++) {
                Region region = cellRegions[cx][cy];
                if (region.contains((int) x, (int) y)) {
                    selectedCell = cells[cx][cy];
                    break;
                }
            }
        }

        if (selectedCell == null) {
            return highlightedCells;
        }

        // The pivot is the board cell at the figure's first coordinate; the pivot's position plus
        // the offset lands on the cell under the finger.
        HexCell pivotCell = cells[draggedFigure.getCells().get(0).x][draggedFigure.getCells().get(0).y];
        for (Point p : draggedFigure.getCells()) {
            for (int cx = 0; cx < gridWidth; cx++) {
                for (int cy = 0; cy < gridHeight; cy++) {
                    Region region = cellRegions[cx][cy];

                    if (region.contains(cells[p.x][p.y].getCx() + (selectedCell.getCx() - pivotCell.getCx()),
                            cells[p.x][p.y].getCy() + (selectedCell.getCy() - pivotCell.getCy()))) {
                        // Only empty cells count, so a filled, blocked or outside cell breaks the
                        // fit.
                        if (cells[cx][cy].getState() == 0) {
                            cells[cx][cy].setColor(draggedFigure.getColor());
                            highlightedCells.add(cells[cx][cy]);
                        }
                    }
                }
            }
        }

        // A partial fit is dropped, so the result is all or nothing. Example: for a three-hex
        // figure whose third hex lands on a blocked cell, two cells are collected, so the result
        // is empty.
        if (highlightedCells.size() != draggedFigure.getCells().size()) {
            highlightedCells.clear();
        }

        return highlightedCells;
    }

    /**
     * Returns the first tray slot that contains the point and whose figure is not on the board, or
     * null.
     */
    private HexFigure findFigureAt(float x, float y) {
        for (RectF bounds : allRects) {
            if (bounds.contains(x, y) && !placedFigures.contains(rectFigures.get(bounds))) {
                return rectFigures.get(bounds);
            }
        }

        return null;
    }

    /**
     * True if any cell is in preview state, which means onDraw found a full fit.
     */
    private boolean hasHighlightedCell() {
        for (int cx = 0; cx < gridWidth; cx++) {
            for (int cy = 0; cy < gridHeight; cy++) {
                if (cells[cx][cy].getState() == 3) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds a flat-topped hexagon around (cx, cy) with vertices at multiples of 60°, starting at
     * angle 0 directly right of the centre, so it is 2·radius wide and √3·radius tall.
     */
    private HexCell createCell(int gridX, int gridY, int cx, int cy, int vertices, int radius) {
        Path path = new Path();
        double dv = 2 * Math.PI / vertices;
        path.moveTo((float) (cx + radius * Math.cos(0)), (float) (cy + radius * Math.sin(0)));
        for (int i = 0; i < vertices; i++) {
            double angle = i * dv;
            path.lineTo((float) (cx + radius * Math.cos(angle)), (float) (cy + radius * Math.sin(angle)));
        }
        path.close();
        return new HexCell(0, 0, gridX, gridY, cx, cy, path);
    }

    /**
     * The listener is told when a drop or a hint completes the level.
     */
    public void setGameListener(BlockMoveListener gameListener) {
        this.gameListener = gameListener;
    }
}
