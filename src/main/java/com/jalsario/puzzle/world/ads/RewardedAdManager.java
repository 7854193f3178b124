/*
 * Keeps one rewarded ad ready, preferring a Google Mobile Ads rewarded ad and falling back to
 * CrossPromoManager's rewarded ad when that fails to load. tryLoadRewarded first has
 * RewardedInterstitialLoader run SDK initialization, after which loadRewardedAd2 does the loading
 * and reports each outcome by posting AdStateChangedEvent on the default EventBus. showRewarded
 * shows whichever ad is ready. It grants the reward through GameManager and posts
 * RewardGrantedEvent only when the earn callback fired before the ad closed, and it starts the
 * next load on close. The loading flag and the rewardedAd field are shared by these calls on the
 * single instance.
 */
package com.jalsario.puzzle.world.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.jalsario.crosspromo.CrossPromoManager;
import com.jalsario.crosspromo.RewardedAdLoadCallback;
import com.jalsario.crosspromo.RewardedAdShowCallback;
import com.jalsario.puzzle.world.App;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.RemoteConfigManager;
import com.jalsario.puzzle.world.events.AdStateChangedEvent;
import com.jalsario.puzzle.world.events.RewardGrantedEvent;
import com.jalsario.puzzle.world.util.AnalyticsLogger;
import com.jalsario.puzzle.world.util.SoundManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Управление логикой вознаграждения за просмотр рекламы. После закрытия объявления
 * новое загружается автоматически.
 */
public class RewardedAdManager {

    /**
     * Created eagerly; getInstance always returns this same object.
     */
    private static final RewardedAdManager instance = new RewardedAdManager();
    private static final String defaultAdUnitId = "YOUR_REWARDED_AD_UNIT_ID";
    /**
     * Google ad waiting to be shown: set by a successful load, cleared as soon as show is called.
     */
    private RewardedAd rewardedAd;
    /**
     * Set at the start of loadRewardedAd2 and cleared by each load outcome or show failure;
     * tryLoadRewarded returns it once initialization has finished.
     */
    private boolean loading;

    private RewardedAdManager() {
    }

    /**
     * Возвращает единственный для приложения активный узел класса
     *
     * @return Объект класса
     */
    public static RewardedAdManager getInstance() {
        return instance;
    }


    /**
     * True when either source has an ad, matching the two branches showRewarded can take.
     */
    public boolean isRewardedAvailable() {
        if (rewardedAd == null) {
            return CrossPromoManager.get().isRewardedLoaded();
        }
        return true;
    }

    /**
     * Returns true while initialization is pending or has just been started, and the loading flag
     * after that. Example: the first call starts initialization and returns true; a call while the
     * following load is pending returns true; a call after it finished returns false.
     */
    public boolean tryLoadRewarded() {

        if (RewardedInterstitialLoader.getInstance().isLoading()) return true;
        if (RewardedInterstitialLoader.getInstance().isShown()) return loading;
        RewardedInterstitialLoader.getInstance().loadAndShow((p) -> {
            onLoaded2(p);
        });
        return true;
    }


    /**
     * Запускает загрузку объявления с вознаграждением
     */

    private void onLoaded2(InitializationStatus rewardedAd) {
        // The initialization status is ignored; completion only triggers a load.
        loadRewardedAd2();
    }

