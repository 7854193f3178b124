package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.view.FlowGameView;
import com.jalsario.puzzle.world.model.flow.FlowLine;
import com.jalsario.puzzle.world.model.flow.GameCell;
import com.jalsario.puzzle.world.model.flow.JsonFlowLevel;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlowGameTest {

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void levelOneShowsTheHandAHintLaysHalfTheLinesAndSwipingTheRestWins() {
        FlowGameActivity activity = PathGameTest.openFirstLevel(7, FlowGameActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        FlowGameView view = activity.findViewById(R.id.gameView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tutorialHand).getVisibility());
        int hints = GameManager.getInstance().getUser().getHints();

        tap(activity.findViewById(R.id.bulb));
        assertEquals(hints - 1, GameManager.getInstance().getUser().getHints());
        List<FlowLine> lines = ReflectionHelpers.getField(view, "lines");
        assertEquals(2, lines.stream().filter(FlowLine::isConnected).count());

        JsonFlowLevel level = GameManager.getInstance().getFlowLevel(0, 1);
        for (int i = 0; i < lines.size(); i++) {
            if (!lines.get(i).isConnected()) {
                swipe(view, level.getLines().get(i));
            }
        }
        PathGameTest.winOpensLevelTwo(activity, FlowGameActivity.class);
    }

    @Test
    public void everyLevelIsWonBySwipingItsLines() {
        for (int pack = 0; pack < 2; pack++) {
            for (int number = 1; ; number++) {
                JsonFlowLevel level = GameManager.getInstance().getFlowLevel(pack, number);
                if (level == null) {
                    assertTrue(number > 2);
                    break;
                }
                PathGameTest.Recorder recorder = new PathGameTest.Recorder();
                FlowGameView view = newView(level, recorder);
                for (List<Point> line : level.getLines()) {
                    assertFalse(recorder.finished);
                    swipe(view, line);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                assertTrue("pack " + pack + " level " + number, recorder.finished);
            }
        }
    }

    @Test
    public void pathsStopAtOtherEndsCutOtherPathsAndWinOnlyWhenAllJoinAndFill() {
        // 4x4: A (0,0)..(3,1) along the top, B (0,1)..(1,3), C (1,1),(2,1),(2,2), D (3,2)..(2,3), (1,2) a hole.
        JsonFlowLevel level = GameManager.getInstance().getFlowLevel(0, 1);
        PathGameTest.Recorder recorder = new PathGameTest.Recorder();
        FlowGameView view = newView(level, recorder);
        List<FlowLine> lines = ReflectionHelpers.getField(view, "lines");
        GameCell[][] cells = ReflectionHelpers.getField(view, "cells");

        swipe(view, level.getLines().get(2));
        assertTrue(lines.get(2).isConnected());
        swipe(view, points(0, 1, 1, 1));
        assertEquals("another line's end stops the path", 1, lines.get(1).getStack().size());
        swipe(view, points(0, 0, 1, 0, 2, 0, 2, 1));
        assertTrue("crossing C took its cell", lines.get(0).getStack().contains(cells[2][1]));
        assertFalse("and cut C back", lines.get(2).isConnected());
        swipe(view, points(2, 1, 2, 0));
        assertEquals("going back frees the cell", 0, cells[2][1].getState());

        for (int i : new int[]{2, 0, 1}) {
            swipe(view, level.getLines().get(i));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("D not joined yet", recorder.finished);
        swipe(view, level.getLines().get(3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(recorder.finished);
    }

    private static FlowGameView newView(JsonFlowLevel level, PathGameTest.Recorder recorder) {
        FlowGameView view = new FlowGameView(RuntimeEnvironment.getApplication(), null);
        Screens.build(Activity.class, new Intent()).setContentView(view);
        Screens.idle();
        view.setLevel(level, recorder, false, null);
        return view;
    }

    private static List<Point> points(int... xy) {
        Point[] out = new Point[xy.length / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = new Point(xy[2 * i], xy[2 * i + 1]);
        }
        return List.of(out);
    }

    /** One finger from the first cell over the others. */
    private static void swipe(FlowGameView view, List<Point> cells) {
        GameCell[][] grid = ReflectionHelpers.getField(view, "cells");
        long time = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < cells.size(); i++) {
            x = grid[cells.get(i).x][cells.get(i).y].getRect().centerX();
            y = grid[cells.get(i).x][cells.get(i).y].getRect().centerY();
            if (i == 0) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
            }
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
    }
}
