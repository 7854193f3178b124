/*
 * Draws an image memory board. fillCells makes one hidden ImageView per drawable, and placeCells
 * scatters the cells over shuffled slots of the columns x rows lattice. showImages and updateCells
 * reveal them, startRotation spins the whole view, and markCell lays check or cross icons over the
 * pictures. setDrawablesToUse and setUserEachDrawableOnlyOnce must come before buildGrid, which
 * reads them. Taps reach the GridEventsListener only while clicks are enabled, as the tapped
 * child's index, which follows drawable order.
 */
package com.jalsario.puzzle.world.game.grid;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.util.SeededRandom;

import java.util.ArrayList;
import java.util.List;

/**
 * Image Vortex board: one image cell per drawable, placed on random free slots of a columns x rows
 * lattice that slowly turns. The cells are the view's children, so a click reports the child index.
 */
public class ImageGridView extends FrameLayout implements PathGrid {

    private final int columns;
    private final int rows;
    private final int cellsCount;
    private final int sizePx;

    private GridEventsListener gridEventsListener;
    private List<Drawable> drawables = new ArrayList<>();
    private boolean eachDrawableOnce;
    private boolean clicksEnabled;
    private ObjectAnimator rotation;

    public ImageGridView(Context context, int columns, int rows, int cellsCount, int sizePx) {
        super(context);
        this.columns = columns;
        this.rows = rows;
        // This caps the board at one cell per lattice slot: 3 x 3 with 12 requested gives 9, so
        // placeCells never runs out of slots.
        this.cellsCount = Math.min(cellsCount, columns * rows);
        this.sizePx = sizePx;
        setLayoutParams(new LayoutParams(sizePx, sizePx));
    }

    /**
     * One cell per image, the image as its background. Drawable i goes to cell i; without the
     * once-only setting a short list is reused at random, and with it cells beyond the list are
     * left out.
     */
    public void fillCells() {
        removeAllViews();
        // The loop makes no cells for an empty drawable list. In once-only mode it stops after the
        // last drawable, so 5 drawables and 9 cells give 5 cells.
        for (int i = 0; i < cellsCount && !drawables.isEmpty() && !(eachDrawableOnce && i >= drawables.size()); i++) {
            ImageView cell = new ImageView(getContext());
            // Without once-only mode, cells past the end of the list take a random drawable, so
            // one drawable can appear on several cells.
            Drawable image = i < drawables.size()
                    ? drawables.get(i)
                    : drawables.get(SeededRandom.nextInt(drawables.size()));
            // The picture goes in the background so the foreground image slot stays free for the
            // marks markCell sets.
            cell.setBackground(image);
            cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Cells start hidden and unclickable; showImages and enableClicks reveal and arm them.
            cell.setVisibility(INVISIBLE);
            cell.setClickable(false);
            cell.setOnClickListener(this::onCellClick);
            addView(cell, new LayoutParams(cellSize(), cellSize()));
        }
        placeCells();
    }

    /**
     * Hides every cell, clears the marks and stops the turning.
     */
    public void resetCells() {
        stopRotation();
        for (int i = 0; i < getChildCount(); i++) {
            ImageView cell = (ImageView) getChildAt(i);
            // Clearing the foreground drawable removes any check or cross mark but keeps the
            // picture background.
            cell.setImageDrawable(null);
            cell.setAlpha(1f);
            cell.setVisibility(INVISIBLE);
        }
    }