    public void loadRewardedAd2() {
        loading = true;
        AdRequest adRequest = new AdRequest.Builder().build();


        // Uses the remote config unit id when non-empty, otherwise defaultAdUnitId.
        RewardedAd.load(App.getInstance(), TextUtils.isEmpty(RemoteConfigManager.getInstance().getRewardedAdUnitId()) ? defaultAdUnitId : RemoteConfigManager.getInstance().getRewardedAdUnitId(), adRequest, new com.google.android.gms.ads.rewarded.RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                RewardedAdManager.this.loading = false;
                RewardedAdManager.this.rewardedAd = rewardedAd;
                EventBus.getDefault().post(new AdStateChangedEvent());

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Fallback chain: an already loaded cross-promo ad is reused, otherwise one is
                // requested; if the cross-promo manager is not ready, neither source has an ad.
                // Each branch clears loading and posts the event so subscribers can re-read
                // isRewardedAvailable.
                if (CrossPromoManager.get().isReady()) {
                    if (CrossPromoManager.get().isRewardedLoaded()) {
                        loading = false;
                        EventBus.getDefault().post(new AdStateChangedEvent());
                    } else {
                        CrossPromoManager.get().loadRewardedAd(new RewardedAdLoadCallback() {
                            @Override
                            public void onLoaded() {
                                loading = false;
                                EventBus.getDefault().post(new AdStateChangedEvent());
                            }

                            @Override
                            public void onFailedToLoad() {
                                loading = false;
                                EventBus.getDefault().post(new AdStateChangedEvent());
                            }
                        });
                    }
                } else {
                    loading = false;
                    rewardedAd = null;
                    EventBus.getDefault().post(new AdStateChangedEvent());
                }
            }
        });
    }

    /**
     * Осуществляет показ заранее загруженного объявления
     */
    public void showRewarded(Activity activity, final int reward) {
        // With neither source ready this does nothing: no event, no callback, no reload.
        if (rewardedAd != null || CrossPromoManager.get().isRewardedLoaded()) {
            if (rewardedAd != null) {
                // One-element array because the anonymous callback and the earn lambda can capture
                // only effectively final locals yet must share a flag they both change.
                final boolean[] rewardGranted = {false};
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // The reward is paid on dismissal, not when earned, so it lands after the
                        // ad is gone; closing before the earn callback pays nothing.
                        if (rewardGranted[0]) {
                            rewardGranted[0] = false;
                            GameManager.getInstance().addReward(reward);
                            EventBus.getDefault().post(new RewardGrantedEvent());
                        }
                        // Music stopped on show comes back, and reloading on dismissal keeps an
                        // ad ready for the next request.
                        SoundManager.playMusic();
                        loadRewardedAd2();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        // A show failure clears loading and posts the event, but starts no reload
                        // and does not restart music.
                        loading = false;
                        EventBus.getDefault().post(new AdStateChangedEvent());
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        // Reset at open so only an earn callback that arrives after the ad opened
                        // counts.
                        rewardGranted[0] = false;
                        SoundManager.stopMusic();
                    }
                });
                AnalyticsLogger.logEvent("Ads", "TotalAdsShowed");
                AnalyticsLogger.logEvent("Ads", "RewardedStarted");
                rewardedAd.show(activity, rewardItem -> {
                    AnalyticsLogger.logEvent("Ads", "RewardedFinished");
                    rewardGranted[0] = true;
                });
                // Cleared right after show so the same ad cannot be shown twice. The next ad comes
                // from the reload in onAdDismissedFullScreenContent().
                rewardedAd = null;
            } else if (CrossPromoManager.get().isRewardedLoaded()) {
                // Cross-promo path with the same reward rule, the flag here being a field of the
                // callback object.
                AnalyticsLogger.logEvent("Ads", "PromoRewardedAdsShowed");
                AnalyticsLogger.logEvent("Ads", "PromoTotalAdsShowed");
                CrossPromoManager.get().showRewardedAd(activity, new RewardedAdShowCallback() {

                    private boolean rewardGranted = false;

                    @Override
                    public void onReward() {
                        AnalyticsLogger.logEvent("Ads", "PromoRewardedAdsWatched");
                        rewardGranted = true;
                    }

                    @Override
                    public void onAdOpened() {
                        rewardGranted = false;
                        SoundManager.stopMusic();
                    }

                    @Override
                    public void onAdClosed() {
                        if (rewardGranted) {
                            rewardGranted = false;
                            GameManager.getInstance().addReward(reward);
                            EventBus.getDefault().post(new RewardGrantedEvent());
                        }
                        SoundManager.playMusic();
                        // Reloading after close goes through the Google ad first again, with
                        // cross-promo as the fallback.
                        loadRewardedAd2();

                    }

                    @Override
                    public void onAdFailedToShow() {
                        loading = false;
                        EventBus.getDefault().post(new AdStateChangedEvent());
                    }

                    @Override
                    public void onClick() {
                        AnalyticsLogger.logEvent("Ads", "PromoRewardedAdsClick");
                    }


                    @Override
                    public void onUserCanceled() {
                        // Cancelling grants nothing and starts no reload. It restarts the music
                        // stopped on open and prompts subscribers to refresh.
                        SoundManager.playMusic();
                        EventBus.getDefault().post(new AdStateChangedEvent());
                    }
                });
            }
        }
    }
}
