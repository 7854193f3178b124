/*
 * Builds the Pyramids board from nested LinearLayouts. setLevelData rebuilds it from the colour
 * rows, the per-block width weights and the answer index: the answer's row is drawn as the sample
 * on top, and every row becomes a tappable candidate below. Taps go through onPyramidClick, which
 * accepts one tap only while takesTaps is set and nothing is answered yet, tints the tapped
 * candidate, and reports either onCellClicked or onRoundFinished to the listener. The game steers
 * the board through the PathGrid calls: the enable calls open taps, disableAllCells closes them,
 * and uncheckAllCells clears the result and the tints.
 */
package com.jalsario.puzzle.world.game.grid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.github.florent37.viewanimator.ViewAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pyramids board: a sample pyramid on top and three pyramids below, one per colour row. Block i of
 * a pyramid has colour row[i] and a width in proportion to weight i, so block 0 is the base. The
 * player taps the pyramid below that is the same as the sample, which is row answer.
 */
public class PyramidGridView extends LinearLayout implements PathGrid {

    /**
     * Background every candidate gets in setLevelData and goes back to in uncheckAllCells.
     */
    private static final int CANDIDATE_COLOR = Color.parseColor("#33FFFFFF");

    /**
     * Candidates in row order, so index i is the pyramid for rows.get(i) and the column
     * onPyramidClick receives; showHint and restoreSuccessCells index it with answer.
     */
    private final List<LinearLayout> candidates = new ArrayList<>();
    private GridEventsListener gridEventsListener;
    private int answer;
    /**
     * Only the enable and disable calls set this; onPyramidClick also clears it after the first
     * accepted tap.
     */
    private boolean takesTaps;
    /**
     * Makes the first accepted tap final until uncheckAllCells clears it; setLevelData leaves it
     * as it is.
     */
    private boolean answered;
    /**
     * Read only by getCurrentSuccessCellsClicked.
     */
    private boolean solved;

    public PyramidGridView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * answer must be a valid index into rows, and weights needs an entry for every block index a
     * row uses. answered, solved and takesTaps keep their values across this call.
     */
    public void setLevelData(List<List<Integer>> rows, List<Float> weights, int answer) {
        this.answer = answer;
        removeAllViews();
        candidates.clear();
        // Base width for weight 1: on a 1080 px screen at density 3 this is 360 - 48 = 312 px, and
        // with 24 px padding and 24 px margin each candidate takes 360 px, so three fill the
        // width.
        int width = getResources().getDisplayMetrics().widthPixels / 3 - dp(16);

        addView(pyramid(rows.get(answer), weights, width), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(getContext());
        // BOTTOM lines up the bases of pyramids that have different heights.
        row.setGravity(Gravity.BOTTOM);
        for (int i = 0; i < rows.size(); i++) {
            final int column = i;
            LinearLayout candidate = pyramid(rows.get(i), weights, width);
            candidate.setBackgroundColor(CANDIDATE_COLOR);
            candidate.setOnClickListener(v -> onPyramidClick(column));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The 32 dp top margin keeps the candidate row apart from the sample.
            params.setMargins(dp(4), dp(32), dp(4), 0);
            row.addView(candidate, params);
            candidates.add(candidate);
        }
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The loop runs from the last block down to block 0, so the base is added last and sits at the
     * bottom. Each block is width * weight wide and 16 dp high, with 2 dp above it; with width 300
     * and weights [1.0, 0.6], the top block is 180 px and the base is 300 px.
     */
    private LinearLayout pyramid(List<Integer> colors, List<Float> weights, int width) {
        LinearLayout pyramid = new LinearLayout(getContext());
        pyramid.setOrientation(VERTICAL);
        pyramid.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        pyramid.setPadding(dp(4), dp(4), dp(4), dp(4));
        for (int i = colors.size() - 1; i >= 0; i--) {
            View block = new View(getContext());
            block.setBackgroundColor(colors.get(i));
            LayoutParams params = new LayoutParams((int) (width * weights.get(i)), dp(16));
            params.topMargin = dp(2);
            pyramid.addView(block, params);
        }
        return pyramid;
    }

    /**
     * Either outcome closes taps and sets answered, so a second tap is ignored until both
     * uncheckAllCells and an enable call have run. A right tap reports the column as the clicked
     * cell.
     */
    private void onPyramidClick(int column) {
        if (!takesTaps || answered) {
            return;
        }
        answered = true;
        takesTaps = false;
        if (column == answer) {
            solved = true;
            candidates.get(column).setBackgroundColor(Color.parseColor("#8843A047"));
            if (gridEventsListener != null) {
                gridEventsListener.onCellClicked(column);
            }
        } else {
            candidates.get(column).setBackgroundColor(Color.parseColor("#88E53935"));
            if (gridEventsListener != null) {
                gridEventsListener.onRoundFinished();
            }
        }
    }

    /**
     * Converts dp to pixels with the display density and truncates to int.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void buildGrid() {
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
        // Shows the board at full alpha at once, with no animation.
        setAlpha(1f);
    }

    @Override
    public void animateOut() {
        ViewAnimator.animate(this).fadeOut().duration(300).start();
    }

    /**
     * Marks the right pyramid.
     */
    @Override
    public void showHint() {
        // Only tints; it does not open or close taps.
        candidates.get(answer).setBackgroundColor(Color.parseColor("#88FDD835"));
    }

    @Override
    public int addSuccessCell() {
        // Returns the answer index and changes nothing.
        return answer;
    }

    @Override
    public void disableAllCells() {
        takesTaps = false;
    }

    @Override
    public void enableAllCells() {
        takesTaps = true;
    }

    @Override
    public void enableSuccessCells() {
        // Same as enableAllCells, since this board has one success cell.
        takesTaps = true;
    }

    @Override
    public void uncheckAllCells() {
        // Taps stay closed until an enable call.
        answered = false;
        solved = false;
        for (LinearLayout candidate : candidates) {
            candidate.setBackgroundColor(CANDIDATE_COLOR);
        }
    }

    @Override
    public void hideAllCells() {
        setVisibility(INVISIBLE);
    }

    /**
     * Shows which pyramid was the right one.
     */
    @Override
    public void restoreSuccessCells() {
        candidates.get(answer).setBackgroundColor(Color.parseColor("#8843A047"));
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
        // This is 1 only after a right tap, which matches getSuccessCells.
        return solved ? 1 : 0;
    }

    @Override
    public int getSuccessCells() {
        return 1;
    }
}
