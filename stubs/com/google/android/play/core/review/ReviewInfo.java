// Stand-in for Play Core's ReviewInfo (a store service, not served here).
package com.google.android.play.core.review;

public class ReviewInfo {
}
