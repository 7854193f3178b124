/*
 * Shows a square GridLayout of gridSize × gridSize ToggleButtons, built by initCells (buildGrid
 * calls it). initCells tags targetCount randomly chosen cells and keeps them in targets.
 * startTimer posts a sequence of Runnables on a main-thread Handler; each checks one sliding
 * window of targets, and the last leaves all of them unchecked. flashes keeps these Runnables so
 * stopFlashes can cancel the ones still pending; disableAllCells, enableAllCells, uncheckAllCells
 * and startTimer each call it first. Cells start disabled and transparent, so the caller must run
 * animateIn and an enable call before taps count. Each tap disables its cell, and either counts a
 * target in successCellsClicked or marks the wrong cell and ends the round.
 */
package com.jalsario.puzzle.world.game.grid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ToggleButton;

import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.util.SeededRandom;

import java.util.ArrayList;
import java.util.List;

/**
 * Catch Them board: a square of toggle cells, some tagged "Success" as targets. startTimer lights
 * the targets a few at a time (visibilityWindow at once) over the given time; then the player taps
 * every target. A tap on any other cell ends the round.
 */
public class TimedGridView extends GridLayout implements PathGrid {

    private final int gridSize;
    private final int targetCount;
    private final int visibilityWindow;
    private final int widthPx;
    private final int heightPx;

    private GridEventsListener gridEventsListener;
    private final List<ToggleButton> targets = new ArrayList<>();
    private int successCellsClicked;
    private final List<Runnable> flashes = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TimedGridView(Context context, int gridSize, int targetCount, int visibilityWindow, int widthPx, int heightPx) {
        super(context);
        this.gridSize = gridSize;
        // Capped at the number of cells so that the picking loop in initCells can end; a 3×3 grid
        // asked for 12 targets gets 9.
        this.targetCount = Math.min(targetCount, gridSize * gridSize);
        this.visibilityWindow = visibilityWindow;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
    }

    public void initCells() {
        removeAllViews();
        targets.clear();
        setColumnCount(gridSize);
        setRowCount(gridSize);
        // Cells are square and sized from the shorter side. For 900×1200 px with gridSize 6, the
        // cell is 150 px, the margin is 7 px and the button is 136 px.
        int cell = Math.min(widthPx, heightPx) / gridSize;
        int margin = cell / 20;
        for (int i = 0; i < gridSize * gridSize; i++) {
            ToggleButton button = new ToggleButton(getContext());
            button.setText("");
            button.setTextOn("");
            button.setTextOff("");
            button.setSoundEffectsEnabled(false);
            button.setBackgroundResource(R.drawable.drawable_memory_grid_cell_default);
            button.setEnabled(false);
            // Cells start invisible; animateIn fades them in.
            button.setAlpha(0f);
            button.setOnClickListener(this::onCellTap);
            LayoutParams params = new LayoutParams();
            params.width = cell - 2 * margin;
            params.height = cell - 2 * margin;
            params.setMargins(margin, margin, margin, margin);
            addView(button, params);
        }
        // Draws random children until enough distinct ones are tagged. The null-tag check skips
        // cells already picked, and every cell is new here, so all start untagged.
        while (targets.size() < targetCount) {
            ToggleButton button = (ToggleButton) getChildAt(SeededRandom.nextInt(getChildCount()));
            if (button.getTag() == null) {
                button.setTag("Success");
                targets.add(button);
            }
        }
    }

    /**
     * Lights the targets in turn, visibilityWindow of them at a time, spread over timeLimit ms; all
     * are dark again when the time is over.
     */
    public void startTimer(int timeLimit) {
        // Cancels an earlier run so that two schedules never interleave.
        stopFlashes();
        // Shuffles a copy, so the order of targets itself is kept.
        List<ToggleButton> order = new ArrayList<>(targets);
        SeededRandom.shuffle(order);
        // The window is clamped to at least 1 and at most the target count. Example: 5 targets,
        // window 2, timeLimit 6000 gives steps 4 and stepDuration 1200. Flashes at 0, 1200, 2400
        // and 3600 ms light [0,1], [1,2], [2,3] and [3,4], and the one at 4800 clears all. With no
        // targets, a single empty flash runs at 0.
        int window = Math.max(1, Math.min(visibilityWindow, order.size()));
        int steps = order.size() - window + 1;
        int stepDuration = timeLimit / (steps + 1);
        for (int step = 0; step <= steps; step++) {
            // The extra last step has an empty list, so every target ends dark.
            final List<ToggleButton> lit = step < steps ? order.subList(step, step + window) : new ArrayList<>();
            Runnable flash = () -> {
                // Sets every target, not just the new window, so the window before goes dark.
                for (ToggleButton target : targets) {
                    target.setChecked(lit.contains(target));
                }
            };
            flashes.add(flash);
            handler.postDelayed(flash, (long) step * stepDuration);
        }
    }

