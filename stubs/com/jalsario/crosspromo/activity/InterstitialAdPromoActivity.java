// Stand-in for the cross-promo library's InterstitialAdPromoActivity (the maker's own ad library, absent here); it is never started, since there are no promos.
package com.jalsario.crosspromo.activity;

import android.app.Activity;

public class InterstitialAdPromoActivity extends Activity {
}
