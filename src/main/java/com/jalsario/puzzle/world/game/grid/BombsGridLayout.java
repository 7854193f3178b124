/*
 * Builds a game grid of toggle buttons in which a random route joins a start cell on one edge to
 * an end cell on the opposite edge, and a set number of bomb cells (tagged "Success") are
 * scattered off that route. buildGrid must run first: it creates the cells, the route and the
 * bombs, and leaves every cell disabled and transparent until animateIn fades them in and
 * enableAllCells attaches listeners and pre-checks both ends. Tapping a plain cell disables it,
 * and once the disabled cells link start to end the events listener receives onCellClicked;
 * tapping a bomb ends the round instead. uncheckAllCells and restoreSuccessCells reset or reveal
 * the board afterwards.
 */
package com.jalsario.puzzle.world.game.grid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ToggleButton;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.util.FloodFill;
import com.jalsario.puzzle.world.util.SeededRandom;
import com.jalsario.puzzle.world.util.SoundManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The view only has a code constructor taking grid dimensions, with no (Context, AttributeSet)
 * form, so it cannot be inflated from XML and the lint warning is suppressed.
 */
@SuppressLint("ViewConstructor")
public class BombsGridLayout extends GridLayout implements PathGrid {

    /**
     * Indexed [column][row], the same x, y order as the route points.
     */
    private View[][] cells;
    private int columns, rows;
    private GridEventsListener listener;
    private int gridSize;
    /**
     * Child index of a previously tapped cell for mode 0; -1 means none.
     */
    private int lastIndex = -1;
    /**
     * Ordered route from start to end; the first and last points are the cells pre-checked by
     * enableAllCells.
     */
    private List<Point> path;
    private int successCells;
    /**
     * Increments on every tapListener firing, including the two programmatic checks of the route
     * ends in enableAllCells.
     */
    private int successCellsClicked = 0;
    private CellTapListener tapListener = new CellTapListener();
    private WrongCellListener wrongListener = new WrongCellListener();
    /**
     * Chooses how CellTapListener marks a tapped cell; the constructor sets 0.
     */
    private int mode;
    private int defaultCellDrawable = R.drawable.drawable_bombs_grid_cell_default;
    private int wrongCellDrawable = R.drawable.drawable_bombs_cell_wrong;

    public BombsGridLayout(Context context, int columns, int rows, int successCells, int gridSize) {
        super(context);
        this.columns = columns;
        this.rows = rows;
        this.successCells = successCells;
        this.gridSize = gridSize;
        mode = 0;
    }

    @Override
    public void hideAllCells() {
        // not used with bombs
    }

