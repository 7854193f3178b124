/*
 * Tracks whether any of the app's own activities is in the foreground and runs background work
 * when the last one stops. startedCount rises on resume and falls on pause for every activity
 * except the Google ad and cross-promo ad activities, so an ad covering the app does not count as
 * leaving it. When a counted activity stops with the count at zero or below, music stops, a reward
 * notification for a random locked game is scheduled, and the alarms and unlock offers for games 9
 * and 11 are refreshed. register installs a single instance on the Application.
 */
package com.jalsario.puzzle.world.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdActivity;
import com.jalsario.crosspromo.activity.InterstitialAdPromoActivity;
import com.jalsario.crosspromo.activity.RewardedAdPromoActivity;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.RemoteConfigManager;
import com.jalsario.puzzle.world.database.model.User;
import com.jalsario.puzzle.world.model.Game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Net count of resumed non-ad activities. Android resumes the new activity before stopping the
     * old one, so moving from screen A to screen B goes A paused (0), B resumed (1), A stopped at
     * 1, and no background work runs.
     */
    private int startedCount = 0;

    private static AppLifecycleTracker instance;

    private AppLifecycleTracker() {}

    /**
     * Later calls do nothing, so the callbacks are registered only once.
     */
    public static void register(Application application) {
        if (instance == null) {
            application.registerActivityLifecycleCallbacks(instance = new AppLifecycleTracker());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!(activity instanceof AdActivity) && !(activity instanceof InterstitialAdPromoActivity) && !(activity instanceof RewardedAdPromoActivity)) {
            startedCount += 1;
            // Music restarts on every counted resume, including a return from the background.
            SoundManager.playMusic();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!(activity instanceof AdActivity) && !(activity instanceof InterstitialAdPromoActivity) && !(activity instanceof RewardedAdPromoActivity)) {
            startedCount -= 1;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!(activity instanceof AdActivity) && !(activity instanceof InterstitialAdPromoActivity) && !(activity instanceof RewardedAdPromoActivity)) {
            if (startedCount <= 0) {
                SoundManager.stopMusic();
                unlockRandomGame();
                refreshGameStates();
            }
        }
    }

    private void refreshGameStates() {
        // Games are looked up by the fixed ids 9 and 11; a null result skips that game.
        Game cutter = GameManager.getInstance().getGame(9);
        Game tangram = GameManager.getInstance().getGame(11);

        if (cutter != null) {
            boolean wasUnlocked = GameUnlockTimes.isUnlocked(cutter);
            // The alarm with id 32 is cancelled whatever the unlock state; the unlock offer is
            // made only when the game was not unlocked, as read before the cancel.
            NotificationHelper.getInstance().cancelAlarm(NotificationHelper.getInstance().buildNotification(GameManager.getInstance().getGame(9), 32), 32);
            if (!wasUnlocked) {
                GameUnlockTimes.offerUnlock(cutter);
            }
        }

        if (tangram != null) {
            boolean wasUnlocked = GameUnlockTimes.isUnlocked(tangram);
            NotificationHelper.getInstance().cancelAlarm(NotificationHelper.getInstance().buildNotification(GameManager.getInstance().getGame(11), 35), 35);
            if (!wasUnlocked) {
                GameUnlockTimes.offerUnlock(tangram);
            }
        }

    }

    private void unlockRandomGame() {
        User user = GameManager.getInstance().getUser();
        // Skipped for VIP and premium users. Already unlocked games, time-unlock games and the
        // game with id 15 are not candidates.
        if (!user.isVip() && !GameManager.getInstance().isPremium()) {
            List<Integer> unlockedGameIds = user.getUnlockedGameIds();
            List<Game> games = GameManager.getInstance().getGames();
            List<Game> list = new ArrayList<>();
            for (Game game : games) {
                if (!unlockedGameIds.contains(game.getId()) && !game.isTimeUnlock() && game.getId() != 15) {
                    list.add(game);
                }
            }
            Collections.shuffle(list);
            int returnNotificationInterval = RemoteConfigManager.getInstance().getReturnNotificationInterval();

            // Nothing is scheduled when there are no candidates or the interval is zero or
            // negative.
            if (list.size() > 0 && returnNotificationInterval > 0) {
                int pos = new Random(System.currentTimeMillis()).nextInt(list.size());
                // The pick is a time-seeded random index into the shuffled list. An interval of 3
                // days schedules the notification 3 × 86,400,000 = 259,200,000 ms from now; the
                // long literal keeps the product in long so a large interval cannot overflow int.
                Game game = list.get(pos);
                // interval is in days
                NotificationHelper.getInstance().scheduleRewardNotification(NotificationHelper.getInstance().buildRewardNotification(game), game, System.currentTimeMillis() + returnNotificationInterval * 86400000L, 34);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
