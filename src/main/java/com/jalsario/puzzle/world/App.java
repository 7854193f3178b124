package com.jalsario.puzzle.world;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import b.p.b_2;

import com.jalsario.puzzle.world.util.AppLifecycleTracker;
import com.jalsario.puzzle.world.billing.PurchaseVerifier;

import org.solovyev.android.checkout.d_2;
import org.solovyev.android.checkout.f0;

public class App extends b_2 {

  private static App instance;

  /**
   * This is built during field initialization, before onCreate, so it exists even when onCreate
   * returns early.
   */
  private final d_2 checkout = new d_2(this, new d_2.j() {
      @Override
      public f0 d () {
          return new PurchaseVerifier(c());
      }

      @Override
      public String c () {
          return "YOUR_LICENSE_PUBLIC_KEY";
      }
  });

  public static App getInstance() {
    return instance;
  }

  public d_2 getCheckout() {
    return checkout;
  }

  /**
   * This returns false when the service is unavailable or there is no active network.
   */
  public boolean isNetworkConnected() {
    boolean isConnected = false;
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm != null) {
      NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
      isConnected = activeNetwork != null && activeNetwork.isConnected();
    }
    return isConnected;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // When this check holds, setup stops here. The instance stays null, so getInstance() returns
    // null, and neither the tracker nor remote config is set up.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      if (com.google.android.play.core.missingsplits.b_2.a(this).a()) {
        return;
      }
    }

    instance = this;
    AppLifecycleTracker.register(this);

    RemoteConfigManager.reset();
  }
}
