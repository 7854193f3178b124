/*
 * Builds a comparison view in code. A white row shows the left value, a sign slot and the right
 * value, with a row of three equal-width sign buttons below it. setComparison sets the texts and
 * the code of the right sign. A press disables all three buttons and shows the chosen sign. A
 * right press counts a success and reports onCellClicked with the code; a wrong one paints the
 * pressed button red and the right one green, then reports onRoundFinished. uncheckAllCells clears
 * colours, count and fade, and enableAllCells re-arms the buttons.
 */
package com.jalsario.puzzle.world.game.grid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.florent37.viewanimator.ViewAnimator;

import java.util.List;

/**
 * More / Less board: two values or expressions with a sign between them to be chosen from three
 * buttons. Codes are those of the activity: 0 for ">", 1 for "=" and 2 for "<".
 */
public class MoreLessGrid extends LinearLayout implements PathGrid {

    /**
     * An index in this array is both the answer code and the button index, which keeps code, sign
     * and button in step.
     */
    private static final String[] SIGNS = {">", "=", "<"};

    private final TextView left;
    private final TextView sign;
    private final TextView right;
    private final TextView[] buttons = new TextView[SIGNS.length];

    private GridEventsListener gridEventsListener;
    private int answer;
    private int successCellsClicked;
    private ViewAnimator fade;

    public MoreLessGrid(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LinearLayout task = new LinearLayout(context);
        task.setGravity(Gravity.CENTER);
        task.setBackgroundColor(Color.WHITE);
        left = text(context, 26, Color.BLACK);
        sign = text(context, 32, Color.parseColor("#1565C0"));
        right = text(context, 26, Color.BLACK);
        task.addView(left);
        task.addView(sign);
        task.addView(right);
        addView(task, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout choices = new LinearLayout(context);
        choices.setGravity(Gravity.CENTER);
        for (int i = 0; i < SIGNS.length; i++) {
            // The index is copied to a final local so each lambda reports its own button's code.
            final int code = i;
            buttons[i] = text(context, 32, Color.WHITE);
            buttons[i].setText(SIGNS[i]);
            buttons[i].setBackgroundColor(Color.parseColor("#37474F"));
            buttons[i].setOnClickListener(v -> onChoice(code));
            // Zero width with weight 1 splits the row evenly among the three buttons, each 72 dp
            // high.
            LayoutParams params = new LayoutParams(0, (int) dp(72), 1f);
            params.setMargins((int) dp(8), (int) dp(24), (int) dp(8), 0);
            choices.addView(buttons[i], params);
        }
        addView(choices, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView text(Context context, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding((int) dp(12), (int) dp(12), (int) dp(12), (int) dp(12));
        return view;
    }

    /**
     * Converts dp to pixels for this display; callers cast the result to int, dropping the
     * fraction.
     */
    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The comparison of this round and the code of its right sign.
     */
    public void setComparison(String leftText, String rightText, int answer) {
        left.setText(leftText);
        right.setText(rightText);
        sign.setText("?");
        // answer must be 0, 1 or 2, because a wrong choice, showHint, enableSuccessCells and
        // restoreSuccessCells all use it as an index into buttons or SIGNS.
        this.answer = answer;
    }

    private void onChoice(int code) {
        // Presses on a disabled button are dropped, and the first press disables all three, so
        // only one choice counts until enableAllCells.
        if (!buttons[code].isEnabled()) {
            return;
        }
        disableAllCells();
        sign.setText(SIGNS[code]);
        if (code == answer) {
            // The count feeds getCurrentSuccessCellsClicked; uncheckAllCells sets it back to 0.
            successCellsClicked++;
            if (gridEventsListener != null) {
                gridEventsListener.onCellClicked(code);
            }
        } else {
            buttons[code].setBackgroundColor(Color.parseColor("#E53935"));
            buttons[answer].setBackgroundColor(Color.parseColor("#43A047"));
            if (gridEventsListener != null) {
                gridEventsListener.onRoundFinished();
            }
        }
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
        setAlpha(1f);
    }

    @Override
    public void animateOut() {
        // The animator is kept so uncheckAllCells can cancel a fade still running before bringing
        // alpha back to 1.
        fade = ViewAnimator.animate(this).fadeOut().duration(200).start();
    }

    @Override
    public void showHint() {
        // Marks the right button yellow; uncheckAllCells restores the dark grey.
        buttons[answer].setBackgroundColor(Color.parseColor("#FDD835"));
    }

    @Override
    public int addSuccessCell() {
        // Returns the answer code, which is also the index of the right button.
        return answer;
    }

    @Override
    public void disableAllCells() {
        for (TextView button : buttons) {
            button.setEnabled(false);
            button.setAlpha(0.5f);
        }
    }

    @Override
    public void enableAllCells() {
        for (TextView button : buttons) {
            button.setEnabled(true);
            button.setAlpha(1f);
        }
    }

    @Override
    public void enableSuccessCells() {
        // Only the enabled state changes; the button keeps the 0.5 alpha left by disableAllCells.
        buttons[answer].setEnabled(true);
    }

    /**
     * Clears the last choice for a new comparison.
     */
    @Override
    public void uncheckAllCells() {
        successCellsClicked = 0;
        if (fade != null) {
            fade.cancel();
            fade = null;
        }
        setAlpha(1f);
        for (TextView button : buttons) {
            button.setBackgroundColor(Color.parseColor("#37474F"));
        }
        sign.setText("?");
    }

    @Override
    public void hideAllCells() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void restoreSuccessCells() {
        // Shows the right sign in the middle slot, so code 2 shows "<".
        sign.setText(SIGNS[answer]);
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
        return successCellsClicked;
    }

    @Override
    public int getSuccessCells() {
        return 1;
    }
}
