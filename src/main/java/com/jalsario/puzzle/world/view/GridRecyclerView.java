package com.jalsario.puzzle.world.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Supplies grid-shaped layout animation parameters so a GridLayoutAnimationController can stagger
 * children by row and column.
 */
public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        LayoutManager layoutManager = getLayoutManager();
        // Without an adapter or a GridLayoutManager, the default per-index parameters are used.
        if (getAdapter() != null && layoutManager instanceof GridLayoutManager) {
            GridLayoutAnimationController.AnimationParameters animationParams =
                    (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
            // If there are no animation parameters, create new ones and assign them to
            // the LayoutParams
            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }
            // Set the number of items in the RecyclerView
            animationParams.count = count;
            // Set the index of this item within the RecyclerView
            animationParams.index = index;
            // Calculate the number of columns and rows in the grid
            animationParams.columnsCount = ((GridLayoutManager) layoutManager).getSpanCount();
            // GridLayoutManager keeps the span count at least 1, so this division is defined.
            // Rounding up counts a partial last row, e.g. 10 items in 3 columns give 4 rows.
            animationParams.rowsCount = (count + animationParams.columnsCount - 1) / animationParams.columnsCount;
            // Invert the index so that the animation starts from the bottom right
            // instead of from the top left.
            final int invertedIndex = count - 1 - index;
            // Calculate the column and row of this item in the grid
            animationParams.column = animationParams.columnsCount - 1
                    - (invertedIndex % animationParams.columnsCount);
            // Example with 6 items in 3 columns: index 4 gives inverted 1, column 3-1-1 = 1, row
            // 2-1-0 = 1.
            animationParams.row = animationParams.rowsCount - 1
                    - invertedIndex / animationParams.columnsCount;
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }
}
