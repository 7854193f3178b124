package com.jalsario.puzzle.world.dialog;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.puzzle.world.R;

/**
 * Uses the dialog_buy_packs layout. DialogBuyPacks_ViewBinding fills these fields and wires the
 * three click handlers.
 */
public class DialogBuyPacks extends BaseDialog {
    @BindView
    View removeAdsBackground;
    @BindView
    Group removeAdsElements;
    @BindView
    TextView removeAdsHintCount;
    @BindView
    TextView removeAdsPrice;
    @BindView
    ConstraintLayout root;
    @BindView
    Space leftSpace;
    @BindView
    Space rightSpace;
    @BindView
    View unlockAllGamesBackground;
    @BindView
    Group unlockAllGamesElements;
    @BindView
    TextView unlockAllGamesHintCount;
    @BindView
    TextView unlockAllGamesPrice;

    protected DialogBuyPacks() {
        super(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_buy_packs;
    }

    @OnClick
    void onUnlockAllGamesClick() {
        throw null;
    }

    @OnClick
    void onRemoveAdsClick() {
        throw null;
    }

    /**
     * Wired to R.id.close. It only dismisses the dialog.
     */
    @OnClick
    void onCloseClick() {
        dismiss();
    }
}
