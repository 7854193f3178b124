/*
 * A View base class that satisfies PathGrid with empty method bodies, and zero for the count
 * getters, so subclasses override only what they use. Its one abstract member,
 * getBitmapsToRecycle, supplies bitmaps that are recycled when the view is detached from its
 * window.
 */
package com.jalsario.puzzle.world.game.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

public abstract class BaseCellView extends View implements PathGrid {

    public BaseCellView(Context context) {
        super(context);
    }

    // PathGrid methods
    @Override
    public void setDrawablesToUse(List<Drawable> drawables) {

    }

    @Override
    public void setUserEachDrawableOnlyOnce(boolean usage) {

    }

    @Override
    public void enableAllCells() {

    }

    @Override
    public void uncheckAllCells() {

    }

    @Override
    public void rotateCell(int degrees, int duration, View view, RotationCallback callback) {

    }

    @Override
    public void buildGrid() {

    }

    @Override
    public void animateIn() {

    }

    @Override
    public void showHint() {

    }

    @Override
    public int addSuccessCell() {
        // Zero stands for "no cell added", because this base keeps no grid state.
        return 0;
    }

    @Override
    public void animateOut() {

    }

    @Override
    public void enableSuccessCells() {

    }

    @Override
    public void setSuccessBackground(int resourceId) {

    }

    @Override
    public void disableAllCells() {

    }

    @Override
    public int getCurrentSuccessCellsClicked() {
        return 0;
    }

    @Override
    public int getSuccessCells() {
        return 0;
    }

    @Override
    public void hideAllCells() {

    }

    @Override
    public void restoreSuccessCells() {

    }

    @Override
    public void setCellTypes(int type) {
    }

    /**
     * Not part of PathGrid: a no-op here, which RotatingGridView mirrors with a version that
     * resolves resource ids.
     */
    public void setDrawableIdsToUse(List<Integer> drawables) {

    }

    @Override
    public void setGridEventsListener(GridEventsListener gridEventsListener) {

    }

    /**
     * Subclasses must return a non-null list, even an empty one, because onDetachedFromWindow
     * iterates it without a null check.
     */
    public abstract List<Bitmap> getBitmapsToRecycle();

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs after the superclass detach, so the bitmaps are freed once the view is off screen;
        // drawing any of them later would fail on a recycled bitmap.
        for (Bitmap bitmap : getBitmapsToRecycle()) {
            bitmap.recycle();
        }
    }
}
