package com.jalsario.puzzle.world.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** With no ad to be had, each ad request must end in its manager's no-ad path. */
@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {

  @Test
  public void rewardedRequestEndsWithNoAdAndNotLoading() {
    RewardedAdManager manager = RewardedAdManager.getInstance();
    // The first request goes through the one-time loader, later ones load directly.
    manager.tryLoadRewarded();
    Shadows.shadowOf(Looper.getMainLooper()).idle();
    manager.loadRewardedAd2();
    assertTrue(manager.tryLoadRewarded());
    Shadows.shadowOf(Looper.getMainLooper()).idle();
    assertFalse(manager.tryLoadRewarded());
    assertFalse(manager.isRewardedAvailable());
  }

  @Test
  public void interstitialRequestEndsWithNothingLoadedAndShowDoesNothing() {
    boolean[] closed = {false};
    InterstitialAdManager manager = new InterstitialAdManager("unit", () -> closed[0] = true);
    Shadows.shadowOf(Looper.getMainLooper()).idle();
    assertFalse(manager.isLoaded());
    manager.show(null);
    assertFalse(closed[0]);
  }
}
