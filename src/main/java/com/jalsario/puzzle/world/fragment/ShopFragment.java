/*
 * Shop screen inside the billing activity: it lists hint packs sold through the store, plus a hint
 * bought for gems when remote config allows it, and routes taps by sku. Store skus go to
 * BillingActivity.launchPurchaseFlow, the gems item is paid from the user's gems, and the rewarded
 * video sku loads or shows an ad through RewardedAdManager. Each video reward advances a count in
 * default SharedPreferences that caps videos per two-hour window. The fragment listens on the
 * default EventBus from onAttach to onDetach.
 */
package com.jalsario.puzzle.world.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jalsario.puzzle.world.App;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.RemoteConfigManager;
import com.jalsario.puzzle.world.activity.BillingActivity;
import com.jalsario.puzzle.world.adapter.ShopAdapter;
import com.jalsario.puzzle.world.ads.RewardedAdManager;
import com.jalsario.puzzle.world.events.AdStateChangedEvent;
import com.jalsario.puzzle.world.events.AdStatusEvent;
import com.jalsario.puzzle.world.events.RewardGrantedEvent;
import com.jalsario.puzzle.world.model.ShopItem;
import com.jalsario.puzzle.world.util.AnalyticsLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShopFragment extends BaseFragment {

    @BindView(R.id.shopRecyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.videoLoadingContainer)
    ViewGroup loadingContainer;

    @BindView(R.id.shopTitle)
    TextView shopTitle;

    /**
     * These three are bound as optional, so they are null when the chosen layout lacks them.
     */
    @BindView(R.id.premiumPriceNew)
    TextView premiumPriceNew;

    @BindView(R.id.timerRoot)
    ViewGroup timerRoot;

    @BindView(R.id.timerTime)
    TextView timerText;

    /**
     * Host activity, cast in onAttach and cleared in onDetach; prices, purchases and inventory
     * refresh all go through it.
     */
    private BillingActivity activity;
    private ShopAdapter shopAdapter;

    /**
     * The fixed price of one hint in gems; onShopItemClick deducts the same 50.
     */
    private boolean hasEnoughGems() {
        return GameManager.getInstance().getUser().getGems() >= 50;
    }

    /**
     * True while the rewarded video count is non-zero, meaning partway through a batch, or once
     * more than 120 minutes (7,200,000 ms) have passed since the last batch ended. Example: with a
     * limit of 3, the third reward stamps the time and resets the count to 0, so videos stay
     * unavailable for two hours. With nothing stored the stamp is 0, so the first check passes.
     */
    private boolean isVideoAdAvailable() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        int videoAdsShown = prefs.getInt("video_ads_shown", 0);
        long videoAdsLastShown = prefs.getLong("video_ads_last_shown", 0);
        return (System.currentTimeMillis() - videoAdsLastShown > 120 * 60 * 1000) || videoAdsShown != 0;
    }

    /**
     * Prices come from the activity by sku, so it must be attached. Items 1 to 5 are always listed
     * in this order, and the gems item is appended only when remote config allows it.
     */
    private List<ShopItem> createShopItems(BillingActivity activity) {

        List<ShopItem> items = new ArrayList<>();

        ShopItem hint10Item = new ShopItem(1, ShopItem.SHOP_ITEM_TYPE_HINT, "10hints", R.drawable.tips_purple,
                activity.getPrice("10hints"), "10", 0, 0, R.drawable.shop_hint_1_background);

        ShopItem hint25Item = new ShopItem(2, ShopItem.SHOP_ITEM_TYPE_HINT, "25hints", R.drawable.tips_green,
                activity.getPrice("25hints"), "25", R.drawable.sticker, R.string.shop_sticker_text,R.drawable.shop_hint_2_background);

        ShopItem hint50Item = new ShopItem(3, ShopItem.SHOP_ITEM_TYPE_HINT, "50hints", R.drawable.tips_green_blue,
                activity.getPrice("50hints"), "50", 0, 0,R.drawable.shop_hint_3_background);

        ShopItem hint150Item = new ShopItem(4, ShopItem.SHOP_ITEM_TYPE_HINT, "150hints", R.drawable.tips_dark_pink,
                activity.getPrice("150hints"), "150", 0, 0,R.drawable.shop_hint_4_background);

        ShopItem hint500Item = new ShopItem(5, ShopItem.SHOP_ITEM_TYPE_HINT, "500hints", R.drawable.tips_purple,
                activity.getPrice("500hints"), "500", R.drawable.sticker2, R.string.sticker_2_text,R.drawable.shop_hint_5_background);

        ShopItem videoItem = new ShopItem(6, ShopItem.SHOP_ITEM_TYPE_VIDEO, "REWARDED_VIDEO", R.drawable.tips_violet,
                null, "1", 0, 0, R.drawable.shop_video_background);

        ShopItem videoGemsItem = new ShopItem(9, ShopItem.SHOP_ITEM_TYPE_HINTS_FOR_GEMS, "HINT_FOR_GEMS", R.drawable.tips_green_blue,
                null, "1", 0, 0, R.drawable.shop_video_background);

        items.add(hint10Item);
        items.add(hint25Item);
        items.add(hint50Item);
        items.add(hint150Item);
        items.add(hint500Item);

        if (RemoteConfigManager.getInstance().canBuyHintsForGems()) {
            items.add(videoGemsItem);
        }

        return items;
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        shopAdapter = new ShopAdapter(createShopItems(activity), this::onShopItemClick);

        recyclerView.setAdapter(shopAdapter);
    }

    private void onShopItemClick(String sku) {
        // The two fixed internal skus are handled here; any other sku is treated as a store
        // product.
        if (sku.equals("REWARDED_VIDEO")) {
            if (isVideoAdAvailable()) {
                showRewardedVideo(1);
            } else {
                Toast.makeText(getContext(), R.string.video_ads_limit_message, Toast.LENGTH_SHORT).show();
            }
        } else if (sku.equals("HINT_FOR_GEMS")) {
            if (hasEnoughGems()) {
                // Adds one hint and deducts 50 gems, then asks the activity to refresh its
                // inventory.
                GameManager.getInstance().addHints(1);
                GameManager.getInstance().addGems(-50);
                activity.refreshInventory();
                AnalyticsLogger.logEvent("General", "ShopHintPurchasedForGems");
            } else {
                Toast.makeText(getContext(), R.string.not_enough_gems_to_buy_hint_message, Toast.LENGTH_SHORT).show();
            }
        } else {
            activity.launchPurchaseFlow(sku);
        }
    }

    @Override
    protected int getLayoutResId() {
        // Version 3 from remote config selects the alternate layout; every other value uses the
        // default one.
        if (RemoteConfigManager.getInstance().getShopButtonVersion() != 3) {
            return R.layout.fragment_shop;
        } else {
            return R.layout.fragment_shop_v3;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Casting before registering means an unsuitable host throws without leaving the
            // fragment on the EventBus.
            activity = (BillingActivity) context;
            EventBus.getDefault().register(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must be PurchaseActivity");
        }
    }

    @Override
    public void onDetach() {
        activity = null;
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Subscribe
    public void onRewardedVideoReward(RewardGrantedEvent rewardGrantedEvent) {
        // The inventory refresh needs a live activity, but the counting below runs regardless.
        if (activity != null && !activity.isFinishing()) {
            activity.refreshInventory();
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        int videoAdsShown = prefs.getInt("video_ads_shown", 0) + 1;

        // Once the count reaches the remote limit, the time is stamped and the count restarts at
        // 0, which makes isVideoAdAvailable false for the next 120 minutes.
        if (videoAdsShown >= RemoteConfigManager.getInstance().getHintsLimitForWatchVideo()) {
            prefs.edit().putLong("video_ads_last_shown", System.currentTimeMillis()).apply();
            videoAdsShown = 0;
        }

        prefs.edit().putInt("video_ads_shown", videoAdsShown).apply();
    }

    @Subscribe
    public void onRewardedVideoStatusChanged(AdStateChangedEvent event) {
        // A visible loading container means showRewardedVideo started a load and is waiting; on
        // the next ad state change this handler hides the container and tries to show the ad
        // again.
        if (loadingContainer.getVisibility() == View.VISIBLE) {
            if (activity != null && !activity.isFinishing()) {
                loadingContainer.setVisibility(View.GONE);
                showRewardedVideo(1);
            }
        }
    }

    private void showRewardedVideo(int hints) {
        // If RewardedAdManager starts a load, the loading container shows until
        // AdStateChangedEvent arrives. Otherwise an ad that is already loaded is shown with the
        // hint count, and if there is neither, a toast is shown.
        if (RewardedAdManager.getInstance().tryLoadRewarded()) {
            loadingContainer.setVisibility(View.VISIBLE);
        } else if (RewardedAdManager.getInstance().isRewardedAvailable()) {
            if (activity != null) {
                RewardedAdManager.getInstance().showRewarded(activity, hints);
            }
        } else {
            Toast.makeText(activity, R.string.no_video_ads, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateTitlePadding();
        setupRecyclerView();
    }

    @Subscribe
    public void updateUi(AdStatusEvent adStatusEvent) {
        // Re-applies the title padding when the ad status changes while the fragment is attached.
        if (activity != null) {
            updateTitlePadding();
        }
    }

    /**
     * Only the top padding changes, taken from the shop_title_padding dimension; the other three
     * sides keep their current values.
     */
    private void updateTitlePadding() {
        shopTitle.setPadding(
                shopTitle.getPaddingLeft(),
                getResources().getDimensionPixelSize(R.dimen.shop_title_padding),
                shopTitle.getPaddingRight(),
                shopTitle.getPaddingBottom()
        );
    }
}
