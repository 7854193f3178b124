/*
 * Confirms that a pack was unlocked; both of its buttons only dismiss the dialog.
 */
package com.jalsario.puzzle.world.dialog;

import android.content.Context;

import butterknife.OnClick;

import com.jalsario.puzzle.world.R;

public class DialogUnlockedPack extends BaseDialog {

    public DialogUnlockedPack(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_unlocked_pack;
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }

    @OnClick(R.id.playGameBtn)
    void onUnlockClick() {
        dismiss();
    }
}