    @Override
    public void buildGrid() {
        setColumnCount(columns);
        setRowCount(rows);

        float cellsSpace = 0.1f; // gap between cells as a fraction of the cell size

        // Fits columns cells plus columns + 1 gaps of 0.1 cell into gridSize. Example: gridSize
        // 1000 and 5 columns give 1000 / 5.6 = 178.57, so cellSize 178, margin (int)17.857 / 2 =
        // 8, and padding (1000 - (890 + 80)) / 2 = 15.
        float cellSizeExact = gridSize / (columns + (columns + 1) * cellsSpace);
        int cellSize = (int) cellSizeExact;
        int cellMargin = (int) (cellSizeExact * (0.1f)) / 2;

        int layoutPadding = ((gridSize) - (columns * cellSize + columns * cellMargin * 2)) / 2;
        setPadding(layoutPadding, layoutPadding, layoutPadding, layoutPadding);

        cells = new View[columns][rows];

        // The outer variable called row runs over columns and feeds columnSpec, so
        // cells[row][column] is really cells[x][y].
        for (int row = 0; row < columns; row++) {
            for (int column = 0; column < rows; column++) {
                LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.columnSpec = spec(row);
                layoutParams.rowSpec = spec(column);

                layoutParams.height = cellSize;
                layoutParams.width = cellSize;

                layoutParams.setMargins(cellMargin, cellMargin, cellMargin, cellMargin);

                ToggleButton view = new ToggleButton(getContext());
                view.setText("");
                view.setTextOff("");
                view.setTextOn("");
                view.setHeight(cellSize);
                view.setWidth(cellSize);
                view.setSoundEffectsEnabled(false);
                view.setBackgroundResource(defaultCellDrawable);
                view.setOnCheckedChangeListener(tapListener);
                if (Build.VERSION.SDK_INT >= 21) {
                    view.setStateListAnimator(null);
                }
                // Cells start disabled and fully transparent; animateIn supplies the fade and
                // enableAllCells the interaction.
                view.setEnabled(false);
                view.setAlpha(0f);

                addView(view, layoutParams);
                cells[row][column] = view;
            }
        }


        // pathGenerator

        path = new ArrayList<>();
        int x, y, endX, endY;
        boolean moveXnext;
        // Chooses a left-to-right route (x from 0 to columns - 1, random start and end rows) or a
        // top-to-bottom route (y from 0 to rows - 1, random start and end columns).
        if (SeededRandom.nextBoolean()) {
            y = SeededRandom.nextInt(rows);
            endY = SeededRandom.nextInt(rows);
            moveXnext = true;
            x = 0;
            endX = columns - 1;
        } else {
            x = SeededRandom.nextInt(columns);
            endX = SeededRandom.nextInt(columns);
            moveXnext = false;
            y = 0;
            endY = rows - 1;
        }
        // Each pass records the current point, then steps x if moveXnext is set and x has not
        // reached endX, otherwise steps y, flipping the flag so the axes alternate. Example, 3
        // columns, start (0,1), end (2,2): (0,1), (1,1), (1,2), then the loop stops at (2,2).
        while (!(x == endX && y == endY)) {
            path.add(new Point(x, y));
            if (x != endX && moveXnext) {
                if (x > endX) {
                    x--;
                } else {
                    x++;
                }
                moveXnext = false;
            } else {
                if (y > endY) {
                    y--;
                } else {
                    y++;
                }
                moveXnext = true;
            }
        }
        // The loop exits on reaching the end before recording it, so the end point is added here.
        path.add(new Point(endX, endY));

        // add success cells
        int added = 0;
        // Retries random cells until successCells bombs exist, so successCells must not exceed the
        // number of cells off the route or this loop never ends.
        while (added < successCells) {
            x = SeededRandom.nextInt(columns);
            y = SeededRandom.nextInt(rows);

            // do not place success in pathGenerator
            boolean fail = false;
            for (Point p : path) {
                if (p.x == x && p.y == y) {
                    fail = true;
                    break;
                }
            }
            if (fail) {
                continue;
            }
            ToggleButton child = (ToggleButton) cells[x][y];
            // The tag check skips cells already holding a bomb, so a repeated random pick is not
            // counted twice.
            if (child.getTag() == null) {
                child.setTag("Success");
                child.setBackgroundResource(wrongCellDrawable);

                child.setOnCheckedChangeListener(wrongListener);

                added++;
            }
        }
    }

