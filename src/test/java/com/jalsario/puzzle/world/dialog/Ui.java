package com.jalsario.puzzle.world.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.jalsario.puzzle.world.ActivityNavigator;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity;
import com.jalsario.puzzle.world.activity.MenuActivity;
import com.jalsario.puzzle.world.ads.RewardedAdManager;
import com.jalsario.puzzle.world.ads.RewardedInterstitialLoader;
import com.jalsario.puzzle.world.database.AppDatabase;
import com.jalsario.puzzle.world.model.Game;
import com.jalsario.puzzle.world.util.AppLifecycleTracker;
import com.jalsario.puzzle.world.util.GameUnlockTimes;
import com.jalsario.puzzle.world.util.SoundManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** What a user does around the dialogs: starts screens, taps, waits; each test begins as a fresh install. */
public final class Ui {
    private static final List<ActivityController<?>> controllers = new ArrayList<>();

    private Ui() {
    }

    /** Robolectric keeps static fields between tests: drop what a new process would not have. */
    public static void freshInstall() {
        // The system creates the manifest's content providers; Robolectric does not.
        ReflectionHelpers.setStaticField(com.squareup.picasso.Picasso.class, "singleton", null);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        AppDatabase db = ReflectionHelpers.getStaticField(AppDatabase.class, "instance");
        if (db != null) {
            db.close();
        }
        ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(GameManager.class, "instance", null);
        ReflectionHelpers.setStaticField(GameUnlockTimes.class, "preferences", null);
        ReflectionHelpers.setStaticField(SoundManager.class, "soundEnabled", null);
        ReflectionHelpers.setStaticField(SoundManager.class, "musicEnabled", null);
        ReflectionHelpers.setStaticField(RewardedInterstitialLoader.class, "instance", null);
        // A tap re-enables taps through a post that a test's end may have dropped.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setField(RewardedAdManager.getInstance(), "loading", false);
        Application app = RuntimeEnvironment.getApplication();
        AppLifecycleTracker tracker = ReflectionHelpers.getStaticField(AppLifecycleTracker.class, "instance");
        if (tracker != null) {
            app.unregisterActivityLifecycleCallbacks(tracker);
        }
        ReflectionHelpers.setStaticField(AppLifecycleTracker.class, "instance", null);
        AppLifecycleTracker.register(app);
        GameManager.getInstance().acceptPrivacyPolicy();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (and lets background work finish) until the condition holds. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(20);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        idle(20);
        return controller.get();
    }

    public static ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError("not started here");
    }

    /** The menu once its games list has loaded. */
    public static MenuActivity menu(Intent intent) {
        MenuActivity menu = start(MenuActivity.class, intent);
        idleUntil(() -> GameManager.getInstance().isReady());
        return menu;
    }

    public static MenuActivity menu() {
        return menu(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
    }

    /** Level (1-based) of pack 0 of a game, opened the way the levels screen opens it. */
    public static BaseGameActivity level(int gameId, int level) {
        Activity levels = start(Activity.class, new Intent());
        ActivityNavigator.startGame(levels, gameId, 0, level);
        Intent intent = nextStarted(levels);
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(BaseGameActivity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static Intent nextStarted(Activity from) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    public static Intent nextStarted(Activity from, Class<?> cls) {
        Intent intent = nextStarted(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A tap, before anything it posts has run. */
    public static void press(View view) {
        assertTrue(view.isShown());
        view.performClick();
    }

    public static void tap(View view) {
        press(view);
        idle(20);
    }

    /** The latest showing dialog of the class, once there is one. */
    public static <T extends Dialog> T shown(Class<T> cls) {
        idleUntil(() -> latest(cls) != null);
        return latest(cls);
    }

    private static <T extends Dialog> T latest(Class<T> cls) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (cls.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return cls.cast(dialogs.get(i));
            }
        }
        return null;
    }

    /** The row at the adapter position, laid out on screen. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(20);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The games-list tile of the game on the menu. */
    public static View tile(MenuActivity menu, Game game) {
        RecyclerView list = menu.findViewById(R.id.gamesRecyclerView);
        String name = menu.getString(game.getName());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView title = row(list, i).findViewById(R.id.gameName);
            if (title != null && name.contentEquals(title.getText())) {
                return row(list, i);
            }
        }
        throw new AssertionError("no tile for " + name);
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    public static void closeDialogs() {
        idle(20);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        idle(20);
    }

    /** Closes what the test left open, so no dialog or screen stays on the event bus. */
    public static void tearDown() {
        closeDialogs();
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the test
            }
        }
        controllers.clear();
    }
}
