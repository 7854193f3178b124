/*
 * Stores unlock deadlines, in epoch milliseconds, for the games with id 9 and 11, using the
 * default shared preferences. The first call of getUnlockTime, isUnlocked or offerUnlock for such
 * a game sets the deadline to the current time plus a remotely configured number of hours and
 * saves it. Later calls read the saved value. isUnlocked compares the deadline with the current
 * time and always lets VIP users through, and offerUnlock schedules a notification for the
 * deadline. reduceUnlockTime moves the deadline earlier and cancels that notification. Every
 * method first calls loadPreferences, which fills a static field they all share.
 */
package com.jalsario.puzzle.world.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalsario.puzzle.world.App;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.RemoteConfigManager;
import com.jalsario.puzzle.world.model.Game;

public class GameUnlockTimes {

    /**
     * Null until the first loadPreferences call; after that every method here reads and writes
     * through this one instance.
     */
    private static SharedPreferences preferences;

    /**
     * Returns the deadline for games 9 and 11, creating and saving it on the first call, and
     * returns 0 for any other game id.
     */
    public static long getUnlockTime(Game game) {
        loadPreferences();

        switch (game.getId()) {
            case 9: {
                long unlockTime = preferences.getLong("loop_unlockTime", 0);
                // 0 is the preference default and means no deadline has been set yet, so the
                // deadline is fixed once here and later calls return the saved value. Example: a
                // configured 24 hours gives now plus 86,400,000 ms. The long literal keeps the
                // product in long arithmetic.
                if (unlockTime == 0) {
                    unlockTime = System.currentTimeMillis() + RemoteConfigManager.getInstance().getLoopUnlockTime() * 3600000L;
                    preferences.edit()
                            .putLong("loop_unlockTime", unlockTime)
                            .apply();
                }
                return unlockTime;
            }
            case 11: {
                long unlockTime = preferences.getLong("rope_unlockTime", 0);
                if (unlockTime == 0) {
                    unlockTime = System.currentTimeMillis() + RemoteConfigManager.getInstance().getRopeUnlockTime() * 3600000L;
                    preferences.edit()
                            .putLong("rope_unlockTime", unlockTime)
                            .apply();
                }
                return unlockTime;
            }
        }

        return 0;
    }

    private static void loadPreferences() {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        }
    }

    /**
     * Returns true for VIP users or once the deadline has passed. For other game ids unlockTime
     * stays 0, which is below the current time, so those games always count as unlocked.
     */
    public static boolean isUnlocked(Game game) {
        loadPreferences();

        long unlockTime = 0;

        switch (game.getId()) {
            case 9:
                unlockTime = preferences.getLong("loop_unlockTime", 0);
                if (unlockTime == 0) {
                    unlockTime = System.currentTimeMillis() + RemoteConfigManager.getInstance().getLoopUnlockTime() * 3600000L;
                    preferences.edit()
                            .putLong("loop_unlockTime", unlockTime)
                            .apply();
                }
                break;

            case 11:
                unlockTime = preferences.getLong("rope_unlockTime", 0);
                if (unlockTime == 0) {
                    unlockTime = System.currentTimeMillis() + RemoteConfigManager.getInstance().getRopeUnlockTime() * 3600000L;
                    preferences.edit()
                            .putLong("rope_unlockTime", unlockTime)
                            .apply();
                }
                break;
        }

        return GameManager.getInstance().getUser().isVip() || unlockTime < System.currentTimeMillis();
    }

    /**
     * Schedules a notification for the moment of the deadline, with id 32 for game 9 and 35 for
     * game 11. It does nothing when the game is already unlocked or has any other id.
     * reduceUnlockTime cancels the notification by these same ids.
     */
    public static void offerUnlock(Game game) {
        loadPreferences();

        long unlockTime = 0;

        switch (game.getId()) {
            case 9:
                unlockTime = preferences.getLong("loop_unlockTime", 0);
                if (unlockTime == 0) {
                    unlockTime = System.currentTimeMillis() + RemoteConfigManager.getInstance().getLoopUnlockTime() * 3600000L;
                    preferences.edit()
                            .putLong("loop_unlockTime", unlockTime)
                            .apply();
                }
                if (GameManager.getInstance().getUser().isVip() || unlockTime < System.currentTimeMillis()) return;

                NotificationHelper notificationHelper = NotificationHelper.getInstance();
                notificationHelper.notifyLater(
                        notificationHelper.buildNotification(game, 32),
                        unlockTime, 32);
                break;

            case 11:
                unlockTime = preferences.getLong("rope_unlockTime", 0);

                if (unlockTime == 0) {
                    unlockTime = System.currentTimeMillis() + RemoteConfigManager.getInstance().getRopeUnlockTime() * 3600000L;
                    preferences.edit()
                            .putLong("rope_unlockTime", unlockTime)
                            .apply();
                }
                if (GameManager.getInstance().getUser().isVip() || unlockTime < System.currentTimeMillis()) return;

                notificationHelper = NotificationHelper.getInstance();
                notificationHelper.notifyLater(
                        notificationHelper.buildNotification(game, 35),
                        unlockTime, 35);

                break;
        }
    }

    /**
     * Subtracts the given hours from the saved deadline and cancels the pending notification with
     * the matching id, without scheduling a new one. Example: hours 2 moves the deadline 7,200,000
     * ms earlier.
     */
    public static void reduceUnlockTime(Game game, int hours) {
        loadPreferences();

        long unlockTime = 0;
        NotificationHelper notificationHelper = null;

        switch (game.getId()) {
            case 9:
                unlockTime = preferences.getLong("loop_unlockTime", 0);
                unlockTime = unlockTime - hours * 3600000L;
                preferences.edit()
                        .putLong("loop_unlockTime", unlockTime)
                        .apply();

                notificationHelper = NotificationHelper.getInstance();
                notificationHelper.cancelAlarm(notificationHelper.buildNotification(game, 32), 32);
                break;
            case 11:
                unlockTime = preferences.getLong("rope_unlockTime", 0);
                unlockTime = unlockTime - hours * 3600000L;
                preferences.edit()
                        .putLong("rope_unlockTime", unlockTime)
                        .apply();

                notificationHelper = NotificationHelper.getInstance();
                notificationHelper.cancelAlarm(notificationHelper.buildNotification(game, 35), 35);
                break;
        }
    }

}
