// Stand-in for the cross-promo library's InterstitialAdLoadCallback (the maker's own ad library, absent here).
package com.jalsario.crosspromo;

public interface InterstitialAdLoadCallback {
    void onLoaded();

    void onFailedToLoad();
}
