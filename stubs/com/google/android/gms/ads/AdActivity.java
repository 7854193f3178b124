// Stand-in for Google Mobile Ads' AdActivity (an ad service, not served here); never started.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
