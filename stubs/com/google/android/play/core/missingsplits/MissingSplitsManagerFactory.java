// Stand-in for Play Core's MissingSplitsManagerFactory (a store service, not served here): the app is installed whole, so no split is missing.
package com.google.android.play.core.missingsplits;

import android.content.Context;

public class MissingSplitsManagerFactory {
    public static MissingSplitsManager create(Context context) {
        return () -> false;
    }
}
