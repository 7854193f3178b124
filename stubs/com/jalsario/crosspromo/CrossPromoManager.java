// Stand-in for the cross-promo library's CrossPromoManager (the maker's own ad library, absent here): it has no promos, so nothing is ready and every load fails.
package com.jalsario.crosspromo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class CrossPromoManager {
    private static final CrossPromoManager instance = new CrossPromoManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static CrossPromoManager get() {
        return instance;
    }

    public void init(Application application) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isReady() {
        return false;
    }

    public boolean isRewardedLoaded() {
        return false;
    }

    public boolean isInterstitialLoaded() {
        return false;
    }

    public boolean canShowInterstitial() {
        return false;
    }

    public void loadRewardedAd(RewardedAdLoadCallback callback) {
        handler.post(callback::onFailedToLoad);
    }

    public void loadInterstitialAd(InterstitialAdLoadCallback callback) {
        handler.post(callback::onFailedToLoad);
    }

    public void showRewardedAd(Activity activity, RewardedAdShowCallback callback) {
        handler.post(callback::onAdFailedToShow);
    }

    public void showInterstitialAd(Activity activity, InterstitialAdShowCallback callback) {
        handler.post(callback::onAdFailedToShow);
    }
}
