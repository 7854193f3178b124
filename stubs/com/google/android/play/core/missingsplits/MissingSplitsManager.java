// Stand-in for Play Core's MissingSplitsManager (a store service, not served here).
package com.google.android.play.core.missingsplits;

public interface MissingSplitsManager {
    boolean disableAppIfMissingRequiredSplits();
}
