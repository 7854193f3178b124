/*
 * Shows the shop inside the caller's toolbar and refreshes the toolbar's hint and gem counters,
 * again after each gem purchase or video reward. Paid hint packs go to the activity's purchase
 * flow, the video item requests a rewarded video worth 1, and one hint can be bought for 50 gems.
 * Rewarded videos are rate limited by two preferences: a count of videos watched and the time the
 * last cooldown began. A settings dialog opened from the toolbar is closed together with the shop.
 */
package com.jalsario.puzzle.world.dialog;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.puzzle.world.App;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.RemoteConfigManager;
import com.jalsario.puzzle.world.activity.BillingActivity;
import com.jalsario.puzzle.world.adapter.ShopAdapter;
import com.jalsario.puzzle.world.database.model.User;
import com.jalsario.puzzle.world.model.ShopItem;
import com.jalsario.puzzle.world.util.AnalyticsLogger;

import java.util.ArrayList;
import java.util.List;

public class DialogShop extends BaseLoadingDialog {

    @BindView(R.id.shopRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.videoLoadingContainer)
    ViewGroup loadingContainer;
    @BindView(R.id.toolbarContainer)
    ViewGroup toolbarContainer;

    private TextView hintsCountView;
    private TextView gemsCountView;
    private DialogSettings settingsDialog;

    public DialogShop(final BillingActivity activity, View toolbar) {
        super(activity);
        // The toolbar view is moved into this dialog, so it must not already have a parent.
        toolbarContainer.addView(toolbar);
        hintsCountView = toolbar.findViewById(R.id.hintsCount);
        gemsCountView = toolbar.findViewById(R.id.gemsCount);

        // Either button may be missing from the supplied toolbar, hence the null checks.
        View settingsBtn = toolbar.findViewById(R.id.settingsBtn);
        if (settingsBtn != null) {
            settingsBtn.setOnClickListener(this::openSettings);
        }

        View achievementBtn = toolbar.findViewById(R.id.achievementBtn);
        if (achievementBtn != null) {
            achievementBtn.setVisibility(View.GONE);
        }

        setupRecycler(activity);
        updateCounters();
        setOnDismissListener(this::onDialogDismissed);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_shop;
    }

    private boolean canAffordHint() {
        // Exactly 50 gems is enough; 49 is not.
        return GameManager.getInstance().getUser().getGems() >= 50;
    }

    private boolean isVideoAdAvailable() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        int videoAdsShown = prefs.getInt("video_ads_shown", 0);
        long videoAdsLastShown = prefs.getLong("video_ads_last_shown", 0);

