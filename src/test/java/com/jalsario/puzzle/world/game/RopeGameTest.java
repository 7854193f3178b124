/*
 * Tests the rope game, where each rope is a list of pegs grown one neighbour at a time from its
 * free end. One test opens the game from the menu once its unlock wait has passed, then checks the
 * hint, undo and a winning stroke. A data test lays every level's ropes from their start state.
 * Two view tests check the stepping, crossing and loop rules and what a hint cuts. Ropes are read
 * from the view's private ropes list, one point list per rope.
 */
package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.tap;
import static com.jalsario.puzzle.world.activity.Screens.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.MenuActivity;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.dialog.DialogUnlockTimer;
import com.jalsario.puzzle.world.game.view.RopeGameView;
import com.jalsario.puzzle.world.model.rope.JsonRopeLevel;
import com.jalsario.puzzle.world.model.rope.RopeGameCell;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RopeGameTest {
    private static final int GAME = 11;

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void openedOnceTheWaitRunsOutThenAHintIsUndoneAndLayingTheRopeWins() {
        MenuActivity menu = Screens.startApp();
        // The game is still locked, so tapping its tile opens the unlock timer dialog and starts
        // no activity.
        tap(tile(menu, GameManager.getInstance().getGame(GAME)).findViewById(R.id.gameBackground));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogUnlockTimer);
        assertNull(shadowOf(menu).peekNextStartedActivity());

        // Two days go by with the countdown on screen.
        ShadowSystemClock.advanceBy(Duration.ofHours(48));
        RopeGameActivity game = Screens.firstPackLevel(menu, 1, RopeGameActivity.class);
        RopeGameView view = game.findViewById(R.id.gameView);
        // Pegs are read from cells, so the test waits until the view has built them.
        Screens.idleUntil(() -> ReflectionHelpers.getField(view, "cells") != null);

        // The rope is to go from (0,0) right to (2,0), then down to (2,2).
        Screens.hint(game);
        // The hint lays the next right peg, (1,0).
        assertEquals(points(0, 0, 1, 0), ropes(view).get(0));
        tap(game.findViewById(R.id.undo));
        // Undo takes back the peg the hint laid.
        assertEquals(points(0, 0), ropes(view).get(0));

        swipe(view, points(0, 0, 1, 0, 2, 0, 2, 1, 2, 2));
        Screens.nextLevel(game, RopeGameActivity.class);
    }

    @Test
    public void everyLevelIsWonByLayingItsRopesFromWhereTheyStart() {
        Board.eachLevel(2, GameManager.getInstance()::getRopeLevel, (level, pack, number, name) -> {
            Board.Recorder recorder = new Board.Recorder();
            RopeGameView view = newView(level, recorder);
            for (int i = 0; i < level.getCorrectState().size(); i++) {
                List<Point> start = level.getStartState().get(i);
                List<Point> correct = level.getCorrectState().get(i);
                int same = 1;
                // same ends at the first index where start and correct differ; the first peg is
                // taken as shared.
                while (same < start.size() && start.get(same).equals(correct.get(same))) {
                    same++;
                }
                // Back over the wrong pegs to the last right one, then on along the right ones.
                List<Point> stroke = new ArrayList<>(start.subList(same - 1, start.size()));
                Collections.reverse(stroke);
                // For a start of (0,0),(1,1),(2,2),(1,3) and a correct rope going
                // (0,0),(1,1),(2,2),(3,3), same is 3, and the stroke is (1,3),(2,2),(3,3).
                stroke.addAll(correct.subList(same, correct.size()));
                settle();
                // Before its last rope is laid, the level must not be finished.
                assertFalse(recorder.finished);
                swipe(view, stroke);
            }
            settle();
            assertTrue(name, recorder.finished);
        });
    }

    @Test
    public void theEndStepsToNeighboursNeverOverItselfAndClosesTheLoopEitherWay() {
        // Pack 1 level 1: the rope (1,1),(2,1) is to be the square loop through (3,1), (3,3) and (1,3).
        Board.Recorder recorder = new Board.Recorder();
        RopeGameView view = newView(GameManager.getInstance().getRopeLevel(1, 1), recorder);

        // (4,1) is two pegs from the free end (2,1), so nothing is added.
        swipe(view, points(2, 1, 4, 1));
        // (1,1) is the fixed end, so a stroke from it moves nothing.
        swipe(view, points(1, 1, 1, 2));
        assertEquals("only the free end moves, one peg at a time", points(1, 1, 2, 1), ropes(view).get(0));
        // Reaching (1,1) closes the rope, and the step to (0,0) after it is ignored.
        swipe(view, points(2, 1, 2, 2, 1, 1, 0, 0));
        assertEquals("back on its first peg the rope is closed", points(1, 1, 2, 1, 2, 2, 1, 1), ropes(view).get(0));
        // From the closing peg, stepping back onto (2,2) takes that peg off, (3,2) is added, and
        // (2,1) is refused because it is already on the rope.
        swipe(view, points(1, 1, 2, 2, 3, 2, 2, 1));
        assertEquals("it crosses none of its pegs", points(1, 1, 2, 1, 2, 2, 3, 2), ropes(view).get(0));
        settle();
        assertFalse(recorder.finished);

        // Stepping back over (2,2), (2,1) and (1,1) leaves only (1,1); the stroke then lays the
        // square through (1,3), (3,3) and (3,1) back to (1,1).
        swipe(view, points(3, 2, 2, 2, 2, 1, 1, 1, 1, 2, 1, 3, 2, 3, 3, 3, 3, 2, 3, 1, 2, 1, 1, 1));
        settle();
        assertTrue("the loop laid the other way round", recorder.finished);
    }

    @Test
    public void aHintCutsTheWrongPegsAndLaysTheNextRightOne() {
        // Pack 1 level 2: the first rope starts (0,0),(1,1),(2,2),(1,3); it is to go on to (3,3) instead.
        RopeGameView view = newView(GameManager.getInstance().getRopeLevel(1, 2), new Board.Recorder());
        // The hint cuts the wrong peg (1,3) and lays (3,3), leaving the second rope at (4,0).
        view.showHint();
        assertEquals(points(0, 0, 1, 1, 2, 2, 3, 3), ropes(view).get(0));
        assertEquals(points(4, 0), ropes(view).get(1));
        view.undo();
        // Undo restores the cut peg as well as removing the laid one.
        assertEquals(points(0, 0, 1, 1, 2, 2, 1, 3), ropes(view).get(0));
    }

    private static List<List<Point>> ropes(RopeGameView view) {
        return ReflectionHelpers.getField(view, "ropes");
    }

    private static void settle() {
        // One second lets delayed work, such as a finish, run before finished is checked.
        Screens.idle(1000);
    }

    private static RopeGameView newView(JsonRopeLevel level, Board.Recorder recorder) {
        // The view is put on a screen so its posted work runs.
        RopeGameView view = Board.onScreen(new RopeGameView(RuntimeEnvironment.getApplication(), null));
        view.setupLevel(level, recorder);
        return view;
    }

    private static List<Point> points(int... xy) {
        List<Point> out = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) {
            // The arguments are read in x, y pairs.
            out.add(new Point(xy[i], xy[i + 1]));
        }
        return out;
    }

    /** One finger from the first peg over the others. */
    private static void swipe(RopeGameView view, List<Point> pegs) {
        // The cells array is read by reflection and indexed [x][y], and each peg's rectangle is
        // where the finger touches.
        Board.swipe(view, pegs, p -> ReflectionHelpers.<RopeGameCell[][]>getField(view, "cells")[p.x][p.y].getRect());
    }
}
