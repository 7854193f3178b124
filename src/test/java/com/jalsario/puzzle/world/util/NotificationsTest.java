/*
 * Tests the reminder alarms using Robolectric's shadow AlarmManager and NotificationManager.
 * leaveApp starts the menu, pauses and stops it, then indexes each scheduled alarm by the
 * notification_id extra of its saved PendingIntent. fire sends that saved intent again as a
 * broadcast, idles, and looks up the notification posted under the same id, which is null if none
 * was posted. The tests check which three alarms are set and when they trigger, that switching
 * notifications off in settings suppresses the notification, and that the reward notification
 * leads to the reward dialog and then to the packs of the rewarded game.
 */
package com.jalsario.puzzle.world.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.MenuActivity;
import com.jalsario.puzzle.world.activity.PacksActivity;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.dialog.DialogReturnReward;
import com.jalsario.puzzle.world.dialog.DialogSettings;
import com.jalsario.puzzle.world.model.Game;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Leaving the app schedules the reminders; an alarm shows its notification; a tap leads back into the app. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * These are the notification_id extras that key the map returned by leaveApp.
     */
    private static final int RETURN_REWARD = 34;
    private static final int LOOP_UNLOCKED = 32;
    private static final int ROPE_UNLOCKED = 35;

    /**
     * Both fields are set only in leaveApp, so each test must call it before fire.
     */
    private Application app;
    private GameManager gm;

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    /** The alarms set once the last screen of the app has stopped, by notification id. */
    private Map<Integer, ShadowAlarmManager.ScheduledAlarm> leaveApp() {
        MenuActivity menu = Screens.startApp();
        app = RuntimeEnvironment.getApplication();
        gm = GameManager.getInstance();
        // Pausing and stopping the only screen is how the test leaves the app, which is when the
        // alarms are expected to be scheduled.
        Screens.controller(menu).pause().stop();
        Map<Integer, ShadowAlarmManager.ScheduledAlarm> alarms = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // An alarm without the extra is keyed 0, and two alarms with the same id would keep
            // only the later one.
            alarms.put(shadowOf(alarm.operation).getSavedIntent().getIntExtra("notification_id", 0), alarm);
        }
        return alarms;
    }

    private Notification fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        app.sendBroadcast(intent);
        Screens.idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(intent.getIntExtra("notification_id", 0));
    }

    @Test
    public void leavingTheAppSchedulesTheReturnRewardForALockedGameAndTheLoopAndRopeUnlocks() {
        Map<Integer, ShadowAlarmManager.ScheduledAlarm> alarms = leaveApp();
        // Exactly three distinct ids were scheduled: the return reward, the loop unlock and the
        // rope unlock.
        assertEquals(3, alarms.size());
        assertEquals(GameUnlockTimes.getUnlockTime(gm.getGame(9)), alarms.get(LOOP_UNLOCKED).triggerAtTime);
        assertEquals(GameUnlockTimes.getUnlockTime(gm.getGame(11)), alarms.get(ROPE_UNLOCKED).triggerAtTime);

        ShadowAlarmManager.ScheduledAlarm reward = alarms.get(RETURN_REWARD);
        // The added minute absorbs the time between scheduling and this line, and integer division
        // floors the result. For example, a trigger 3 days minus 5 ms ahead gives (259,200,000 − 5
        // + 60,000) / 86,400,000 = 3.
        long days = (reward.triggerAtTime - System.currentTimeMillis() + 60_000) / 86_400_000L;
        assertEquals(3, days);
        Game game = gm.getGame(shadowOf(reward.operation).getSavedIntent().getIntExtra("unlocked_game_reward_notification_key_id", -1));
        assertFalse(game.isTimeUnlock());
        assertFalse(game.getId() == 15);
        assertFalse(gm.getUser().getUnlockedGameIds().contains(game.getId()));
    }

    @Test
    public void alarmShowsItsNotificationUnlessNotificationsAreSwitchedOff() {
        Map<Integer, ShadowAlarmManager.ScheduledAlarm> alarms = leaveApp();
        // The loop-unlock alarm fires while notifications are still on, so a notification is
        // posted.
        assertNotNull(fire(alarms.get(LOOP_UNLOCKED)));

        MenuActivity menu = Screens.startApp();
        Screens.tap(menu.findViewById(R.id.settingsBtn));
        // Toggling the settings switch turns notifications off, after which the rope-unlock alarm
        // posts nothing.
        Screens.tap(Screens.shown(DialogSettings.class).findViewById(R.id.settings_notifications_switch));
        assertNull(fire(alarms.get(ROPE_UNLOCKED)));
    }

    @Test
    public void tappingTheReturnRewardNotificationShowsTheRewardThenThatGamesPacks() {
        ShadowAlarmManager.ScheduledAlarm alarm = leaveApp().get(RETURN_REWARD);
        Notification notification = fire(alarm);
        int gameId = shadowOf(alarm.operation).getSavedIntent().getIntExtra("unlocked_game_reward_notification_key_id", -1);
        // Receiving the alarm already unlocks the game, before the notification is tapped.
        assertTrue(gm.getUser().getUnlockedGameIds().contains(gameId));

        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        // The content intent may hold several activity intents; the last one is the activity on
        // top, so that is the one built here.
        MenuActivity menu = Screens.menu(Screens.build(MenuActivity.class, opened[opened.length - 1]));
        DialogReturnReward reward = Screens.shown(DialogReturnReward.class);
        Screens.offline();
        int hints = gm.getUser().getHints();
        Screens.tap(reward.findViewById(R.id.return_reward_watch_video_btn));
        // The wait ends once the loading view is hidden. Offline, the outcome must be the no-video
        // toast with the hint count unchanged.
        Screens.idleUntil(() -> !reward.findViewById(R.id.loadingRoot).isShown());
        assertEquals(menu.getString(R.string.no_video_ads), ShadowToast.getTextOfLatestToast());
        assertEquals(hints, gm.getUser().getHints());

        Screens.tap(reward.findViewById(R.id.okBtn));
        assertEquals(gameId, Screens.nextStarted(menu, PacksActivity.class).getIntExtra("game_id_extra", -1));
        // Confirming the reward opens the packs of the rewarded game and finishes the menu.
        assertTrue(menu.isFinishing());
    }
}