        // A video is allowed when more than 2 hours (7,200,000 ms) have passed since the last
        // cooldown began, or when the count is non-zero. With no timestamp stored, the elapsed
        // time exceeds 2 hours, so the first video is allowed. The count only returns to 0 when a
        // cooldown starts, so a zero count inside the window means the limit was just reached.
        return ((System.currentTimeMillis() - videoAdsLastShown) > 1000 * 60 * 60 * 2)
                || videoAdsShown != 0;
    }

    private List<ShopItem> createShopItems(BillingActivity activity) {
        List<ShopItem> shopItems = new ArrayList<>();
        // Each pack's SKU string is both the key for getPrice and the value later passed to
        // launchPurchaseFlow, so the two uses must stay identical.
        ShopItem shopItem1 = new ShopItem(1, ShopItem.SHOP_ITEM_TYPE_HINT,
                "10hints", R.drawable.tips_purple,
                activity.getPrice("10hints"), "10",
                0, 0, R.drawable.shop_hint_1_background);
        ShopItem shopItem2 = new ShopItem(2, ShopItem.SHOP_ITEM_TYPE_HINT,
                "25hints", R.drawable.tips_green,
                activity.getPrice("25hints"), "25",
                R.drawable.sticker, R.string.shop_sticker_text, R.drawable.shop_hint_2_background);
        ShopItem shopItem3 = new ShopItem(3, ShopItem.SHOP_ITEM_TYPE_HINT,
                "50hints", R.drawable.tips_green_blue,
                activity.getPrice("50hints"), "50",
                0, 0, R.drawable.shop_hint_3_background);
        ShopItem shopItem4 = new ShopItem(4, ShopItem.SHOP_ITEM_TYPE_HINT,
                "150hints", R.drawable.tips_dark_pink,
                activity.getPrice("150hints"), "150",
                0, 0, R.drawable.shop_hint_4_background);
        ShopItem shopItem5 = new ShopItem(5, ShopItem.SHOP_ITEM_TYPE_HINT,
                "500hints", R.drawable.tips_purple,
                activity.getPrice("500hints"), "500",
                R.drawable.sticker2, R.string.sticker_2_text, R.drawable.shop_hint_5_background);
        // The video and gem items have no price. Their SKU strings are the markers that
        // onItemClick checks for.
        ShopItem shopItem6 = new ShopItem(6, ShopItem.SHOP_ITEM_TYPE_VIDEO,
                "REWARDED_VIDEO", R.drawable.tips_violet,
                null, "1", 0, 0, R.drawable.shop_video_background);

        ShopItem hintForGems = new ShopItem(9, ShopItem.SHOP_ITEM_TYPE_HINTS_FOR_GEMS,
                "HINT_FOR_GEMS", R.drawable.tips_green_blue,
                null, "1", 0, 0, R.drawable.shop_video_background);

        shopItems.add(shopItem1);
        shopItems.add(shopItem2);
        shopItems.add(shopItem3);
        shopItems.add(shopItem4);
        shopItems.add(shopItem5);
        // The video item is listed only if the network is connected when the list is built. The
        // gem item always comes last.
        if (App.getInstance().isNetworkConnected()) {
            shopItems.add(shopItem6);
        }
        shopItems.add(hintForGems);

        return shopItems;
    }

    private void setupRecycler(BillingActivity activity) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        ShopAdapter adapter = new ShopAdapter(createShopItems(activity), skuName -> {
            onItemClick(activity, skuName);
        });
        recyclerView.setAdapter(adapter);
    }

    private void onItemClick(BillingActivity activity, String skuName) {
        // skuName is dereferenced, so the adapter must never pass null. Any string other than the
        // two markers is treated as a purchasable SKU.
        if (skuName.equals("REWARDED_VIDEO")) {
            if (isVideoAdAvailable()) {
                showRewardedVideo(1);
            } else {
                Toast.makeText(getContext(), R.string.video_ads_limit_message, Toast.LENGTH_SHORT).show();
            }

        } else if (skuName.equals("HINT_FOR_GEMS")) {
            if (canAffordHint()) {
                // Example: 120 gems and 3 hints become 70 gems and 4 hints. Both the shop counters
                // and the activity's inventory are then refreshed.
                GameManager.getInstance().addHints(1);
                GameManager.getInstance().addGems(-50);
                updateCounters();
                activity.refreshInventory();

                AnalyticsLogger.logEvent("General", "ShopHintPurchasedForGems");

            } else {
                Toast.makeText(getContext(), R.string.not_enough_gems_to_buy_hint_message, Toast.LENGTH_SHORT).show();
            }
        } else {
            activity.launchPurchaseFlow(skuName);
        }
    }

    private void openSettings(View v) {
        settingsDialog = new DialogSettings(getContext());
        settingsDialog.show();
    }

    private void onDialogDismissed(DialogInterface dialog) {
        // Stops the settings dialog from staying on screen once the shop that opened it has been
        // dismissed.
        if (settingsDialog != null && settingsDialog.isShowing()) {
            settingsDialog.dismiss();
        }
    }

    public void updateCounters() {
        User user = GameManager.getInstance().getUser();
        if (hintsCountView != null) {
            hintsCountView.setText(String.valueOf(user.getHints()));
        }
        if (gemsCountView != null) {
            gemsCountView.setText(String.valueOf(user.getGems()));
        }
    }

    @Override
    protected View getLoadingView() {
        return loadingContainer;
    }

    @Override
    protected void playRewardAnimation() {
        // Both the activity's inventory and the shop's own counters are refreshed to show the
        // updated totals.
        activity.refreshInventory();
        updateCounters();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        int videoAdsShown = prefs.getInt("video_ads_shown", 0) + 1;

        // once the limit is reached, reset the counter and start the cooldown
        if (videoAdsShown >= RemoteConfigManager.getInstance().getHintsLimitForWatchVideo()) {
            videoAdsShown = 0;
            prefs.edit().putLong("video_ads_last_shown", System.currentTimeMillis()).apply();
        }
        // This write runs in both branches, so a reset to 0 is also stored.
        prefs.edit().putInt("video_ads_shown", videoAdsShown).apply();
    }

    /**
     * Binding a click handler makes the loading overlay clickable. Taps on it are then consumed
     * instead of reaching the shop items underneath while a video loads.
     */
    @OnClick(R.id.videoLoadingContainer)
    void onProgressClick(){
    }

}
