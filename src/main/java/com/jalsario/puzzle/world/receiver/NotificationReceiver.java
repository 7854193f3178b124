/*
 * Handles a broadcast carrying a notification id, builds the matching notification through
 * NotificationHelper and posts it under that same id, unless the user's "show_notifications"
 * preference is off. Id 34 builds a reward notification for a game named in the intent and reports
 * it to GameManager. Ids 32 and 35 build notifications for games 9 and 11.
 */
package com.jalsario.puzzle.world.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.model.Game;
import com.jalsario.puzzle.world.util.AnalyticsLogger;
import com.jalsario.puzzle.world.util.NotificationHelper;

public class NotificationReceiver extends BroadcastReceiver {

    public static String NOTIFICATION_ID_EXTRA = "notification_id";
    public static String NOTIFICATION_EXTRA = "notification";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // A missing preference counts as enabled, so notifications show until the user turns them
        // off.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_notifications", true)) {
            return;
        }
        // A missing id reads as 0, which matches no branch, so nothing is posted, though the
        // unlocked-game event is still logged.
        int notificationId = intent.getIntExtra(NOTIFICATION_ID_EXTRA, 0);
        Notification notification = null;
        if (notificationId == 34) {
            // Return reward notification
            AnalyticsLogger.logEvent("Notifications", "ReturnRewardNotificationShown");
            // A missing game extra yields -1; if no game comes back, nothing is built or reported.
            Game game = GameManager.getInstance().getGameById(intent.getIntExtra("unlocked_game_reward_notification_key_id", -1));
            if (game != null) {
                notification = NotificationHelper.getInstance().buildRewardNotification(game);
                GameManager.getInstance().onReturnRewardNotificationShown(game);
            }
        } else {
            // Unlocked game notifications
            if (notificationId == 32) {
                notification = NotificationHelper.getInstance().buildNotification(GameManager.getInstance().getGameById(9), 32);
            } else if (notificationId == 35) {
                notification = NotificationHelper.getInstance().buildNotification(GameManager.getInstance().getGameById(11), 35);
            }
            AnalyticsLogger.logEvent("Notifications", "UnlockedGameNnotificationShown");
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        if (manager != null && notification != null) {
            // Posting under the incoming id means a later broadcast with the same id replaces the
            // notification already shown.
            manager.notify(notificationId, notification);
        }
    }
}
