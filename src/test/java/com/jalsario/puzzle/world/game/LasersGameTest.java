/*
 * Robolectric tests for the laser puzzle, where mirrors are dragged from cell to cell until the
 * beam lights every target. drag turns grid coordinates into one finger stroke using the view's
 * private cell size and grid origin. beam reads the view's list of cells the beam passes, and
 * Board.Recorder's finished flag shows a win. One test walks both tutorial levels through the
 * activity, one moves each level's mirrors to their solutions, and one checks on pack 1 level 2
 * where mirrors may go and how they bend the beam.
 */
package com.jalsario.puzzle.world.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.preference.PreferenceManager;
import android.view.View;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.view.LasersGameView;
import com.jalsario.puzzle.world.model.lasers.JsonLasersLevel;
import com.jalsario.puzzle.world.model.lasers.LaserMirror;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LasersGameTest {

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void theHandLeadsTheMirrorsIntoTheBeamThroughBothTutorialLevels() {
        LasersGameActivity first = Screens.level(8, 1, LasersGameActivity.class);
        LasersGameView view = first.findViewById(R.id.gameView);
        View hand = first.findViewById(R.id.tutorialHand);
        // The first drag waits until the tutorial hand is up.
        Screens.idleUntil(() -> hand.getVisibility() == View.VISIBLE);
        // Level 1: a "\" at (1,2) belongs at (3,0), where it turns the beam down onto the target at (3,3).
        drag(view, 1, 2, 2, 2);
        // One step right to (2,2) keeps the mirror off the beam, so nothing lights and the hand
        // stays.
        assertEquals("a mirror off the beam lights nothing", View.VISIBLE, hand.getVisibility());
        drag(view, 2, 2, 3, 0);
        assertEquals(View.GONE, hand.getVisibility());
        LasersGameActivity second = Screens.nextLevel(first, LasersGameActivity.class);
        LasersGameView secondView = second.findViewById(R.id.gameView);
        Screens.idleUntil(() -> second.findViewById(R.id.tutorialHand).getVisibility() == View.VISIBLE);
        // Level 2's mirrors are read from the GameManager, and each is dragged from its start cell
        // to its solution cell.
        for (LaserMirror mirror : GameManager.getInstance().getLasersLevel(0, 2).getMirrors()) {
            drag(secondView, mirror.getX(), mirror.getY(), mirror.getSolution().x, mirror.getSolution().y);
        }
        // Winning level 2 ends the tutorial.
        Screens.idleUntil(() -> PreferenceManager.getDefaultSharedPreferences(second).getBoolean("tutorial_shown8", false));
    }

    @Test
    public void everyLevelIsWonByMovingItsMirrorsToTheirSolution() {
        Board.eachLevel(2, GameManager.getInstance()::getLasersLevel, (level, pack, number, name) -> {
            Board.Recorder recorder = new Board.Recorder();
            LasersGameView view = newView(level, recorder);
            for (LaserMirror mirror : level.getMirrors()) {
                settle();
                // Checked before every drag, so a level fails if it is won before its last mirror
                // has moved.
                assertFalse(recorder.finished);
                drag(view, mirror.getX(), mirror.getY(), mirror.getSolution().x, mirror.getSolution().y);
            }
            settle();
            assertTrue(name, recorder.finished);
        });
    }

    @Test
    public void mirrorsGoOnlyToFreeCellsTurnTheBeamAndWallsStopIt() {
        // 6x6: the laser at (5,5) shoots left; walls (3,4), (2,2), (4,2); targets (1,3), (4,0);
        // a "\" at (3,3) and a "/" at (5,1).
        JsonLasersLevel level = GameManager.getInstance().getLasersLevel(1, 2);
        Board.Recorder recorder = new Board.Recorder();
        LasersGameView view = newView(level, recorder);
        // The view moves these same mirror objects, as the later checks on their coordinates show.
        LaserMirror back = level.getMirrors().get(0);
        LaserMirror forward = level.getMirrors().get(1);

        // The \ is dragged in turn onto a wall, a target, the other mirror and the laser; each
        // move is refused and it stays at (3,3).
        drag(view, 3, 3, 2, 2);
        drag(view, 3, 3, 1, 3);
        drag(view, 3, 3, 5, 1);
        drag(view, 3, 3, 5, 5);
        assertEquals("walls, targets, mirrors and the laser hold their cells", new Point(3, 3), new Point(back.getX(), back.getY()));

        // At (1,5) the \ sits in the laser's row: the beam going left turns up column 1, through
        // the target at (1,3), to the top edge at (1,0).
        drag(view, 3, 3, 1, 5);
        assertTrue("the \\ turned the beam up through the target", beam(view).containsAll(List.of(new Point(1, 3), new Point(1, 0))));
        // The / at (1,2) lies in that column; the upward beam turns right and ends in the wall at
        // (2,2), the last cell in the list, so (1,1) is never reached.
        drag(view, 5, 1, 1, 2);
        assertEquals("the / turned it right into the wall", new Point(2, 2), beam(view).get(beam(view).size() - 1));
        assertFalse(beam(view).contains(new Point(1, 1)));
        settle();
        assertFalse(recorder.finished);

        // At (1,0) the / turns the upward beam right along row 0 onto the second target at (4,0).
        drag(view, 1, 2, 1, 0);
        assertEquals(new Point(1, 0), new Point(forward.getX(), forward.getY()));
        settle();
        assertTrue("both targets lit", recorder.finished);
    }

    /**
     * The cells the beam passes, in order; the last one is where it stops.
     */
    private static List<Point> beam(LasersGameView view) {
        return ReflectionHelpers.getField(view, "beam");
    }

    private static void settle() {
        Screens.idle(1000);
    }

    private static LasersGameView newView(JsonLasersLevel level, Board.Recorder recorder) {
        LasersGameView view = Board.onScreen(new LasersGameView(RuntimeEnvironment.getApplication(), null));
        view.init(level, recorder, false);
        return view;
    }

    /** One finger from the centre of one cell to the centre of another. */
    private static void drag(LasersGameView view, int fromX, int fromY, int toX, int toY) {
        // Cell (x, y) is centred at left + (x + 0.5) × size; with size 100 and left 20, column 2
        // is at 270.
        float size = ReflectionHelpers.getField(view, "cellSize");
        float left = ReflectionHelpers.getField(view, "gridLeft");
        float top = ReflectionHelpers.getField(view, "gridTop");
        Board.stroke(view, left + (fromX + 0.5f) * size, top + (fromY + 0.5f) * size, left + (toX + 0.5f) * size, top + (toY + 0.5f) * size);
        Screens.idle();
    }
}
