package com.jalsario.puzzle.world.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.puzzle.world.App;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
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
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Drives the screens as a user does: launcher start, taps, and the activities they start. */
public final class Screens {
    private static final List<ActivityController<?>> controllers = new ArrayList<>();

    private Screens() {
    }

    /** Runs the main looper (its clock included) until the condition holds; background tasks run meanwhile. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Robolectric keeps static fields from test to test: drop those a new process would not have. */
    public static void freshProcess() {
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
        ReflectionHelpers.setField(RewardedAdManager.getInstance(), "loading", false);
        Application app = RuntimeEnvironment.getApplication();
        AppLifecycleTracker tracker = ReflectionHelpers.getStaticField(AppLifecycleTracker.class, "instance");
        if (tracker != null) {
            app.unregisterActivityLifecycleCallbacks(tracker);
        }
        ReflectionHelpers.setStaticField(AppLifecycleTracker.class, "instance", null);
        AppLifecycleTracker.register(app);
    }

    /** Launches the launcher intent's activity as in a new process, follows it to the menu and waits for the games list. */
    public static MenuActivity startApp() {
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
        LoadingActivity splash = build(LoadingActivity.class, launch);
        MenuActivity menu = follow(splash, MenuActivity.class);
        idleUntil(() -> list(menu, R.id.gamesRecyclerView) != null
                && list(menu, R.id.gamesRecyclerView).getAdapter().getItemCount() > 0
                && GameManager.getInstance().isReady());
        return menu;
    }

    public static <T extends Activity> T build(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** The next activity started from the app, which must be of the given class. */
    public static Intent nextStarted(Activity from, Class<?> cls) {
        Intent intent = nextStarted(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static Intent nextStarted(Activity from) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return build(cls, nextStarted(from, cls));
    }

    /** Destroys the activities built by the test, so none stays subscribed to the event bus. */
    public static void destroyAll() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the test
            }
        }
        controllers.clear();
    }

    public static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Scrolls the list to the first row that matches and returns its view. */
    public static View row(RecyclerView list, Predicate<View> match) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && match.test(holder.itemView)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no matching row");
    }

    /** The games-list tile of the game. */
    public static View tile(MenuActivity menu, Game game) {
        return row(list(menu, R.id.gamesRecyclerView), withText(R.id.gameName, menu.getString(game.getName())));
    }

    /** A main game the menu opens at once: unlocked and not time-locked. */
    public static Game openGame() {
        for (Game game : GameManager.getInstance().getGames()) {
            if (!game.isTimeUnlock() && GameManager.getInstance().getUser().getUnlockedGameIds().contains(game.getId())) {
                return game;
            }
        }
        throw new AssertionError("no unlocked game");
    }

    public static Predicate<View> withText(int id, String text) {
        return v -> v.findViewById(id) instanceof TextView
                && text.contentEquals(((TextView) v.findViewById(id)).getText());
    }

    public static Predicate<View> visible(int id) {
        return v -> v.findViewById(id) != null && v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static void tap(View view) {
        assertTrue(view.performClick());
        idle();
    }

    /** The texts a user sees under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
