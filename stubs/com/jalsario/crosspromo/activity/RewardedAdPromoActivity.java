// Stand-in for the cross-promo library's RewardedAdPromoActivity (the maker's own ad library, absent here); it is never started, since there are no promos.
package com.jalsario.crosspromo.activity;

import android.app.Activity;

public class RewardedAdPromoActivity extends Activity {
}