    public void showImages() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
    }

    /**
     * Moves the cells to fresh random slots and shows them, so a place says nothing of an image's age.
     */
    public void updateCells() {
        placeCells();
        showImages();
    }

    public void startRotation() {
        stopRotation();
        // The angle is reset first so each start turns from 0, making one full turn every 20
        // seconds and looping without end.
        setRotation(0f);
        rotation = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        rotation.setDuration(20000);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.start();
    }

    private void stopRotation() {
        if (rotation != null) {
            rotation.cancel();
            rotation = null;
        }
    }

    public void enableClicks() {
        setClicks(true);
    }

    public void disableClicks() {
        setClicks(false);
    }

    private void setClicks(boolean enabled) {
        // onCellClick tests this flag, so taps are ignored while it is false, whatever a child's
        // clickable state is.
        clicksEnabled = enabled;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setClickable(enabled);
        }
    }

    public void refreshLayout() {
        requestLayout();
        invalidate();
    }

    /**
     * Marks the tapped cell right or wrong; after a wrong tap the cell showing the target gets the
     * right mark, so the player sees the answer.
     */
    public void markCell(int position, Drawable target, boolean correct) {
        ((ImageView) getChildAt(position)).setImageResource(correct ? R.drawable.icon_ok_1 : R.drawable.icon_x_1);
        if (!correct) {
            for (int i = 0; i < getChildCount(); i++) {
                // This compares by reference, so it finds cells whose background is the very
                // Drawable object passed as target. With reused drawables, several cells can get
                // the mark.
                if (getChildAt(i).getBackground() == target) {
                    ((ImageView) getChildAt(i)).setImageResource(R.drawable.icon_ok_1);
                }
            }
        }
    }

    private void onCellClick(View cell) {
        if (clicksEnabled && gridEventsListener != null) {
            gridEventsListener.onCellClicked(indexOfChild(cell));
        }
    }

    private int cellSize() {
        // The cell side is the slot side of the longer dimension, less an eighth as spacing: 800
        // px over 4 gives 200, then 200 - 25 = 175.
        int side = sizePx / Math.max(columns, rows);
        return side - side / 8;
    }

    private void placeCells() {
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < columns * rows; i++) {
            slots.add(i);
        }
        // Shuffling every slot index and taking the first getChildCount() of them gives each cell
        // its own slot.
        SeededRandom.shuffle(slots);
        int slotWidth = sizePx / columns;
        int slotHeight = sizePx / rows;
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
            // The slot index gives a column and a row, then the cell is centred in its slot. With
            // 4 x 4, 200 px slots and 175 px cells, slot 6 is column 2 and row 1, so the left
            // margin is 400 + 12 = 412 and the top margin is 200 + 12 = 212.
            params.leftMargin = slots.get(i) % columns * slotWidth + (slotWidth - params.width) / 2;
            params.topMargin = slots.get(i) / columns * slotHeight + (slotHeight - params.height) / 2;
            getChildAt(i).setLayoutParams(params);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The endless animator is cancelled once the view leaves the window.
        stopRotation();
        super.onDetachedFromWindow();
    }

    @Override
    public void buildGrid() {
        fillCells();
    }

    @Override
    public void setCellTypes(int type) {
    }

    @Override
    public void rotateCell(int amount, int duration, View puzzleElement, RotationCallback callback) {
    }

    @Override
    public void setDrawablesToUse(List<Drawable> drawables) {
        this.drawables = drawables;
    }

    @Override
    public void setUserEachDrawableOnlyOnce(boolean value) {
        eachDrawableOnce = value;
    }

    @Override
    public void animateIn() {
        setAlpha(1f);
    }

    @Override
    public void animateOut() {
        stopRotation();
        // The fade leaves alpha at 0; animateIn sets it back to 1.
        animate().alpha(0f).setDuration(300).start();
    }

    @Override
    public void showHint() {
    }

    @Override
    public int addSuccessCell() {
        return 0;
    }

    @Override
    public void disableAllCells() {
        disableClicks();
    }

    @Override
    public void enableAllCells() {
        enableClicks();
    }

    @Override
    public void enableSuccessCells() {
    }

    @Override
    public void uncheckAllCells() {
    }

    @Override
    public void hideAllCells() {
        resetCells();
    }

    @Override
    public void restoreSuccessCells() {
        showImages();
    }

    @Override
    public void setSuccessBackground(int backgroundId) {
    }

    @Override
    public void setGridEventsListener(GridEventsListener listener) {
        gridEventsListener = listener;
    }

    @Override
    public int getCurrentSuccessCellsClicked() {
        return 0;
    }

    @Override
    public int getSuccessCells() {
        return 1;
    }
}