    /**
     * Treats every disabled cell as cleared ground and asks FloodFill whether those cells connect
     * the route's start point to its end point.
     */
    private boolean isPathClear() {
        Point start = path.get(0);
        Point end = path.get(path.size() - 1);
        List<Point> cells = new ArrayList<>();
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                if (!this.cells[i][j].isEnabled()) {
                    cells.add(new Point(i, j));
                }
            }
        }
        // No disabled cells means nothing has been cleared, so the route cannot be open.
        if (cells.isEmpty()) {
            return false;
        }
        return FloodFill.isConnected(start, end, cells);
    }

    /**
     * Resets the background of every unchecked bomb to the plain cell drawable so it looks like
     * any other cell.
     */
    private void revealSuccessCells() {
        for (int k = 0; k < getChildCount(); k++) {
            ToggleButton child = (ToggleButton) getChildAt(k);
            if (child.getTag() != null && child.getTag().equals("Success") && !child.isChecked()) {
                child.setVisibility(View.VISIBLE);
                child.setBackgroundResource(R.drawable.drawable_bombs_grid_cell_default);
            }
        }
    }

    @Override
    public void animateIn() {
        // Staggers each cell by a share of 400 ms based on its order in the loop. Example: a 5 by
        // 5 grid gives 16 ms steps, so the last of 25 cells starts at 384 ms and finishes by 684
        // ms.
        double delayTime = 400.0 / (columns * columns * 1.0);
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                AnimationBuilder animatorBuilder = ViewAnimator.animate(cells[i][j]);
                animatorBuilder.fadeIn();
                animatorBuilder.duration(300L);
                animatorBuilder.startDelay((int) (delayTime * (rows * i + j)));
                animatorBuilder.start();
            }
        }
    }

    @Override
    public void animateOut() {
        // Same stagger as animateIn but over 300 ms with 200 ms fades; a 5 by 5 grid gives 12 ms
        // steps.
        double delayTime = 300.0 / (columns * columns * 1.0);
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                AnimationBuilder animatorBuilder = ViewAnimator.animate(cells[i][j]);
                animatorBuilder.fadeOut();
                animatorBuilder.duration(200L);
                animatorBuilder.startDelay((int) (delayTime * (rows * i + j)));
                animatorBuilder.start();
            }
        }
    }

    /**
     * Handles checks on route and plain cells: each check clears that cell by disabling it, which
     * is what isPathClear counts.
     */
    private class CellTapListener implements CompoundButton.OnCheckedChangeListener {

        CellTapListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton cell, boolean checked) {
            SoundManager.playSound(SoundManager.SoundType.TAP);

            cell.setEnabled(false);
            successCellsClicked++;
            int clickedIndex = indexOfChild(cell);

            if (mode == 0) {
                // In mode 0, re-tapping the cell at lastIndex marks it as the last success and
                // retags it "ChangedBackground", which restoreSuccessCells later turns back into a
                // bomb; tapping any other cell marks both cells wrong.
                if (lastIndex != -1) {
                    if (lastIndex == clickedIndex) {
                        cell.setBackgroundResource(R.drawable.drawable_bombs_grid_state_cell_success_last);
                        cell.setTag("ChangedBackground");
                    } else {
                        cell.setBackgroundResource(R.drawable.drawable_bombs_grid_state_cell_wrong);
                        getChildAt(lastIndex).setBackgroundResource(R.drawable.drawable_bombs_grid_state_cell_wrong);
                    }
                }
            } else if (mode == 1) {
                cell.setTag("SuccessClicked");
            }

            // The listener hears about a tap only when the cleared cells already join start to
            // end, and on every tap after that.
            if (listener != null) {
                if (isPathClear()) {
                    listener.onCellClicked(clickedIndex);
                }
            }
        }
    }

    /**
     * Handles checks on bomb cells: marks the cell wrong, disables it and ends the round through
     * the listener.
     */
    private class WrongCellListener implements CompoundButton.OnCheckedChangeListener {

        WrongCellListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton cell, boolean checked) {
            cell.setBackgroundResource(R.drawable.drawable_bombs_grid_state_cell_wrong);
            cell.setEnabled(false);
            if (listener != null) {
                listener.onRoundFinished();
            }
        }
    }

    @Override
    public void setSuccessBackground(int index) {

    }

    @Override
    public void rotateCell(int index, int mode, View view, RotationCallback callback) {

    }

    @Override
    public void setCellTypes(int cellTypes) {

    }

    @Override
    public void showHint() {
        for (int k = 0; k < getChildCount(); k++) {
            ToggleButton child = (ToggleButton) getChildAt(k);
            if (child.getTag() != null && child.getTag().equals("Success") && !child.isChecked()) {
                child.setVisibility(View.VISIBLE);
                child.setBackgroundResource(R.drawable.drawable_cell_bombs_hint);
            }
        }
        // The hint drawable shows on unchecked bombs for 3000 ms before revealSuccessCells hides
        // them again.
        postDelayed(() -> {
            revealSuccessCells();
        }, 3000);
    }

    @Override
    public void setGridEventsListener(GridEventsListener listener) {
        this.listener = listener;
    }

    @Override
    public void enableAllCells() {
        for (int k = 0; k < getChildCount(); k++) {
            ToggleButton child = (ToggleButton) getChildAt(k);
            // Listeners are detached while each cell is re-enabled and given a listener chosen by
            // its tag: bombs get wrongListener, all other cells tapListener.
            child.setOnCheckedChangeListener(null);
            child.setEnabled(true);
            if (child.getTag() != null && child.getTag().equals("Success")) {
                child.setOnCheckedChangeListener(wrongListener);
            } else {
                child.setOnCheckedChangeListener(tapListener);
            }
        }

        // start and end cells of the path are pre-checked
        ((CompoundButton) cells[path.get(0).x][path.get(0).y]).setChecked(true);
        ((CompoundButton) cells[path.get(path.size() - 1).x][path.get(path.size() - 1).y]).setChecked(true);
        // The setChecked calls above fire tapListener, which disables both route ends and counts
        // them as clicks; the start backgrounds are set afterwards so they replace anything that
        // listener applied.
        cells[path.get(0).x][path.get(0).y].setBackgroundResource(R.drawable.drawable_bombs_grid_cell_default_start);
        cells[path.get(path.size() - 1).x][path.get(path.size() - 1).y].setBackgroundResource(R.drawable.drawable_bombs_grid_cell_default_start);
    }

    @Override
    public void disableAllCells() {
        for (int k = 0; k < getChildCount(); k++) {
            getChildAt(k).setEnabled(false);
        }
    }

    @Override
    public void uncheckAllCells() {
        for (int k = 0; k < getChildCount(); k++) {
            ToggleButton child = (ToggleButton) getChildAt(k);
            // Detaching the listener first keeps unchecking from counting as a tap or ending the
            // round; cells stay without a listener until enableAllCells or restoreSuccessCells
            // attaches one.
            child.setOnCheckedChangeListener(null);
            child.setChecked(false);
        }
    }

    @Override
    public void enableSuccessCells() {
        // not needed
    }

    @Override
    public int addSuccessCell() {
        return 0;
    }

    @Override
    public int getCurrentSuccessCellsClicked() {
        return successCellsClicked;
    }

    @Override
    public void restoreSuccessCells() {
        // With listeners detached, shows every bomb as checked, turns cells tagged
        // "ChangedBackground" back into visible bombs, and then gives every cell wrongListener, so
        // any later check ends the round.
        for (int k = 0; k < getChildCount(); k++) {
            ToggleButton child = (ToggleButton) getChildAt(k);
            child.setOnCheckedChangeListener(null);
            if (child.getTag() != null && child.getTag().equals("Success")) {
                child.setChecked(true);
                child.setVisibility(View.VISIBLE);
            }
            if (child.getTag() != null && child.getTag().equals("ChangedBackground")) {
                child.setTag("Success");
                child.setBackgroundResource(wrongCellDrawable);
                child.setChecked(true);
                child.setVisibility(View.VISIBLE);
            }

            child.setOnCheckedChangeListener(wrongListener);
        }
    }

    @Override
    public int getSuccessCells() {
        return successCells;
    }

    @Override
    public void setDrawablesToUse(List<Drawable> drawables) {
        // not used with bombs
    }

    @Override
    public void setUserEachDrawableOnlyOnce(boolean value) {
        // not used with bombs
    }

    public void setDrawableIdsToUse(List<Integer> ids) {
    }
}
