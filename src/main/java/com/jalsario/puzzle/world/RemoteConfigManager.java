package com.jalsario.puzzle.world;

import com.google.firebase.remoteconfig.g;
import com.google.firebase.remoteconfig.i;

import java.util.concurrent.TimeUnit;

/**
 * A lazily built singleton. reset() always replaces it with a newly built one, and callers still
 * holding the old reference keep using the old object.
 */
public class RemoteConfigManager {
  private static RemoteConfigManager instance;

  private g remoteConfig;

  private RemoteConfigManager() {
    remoteConfig = g.h();

    i.b_2 configBuilder = new i.b_2();
    // One hour in seconds is 3600.
    long cacheValue = TimeUnit.HOURS.toSeconds(1);
    configBuilder.e(cacheValue);
    remoteConfig.s(configBuilder.c());

    remoteConfig.t(R.xml.remote_config_defaults);

    remoteConfig.d();
  }

  public static RemoteConfigManager getInstance() {
    if (instance == null) {
      instance = new RemoteConfigManager();
    }

    return instance;
  }

  public static void reset() {
    instance = new RemoteConfigManager();
  }

  /**
   * Long values are narrowed to int by the cast, so a remote value beyond int range wraps. For
   * example, 2147483648 becomes -2147483648.
   */
  public int getAdsShowModeVersion() {
    return (int)remoteConfig.j("ads_show_mode_version");
  }

  public int getHintsLimitForWatchVideo() {
    return (int)remoteConfig.j("hints_limit_for_watch_video");
  }

  public String getInterstitialAdUnitId() {
    return remoteConfig.k("interstitial_ad_unit_id");
  }

  public int getShowInterstitialInterval() {
    return (int)remoteConfig.j("show_interstitial_interval");
  }

  public int getLoopUnlockTime() {
    return (int)remoteConfig.j("loop_unlock_time");
  }

  public int getPlayButtonRevealDuration() {
    return (int)remoteConfig.j("play_button_reveal_duration");
  }

  /**
   * This value is returned as a long without narrowing, unlike most numeric getters here.
   */
  public long getRateUsCloseBtnDelay() {
    return remoteConfig.j("rate_us_close_btn_delay");
  }

  public int getRateUsVersion() {
    return (int)remoteConfig.j("rate_us_version");
  }

  public int getReturnNotificationInterval() {
    return (int)remoteConfig.j("return_notification_interval");
  }

  public String getRewardedAdUnitId() {
    return remoteConfig.k("rewarded_ad_unit_id");
  }

  public long getRopeUnlockTime() {
    return (int)remoteConfig.j("rope_unlock_time");
  }

  public int getShopButtonVersion() {
    return (int)remoteConfig.j("shop_button_version");
  }

  public boolean canBuyHintsForGems() {
    return remoteConfig.f("can_buy_hints_for_gems");
  }

  public boolean isJigsawCrossPromoEnabled() {
    return remoteConfig.f("jigsaw_cross_promo_enabled");
  }

  public boolean isShowGoogleRateAfterInAppRate() {
    return remoteConfig.f("show_google_rate_after_in_app_rate");
  }

  public boolean isShowInterstitial() {
    return remoteConfig.f("show_interstitial");
  }

  public boolean isSwitchBrushAndMatch() {
    return remoteConfig.f("switch_brush_and_match");
  }

  public boolean isSwitchBrushAndPipes() {
    return remoteConfig.f("switch_brush_and_pipes");
  }
}
