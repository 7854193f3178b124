/*
 * Shows a percent question as two numbers and a circle split into four clickable quarter images,
 * and checks which quarter the user picks. A caller sets the listener and calls setNumbers.
 * buildGrid then resets the images and labels and picks the correct quarter from the percent. A
 * later click on a quarter marks it with a tick or cross image, reports the result to the listener
 * and reveals the percent as text.
 */
package com.jalsario.puzzle.world.game.grid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalsario.puzzle.world.R;

import java.util.List;

public class PercentsGrid extends FrameLayout implements PathGrid {

    @BindView(R.id.part_1)
    ImageView mPart1;
    @BindView(R.id.part_2)
    ImageView mPart2;
    @BindView(R.id.part_3)
    ImageView mPart3;
    @BindView(R.id.part_4)
    ImageView mPart4;
    @BindView(R.id.first_digit)
    TextView mFirstDigit;
    @BindView(R.id.second_digit)
    TextView mSecondDigit;
    @BindView(R.id.target_text)
    TextView mTargetDigit;
    @BindView(R.id.digit_label)
    TextView mFromLabel;
    @BindView(R.id.taskBg)
    View taskBg;

    /**
     * Receives the round outcome from onPartClick. It must be set before any quarter is clicked,
     * since onPartClick calls it without a null check.
     */
    private GridEventsListener gridEventsListener;

    private int firstNumber;
    private int secondNumber;
    /**
     * Kept as a float but only ever filled from an int in setNumbers, so the cast back to int in
     * onPartClick loses nothing.
     */
    private float percent;
    /**
     * The quarter that buildGrid picks as the right answer. It stays null until buildGrid runs, so
     * before that no click can match it.
     */
    private View correctPartView;
    /**
     * The images the layout gives the four quarters when it is inflated. They are saved so
     * buildGrid can undo the tick or cross that an earlier click put on a quarter.
     */
    private Drawable[] defaultPartImages;

    public PercentsGrid(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflates the layout into this view and binds the annotated fields and the click handler.
        // The fields are null until binding returns, so the drawables are read only after it.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_game_percents, this, true);
        ButterKnife.bind(this, root);
        defaultPartImages = new Drawable[]{mPart1.getDrawable(), mPart2.getDrawable(),
                mPart3.getDrawable(), mPart4.getDrawable()};
    }

    @Override
    public void setDrawablesToUse(List<Drawable> drawablesToUse) {

    }

    @Override
    public void uncheckAllCells() {

    }

    @Override
    public void setCellTypes(int gameType) {

    }

    public void setDrawableIdsToUse(List<Integer> drawablesToUse) {

    }

    @Override
    public void setUserEachDrawableOnlyOnce(boolean userEachDrawableOnlyOnce) {

    }

    @Override
    public void setGridEventsListener(GridEventsListener gridEventsListener) {
        this.gridEventsListener = gridEventsListener;
    }

    @Override
    public void rotateCell(int colorOverlayResId, int duration, View customCellCenter, RotationCallback rotationCallback) {

    }

    @Override
    public int addSuccessCell() {
        return 0;
    }

    @Override
    public void hideAllCells() {

    }

    @Override
    public void animateIn() {

    }

    @Override
    public void animateOut() {

    }

    @Override
    public void disableAllCells() {
        // Only clickability changes, so the quarters keep their current tick or cross images while
        // they are blocked.
        mPart1.setClickable(false);
        mPart2.setClickable(false);
        mPart3.setClickable(false);
        mPart4.setClickable(false);
    }

    @Override
    public void enableAllCells() {
        mPart1.setClickable(true);
        mPart2.setClickable(true);
        mPart3.setClickable(true);
        mPart4.setClickable(true);
    }

    @Override
    public void enableSuccessCells() {

    }

    @Override
    public void setSuccessBackground(int ph) {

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
    public void restoreSuccessCells() {

    }

    @Override
    public void showHint() {

    }

    @Override
    public void buildGrid() {
        // Shows the numbers from the last setNumbers call. Both read 0 if setNumbers was never
        // called, since the int fields default to zero.
        mFirstDigit.setText(String.valueOf(firstNumber));
        mSecondDigit.setText(String.valueOf(secondNumber));

        // Puts the view back into its question state: the answer text is hidden and set to a
        // placeholder, and the task background and both numbers are shown again.
        mTargetDigit.setVisibility(INVISIBLE);
        taskBg.setVisibility(VISIBLE);
        mTargetDigit.setText("?");
        mFirstDigit.setVisibility(VISIBLE);
        mSecondDigit.setVisibility(VISIBLE);
        mFromLabel.setVisibility(VISIBLE);
        mPart1.setImageDrawable(defaultPartImages[0]);
        mPart2.setImageDrawable(defaultPartImages[1]);
        mPart3.setImageDrawable(defaultPartImages[2]);
        mPart4.setImageDrawable(defaultPartImages[3]);

        // Each quarter of the circle stands for 25 percent
        if (percent > 75) {
            // The comparisons are strict. A percent of 60 passes only the 50 test and picks part
            // 3, exactly 75 also picks part 3, and 25, 0 or any negative value falls through to
            // part 1.
            correctPartView = mPart4;
        } else if (percent > 50) {
            correctPartView = mPart3;
        } else if (percent > 25) {
            correctPartView = mPart2;
        } else {
            correctPartView = mPart1;
        }
    }

    /**
     * Only stores the values and changes nothing on screen. buildGrid must run afterwards to show
     * them and to choose the correct quarter.
     */
    public void setNumbers(int first, int second, int percent) {
        firstNumber = first;
        secondNumber = second;
        this.percent = percent;
    }

    @OnClick({R.id.part_1, R.id.part_2, R.id.part_3, R.id.part_4})
    void onPartClick(View view) {
        // Picks the tick and cross images for the clicked quarter. Any id other than parts 2, 3 or
        // 4 gets the part 1 images.
        int ok, x;
        if (view.getId() == R.id.part_2) {
            ok = R.drawable.percentages_quarter_ok_2;
            x = R.drawable.percentages_quarter_x_2;
        } else if (view.getId() == R.id.part_3) {
            ok = R.drawable.percentages_quarter_ok_3;
            x = R.drawable.percentages_quarter_x_3;
        } else if (view.getId() == R.id.part_4) {
            ok = R.drawable.percentages_quarter_ok_4;
            x = R.drawable.percentages_quarter_x_4;
        } else {
            ok = R.drawable.percentages_quarter_ok_1;
            x = R.drawable.percentages_quarter_x_1;
        }

        // A right pick reports cell 0 as clicked, and a wrong pick ends the round. In both cases
        // the listener is told before the image changes.
        if (view.equals(correctPartView)) {
            gridEventsListener.onCellClicked(0);
            ((ImageView) view).setImageResource(ok);
        } else {
            gridEventsListener.onRoundFinished();
            ((ImageView) view).setImageResource(x);
        }

        // On either outcome the question is replaced by the answer. For example, a percent of 40
        // makes the target text read "40%".
        mFirstDigit.setVisibility(GONE);
        mSecondDigit.setVisibility(GONE);
        mFromLabel.setVisibility(GONE);
        taskBg.setVisibility(View.INVISIBLE);

        mTargetDigit.setVisibility(VISIBLE);
        mTargetDigit.setText(String.format("%s%s", (int) percent, "%"));
    }
}
