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

    @OnClick
    void onNoClick() {
        dismiss();
    }

    @OnClick
    void onYesClick() {
        listener.onClick(null);
        dismiss();
    }
}
