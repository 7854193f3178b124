/*
 * Loads a Google Mobile Ads interstitial, keeps it until it is shown, and loads the next one after
 * each dismissal. The constructor starts the first load, and the load callback stores the ad in
 * interstitialAd and attaches a full-screen callback that the manager's show later triggers.
 * Opening the ad clears the stored reference so isLoaded turns false. Dismissal notifies the
 * AdClosedListener, restarts music and reloads, while a failure to show only notifies the
 * listener. destroy detaches the callback and drops the listener so later events reach no one.
 */
package com.jalsario.puzzle.world.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jalsario.puzzle.world.App;
import com.jalsario.puzzle.world.RemoteConfigManager;
import com.jalsario.puzzle.world.util.AnalyticsLogger;
import com.jalsario.puzzle.world.util.SoundManager;

public class InterstitialAdManager {

    /**
     * Notified on dismissal or on failure to show; null after destroy.
     */
    AdClosedListener adClosedListener;

    /**
     * Set only by the load callback and cleared when the ad opens or on destroy; isLoaded and show
     * test it for null.
     */
    InterstitialAd interstitialAd;

    public InterstitialAdManager(String adUnitId, AdClosedListener adClosedListener) {
        this.adClosedListener = adClosedListener;
        loadAd(adUnitId);
    }

    /**
     * The remote config id wins whenever it is non-empty, and the argument is only a fallback. The
     * callback keeps the argument, not the resolved id, so each reload after a dismissal reads
     * remote config again.
     */
    final void loadAd(String adUnitId) {
        String interstitialAdUnitId = RemoteConfigManager.getInstance().getInterstitialAdUnitId();
        if (TextUtils.isEmpty(interstitialAdUnitId)) {
            interstitialAdUnitId = adUnitId;
        } else {
            interstitialAdUnitId = RemoteConfigManager.getInstance().getInterstitialAdUnitId();
        }

        // The result arrives asynchronously, and isLoaded stays false until onAdLoaded runs.
        InterstitialAd.load(App.getInstance(), interstitialAdUnitId, new AdRequest.Builder().build(), new InterstitialLoadCallback(InterstitialAdManager.this, adUnitId));
    }

    public boolean isLoaded() {
        return interstitialAd != null;
    }

    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(null);
            interstitialAd=null;
        }
        adClosedListener = null;
    }

    /**
     * Keeps the manager and the fallback unit id so the nested show callback can update the
     * manager and start the next load.
     */
    class InterstitialLoadCallback extends InterstitialAdLoadCallback {

        private final InterstitialAdManager interstitialAdManager;
        private final String adUnitId;

        InterstitialLoadCallback(InterstitialAdManager interstitialAdManager, String adUnitId) {
            this.interstitialAdManager = interstitialAdManager;
            this.adUnitId = adUnitId;
        }

        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            super.onAdLoaded(interstitialAd);
            interstitialAdManager.interstitialAd = interstitialAd;
            // The show callback is attached before the field becomes visible to show, so any ad
            // that show can display reports its open, failure and dismissal back to this manager.
            interstitialAdManager.interstitialAd.setFullScreenContentCallback(new InterstitialShowCallback(InterstitialLoadCallback.this));
        }

        class InterstitialShowCallback extends FullScreenContentCallback {

            private final InterstitialLoadCallback interstitialLoadCallback;

            InterstitialShowCallback(InterstitialLoadCallback interstitialLoadCallback) {
                this.interstitialLoadCallback = interstitialLoadCallback;
            }

            /**
             * Called when fullscreen content is shown.
             */
            @Override
            public void onAdShowedFullScreenContent() {
                SoundManager.stopMusic();
                // After this runs the field is null, so isLoaded is false and show does nothing
                // until the next load finishes.
                interstitialLoadCallback.interstitialAdManager.interstitialAd = null;
            }

            /**
             * Called when ad fails to show.
             */
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                Log.d("TAG", "The ad failed to show. " + adError.getMessage());
                if (interstitialLoadCallback.interstitialAdManager.adClosedListener != null) interstitialLoadCallback.interstitialAdManager.adClosedListener.onAdClosed();
            }

            /**
             * Called when fullscreen content is dismissed.
             */
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                AnalyticsLogger.logEvent("Ads", "TotalAdsClosed");
                AnalyticsLogger.logEvent("Ads", "AdmobClosed" );

                // The listener runs before the reload starts, so the caller resumes without
                // waiting for the next ad to load.
                if (interstitialLoadCallback.interstitialAdManager.adClosedListener != null) interstitialLoadCallback.interstitialAdManager.adClosedListener.onAdClosed();
                SoundManager.playMusic();
                interstitialLoadCallback.interstitialAdManager.loadAd(adUnitId);

            }

        }

    }

    /**
     * With no loaded ad nothing happens and the listener is not called, so a caller that waits for
     * onAdClosed should check isLoaded first.
     */
    public void show(Activity activity) {
        if (interstitialAd != null) {
            AnalyticsLogger.logEvent("Ads", "TotalAdsShowed");
            AnalyticsLogger.logEvent("Ads", "AdsShowed");
            interstitialAd.show(activity);
        }
    }

}