    /**
     * Removes only flashes still pending; a flash that already ran leaves its cells checked.
     */
    private void stopFlashes() {
        for (Runnable flash : flashes) {
            handler.removeCallbacks(flash);
        }
        flashes.clear();
    }

    private void onCellTap(View view) {
        ToggleButton cell = (ToggleButton) view;
        // Disabled first, so the same cell cannot count twice.
        cell.setEnabled(false);
        if (targets.contains(cell)) {
            cell.setChecked(true);
            successCellsClicked++;
            if (gridEventsListener != null) {
                // The child index is row * gridSize + column.
                gridEventsListener.onCellClicked(indexOfChild(cell));
            }
        } else {
            // The ToggleButton click has already toggled the cell, so this turns it back off.
            cell.setChecked(false);
            cell.setBackgroundResource(R.drawable.drawable_memory_grid_state_cell_wrong);
            if (gridEventsListener != null) {
                gridEventsListener.onRoundFinished();
            }
        }
    }

    @Override
    public void buildGrid() {
        initCells();
    }

    @Override
    public void setCellTypes(int type) {
    }

    @Override
    public void rotateCell(int amount, int duration, View puzzleElement, RotationCallback callback) {
    }

    @Override
    public void setDrawablesToUse(List<Drawable> drawables) {
    }

    @Override
    public void setUserEachDrawableOnlyOnce(boolean value) {
    }

    @Override
    public void animateIn() {
        for (int i = 0; i < getChildCount(); i++) {
            ViewAnimator.animate(getChildAt(i)).fadeIn().duration(300).start();
        }
    }

    @Override
    public void animateOut() {
        for (int i = 0; i < getChildCount(); i++) {
            ViewAnimator.animate(getChildAt(i)).fadeOut().duration(200).start();
        }
    }

    /**
     * The targets not yet caught show the hint colour for 3 s.
     */
    @Override
    public void showHint() {
        // Only targets not yet caught get the hint background. The delayed reset then gives every
        // target the default background, caught ones included. It is not stored in flashes, so
        // stopFlashes does not cancel it.
        for (ToggleButton target : targets) {
            if (!target.isChecked()) {
                target.setBackgroundResource(R.drawable.drawablememory_grid_cell_hint);
            }
        }
        handler.postDelayed(() -> {
            for (ToggleButton target : targets) {
                target.setBackgroundResource(R.drawable.drawable_memory_grid_cell_default);
            }
        }, 3000);
    }

    @Override
    public int addSuccessCell() {
        // There is no single cell to add on this board.
        return -1;
    }

    @Override
    public void disableAllCells() {
        // Stops the lighting first, so no pending flash checks cells after they are disabled.
        stopFlashes();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(false);
        }
    }

    /**
     * Ends the lighting; every cell not yet caught becomes tappable.
     */
    @Override
    public void enableAllCells() {
        stopFlashes();
        for (int i = 0; i < getChildCount(); i++) {
            ToggleButton cell = (ToggleButton) getChildAt(i);
            // Cells still checked stay disabled, whether they were caught or left lit by the last
            // flash that ran.
            cell.setEnabled(!cell.isChecked());
        }
    }

    @Override
    public void enableSuccessCells() {
        // Does not stop pending flashes and does not touch cells that are not targets.
        for (ToggleButton target : targets) {
            target.setEnabled(!target.isChecked());
        }
    }

    @Override
    public void uncheckAllCells() {
        // Resets only the checked state and the count; enabled state and backgrounds such as the
        // wrong-cell mark stay as they are.
        stopFlashes();
        for (int i = 0; i < getChildCount(); i++) {
            ((ToggleButton) getChildAt(i)).setChecked(false);
        }
        successCellsClicked = 0;
    }

    @Override
    public void hideAllCells() {
        for (int i = 0; i < getChildCount(); i++) {
            // Hides each cell; the grid view itself stays visible.
            getChildAt(i).setVisibility(INVISIBLE);
        }
    }

    /**
     * Lights every target, as in the preview and after the round.
     */
    @Override
    public void restoreSuccessCells() {
        for (ToggleButton target : targets) {
            target.setChecked(true);
            target.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setSuccessBackground(int backgroundId) {
        for (ToggleButton target : targets) {
            target.setBackgroundResource(backgroundId);
        }
    }

    @Override
    public void setGridEventsListener(GridEventsListener listener) {
        gridEventsListener = listener;
    }

    @Override
    public int getCurrentSuccessCellsClicked() {
        return successCellsClicked;
    }

    @Override
    public int getSuccessCells() {
        // This is the count after the cap in the constructor.
        return targetCount;
    }
}
