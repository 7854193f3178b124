// Stand-in for the cross-promo library's RewardedAdLoadCallback (the maker's own ad library, absent here).
package com.jalsario.crosspromo;

public interface RewardedAdLoadCallback {
    void onLoaded();

    void onFailedToLoad();
}
