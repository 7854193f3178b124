/*
 * Solves tangram levels with synthetic drag strokes and checks the result by comparing Path bounds
 * read from the view by reflection. figurePaths holds each figure's place on the board, and
 * placedPaths holds where the figure lies now. drag finds a touch point that is surely inside a
 * figure by turning its current path into a Region clipped to the view. It takes the centre of the
 * region's first rectangle and strokes from there to the centre of the place. inPlace accepts a
 * figure whose left, top and width are each within one pixel of its place.
 */
package com.jalsario.puzzle.world.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.view.TangramGameView;
import com.jalsario.puzzle.world.model.tangram.JsonTangramLevel;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Figures are Paths hit-tested through Regions, which need the native graphics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TangramGameTest {

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void aHintPlacesAFigureAndDraggingTheOtherWinsLevelOne() {
        TangramGameActivity activity = Screens.level(12, 1, TangramGameActivity.class);
        Screens.idle(600);
        TangramGameView view = activity.findViewById(R.id.gameView);

        Screens.hint(activity);
        // After the hint, figure 0 lies on its place and figure 1 does not, so the single drag
        // that follows is what finishes level 1.
        assertTrue("the hint put figure 0 in its place", inPlace(view, 0));
        assertFalse(inPlace(view, 1));
        drag(view, 1, target(view, 1));
        Screens.nextLevel(activity, TangramGameActivity.class);
    }

    @Test
    public void everyLevelIsWonByDraggingEachFigureToItsPlace() {
        Board.eachLevel(2, GameManager.getInstance()::getTangramLevel, (level, pack, number, name) -> {
            Board.Recorder recorder = new Board.Recorder();
            TangramGameView view = newView(level, recorder);
            for (int i = 0; i < level.getFiguresList().size(); i++) {
                // finished must stay false before every drag, so a level may only report
                // completion after its last figure is placed.
                assertFalse(recorder.finished);
                drag(view, i, target(view, i));
                assertTrue(inPlace(view, i));
            }
            // The recorder is checked only after idling, so any delayed completion callback has
            // time to arrive.
            Screens.idle(400);
            assertTrue(name, recorder.finished);
        });
    }

    @Test
    public void aFigureDroppedOverAnotherGoesBackToItsSlot() {
        // Pack 0 level 2: a bar over the top half, then two triangles with the same bounds as the bar.
        TangramGameView view = newView(GameManager.getInstance().getTangramLevel(0, 2), new Board.Recorder());
        drag(view, 0, target(view, 0));
        RectF slot = bounds(view, 1);
        // Figure 1 is dropped on figure 0's place, which is already filled. Its bounds afterwards
        // must match its starting slot to within a pixel in centre and width.
        drag(view, 1, target(view, 0));
        RectF back = bounds(view, 1);
        assertEquals(slot.centerX(), back.centerX(), 1);
        assertEquals(slot.centerY(), back.centerY(), 1);
        assertEquals(slot.width(), back.width(), 1);
        assertTrue(inPlace(view, 0));
    }

    private static TangramGameView newView(JsonTangramLevel level, Board.Recorder recorder) {
        // The view is created without an activity, and setLevel reports to the recorder.
        TangramGameView view = Board.onScreen(new TangramGameView(RuntimeEnvironment.getApplication(), null));
        view.setLevel(level, recorder);
        return view;
    }

    private static List<Path> placed(TangramGameView view) {
        return ReflectionHelpers.getField(view, "placedPaths");
    }

    private static RectF bounds(TangramGameView view, int figure) {
        RectF bounds = new RectF();
        // With exact set to true, computeBounds measures the path's real extent rather than only
        // its control points.
        placed(view).get(figure).computeBounds(bounds, true);
        return bounds;
    }

    /** The centre of the figure's place on the board. */
    private static RectF target(TangramGameView view, int figure) {
        RectF bounds = new RectF();
        // Callers use only the centre of these bounds as the drop point, and inPlace compares
        // their left, top and width.
        ReflectionHelpers.<List<Path>>getField(view, "figurePaths").get(figure).computeBounds(bounds, true);
        return bounds;
    }

    private static boolean inPlace(TangramGameView view, int figure) {
        RectF at = bounds(view, figure);
        RectF place = target(view, figure);
        // Height is not compared, so a figure counts as placed once its left, top and width agree
        // with the place to within a pixel.
        return Math.abs(at.left - place.left) < 1 && Math.abs(at.top - place.top) < 1 && Math.abs(at.width() - place.width()) < 1;
    }

    /** Touches the figure where it lies and lets go with its centre over the centre of the place. */
    private static void drag(TangramGameView view, int figure, RectF place) {
        Region region = new Region();
        // The clip is the view's own rectangle, so only the part of the figure that lies on screen
        // can be touched.
        region.setPath(placed(view).get(figure), new Region(0, 0, view.getWidth(), view.getHeight()));
        Rect inside = new Rect();
        // Every rectangle of a Region lies wholly inside it, so the centre of the first one is a
        // point on the figure. If the figure is entirely off screen, the region is empty and the
        // assertion fails.
        assertTrue(new RegionIterator(region).next(inside));
        Board.stroke(view, inside.exactCenterX(), inside.exactCenterY(), place.centerX(), place.centerY());
    }
}
