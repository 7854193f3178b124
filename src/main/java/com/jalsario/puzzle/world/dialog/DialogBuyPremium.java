package com.jalsario.puzzle.world.dialog;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.puzzle.world.R;

/**
 * premiumPriceNew, timerRoot and timerText are bound as optional and may be null. Check them
 * before use.
 */
public class DialogBuyPremium extends BaseDialog {

    @BindView
    ViewGroup timerRoot;

    @BindView
    TextView timerText;

    @BindView
    TextView premiumPrice;

    @BindView
    TextView premiumPriceNew;

    @BindView
    TextView unlockPrice;

    @BindView
    ViewGroup unlockBtn;

    protected DialogBuyPremium() {
        super(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_buy_premium;
    }

    @OnClick
    void onBuyClick() {
        throw null;
    }

    @OnClick
    void onUnlockClick() {
        throw null;
    }

    /**
     * It only dismisses the dialog.
     */
    @OnClick
    void onCloseClick() {
        dismiss();
    }
}
