/*
 * Asks the user to confirm going back. Tapping "no" only closes the dialog; tapping "yes" runs the
 * caller's click listener and then closes it.
 */
package com.jalsario.puzzle.world.dialog;

import android.content.Context;
import android.view.View;

import butterknife.OnClick;

import com.jalsario.puzzle.world.R;

public class DialogConfirmBack extends BaseDialog {
    private final View.OnClickListener listener;

    public DialogConfirmBack(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_confirm_back;
    }

    @OnClick(R.id.no)
    void onNoClick() {
        dismiss();
    }

    @OnClick(R.id.yes)
    void onYesClick() {
        // The listener is passed null instead of a view, so it must not read its argument.
        listener.onClick(null);
        dismiss();
    }
}
