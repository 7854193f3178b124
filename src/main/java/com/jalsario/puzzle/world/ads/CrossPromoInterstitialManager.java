/*
 * Wraps the cross-promo interstitial held by CrossPromoManager so a caller can show it and then
 * continue through its AdClosedListener. Construction starts a load only when the manager is ready
 * and has no interstitial loaded yet. show stops music, then either hands the activity to the
 * manager's show call or, when there is no activity or no loaded ad, notifies the listener at
 * once. Each path that notifies the listener also restarts the music, so the caller's flow resumes
 * with sound.
 */
package com.jalsario.puzzle.world.ads;

import android.app.Activity;

import com.jalsario.crosspromo.CrossPromoManager;
import com.jalsario.crosspromo.InterstitialAdLoadCallback;
import com.jalsario.crosspromo.InterstitialAdShowCallback;
import com.jalsario.puzzle.world.util.AnalyticsLogger;
import com.jalsario.puzzle.world.util.SoundManager;

/**
 * Интерстишл кросспромоушена, показываемый через CrossPromoManager.
 */

public class CrossPromoInterstitialManager {

    private AdClosedListener closeListener;

    public CrossPromoInterstitialManager(AdClosedListener closeListener) {
        this.closeListener = closeListener;
        loadInterstitial();
    }

    /**
     * Both load callbacks are empty, so success or failure is seen only through
     * isInterstitialLoaded2.
     */
    private void loadInterstitial() {
        if (CrossPromoManager.get().isReady() && !CrossPromoManager.get().isInterstitialLoaded()) {
            CrossPromoManager.get().loadInterstitialAd(new InterstitialAdLoadCallback() {
                @Override
                public void onLoaded() {

                }

                @Override
                public void onFailedToLoad() {

                }
            });
        }
    }

    public boolean canShowInterstitial2() {
        return CrossPromoManager.get().canShowInterstitial();
    }

    public boolean isInterstitialLoaded2() {
        return CrossPromoManager.get().isInterstitialLoaded();
    }


    /**
     * After clearing, a later close or show failure still restarts the music but notifies no one,
     * which lets the owner detach before it goes away.
     */
    public void clearListener() {
        closeListener = null;
    }

    public void show(Activity activity) {
        // Music stops even when no ad can be shown; the fallback branches restart it straight
        // away.
        SoundManager.stopMusic();
        if (activity != null) {
            if (isInterstitialLoaded2()) {
                CrossPromoManager.get().showInterstitialAd(activity, new InterstitialAdShowCallback() {
                    @Override
                    public void onAdOpened() {
                        AnalyticsLogger.logEvent("Ads", "PromoInterstitialShown");
                    }

                    // Close and failure to show are handled alike: both hand control back to the
                    // listener.
                    @Override
                    public void onAdClosed() {
                        AnalyticsLogger.logEvent("Ads", "PromoInterstitialClosed");
                        if (closeListener != null) {
                            closeListener.onAdClosed();
                        }
                        SoundManager.playMusic();
                    }

                    @Override
                    public void onAdFailedToShow() {
                        AnalyticsLogger.logEvent("Ads", "PromoInterstitialFailedToShow");
                        if (closeListener != null) {
                            closeListener.onAdClosed();
                        }
                        SoundManager.playMusic();
                    }

                    @Override
                    public void onClick() {
                        AnalyticsLogger.logEvent("Ads", "PromoInterstitialClick");
                    }
                });
            } else {
                // No loaded ad means the ad is skipped and the caller continues at once instead of
                // waiting for a callback that never comes.
                if (closeListener != null) {
                    closeListener.onAdClosed();
                }
                SoundManager.playMusic();
            }
        } else {
            if (closeListener != null) {
                closeListener.onAdClosed();
            }
            SoundManager.playMusic();
        }
    }
}
