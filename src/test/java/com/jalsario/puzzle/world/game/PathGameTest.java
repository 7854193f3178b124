/*
 * These Robolectric tests drive the path game, where one finger stroke lays a path over grid cells
 * and a Board.Recorder notes when the level is finished. Two tests play the real activity through
 * Screens, with a hint, waits and going on to the next level. The others build a bare PathGameView
 * with newView and feed it strokes directly. Every stroke looks up cell rectangles in the view's
 * private cells array, so setLevel must have run first. tearDown calls Screens.destroyAll after
 * each test.
 */
package com.jalsario.puzzle.world.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.view.PathGameView;
import com.jalsario.puzzle.world.model.lines.GameCell;
import com.jalsario.puzzle.world.model.path.JsonPathLevel;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PathGameTest {

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void aHintLaysTheStartOfThePathAndASwipeOnFromItsHeadWinsLevelOne() {
        PathGameActivity activity = Screens.level(1, 1, PathGameActivity.class);
        PathGameView view = activity.findViewById(R.id.gameView);
        // The solution is read from GameManager as a list of cell coordinates, with the start
        // first; the strokes below are cut from it.
        List<Point> path = GameManager.getInstance().getPathLevel(0, 1).getPath();

        Screens.hint(activity);
        // The hint lays its cells on delayed steps, so the clock is run on 2000 ms before the
        // stroke.
        Screens.idle(2000);
        // The hint laid a quarter of the 9 cells (start and the next one); the swipe goes on from there.
        swipe(view, path.subList(1, path.size()));
        // The test makes no other assertion, so going on from the won level is what checks the
        // win.
        Screens.nextLevel(activity, PathGameActivity.class);
    }

    @Test
    public void everyLevelIsWonBySwipingItsPathFromTheStart() {
        // The first argument is the number of packs to walk; name labels each level in a failure
        // message.
        Board.eachLevel(2, GameManager.getInstance()::getPathLevel, (level, pack, number, name) -> {
            Board.Recorder recorder = new Board.Recorder();
            // Each level gets a fresh view and recorder, so one level's state can't carry into the
            // next.
            swipe(newView(level, recorder), level.getPath());
            assertTrue(name, recorder.finished);
        });
    }

    @Test
    public void aPathStartsOnTheStartStepsToNeighboursBacktracksAndEndsOnTheFinish() {
        JsonPathLevel level = GameManager.getInstance().getPathLevel(0, 2);
        List<Point> path = level.getPath();
        // last is the index of the finish.
        int last = path.size() - 1;
        Board.Recorder recorder = new Board.Recorder();
        // The same view and recorder take every stroke below, so the laid path and the finished
        // flag carry over from one stroke to the next.
        PathGameView view = newView(level, recorder);

        swipe(view, path.subList(1, path.size()));
        assertFalse("a swipe away from the start lays nothing", recorder.finished);
        swipe(view, path.subList(0, last));
        assertFalse("every cell but the finish is not enough", recorder.finished);
        // The path is laid up to path[last-1] at this point; touching path[4] cuts it back to
        // path[0..4], with path[4] as the head.
        swipe(view, List.of(path.get(4)));
        // This stroke starts on path[last-1], not on the head path[4], so it adds nothing.
        swipe(view, path.subList(last - 1, path.size()));
        assertFalse("touching a laid cell took back the cells after it; steps go on from the head", recorder.finished);
        // Starting on the head path[4], this stroke lays every cell that is left, finish included.
        swipe(view, path.subList(4, path.size()));
        assertTrue(recorder.finished);
    }

    @Test
    public void aHintAfterAWrongRouteTakesItsCellsBackSoTheyMustStillBeCovered() {
        JsonPathLevel level = GameManager.getInstance().getPathLevel(1, 1);
        List<Point> path = level.getPath();
        Board.Recorder recorder = new Board.Recorder();
        // On a screen, so that the hint's delayed steps run.
        PathGameView view = Board.onScreen(newView(level, recorder));

        // From the start this runs off the solution onto (2,3) and then (1,3).
        swipe(view, List.of(path.get(0), new Point(2, 3), new Point(1, 3)));
        view.autoSolve();
        Screens.idle(3000);
        // The hint went back to the start and laid the path up to its fifth cell.
        int corner = path.indexOf(new Point(0, 3));
        swipe(view, path.subList(4, corner + 1));
        assertFalse("the wrong route's cells are no longer covered", recorder.finished);
        swipe(view, path.subList(corner, path.size()));
        assertTrue(recorder.finished);
    }

    @Test
    public void aSwipeThatWinsWhileTheHintIsStillRunningFinishesTheLevelOnce() {
        JsonPathLevel level = GameManager.getInstance().getPathLevel(0, 1);
        List<Point> path = level.getPath();
        // A one-element array, so the anonymous recorder can count finishes in a variable the test
        // can read.
        int[] finishes = {0};
        PathGameView view = Board.onScreen(newView(level, new Board.Recorder() {
            @Override
            public void onLevelFinished() {
                finishes[0]++;
            }
        }));

        view.autoSolve();
        // The hint has laid its two cells; its last delayed step (at 1300 ms) is still to come.
        Screens.idle(1000);
        // The hint's two cells make path[1] the head, so the stroke goes on from there.
        swipe(view, path.subList(1, path.size()));
        // Together with the wait at 1000 ms above, this runs the clock past the hint's step at
        // 1300 ms, so a second finish would be counted.
        Screens.idle(1000);
        assertEquals(1, finishes[0]);
    }

    /**
     * Not attached to a screen, so delayed hint steps don't run on this view.
     */
    private static PathGameView newView(JsonPathLevel level, Board.Recorder recorder) {
        PathGameView view = new PathGameView(RuntimeEnvironment.getApplication(), null);
        // The view gets a 900 x 1200 size before setLevel, so the level is set on a view that
        // already has a size.
        view.layout(0, 0, 900, 1200);
        view.setLevel(level, recorder);
        return view;
    }

    /** One finger swipe over the cells in order. */
    private static void swipe(PathGameView view, List<Point> cells) {
        // The cells array is read by reflection and indexed [x][y], and each cell's rectangle is
        // where the finger touches; the field name must match the view's.
        Board.swipe(view, cells, p -> ReflectionHelpers.<GameCell[][]>getField(view, "cells")[p.x][p.y].getRect());
    }
}
