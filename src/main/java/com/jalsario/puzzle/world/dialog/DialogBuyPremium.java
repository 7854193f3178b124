/*
 * Dialog offering the premium product and, through a second button, unlocking all games. It fills
 * both prices from the hosting BillingActivity and passes each button's tap to that activity's
 * purchase flow; close dismisses it.
 */
package com.jalsario.puzzle.world.dialog;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BillingActivity;

public class DialogBuyPremium extends BaseDialog {

    /**
     * The binding looks this up as optional, so it may be null when the layout has no timer view.
     */
    @BindView(R.id.timerRoot)
    ViewGroup timerRoot;

    @BindView(R.id.timerTime)
    TextView timerText;

    @BindView(R.id.premiumPrice)
    TextView premiumPrice;

    @BindView(R.id.premiumPriceNew)
    TextView premiumPriceNew;

    @BindView(R.id.unlockPrice)
    TextView unlockPrice;

    @BindView(R.id.unlockGameBtn)
    ViewGroup unlockBtn;

    private final BillingActivity activity;

    /**
     * Prices are written right after super(activity), so the bound views must exist by then; only
     * premiumPrice and unlockPrice are filled here.
     */
    public DialogBuyPremium(BillingActivity activity) {
        super(activity);
        this.activity = activity;
        premiumPrice.setText(activity.getPrice(BillingActivity.SKU_PREMIUM));
        unlockPrice.setText(activity.getPrice(BillingActivity.SKU_UNLOCK_ALL_GAMES));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_buy_premium;
    }

    @OnClick(R.id.buyBtn)
    void onBuyClick() {
        activity.launchPurchaseFlow(BillingActivity.SKU_PREMIUM);
    }

    @OnClick(R.id.unlockGameBtn)
    void onUnlockClick() {
        activity.launchPurchaseFlow(BillingActivity.SKU_UNLOCK_ALL_GAMES);
    }

    @OnClick(R.id.closeDialog)
    void onCloseClick() {
        dismiss();
    }
}
