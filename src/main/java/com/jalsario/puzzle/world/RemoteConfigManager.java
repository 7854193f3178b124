/*
 * Lazily created singleton around FirebaseRemoteConfig whose getters read named keys. The
 * constructor sets a one-hour minimum fetch interval, loads defaults from an XML resource, and
 * starts fetchAndActivate. These calls are asynchronous and not awaited, so getters used right
 * after construction may return defaults or previously activated values. reset builds a fresh
 * instance and reruns this setup; App.onCreate calls it.
 */
package com.jalsario.puzzle.world;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.concurrent.TimeUnit;

public class RemoteConfigManager {
  private static RemoteConfigManager instance;

  private FirebaseRemoteConfig remoteConfig;

  private RemoteConfigManager() {
    remoteConfig = FirebaseRemoteConfig.getInstance();

    FirebaseRemoteConfigSettings.Builder configBuilder = new FirebaseRemoteConfigSettings.Builder();
    // One hour converts to 3600 seconds. Fetches made sooner than that can be served from the
    // cache.
    long cacheValue = TimeUnit.HOURS.toSeconds(1);
    configBuilder.setMinimumFetchIntervalInSeconds(cacheValue);
    remoteConfig.setConfigSettingsAsync(configBuilder.build());

    remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

    remoteConfig.fetchAndActivate();
  }

  public static RemoteConfigManager getInstance() {
    // The instance is created on first use; reset replaces it unconditionally.
    if (instance == null) {
      instance = new RemoteConfigManager();
    }

    return instance;
  }

  public static void reset() {
    instance = new RemoteConfigManager();
  }

  public int getAdsShowModeVersion() {
    // Numeric keys are read as long and narrowed to int in most getters, so a configured value
    // beyond the int range wraps around.
    return (int)remoteConfig.getLong("ads_show_mode_version");
  }

  public int getHintsLimitForWatchVideo() {
    return (int)remoteConfig.getLong("hints_limit_for_watch_video");
  }

  public String getInterstitialAdUnitId() {
    return remoteConfig.getString("interstitial_ad_unit_id");
  }

  public int getShowInterstitialInterval() {
    return (int)remoteConfig.getLong("show_interstitial_interval");
  }

  public int getLoopUnlockTime() {
    return (int)remoteConfig.getLong("loop_unlock_time");
  }

  public int getPlayButtonRevealDuration() {
    return (int)remoteConfig.getLong("play_button_reveal_duration");
  }

  /**
   * This delay is returned as the full long without narrowing to int.
   */
  public long getRateUsCloseBtnDelay() {
    return remoteConfig.getLong("rate_us_close_btn_delay");
  }

  public int getRateUsVersion() {
    return (int)remoteConfig.getLong("rate_us_version");
  }

  public int getReturnNotificationInterval() {
    return (int)remoteConfig.getLong("return_notification_interval");
  }

  public String getRewardedAdUnitId() {
    return remoteConfig.getString("rewarded_ad_unit_id");
  }

  public long getRopeUnlockTime() {
    return (int)remoteConfig.getLong("rope_unlock_time");
  }

  public int getShopButtonVersion() {
    return (int)remoteConfig.getLong("shop_button_version");
  }

  public boolean canBuyHintsForGems() {
    return remoteConfig.getBoolean("can_buy_hints_for_gems");
  }

  public boolean isJigsawCrossPromoEnabled() {
    return remoteConfig.getBoolean("jigsaw_cross_promo_enabled");
  }

  public boolean isShowGoogleRateAfterInAppRate() {
    return remoteConfig.getBoolean("show_google_rate_after_in_app_rate");
  }

  public boolean isShowInterstitial() {
    return remoteConfig.getBoolean("show_interstitial");
  }

  public boolean isSwitchBrushAndMatch() {
    return remoteConfig.getBoolean("switch_brush_and_match");
  }

  public boolean isSwitchBrushAndPipes() {
    return remoteConfig.getBoolean("switch_brush_and_pipes");
  }
}
