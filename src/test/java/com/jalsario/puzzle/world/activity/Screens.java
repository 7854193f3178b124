package com.jalsario.puzzle.world.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.jalsario.puzzle.world.App;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.ads.RewardedAdManager;
import com.jalsario.puzzle.world.ads.RewardedInterstitialLoader;
import com.jalsario.puzzle.world.database.AppDatabase;
import com.jalsario.puzzle.world.dialog.DialogFailed;
import com.jalsario.puzzle.world.dialog.DialogWin;
import com.jalsario.puzzle.world.model.Game;
import com.jalsario.puzzle.world.util.AppLifecycleTracker;
import com.jalsario.puzzle.world.util.GameUnlockTimes;
import com.jalsario.puzzle.world.util.SoundManager;

import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Drives the screens as a user does: launcher start, taps, and the activities and dialogs they open. */
public final class Screens {
    private static final long STEP = 20;
    private static final List<ActivityController<?>> controllers = new ArrayList<>();

    private Screens() {
    }

    /**
     * Runs the main looper (its clock included) until the condition holds, for at most five minutes
     * of that clock; background threads and the memory games' round Timer run in real time
     * meanwhile. While a countdown runs (it reads the looper's clock) the clock goes no faster than
     * real time, as on a device, so the Timer's rounds take no more of it than they would there.
     */
    public static void idleUntil(BooleanSupplier done) {
        for (long waited = 0; !done.getAsBoolean(); waited += STEP) {
            assertTrue("timed out", waited < 300_000);
            long start = realMillis();
            idle();
            long left = countdownRuns() ? STEP - (realMillis() - start) : 0;
            try {
                Thread.sleep(Math.max(left, 1));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The wall clock, which Robolectric leaves alone where it gives the app the looper's clock. */
    private static long realMillis() {
        return Clock.systemUTC().millis();
    }

    private static boolean countdownRuns() {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() instanceof BaseTimeMemoryGameActivity
                    && ReflectionHelpers.getField(controller.get(), "timerTask") != null) {
                return true;
            }
        }
        return false;
    }

    public static void idle() {
        idle(STEP);
    }

    /** Runs the main looper for that much of its clock. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Robolectric keeps static fields from test to test: drop those a new process would not have. */
    public static void freshProcess() {
        // The system creates the manifest's content providers; Robolectric does not.
        ReflectionHelpers.setStaticField(com.squareup.picasso.Picasso.class, "singleton", null);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // The music file plays as a device would play it (Robolectric knows no media by itself).
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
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
        // A tap re-enables taps through a post that an earlier test's end may have dropped.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setField(RewardedAdManager.getInstance(), "loading", false);
        Application app = RuntimeEnvironment.getApplication();
        AppLifecycleTracker tracker = ReflectionHelpers.getStaticField(AppLifecycleTracker.class, "instance");
        if (tracker != null) {
            app.unregisterActivityLifecycleCallbacks(tracker);
        }
        ReflectionHelpers.setStaticField(AppLifecycleTracker.class, "instance", null);
        AppLifecycleTracker.register(app);
        // Frames come as the clock is run. Robolectric's default moves the clock on by a frame for
        // each frame asked for, so an endless animation (a turning grid) would run it on by itself.
        ShadowChoreographer.setPaused(true);
    }

    /** Launches the launcher intent's activity as in a new process, follows it to the menu and waits for the games list. */
    public static MenuActivity startApp() {
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
        return menu(follow(build(LoadingActivity.class, launch), MenuActivity.class));
    }

    /** The menu once its games list has loaded. */
    public static MenuActivity menu(MenuActivity menu) {
        idleUntil(() -> list(menu, R.id.gamesRecyclerView) != null
                && list(menu, R.id.gamesRecyclerView).getAdapter().getItemCount() > 0
                && GameManager.getInstance().isReady());
        return menu;
    }

    /**
     * From a new start: the game's tile (bought with gems in its dialog if it is locked), its first
     * pack, and the level of that number.
     */
    public static <T extends Activity> T level(int gameId, int number, Class<T> cls) {
        MenuActivity menu = startApp();
        GameManager gm = GameManager.getInstance();
        Game game = gm.getGame(gameId);
        if (!gm.getUser().getUnlockedGameIds().contains(gameId)) {
            tap(tile(menu, game).findViewById(R.id.lockedForeground));
            gm.addGems(Math.max(0, game.getUnlockPrice() - gm.getUser().getGems()));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.unlockGameBtn));
        }
        tap(tile(menu, game).findViewById(R.id.gameBackground));
        return firstPackLevel(menu, number, cls);
    }

    /** The packs screen the menu has opened, its first pack, and the level of that number. */
    public static <T extends Activity> T firstPackLevel(MenuActivity menu, int number, Class<T> cls) {
        PacksActivity packs = follow(menu, PacksActivity.class);
        assertTrue(menu.isFinishing());
        tap(row(list(packs, R.id.packsRecyclerView), v -> true).findViewById(R.id.packBackground));
        LevelsActivity levels = follow(packs, LevelsActivity.class);
        tap(row(list(levels, R.id.levelsRecyclerView), withText(R.id.levelNumber, String.valueOf(number))));
        assertTrue(levels.isFinishing());
        return follow(levels, cls);
    }

    /** The won level's dialog shows the gems earned, and its play button opens the game's next level. */
    public static <T extends Activity> T nextLevel(Activity won, Class<T> cls) {
        DialogWin win = shown(DialogWin.class);
        assertTrue(text(win, R.id.gemsCount).startsWith("+"));
        idleUntil(() -> win.findViewById(R.id.play).getVisibility() == View.VISIBLE);
        tap(win.findViewById(R.id.play));
        Intent next = nextStarted(won, cls);
        assertEquals(won.getIntent().getIntExtra("level_number_extra", -1) + 1, next.getIntExtra("level_number_extra", -1));
        return build(cls, next);
    }

    /** The lost level's dialog offers the same level again. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T replay(T lost) {
        tap(shown(DialogFailed.class).findViewById(R.id.failedReplayBtn));
        Intent again = nextStarted(lost, lost.getClass());
        assertEquals(lost.getIntent().getIntExtra("level_number_extra", -1), again.getIntExtra("level_number_extra", -2));
        return build((Class<T>) lost.getClass(), again);
    }

    /** A tap on the game's hint button, which spends one hint. */
    public static void hint(Activity game) {
        int hints = GameManager.getInstance().getUser().getHints();
        tap(game.findViewById(R.id.bulb));
        assertEquals(hints - 1, GameManager.getInstance().getUser().getHints());
    }

    public static boolean resultShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (dialog instanceof DialogWin || dialog instanceof DialogFailed) && dialog.isShowing();
    }

    public static <T extends Activity> T build(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        // Shown: laid out by the frames that follow, and what that posted has run.
        View screen = controller.get().getWindow().getDecorView();
        idleUntil(() -> screen.isLaidOut() && !screen.isLayoutRequested());
        idle();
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

    /** The next activity, started; a screen that has finished meanwhile is destroyed, as the system does. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        T next = build(cls, nextStarted(from, cls));
        if (from.isFinishing() && !from.isDestroyed()) {
            controller(from).pause().stop().destroy();
            idle();
        }
        return next;
    }

    /** Closes what the test left open, so no dialog or screen stays on the event bus. */
    public static void destroyAll() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the test
            }
        }
        controllers.clear();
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

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Scrolls the list to the first row that matches and returns its view. */
    public static View row(RecyclerView list, Predicate<View> match) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (row != null && match.test(row)) {
                return row;
            }
        }
        throw new AssertionError("no matching row");
    }

    /** The row at the adapter position, laid out on screen. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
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

    /** A tap, before anything it posts has run; something must handle it (a switch handles its own). */
    public static void press(View view) {
        assertTrue(view.isShown());
        assertTrue(view.performClick() || view instanceof Checkable);
    }

    public static void tap(View view) {
        press(view);
        idle();
    }

    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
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
