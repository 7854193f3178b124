/*
 * Tests the flow game, where each line is drawn by swiping over grid cells between its two ends.
 * newView puts a standalone FlowGameView on screen with a Board.Recorder. swipe turns grid points
 * into the cell rectangles read from the view's cells array, so Board.swipe can send one finger
 * across them. The view's lines are matched to the level's lines by index, which the tests rely on
 * when they replay a line from the level data.
 */
package com.jalsario.puzzle.world.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.view.FlowGameView;
import com.jalsario.puzzle.world.model.flow.FlowLine;
import com.jalsario.puzzle.world.model.flow.GameCell;
import com.jalsario.puzzle.world.model.flow.JsonFlowLevel;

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
        FlowGameActivity activity = Screens.level(7, 1, FlowGameActivity.class);
        Screens.idle(600);
        FlowGameView view = activity.findViewById(R.id.gameView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tutorialHand).getVisibility());

        Screens.hint(activity);
        List<FlowLine> lines = ReflectionHelpers.getField(view, "lines");
        // The hint must leave exactly two lines connected.
        assertEquals(2, lines.stream().filter(FlowLine::isConnected).count());

        JsonFlowLevel level = GameManager.getInstance().getFlowLevel(0, 1);
        // Only lines the hint left open are swiped, each with the level's own path at the same
        // index.
        for (int i = 0; i < lines.size(); i++) {
            if (!lines.get(i).isConnected()) {
                swipe(view, level.getLines().get(i));
            }
        }
        Screens.nextLevel(activity, FlowGameActivity.class);
    }

    @Test
    public void everyLevelIsWonBySwipingItsLines() {
        Board.eachLevel(2, GameManager.getInstance()::getFlowLevel, (level, pack, number, name) -> {
            Board.Recorder recorder = new Board.Recorder();
            FlowGameView view = newView(level, recorder);
            for (List<Point> line : level.getLines()) {
                // The recorder must not report a win before the last line is drawn.
                assertFalse(recorder.finished);
                swipe(view, line);
            }
            Screens.idle(1000);
            assertTrue(name, recorder.finished);
        });
    }

    @Test
    public void pathsStopAtOtherEndsCutOtherPathsAndWinOnlyWhenAllJoinAndFill() {
        // 4x4: A (0,0)..(3,1) along the top, B (0,1)..(1,3), C (1,1),(2,1),(2,2), D (3,2)..(2,3), (1,2) a hole.
        JsonFlowLevel level = GameManager.getInstance().getFlowLevel(0, 1);
        Board.Recorder recorder = new Board.Recorder();
        FlowGameView view = newView(level, recorder);
        List<FlowLine> lines = ReflectionHelpers.getField(view, "lines");
        GameCell[][] cells = ReflectionHelpers.getField(view, "cells");

        swipe(view, level.getLines().get(2));
        assertTrue(lines.get(2).isConnected());
        // B starts at (0,1) and runs into (1,1), an end of C, so its stack keeps only the start
        // cell.
        swipe(view, points(0, 1, 1, 1));
        assertEquals("another line's end stops the path", 1, lines.get(1).getStack().size());
        // A's path detours down into (2,1), a cell of C.
        swipe(view, points(0, 0, 1, 0, 2, 0, 2, 1));
        assertTrue("crossing C took its cell", lines.get(0).getStack().contains(cells[2][1]));
        assertFalse("and cut C back", lines.get(2).isConnected());
        // Swiping back from (2,1) to (2,0) shortens A and releases (2,1).
        swipe(view, points(2, 1, 2, 0));
        assertEquals("going back frees the cell", 0, cells[2][1].getState());

        // C, A and B are drawn again from the level data, which leaves D as the only open line.
        for (int i : new int[]{2, 0, 1}) {
            swipe(view, level.getLines().get(i));
        }
        Screens.idle(1000);
        assertFalse("D not joined yet", recorder.finished);
        swipe(view, level.getLines().get(3));
        Screens.idle(1000);
        assertTrue(recorder.finished);
    }

    private static FlowGameView newView(JsonFlowLevel level, Board.Recorder recorder) {
        FlowGameView view = Board.onScreen(new FlowGameView(RuntimeEnvironment.getApplication(), null));
        view.setLevel(level, recorder, false, null);
        return view;
    }

    private static List<Point> points(int... xy) {
        // Pairs become points: (0, 1, 1, 1) gives (0,1) and (1,1), and a trailing odd value is
        // dropped.
        Point[] out = new Point[xy.length / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = new Point(xy[2 * i], xy[2 * i + 1]);
        }
        return List.of(out);
    }

    /** One finger from the first cell over the others. */
    private static void swipe(FlowGameView view, List<Point> cells) {
        // The cells array is indexed by x first, then y.
        Board.swipe(view, cells, p -> ReflectionHelpers.<GameCell[][]>getField(view, "cells")[p.x][p.y].getRect());
    }
}
