// Stand-in for the cross-promo library's RewardedAdShowCallback (the maker's own ad library, absent here).
package com.jalsario.crosspromo;

public interface RewardedAdShowCallback {
    void onReward();

    void onAdOpened();

    void onAdClosed();

    void onAdFailedToShow();

    void onClick();

    void onUserCanceled();
}
