/*
 * Runs MobileAds.initialize at most once for the app and then starts the first rewarded ad load.
 * loadAndShow is ignored while initialization is pending or after it has completed. On completion
 * onLoaded clears loading, sets shown, runs the caller's callback and calls
 * RewardedAdManager.loadRewardedAd2. isLoading and isShown let RewardedAdManager.tryLoadRewarded
 * tell these states apart.
 */
package com.jalsario.puzzle.world.ads;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.jalsario.puzzle.world.App;

public class RewardedInterstitialLoader {

    private static RewardedInterstitialLoader instance;

    private boolean shown;
    private boolean loading;

    private RewardedInterstitialLoader() {
    }

    public static RewardedInterstitialLoader getInstance() {
        if (instance == null) {
            instance = new RewardedInterstitialLoader();
        }
        return instance;
    }

    public void loadAndShow(OnInitializationCompleteListener callback) {
        if (!shown && !loading) {
            loading = true;
            MobileAds.initialize(App.getInstance(), (p) -> {
                onLoaded(callback, p);
            });
        }
    }

    private void onLoaded(OnInitializationCompleteListener callback, InitializationStatus rewardedInterstitialAd) {
        loading = false;
        // Stays true from here on, so any later loadAndShow call is ignored.
        shown = true;
        callback.onInitializationComplete(rewardedInterstitialAd);
        RewardedAdManager.getInstance().loadRewardedAd2();
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isLoading() {
        return loading;
    }
}
