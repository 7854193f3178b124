/*
 * Decides after each finished game whether to ask for a rating, counting games in the "app_rater"
 * preferences. Until "dontshowagain" is set, the twentieth game and every twenty-fifth after it
 * open the flow picked by remote config: the Play in-app review or the app's DialogRateUs. Once it
 * is set, and if remote config allows, the in-app review is requested again on the second game and
 * every twenty-fifth after that. The listener receives a new View when the user rated or the
 * review flow succeeded, and null on the other paths that reach it.
 */
package com.jalsario.puzzle.world.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.RemoteConfigManager;
import com.jalsario.puzzle.world.dialog.DialogRateUs;

public class RateUsHelper {

    /**
     * context must be an Activity, because it is cast for launchReviewFlow.
     */
    private static void requestGooglePlayReview(final Context context, final SharedPreferences prefs, final View.OnClickListener listener) {

        ReviewManager reviewManager = ReviewManagerFactory.create(context);
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();

                reviewManager.launchReviewFlow((Activity) context, reviewInfo).addOnCompleteListener(taskc -> {
                    if (taskc.isSuccessful()) {
                        // After this, later games use the second counter, and the dialog path is
                        // not taken again.
                        prefs.edit().putBoolean("dontshowagain", true).apply();
                        listener.onClick(new View(context));
                    } else {
                        listener.onClick(null);
                    }
                });

            } else {
                listener.onClick(null);
                // There was some problem, continue regardless of the result.
            }
        });
    }

    @SuppressLint("ApplySharedPref")
    public static void requestReviewIfNeeded(final Context context, int gameId, final View.OnClickListener listener) {
        // Runs on every call, whether or not a rating flow follows.
        GameManager.getInstance().onGameFinished();
        final SharedPreferences prefs = context.getSharedPreferences("app_rater", 0);

        if (prefs.getBoolean("dontshowagain", false)) {
            if (RemoteConfigManager.getInstance().isShowGoogleRateAfterInAppRate()) {
                int gameCounter = prefs.getInt("game_counter_rate", 0);
                ++gameCounter;
                prefs.edit().putInt("game_counter_rate", gameCounter).apply();

                // Fires at counts 2, 27, 52 and so on; for example (27 - 2) % 25 == 0. Count 1
                // gives -1, which never matches.
                if (gameCounter == 2 || (gameCounter - 2) % 25 == 0) {
                    requestGooglePlayReview(context, prefs, listener);
                } else {
                    listener.onClick(null);
                }
            } else {
                listener.onClick(null);
            }
        } else {
            int gameCounter = prefs.getInt("game_counter", 0);
            ++gameCounter;
            prefs.edit().putInt("game_counter", gameCounter).apply();

            // Fires at counts 20, 45, 70 and so on; for example 45 - 20 = 25. For counts 1 to 19,
            // gameCounter - 20 lies between -19 and -1, so none matches.
            if (gameCounter == 20 || (gameCounter - 20) % 25 == 0) {
                chooseRateFlow(context, prefs, listener);
            } else {
                listener.onClick(null);
            }
        }
    }

    private static void showRateUsDialog(final Context context, final SharedPreferences prefs, final View.OnClickListener listener) {
        Dialog dlg = new DialogRateUs(context, new DialogRateUs.RateUsListener() {
            @Override
            public void onRated(int rating) {
                AnalyticsLogger.logEvent("RateUs", "DialogRateUsYesClick_Stars_" + rating);
                listener.onClick(new View(context));
                // Only ratings above 3 stop future prompts; lower ratings are prompted again 25
                // games later. The store page opens whatever the rating.
                if (prefs != null && rating > 3) {
                    prefs.edit().putBoolean("dontshowagain", true).apply();
                }

                try {
                    // Tries the store app first, then the web page; if neither can be handled,
                    // nothing more happens.
                    Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + context.getPackageName()));
                    context.startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    try {
                        Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                        context.startActivity(webIntent);
                    } catch (ActivityNotFoundException e1) {
                    }
                }

            }

            @Override
            public void onLater() {
                AnalyticsLogger.logEvent("RateUs", "DialogRateUsNoClick");
                listener.onClick(null);
            }
        });
        // The dialog is shown only while the activity is not finishing; context must be an
        // Activity for this cast.
        if (!((Activity) context).isFinishing()) {
            AnalyticsLogger.logEvent("RateUs", "RateUsDialogShow");
            dlg.show();
        }
    }

    private static void chooseRateFlow(final Context context, final SharedPreferences prefs, final View.OnClickListener listener) {
        // A remote config value of 1 selects the in-app review; any other value selects the
        // dialog.
        int rateFlow = RemoteConfigManager.getInstance().getRateUsVersion();
        if (rateFlow == 1) {
            requestGooglePlayReview(context, prefs, listener);
        } else {
            showRateUsDialog(context, prefs, listener);
        }
    }
}
