package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.list;
import static com.jalsario.puzzle.world.activity.Screens.row;
import static com.jalsario.puzzle.world.activity.Screens.tap;
import static com.jalsario.puzzle.world.activity.Screens.tile;
import static com.jalsario.puzzle.world.activity.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.LevelsActivity;
import com.jalsario.puzzle.world.activity.MenuActivity;
import com.jalsario.puzzle.world.activity.PacksActivity;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.dialog.DialogUnlockTimer;
import com.jalsario.puzzle.world.game.view.RopeGameView;
import com.jalsario.puzzle.world.model.rope.JsonRopeLevel;
import com.jalsario.puzzle.world.model.rope.RopeGameCell;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/** The unlock timer and its dialog are instrumented so that the clock they read is the test's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.jalsario.puzzle.world.util", "com.jalsario.puzzle.world.dialog"})
public class RopeGameTest {
    private static final int GAME = 11;

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void openedOnceTheWaitRunsOutThenAHintIsUndoneAndLayingTheRopeWins() {
        MenuActivity menu = Screens.startApp();
        tap(tile(menu, GameManager.getInstance().getGame(GAME)).findViewById(R.id.gameBackground));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogUnlockTimer);
        assertNull(shadowOf(menu).peekNextStartedActivity());

        // Two days go by with the countdown on screen.
        ShadowSystemClock.advanceBy(Duration.ofHours(48));
        PacksActivity packs = Screens.follow(menu, PacksActivity.class);
        tap(row(list(packs, R.id.packsRecyclerView), v -> true).findViewById(R.id.packBackground));
        LevelsActivity levels = Screens.follow(packs, LevelsActivity.class);
        tap(row(list(levels, R.id.levelsRecyclerView), withText(R.id.levelNumber, "1")));
        RopeGameActivity game = Screens.follow(levels, RopeGameActivity.class);
        RopeGameView view = game.findViewById(R.id.gameView);
        Screens.idleUntil(() -> ReflectionHelpers.getField(view, "cells") != null);
        int hints = GameManager.getInstance().getUser().getHints();

        // The rope is to go from (0,0) right to (2,0), then down to (2,2).
        tap(game.findViewById(R.id.bulb));
        assertEquals(hints - 1, GameManager.getInstance().getUser().getHints());
        assertEquals(points(0, 0, 1, 0), ropes(view).get(0));
        tap(game.findViewById(R.id.undo));
        assertEquals(points(0, 0), ropes(view).get(0));

        swipe(view, points(0, 0, 1, 0, 2, 0, 2, 1, 2, 2));
        PathGameTest.winOpensLevelTwo(game, RopeGameActivity.class);
    }

    @Test
    public void everyLevelIsWonByLayingItsRopesFromWhereTheyStart() {
        for (int pack = 0; pack < 2; pack++) {
            for (int number = 1; ; number++) {
                JsonRopeLevel level = GameManager.getInstance().getRopeLevel(pack, number);
                if (level == null) {
                    assertTrue(number > 2);
                    break;
                }
                PathGameTest.Recorder recorder = new PathGameTest.Recorder();
                RopeGameView view = newView(level, recorder);
                for (int i = 0; i < level.getCorrectState().size(); i++) {
                    List<Point> start = level.getStartState().get(i);
                    List<Point> correct = level.getCorrectState().get(i);
                    int same = 1;
                    while (same < start.size() && start.get(same).equals(correct.get(same))) {
                        same++;
                    }
                    // Back over the wrong pegs to the last right one, then on along the right ones.
                    List<Point> stroke = new ArrayList<>(start.subList(same - 1, start.size()));
                    java.util.Collections.reverse(stroke);
                    stroke.addAll(correct.subList(same, correct.size()));
                    settle();
                    assertFalse(recorder.finished);
                    swipe(view, stroke);
                }
                settle();
                assertTrue("pack " + pack + " level " + number, recorder.finished);
            }
        }
    }

    @Test
    public void theEndStepsToNeighboursNeverOverItselfAndClosesTheLoopEitherWay() {
        // Pack 1 level 1: the rope (1,1),(2,1) is to be the square loop through (3,1), (3,3) and (1,3).
        PathGameTest.Recorder recorder = new PathGameTest.Recorder();
        RopeGameView view = newView(GameManager.getInstance().getRopeLevel(1, 1), recorder);

        swipe(view, points(2, 1, 4, 1));
        swipe(view, points(1, 1, 1, 2));
        assertEquals("only the free end moves, one peg at a time", points(1, 1, 2, 1), ropes(view).get(0));
        swipe(view, points(2, 1, 2, 2, 1, 1, 0, 0));
        assertEquals("back on its first peg the rope is closed", points(1, 1, 2, 1, 2, 2, 1, 1), ropes(view).get(0));
        swipe(view, points(1, 1, 2, 2, 3, 2, 2, 1));
        assertEquals("it crosses none of its pegs", points(1, 1, 2, 1, 2, 2, 3, 2), ropes(view).get(0));
        settle();
        assertFalse(recorder.finished);

        swipe(view, points(3, 2, 2, 2, 2, 1, 1, 1, 1, 2, 1, 3, 2, 3, 3, 3, 3, 2, 3, 1, 2, 1, 1, 1));
        settle();
        assertTrue("the loop laid the other way round", recorder.finished);
    }

    @Test
    public void aHintCutsTheWrongPegsAndLaysTheNextRightOne() {
        // Pack 1 level 2: the first rope starts (0,0),(1,1),(2,2),(1,3); it is to go on to (3,3) instead.
        RopeGameView view = newView(GameManager.getInstance().getRopeLevel(1, 2), new PathGameTest.Recorder());
        view.showHint();
        assertEquals(points(0, 0, 1, 1, 2, 2, 3, 3), ropes(view).get(0));
        assertEquals(points(4, 0), ropes(view).get(1));
        view.undo();
        assertEquals(points(0, 0, 1, 1, 2, 2, 1, 3), ropes(view).get(0));
    }

    private static List<List<Point>> ropes(RopeGameView view) {
        return ReflectionHelpers.getField(view, "ropes");
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static RopeGameView newView(JsonRopeLevel level, PathGameTest.Recorder recorder) {
        RopeGameView view = new RopeGameView(RuntimeEnvironment.getApplication(), null);
        Screens.build(Activity.class, new Intent()).setContentView(view);
        Screens.idle();
        view.setupLevel(level, recorder);
        return view;
    }

    private static List<Point> points(int... xy) {
        List<Point> out = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) {
            out.add(new Point(xy[i], xy[i + 1]));
        }
        return out;
    }

    /** One finger from the first peg over the others. */
    private static void swipe(RopeGameView view, List<Point> pegs) {
        RopeGameCell[][] cells = ReflectionHelpers.getField(view, "cells");
        long time = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < pegs.size(); i++) {
            x = cells[pegs.get(i).x][pegs.get(i).y].getRect().centerX();
            y = cells[pegs.get(i).x][pegs.get(i).y].getRect().centerY();
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        Screens.idle();
    }
}
