/*
 * Application subclass that keeps a static reference to itself, owns a checkout Billing object
 * configured with a purchase verifier, and answers whether a network is connected. Its onCreate
 * sets up lifecycle tracking and rebuilds the remote-config singleton.
 */
package com.jalsario.puzzle.world;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.multidex.MultiDexApplication;

import com.jalsario.puzzle.world.util.AppLifecycleTracker;
import com.jalsario.puzzle.world.billing.PurchaseVerifier;

import org.solovyev.android.checkout.Billing;

public class App extends MultiDexApplication {

  private static App instance;

  /**
   * Billing is built during field initialisation using this Application. Each call to
   * getPurchaseVerifier creates a new PurchaseVerifier from the value returned by getPublicKey.
   */
  private final Billing checkout = new Billing(this, new Billing.DefaultConfiguration() {
      @Override
      public org.solovyev.android.checkout.PurchaseVerifier getPurchaseVerifier () {
          return new PurchaseVerifier(getPublicKey());
      }

      @Override
      public String getPublicKey () {
          return "YOUR_LICENSE_PUBLIC_KEY";
      }
  });

  public static App getInstance() {
    return instance;
  }

  public Billing getCheckout() {
    return checkout;
  }

  /**
   * Returns false both when the connectivity service is unavailable and when there is no active
   * network or it is not connected.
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

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // When the app is disabled because required splits are missing, onCreate returns early. In
      // that case instance stays null, the lifecycle tracker is not registered, and
      // RemoteConfigManager is not reset.
      if (com.google.android.play.core.missingsplits.MissingSplitsManagerFactory.create(this).disableAppIfMissingRequiredSplits()) {
        return;
      }
    }

    // getInstance returns null until this assignment has run.
    instance = this;
    AppLifecycleTracker.register(this);

    RemoteConfigManager.reset();
  }
}
