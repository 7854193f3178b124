// Stand-in for the cross-promo library's InterstitialAdShowCallback (the maker's own ad library, absent here).
package com.jalsario.crosspromo;

public interface InterstitialAdShowCallback {
    void onAdOpened();

    void onAdClosed();

    void onAdFailedToShow();

    void onClick();
}
