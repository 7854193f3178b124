/*
 * Connects a PercentsGrid to the views of its inflated layout. The constructor looks up each
 * required view by id in the source view, casts it and stores it in the grid's package-private
 * fields. It also gives each of the four quarters a click listener that forwards to onPartClick.
 * ButterKnife.bind in PercentsGrid creates this object, and unbind clears the fields and
 * listeners, which can be done only once.
 */
package com.jalsario.puzzle.world.game.grid;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class PercentsGrid_ViewBinding implements Unbinder {
    private PercentsGrid target;


    /**
     * Kept only so unbind can detach the click listeners from the quarters.
     */
    private View part1View;
    private View part2View;
    private View part3View;
    private View part4View;

    public PercentsGrid_ViewBinding(final PercentsGrid target, View source) {
        this.target = target;
        View view;
        // Throws if the layout lacks this id. The description string names the field and method
        // for the error message.
        view = Utils.findRequiredView(source, R.id.part_1, "field 'mPart1' and method 'onPartClick'");
        target.mPart1 = Utils.castView(view, R.id.part_1, "field 'mPart1'", ImageView.class);
        part1View = view;
        // The debouncing listener drops clicks that come in quick succession, so a fast double tap
        // on a quarter reaches onPartClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onPartClick(p);
            }
        });
        view = Utils.findRequiredView(source, R.id.part_2, "field 'mPart2' and method 'onPartClick'");
        target.mPart2 = Utils.castView(view, R.id.part_2, "field 'mPart2'", ImageView.class);
        part2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onPartClick(p);
            }
        });
        view = Utils.findRequiredView(source, R.id.part_3, "field 'mPart3' and method 'onPartClick'");
        target.mPart3 = Utils.castView(view, R.id.part_3, "field 'mPart3'", ImageView.class);
        part3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onPartClick(p);
            }
        });
        view = Utils.findRequiredView(source, R.id.part_4, "field 'mPart4' and method 'onPartClick'");
        target.mPart4 = Utils.castView(view, R.id.part_4, "field 'mPart4'", ImageView.class);
        part4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onPartClick(p);
            }
        });
        target.mFirstDigit = Utils.findRequiredViewAsType(source, R.id.first_digit, "field 'mFirstDigit'", TextView.class);
        target.mSecondDigit = Utils.findRequiredViewAsType(source, R.id.second_digit, "field 'mSecondDigit'", TextView.class);
        target.mTargetDigit = Utils.findRequiredViewAsType(source, R.id.target_text, "field 'mTargetDigit'", TextView.class);
        target.mFromLabel = Utils.findRequiredViewAsType(source, R.id.digit_label, "field 'mFromLabel'", TextView.class);
        // taskBg is declared as a plain View, so it needs no cast.
        target.taskBg = Utils.findRequiredView(source, R.id.taskBg, "field 'taskBg'");
    }

    @Override
    public void unbind() {
        PercentsGrid target = this.target;
        // Clearing target first means a second unbind throws instead of touching views that were
        // already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPart1 = null;
        target.mPart2 = null;
        target.mPart3 = null;
        target.mPart4 = null;
        target.mFirstDigit = null;
        target.mSecondDigit = null;
        target.mTargetDigit = null;
        target.mFromLabel = null;
        target.taskBg = null;

        // Removing the listeners stops later clicks from calling into a grid whose view fields are
        // now null.
        part1View.setOnClickListener(null);
        part1View = null;
        part2View.setOnClickListener(null);
        part2View = null;
        part3View.setOnClickListener(null);
        part3View = null;
        part4View.setOnClickListener(null);
        part4View = null;
    }
}
