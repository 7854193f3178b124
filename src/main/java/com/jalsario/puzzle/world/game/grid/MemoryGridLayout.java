/*
 * Runs one memory round on a GridLayout of ToggleButton cells. buildGrid creates columns × rows
 * disabled toggles, each wired to RoundEndListener, then tags successCells random ones "Success"
 * and rewires them to CellTapListener. A tap on a success cell is counted and, with cellType 0,
 * checked against the cell last added by addSuccessCell; a tap on any other enabled cell marks the
 * unclicked success cells and ends the round. The string tags "Success", "SuccessClicked" and
 * "ChangedBackgroud" carry each cell's state between the PathGrid methods. buildGrid must run
 * before every other method that walks the cells, since it creates the children and the cells
 * array.
 */
package com.jalsario.puzzle.world.game.grid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ToggleButton;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.util.SeededRandom;
import com.jalsario.puzzle.world.util.SoundManager;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class MemoryGridLayout extends GridLayout implements PathGrid {

    private GridEventsListener gridListener;
    /**
     * Starts as the constructor's count, which buildGrid tags; addSuccessCell raises it by one,
     * and CellTapListener compares it with currentSuccessCellsClicked.
     */
    private int successCells;
    private int rows;
    private int columns;
    private int gridSize;
    private boolean showAnimation;

    private CellTapListener tapListener = new CellTapListener();
    private RoundEndListener roundEndListener = new RoundEndListener();
    private List<Drawable> drawables;
    /**
     * Indexed [column][row] and filled by buildGrid; animateIn and animateOut read it.
     */
    private View[][] cells;

    /**
     * Child index of the cell most recently added by addSuccessCell; -1 until then, which makes a
     * cellType 0 tap skip the order check.
     */
    private int expectedCellIndex = -1;
    private int currentSuccessCellsClicked = 0;
    private boolean useDrawables = false;
    private boolean drawableOnlyOnce = false;
    /**
     * Last angle given to rotateCell; rotateGrid reads it to counter-rotate the children.
     */
    private int rotation = 0;
    private int defaultCellDrawable = R.drawable.drawable_memory_grid_cell_default;
    private int hintCellDrawable = R.drawable.drawablememory_grid_cell_hint;
    private int successLastDrawable = R.drawable.drawable_memory_grid_state_cell_success_last;
    private int wrongCellDrawable = R.drawable.drawable_memory_grid_cell_wrong;

    //cellType: 0 - taps are checked against the last added success cell, 1 - tapped success cells are tagged as clicked
    private int cellType;

    /**
     * Only stores the dimensions; no children exist until buildGrid is called.
     */
    public MemoryGridLayout(Context context, int columns, int rows, int successCells, int gridSize) {
        super(context);
        this.columns = columns;
        this.rows = rows;
        this.successCells = successCells;
        this.gridSize = gridSize;
        cellType = 0;
    }

    private void notifyCellClicked(int index) {
        if (gridListener != null) {
            gridListener.onCellClicked(index);
        }
    }

    /**
     * Runs when rotateCell's animation stops; the grid turns at once with no animation, and the
     * callback is called right after the children are set.
     */
    private void rotateGrid(int rotation, RotationCallback callback) {
        setRotation(rotation);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (this.rotation != 0) {
                // Counter-rotates the children so their content keeps its orientation. A grid
                // rotation of 90 gives each child 270. The field set by rotateCell is used here,
                // and zero puts the children back upright.
                child.setRotation(360 - this.rotation);
            } else {
                child.setRotation(0);
            }
        }
        callback.onRotationFinished();
    }

    /**
     * Posted by showHint, so 3000 ms later unchecked "Success" cells go from the hint look back to
     * the default look. Cells already retagged by a tap are left alone.
     */
    private void revealSuccessCells() {
        for (int i = 0; i < getChildCount(); i++) {
            ToggleButton cell = (ToggleButton) getChildAt(i);
            if (cell.getTag() != null && cell.getTag().equals("Success")
                    && !cell.isChecked()) {
                cell.setVisibility(View.VISIBLE);
                cell.setBackgroundResource(defaultCellDrawable);
            }
        }
    }

    private void notifyGridFinished() {
        if (gridListener != null) {
            gridListener.onRoundFinished();
        }
    }

    @Override
    public void animateIn() {
        SoundManager.playSound(SoundManager.SoundType.LEVELS_SLIDE);
        // Each cell waits (rows * c + r) * delay ms. For a 4 × 4 grid delay is 400 / 16 = 25, so
        // the last cell (c 3, r 3, step 15) starts at 375 ms. With 3 columns and 5 rows delay is
        // 44.4 and the last step, 14, starts at about 622 ms.
        double delay = 400.0 / (columns * columns * 1.0);
        for (int c = 0; c < columns; ++c) {
            for (int r = 0; r < rows; ++r) {
                AnimationBuilder view = ViewAnimator.animate(cells[c][r]);
                view.fadeIn();
                view.duration(300L);
                view.startDelay((int) ((rows * c + r) * delay));
                view.start();
            }
        }
    }

    @Override
    public void showHint() {
        for (int i = 0; i < getChildCount(); i++) {
            ToggleButton cell = (ToggleButton) getChildAt(i);
            if (cell.getTag() != null && cell.getTag().equals("Success")
                    && !cell.isChecked()) {
                cell.setVisibility(View.VISIBLE);
                cell.setBackgroundResource(hintCellDrawable);
            }
        }

        // The hint stays on screen for 3000 ms before revealSuccessCells restores the default
        // look.
        postDelayed(this::revealSuccessCells, 3000);
    }

    @Override
    public int addSuccessCell() {
        // The loop redraws until it hits a child with no tag, so at least one untagged cell must
        // exist; tagged cells of any kind are skipped.
        boolean validCell = false;
        int successId = -1;
        while (!validCell) {
            successId = SeededRandom.nextInt(getChildCount() - 1);
            ToggleButton cell = (ToggleButton) getChildAt(successId);
            if (cell.getTag() == null) {
                cell.setTag("Success");
                cell.setBackgroundResource(defaultCellDrawable);
                cell.setOnCheckedChangeListener(tapListener);
                validCell = true;
            }
        }
        successCells++;
        // Records the new cell so that the next cellType 0 tap must land on it.
        expectedCellIndex = successId;
        return successId;
    }

    @Override
    public void animateOut() {
        // Same stagger as animateIn but over 300 ms with 200 ms fades; in a 4 × 4 grid the steps
        // are 18.75 ms apart and the last cell starts at about 281 ms.
        double delay = 300.0 / (columns * columns * 1.0);
        for (int c = 0; c < columns; ++c) {
            for (int r = 0; r < rows; ++r) {
                AnimationBuilder view = ViewAnimator.animate(cells[c][r]);
                view.fadeOut();
                view.duration(200L);
                view.startDelay((int) ((rows * c + r) * delay));
                view.start();
            }
        }
    }

    @Override
    public void enableSuccessCells() {
        // The listener is removed from every child first, so cells without the "Success" tag end
        // up with no listener and keep their enabled state. Cells already tagged "SuccessClicked"
        // or "ChangedBackgroud" are not re-enabled.
        for (int i = 0; i < getChildCount(); ++i) {
            ToggleButton b = (ToggleButton) getChildAt(i);
            b.setOnCheckedChangeListener(null);
            if (b.getTag() != null && b.getTag().equals("Success")) {
                b.setOnCheckedChangeListener(tapListener);
                b.setEnabled(true);
            }
        }
    }

    @Override
    public void setSuccessBackground(int resId) {
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            if (cell.getTag() != null && cell.getTag().equals("Success")) {
                cell.setBackgroundResource(resId);
            }
        }
    }

    @Override
    public void disableAllCells() {
        for (int i = 0; i < getChildCount(); i++) {
            View z = getChildAt(i);
            z.setEnabled(false);
        }
    }

    @Override
    public int getCurrentSuccessCellsClicked() {
        return currentSuccessCellsClicked;
    }

    @Override
    public int getSuccessCells() {
        return successCells;
    }

    @Override
    public void hideAllCells() {
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            cell.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void restoreSuccessCells() {
        // Removing the listener before setChecked keeps the programmatic check from running
        // CellTapListener, which would count a click and play a sound.
        for (int i = 0; i < getChildCount(); i++) {
            ToggleButton cell = (ToggleButton) getChildAt(i);
            cell.setOnCheckedChangeListener(null);

            if (cell.getTag() != null && cell.getTag().equals("Success")) {
                cell.setChecked(true);
                cell.setVisibility(View.VISIBLE);
            }

            // A cell matched in order under cellType 0 carries this tag; it goes back to "Success"
            // with the default background.
            if (cell.getTag() != null && cell.getTag().equals("ChangedBackgroud")) {
                cell.setTag("Success");
                cell.setBackgroundResource(defaultCellDrawable);
                cell.setChecked(true);
                cell.setVisibility(View.VISIBLE);
            }
            cell.setOnCheckedChangeListener(tapListener);
        }
    }

    @Override
    public void enableAllCells() {
        // Cells tagged exactly "Success" get the tap listener; every other cell, tagged or not,
        // gets roundEndListener, so tapping it ends the round.
        for (int i = 0; i < getChildCount(); i++) {
            ToggleButton z = (ToggleButton) getChildAt(i);
            z.setOnCheckedChangeListener(null);
            z.setEnabled(true);
            if (z.getTag() != null && z.getTag().equals("Success")) {
                z.setOnCheckedChangeListener(tapListener);
            } else {
                z.setOnCheckedChangeListener(roundEndListener);
            }
        }
    }

    @Override
    public void uncheckAllCells() {
        for (int i = 0; i < getChildCount(); i++) {
            // With the listener removed first, unchecking fires neither listener. The cells stay
            // without a listener until enableAllCells, enableSuccessCells or restoreSuccessCells
            // attaches one.
            ToggleButton z = (ToggleButton) getChildAt(i);
            z.setOnCheckedChangeListener(null);
            z.setChecked(false);
        }
    }

    @Override
    public void rotateCell(int rotation, int duration, View cell, RotationCallback callback) {
        // Stored before the animation starts because the onStop action, through rotateGrid, reads
        // it for the counter-rotation.
        this.rotation = rotation;

        AnimationBuilder view = ViewAnimator.animate(cell);
        view.rotation(rotation);
        view.duration(duration);
        view.onStop(() -> rotateGrid(rotation, callback));
        view.start();
    }

    @Override
    public void buildGrid() {
        setColumnCount(this.columns);
        setRowCount(this.rows);

        // m is the gap as a fraction of a cell. With gridSize 1000 and 4 columns, size = 1000 /
        // 4.5 = 222.2, so cell_size is 222. The margin is (int) 22.2 / 2 = 11, and extrapadding =
        // (1000 - (888 + 88)) / 2 = 12, which centres the rounding leftover. Only columns is used,
        // so rows get the same cell size.
        float m = 0.1f;
        float size = gridSize / (columns + m * (columns + 1));
        int cell_size = (int) size;
        int margin = (int) (m * size) / 2;
        int extrapadding = (gridSize - (columns * cell_size + columns * 2 * margin)) / 2;
        setPadding(extrapadding, extrapadding, extrapadding, extrapadding);

        cells = (View[][]) Array.newInstance(View.class, columns, rows);

        for (int x = 0; x < this.columns; x++) {
            for (int y = 0; y < this.rows; y++) {
                LayoutParams params = new LayoutParams();
                params.columnSpec = GridLayout.spec(x);
                params.rowSpec = GridLayout.spec(y);
                params.height = cell_size;
                params.width = cell_size;
                params.setMargins(margin, margin, margin, margin);
                ToggleButton button = new ToggleButton(getContext());
                button.setText("");
                button.setTextOff("");
                button.setTextOn("");
                button.setHeight(cell_size);
                button.setWidth(cell_size);
                button.setSoundEffectsEnabled(false);
                // Every cell starts disabled with the wrong-cell background and roundEndListener;
                // the loop below overrides these for success cells.
                button.setBackgroundResource(wrongCellDrawable);
                button.setOnCheckedChangeListener(roundEndListener);
                // On API 21 and up, removes the state list animator from each button.
                if (Build.VERSION.SDK_INT >= 21) {
                    button.setStateListAnimator(null);
                }
                button.setEnabled(false);
                // Cells start transparent so that animateIn can fade them in.
                if (showAnimation) {
                    button.setAlpha(0f);
                }
                // Children are added with the column in the outer loop, so child index = x * rows
                // + y; that is the index reported to the listener.
                addView(button, params);

                cells[x][y] = button;
            }
        }

        int positionToUse = 0;
        // i advances only when an untagged child is drawn, so exactly successCells distinct cells
        // get tagged.
        for (int i = 0; i < successCells; ) {
            int id = SeededRandom.nextInt(getChildCount() - 1);
            ToggleButton b = (ToggleButton) getChildAt(id);
            if (b.getTag() == null) {
                b.setTag("Success");
                if (useDrawables) {
                    // One drawable is shared by all success cells. Otherwise drawables are handed
                    // out in list order, and once each has been used a random one is reused,
                    // unless drawableOnlyOnce keeps indexing in order, which needs at least
                    // successCells drawables. Example: with 3 drawables and 5 cells, the first
                    // three get 0, 1 and 2 and the last two get random ones.
                    if (drawables.size() == 1) {
                        b.setBackgroundDrawable(drawables.get(0));
                    } else {
                        if (drawableOnlyOnce || positionToUse < drawables.size()) {
                            b.setBackgroundDrawable(drawables.get(positionToUse));
                            positionToUse++;
                        } else {
                            //all drawables used once, reuse a random one
                            b.setBackgroundDrawable(
                                    drawables.get(SeededRandom.nextInt(drawables.size() - 1)));
                        }
                    }
                } else {
                    b.setBackgroundResource(defaultCellDrawable);
                }
                b.setOnCheckedChangeListener(tapListener);
                ++i;
            }
        }

    }

    @Override
    public void setCellTypes(int cellType) {
        this.cellType = cellType;
    }

    /**
     * Resolves each id through Resources.getDrawable and turns on drawable mode; like
     * setDrawablesToUse it only takes effect if called before buildGrid.
     */
    public void setDrawableIdsToUse(List<Integer> drawableIds) {
        List<Drawable> drawables = new ArrayList<>();
        for (Integer drawableId : drawableIds) {
            drawables.add(getContext().getResources().getDrawable(drawableId));
        }
        this.drawables = drawables;
        useDrawables = true;
    }

    @Override
    public void setDrawablesToUse(List<Drawable> drawables) {
        this.drawables = drawables;
        useDrawables = true;
    }

    @Override
    public void setGridEventsListener(GridEventsListener gridEventsListener) {
        gridListener = gridEventsListener;
    }

    /**
     * Read only by buildGrid, so it must be set before the grid is built.
     */
    public void setShowAnimation(boolean showAnimation) {
        this.showAnimation = showAnimation;
    }

    @Override
    public void setUserEachDrawableOnlyOnce(boolean userEachDrawableOnlyOnce) {
        this.drawableOnlyOnce = userEachDrawableOnlyOnce;
    }

    /**
     * Runs on any checked change of a success cell. The cell is disabled at once so that the same
     * cell cannot be counted twice.
     */
    private class CellTapListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SoundManager.playSound(SoundManager.SoundType.TAP);
            buttonView.setEnabled(false);
            currentSuccessCellsClicked++;
            int cellIndex = indexOfChild(buttonView);

            // The tap that brings the count to successCells gets the last-success background.
            if (currentSuccessCellsClicked >= successCells) {
                buttonView.setBackgroundResource(successLastDrawable);
            }

            if (cellType == 0) {
                if (expectedCellIndex != -1) {
                    // A correct tap is retagged "ChangedBackgroud", which removes it from the
                    // "Success" checks in showHint, enableSuccessCells and RoundEndListener until
                    // restoreSuccessCells sets the tag back.
                    if (expectedCellIndex == cellIndex) {
                        buttonView.setBackgroundResource(successLastDrawable);
                        buttonView.setTag("ChangedBackgroud");
                    } else {
                        //wrong cell: mark the tapped cell as wrong and reveal the expected one
                        buttonView.setBackgroundResource(
                                R.drawable.drawable_memory_grid_state_cell_wrong);
                        // On a wrong tap the tapped cell keeps its "Success" tag; only the
                        // backgrounds of it and of the expected cell change.
                        getChildAt(expectedCellIndex).setBackgroundResource(
                                R.drawable.drawable_state_cell_unclicked);
                    }
                }
            } else if (cellType == 1) {
                // Under cellType 1 there is no order check; the tag only marks the cell as
                // clicked.
                buttonView.setTag("SuccessClicked");
            }

            notifyCellClicked(cellIndex);
        }
    }

    /**
     * Attached to cells that are not success cells, so the first checked change on one ends the
     * round. Cells still tagged "Success" and unchecked get the unclicked background before the
     * listener is notified.
     */
    private class RoundEndListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            //highlight success cells that were not clicked, then disable the tapped cell
            for (int i = 0; i < getChildCount(); i++) {
                ToggleButton z = (ToggleButton) getChildAt(i);
                if (z.getTag() != null && z.getTag().equals("Success")
                        && !z.isChecked()) {
                    z.setBackgroundResource(R.drawable.drawable_state_cell_unclicked);
                }
            }
            buttonView.setEnabled(false);
            notifyGridFinished();
        }
    }
}
