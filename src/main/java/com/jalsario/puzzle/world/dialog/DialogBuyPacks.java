/*
 * Purchase dialog for two products, unlocking all games and removing ads. It shows each product's
 * price from the hosting BillingActivity and passes taps on the matching buttons to that
 * activity's purchase flow. Views are injected by DialogBuyPacks_ViewBinding, and the close button
 * only dismisses the dialog.
 */
package com.jalsario.puzzle.world.dialog;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BillingActivity;

public class DialogBuyPacks extends BaseDialog {
    @BindView(R.id.packRemoveAdsBackground)
    View removeAdsBackground;
    @BindView(R.id.removeAdsElements)
    Group removeAdsElements;
    @BindView(R.id.removeAdsHintCount)
    TextView removeAdsHintCount;
    @BindView(R.id.removeAdsPrice)
    TextView removeAdsPrice;
    @BindView(R.id.root)
    ConstraintLayout root;
    @BindView(R.id.leftSpace)
    Space leftSpace;
    @BindView(R.id.rightSpace)
    Space rightSpace;
    @BindView(R.id.packUnlockAllGamesBackground)
    View unlockAllGamesBackground;
    @BindView(R.id.unlockAllGamesElements)
    Group unlockAllGamesElements;
    @BindView(R.id.unlockAllGamesHintCount)
    TextView unlockAllGamesHintCount;
    @BindView(R.id.unlockAllGamesPrice)
    TextView unlockAllGamesPrice;

    /**
     * Kept so the click handlers can start purchases; it is the same object handed to the
     * superclass.
     */
    private final BillingActivity activity;

    public DialogBuyPacks(BillingActivity activity) {
        super(activity);
        this.activity = activity;
        // The price views are used right after super(activity), so they must already be bound when
        // the superclass constructor returns.
        unlockAllGamesPrice.setText(activity.getPrice(BillingActivity.SKU_UNLOCK_ALL_GAMES));
        removeAdsPrice.setText(activity.getPrice(BillingActivity.SKU_REMOVE_ADS));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_buy_packs;
    }

    @OnClick(R.id.buyUnlockAllGamesBtn)
    void onUnlockAllGamesClick() {
        activity.launchPurchaseFlow(BillingActivity.SKU_UNLOCK_ALL_GAMES);
    }

    @OnClick(R.id.buyRemoveAdsBtn)
    void onRemoveAdsClick() {
        activity.launchPurchaseFlow(BillingActivity.SKU_REMOVE_ADS);
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }
}
