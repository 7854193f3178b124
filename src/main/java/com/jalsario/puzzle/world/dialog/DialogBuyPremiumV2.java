/*
 * Smaller premium purchase dialog with a single buy button. It shows the premium price from the
 * hosting BillingActivity and starts that product's purchase flow on tap; close dismisses it.
 */
package com.jalsario.puzzle.world.dialog;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BillingActivity;

public class DialogBuyPremiumV2 extends BaseDialog {
    @BindView(R.id.premiumPrice)
    TextView premiumPrice;

    @BindView(R.id.premiumPriceNew)
    TextView premiumPriceNew;

    @BindView(R.id.hintsCount)
    TextView hintsText;

    private final BillingActivity activity;

    public DialogBuyPremiumV2(BillingActivity activity) {
        super(activity);
        this.activity = activity;
        // Runs after super(activity), so the binding must already have filled premiumPrice by this
        // point.
        premiumPrice.setText(activity.getPrice(BillingActivity.SKU_PREMIUM));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_buy_premium_v2;
    }

    @OnClick(R.id.buyBtn)
    void onBuyClick() {
        activity.launchPurchaseFlow(BillingActivity.SKU_PREMIUM);
    }

    @OnClick(R.id.closeDialog)
    void onCloseClick() {
        dismiss();
    }
}
