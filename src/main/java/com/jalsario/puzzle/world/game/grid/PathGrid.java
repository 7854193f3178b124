/*
 * Contract for a puzzle grid of clickable cells, some of them success cells. The grid is built,
 * animated in and enabled, and it reports clicks and the end of a round to a GridEventsListener.
 * addSuccessCell adds one more success cell and returns its position. The getters give how many
 * success cells exist and how many have been clicked.
 */
package com.jalsario.puzzle.world.game.grid;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

public interface PathGrid
{
	public abstract void buildGrid();
    public abstract void setCellTypes(int type);
    public abstract void rotateCell(int amount, int duration, View puzzleElement, RotationCallback callback);
    public abstract void setDrawablesToUse(List<Drawable> drawables);
    public abstract void setUserEachDrawableOnlyOnce(boolean value);
    public abstract void animateIn();
    public abstract void animateOut();
    public abstract void showHint();
    public abstract int addSuccessCell();
    public abstract void disableAllCells();
    public abstract void enableAllCells();
    public abstract void enableSuccessCells();
    public abstract void uncheckAllCells();
    public abstract void hideAllCells();
    public abstract void restoreSuccessCells();
    public abstract void setSuccessBackground(int backgroundId);
    public abstract void setGridEventsListener(GridEventsListener listener);
    public abstract int getCurrentSuccessCellsClicked();
    public abstract int getSuccessCells();
}
