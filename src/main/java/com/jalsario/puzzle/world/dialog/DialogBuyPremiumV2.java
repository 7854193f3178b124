package com.jalsario.puzzle.world.dialog;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.puzzle.world.R;

/**
 * Uses the dialog_buy_premium_v2 layout. All three text fields are required views.
 */
public class DialogBuyPremiumV2 extends BaseDialog {
    @BindView
    TextView premiumPrice;

    @BindView
    TextView premiumPriceNew;

    /**
     * Bound from R.id.hintsCount.
     */
    @BindView
    TextView hintsText;

    protected DialogBuyPremiumV2() {
        super(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_buy_premium_v2;
    }

    @OnClick
    void onBuyClick() {
        throw null;
    }

    @OnClick
    void onCloseClick() {
        dismiss();
    }
}
