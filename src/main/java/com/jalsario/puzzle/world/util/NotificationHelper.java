/*
 * Builds notifications that open MenuActivity and schedules them through AlarmManager broadcasts
 * to NotificationReceiver. A caller first builds a Notification with buildNotification or
 * buildRewardNotification. It then passes it to notifyLater or scheduleRewardNotification, which
 * make sure the channel exists and set a one-shot RTC_WAKEUP alarm whose broadcast intent carries
 * the notification and its id. cancelAlarm rebuilds a matching PendingIntent from the same id so
 * AlarmManager can remove that alarm. App.getInstance() is the context for every call. The helper
 * keeps no state apart from its lazily created instance.
 */
package com.jalsario.puzzle.world.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.jalsario.puzzle.world.App;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.MenuActivity;
import com.jalsario.puzzle.world.model.Game;
import com.jalsario.puzzle.world.receiver.NotificationReceiver;

import java.util.Locale;

public class NotificationHelper {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static NotificationHelper instance;

    private NotificationHelper() {}

    /**
     * Does nothing below API 26, where channels do not exist. Creating a channel whose id already
     * exists only updates its name and description, so this runs before every scheduling. The id
     * "smart_channel" must match the one passed to NotificationCompat.Builder in the build
     * methods.
     */
    private static void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = App.getInstance().getString(R.string.channel_name);
            String description = App.getInstance().getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("smart_channel", name,
                    importance);
            channel.setDescription(description);

            NotificationManager notificationManager = App.getInstance().getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }

        return instance;
    }

    /**
     * The id is both the extra and the PendingIntent request code. With FLAG_UPDATE_CURRENT,
     * scheduling the same id again replaces the extras, and set() with an equal PendingIntent
     * replaces the earlier alarm, so each id has at most one pending alarm. On newer API levels
     * set() is inexact, and the system may defer delivery.
     */
    private void scheduleAlarm(Notification notification, long timestamp, int id) {
        Intent i = new Intent(App.getInstance(), NotificationReceiver.class);
        i.putExtra(NotificationReceiver.NOTIFICATION_ID_EXTRA, id);
        i.putExtra(NotificationReceiver.NOTIFICATION_EXTRA, notification);
        PendingIntent pi = PendingIntent.getBroadcast(App.getInstance(), id, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, timestamp, pi);
        }

    }

    /**
     * PendingIntent matching ignores extras, so the alarm is found by receiver class and request
     * code. The id must be the one used when scheduling; the notification argument only refreshes
     * the extras.
     */
    public void cancelAlarm(Notification notification, int id) {
        Intent intent = new Intent(App.getInstance(), NotificationReceiver.class);
        intent.putExtra(NotificationReceiver.NOTIFICATION_ID_EXTRA, id);
        intent.putExtra(NotificationReceiver.NOTIFICATION_EXTRA, notification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(App.getInstance(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Uses the fixed request code 34, so every call yields the same content PendingIntent.
     * FLAG_UPDATE_CURRENT then gives any earlier reward notification still showing this game's id
     * as well.
     */
    public Notification buildRewardNotification(Game game) {
        Intent intent = new Intent(App.getInstance(), MenuActivity.class);
        intent.putExtra("notification_key_id", 34);
        intent.putExtra("unlocked_game_reward_notification_key_id", game.getId());
        intent.putExtra("from_splash", false);
        // addParentStack places MenuActivity's declared parent activities beneath it, so Back
        // after a tap walks through them.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(App.getInstance());
        stackBuilder.addParentStack(MenuActivity.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        34,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        RemoteViews smallView = new RemoteViews(App.getInstance().getPackageName(), R.layout.view_collapsed_notification);
        smallView.setImageViewResource(R.id.icon, R.drawable.custom_notification_icon);
        smallView.setImageViewResource(R.id.texture, R.drawable.custom_notification_texture);
        smallView.setTextViewText(R.id.notification_title, App.getInstance().getString(R.string.app_name));
        // The subtitle resource is a format pattern filled with the game's name, and
        // game.getName() is used as a string resource id.
        smallView.setTextViewText(R.id.notification_subtitle, String.format(Locale.getDefault(),
                App.getInstance().getString(R.string.unlockgame__notification_title),
                App.getInstance().getString(game.getName())));

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(App.getInstance(), "smart_channel");
        // A small icon is required; a notification without one is not posted.
        mBuilder.setSmallIcon(R.drawable.smart_puzzles_notification_icon);
        mBuilder.setContentIntent(resultPendingIntent);
        // Removes the notification from the shade when the user taps it.
        mBuilder.setAutoCancel(true);
        mBuilder.setCustomContentView(smallView);

        return mBuilder.build();
    }

    /**
     * Uses the caller's id as request code, so notifications built with different ids keep
     * separate content intents. Unlike the reward variant, the game is used only for the subtitle
     * text.
     */
    public Notification buildNotification(Game game, int id) {
        Intent intent = new Intent(App.getInstance(), MenuActivity.class);
        intent.putExtra("from_splash", false);
        intent.putExtra("notification_key_id", id);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(App.getInstance());
        stackBuilder.addParentStack(MenuActivity.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        id,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        RemoteViews smallView = new RemoteViews(App.getInstance().getPackageName(), R.layout.view_collapsed_notification);
        smallView.setImageViewResource(R.id.icon, R.drawable.custom_notification_icon);
        smallView.setImageViewResource(R.id.texture, R.drawable.custom_notification_texture);
        smallView.setTextViewText(R.id.notification_title, App.getInstance().getString(R.string.app_name));
        smallView.setTextViewText(R.id.notification_subtitle, String.format(Locale.getDefault(),
                App.getInstance().getString(R.string.unlockgame__notification_title),
                App.getInstance().getString(game.getName())));

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(App.getInstance(), "smart_channel");
        mBuilder.setSmallIcon(R.drawable.smart_puzzles_notification_icon);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setAutoCancel(true);
        mBuilder.setCustomContentView(smallView);

        return mBuilder.build();
    }

    /**
     * now is used as the absolute wall-clock trigger time in milliseconds; a time already past
     * fires the alarm straight away.
     */
    public void notifyLater(Notification notification, long now, int id) {
        createNotificationChannel();
        scheduleAlarm(notification, now, id);
    }
  
    /**
     * Works like scheduleAlarm but also puts the game id on the broadcast intent. Extras do not
     * make PendingIntents distinct, so this replaces any alarm already scheduled with the same id
     * through either method.
     */
    public void scheduleRewardNotification(Notification notification, Game game, long now, int id) {
        createNotificationChannel();

        Intent i = new Intent(App.getInstance(), NotificationReceiver.class);
        i.putExtra(NotificationReceiver.NOTIFICATION_ID_EXTRA, id);
        i.putExtra(NotificationReceiver.NOTIFICATION_EXTRA, notification);
        i.putExtra("unlocked_game_reward_notification_key_id", game.getId());
        PendingIntent pi = PendingIntent.getBroadcast(App.getInstance(), id, i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, now, pi);
        }
    }
}
