/*
 * Robolectric tests for the one-stroke drawing game: a level is a set of points joined by lines,
 * and one finger stroke through them must cover every line once. stroke maps grid coordinates to
 * the screen centres of the view's private points and sends them as one continuous stroke, while a
 * Recorder counts the segments drawn and notes the finish. The tests cover the tutorial level with
 * undo, the solution path of every level and the rules for continuing a stroke.
 */
package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.view.LinesGameView;
import com.jalsario.puzzle.world.model.lines.GameCell;
import com.jalsario.puzzle.world.model.lines.JsonLinesLevel;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LinesGameTest {

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void firstLevelShowsTheTutorialUndoesAndIsDrawnToAWinThatOpensLevelTwo() {
        LinesGameActivity activity = Screens.level(0, 1, LinesGameActivity.class);
        LinesGameView view = activity.findViewById(R.id.gameView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tutorialHand).getVisibility());

        // The square (0,0) (2,0) (2,2) (0,2): the first line is drawn, taken back, and drawn again.
        stroke(view, 0, 0, 2, 0);
        // Undo takes the first line back, then the whole square is drawn in one stroke that ends
        // where it began.
        tap(activity.findViewById(R.id.undo));
        stroke(view, 0, 0, 2, 0, 2, 2, 0, 2, 0, 0);

        assertEquals(View.GONE, activity.findViewById(R.id.tutorialHand).getVisibility());
        Screens.nextLevel(activity, LinesGameActivity.class);
    }

    @Test
    public void everyLevelIsDrawnInOneStrokeAlongItsPath() {
        Board.eachLevel(2, GameManager.getInstance()::getLinesLevel, (level, pack, number, name) -> {
            Recorder recorder = new Recorder();
            LinesGameView view = newView(level, recorder);
            // The solution path flattened into x, y pairs for stroke.
            int[] coords = new int[level.getPath().size() * 2];
            for (int i = 0; i < level.getPath().size(); i++) {
                coords[2 * i] = level.getPath().get(i).x;
                coords[2 * i + 1] = level.getPath().get(i).y;
            }
            stroke(view, coords);
            // Each consecutive pair of path points draws one segment, so n points give n − 1.
            assertEquals(level.getPath().size() - 1, recorder.segments);
            assertTrue(name, recorder.finished);
        });
    }

    @Test
    public void aStrokeGoesOnOnlyFromItsEndAlongLinesNotYetDrawn() {
        // The house: roof (0,1)-(1,0)-(2,1), walls down to (0,3) and (2,3).
        JsonLinesLevel level = GameManager.getInstance().getLinesLevel(0, 2);
        Recorder recorder = new Recorder();
        LinesGameView view = newView(level, recorder);

        // Draws the left roof line, which leaves the stroke's end at (1,0).
        stroke(view, 0, 1, 1, 0);
        // This stroke starts at (2,1), not at the end (1,0).
        stroke(view, 2, 1, 2, 3);
        assertEquals("a new stroke away from the end draws nothing", 1, recorder.segments);
        stroke(view, 1, 0, 0, 1);
        assertEquals("a drawn line is not drawn twice", 1, recorder.segments);
        // There is no line between (1,0) and (0,3).
        stroke(view, 1, 0, 0, 3);
        assertEquals("points with no line between them do not join", 1, recorder.segments);

        view.undo();
        // The Recorder never counts down, so the earlier 1 plus five segments on the way round
        // makes 6; the line from (2,1) to (0,1) is still undrawn.
        stroke(view, 2, 1, 2, 3, 0, 3, 0, 1, 1, 0, 2, 1);
        assertEquals("with the only line undone a stroke starts anywhere", 6, recorder.segments);
        assertFalse(recorder.finished);
        // The last line, drawn on from where the stroke ended.
        stroke(view, 2, 1, 0, 1);
        assertTrue(recorder.finished);
    }

    private static class Recorder implements LinesGameActivity.LineListener {
        int segments;
        boolean finished;

        @Override
        public void onSegmentDrawn(float startX, float startY, float endX, float endY) {
            segments++;
        }

        @Override
        public void onFinished() {
            finished = true;
        }
    }

    /**
     * Laid out at 900×1200 before the level is set.
     */
    private static LinesGameView newView(JsonLinesLevel level, Recorder recorder) {
        LinesGameView view = new LinesGameView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 900, 1200);
        view.setLevel(level, null, false, recorder);
        return view;
    }

    /** One finger stroke through the points (x0, y0, x1, y1, ...) of the level's grid. */
    private static void stroke(LinesGameView view, int... grid) {
        // Each grid (x, y) pair becomes the pixel centre of that point, in the same order.
        float[] xy = new float[grid.length];
        for (int i = 0; i < grid.length; i += 2) {
            Point p = centre(view, grid[i], grid[i + 1]);
            xy[i] = p.x;
            xy[i + 1] = p.y;
        }
        Board.stroke(view, xy);
        Screens.idle();
    }

    /**
     * A linear search over the view's points; a point the level lacks raises an AssertionError
     * that names it, and centres are truncated to int.
     */
    private static Point centre(LinesGameView view, int x, int y) {
        for (GameCell cell : ReflectionHelpers.<List<GameCell>>getField(view, "points")) {
            if (cell.getGridX() == x && cell.getGridY() == y) {
                return new Point((int) cell.getRect().centerX(), (int) cell.getRect().centerY());
            }
        }
        throw new AssertionError("no point " + x + "," + y);
    }
}
