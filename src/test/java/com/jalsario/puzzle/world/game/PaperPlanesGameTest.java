/*
 * Tests the paper planes game (id 104), where each swipe must follow the planes. Level 1 is a
 * scripted tutorial: a wrong swipe only brings back the hand, and the eight scripted rounds are
 * won swipe by swipe. On level 2 the hand is gone, the hint stops the clock, and a wrong swipe
 * loses and leads to the replay path. A second test drives a bare grid through setupPlanes and
 * records its listener's events. answer reads what a player sees: orange planes must be followed
 * the way they fly, blue ones the way their noses point.
 */
package com.jalsario.puzzle.world.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.grid.PaperPlanesGrid;
import com.jalsario.puzzle.world.game.grid.PaperPlanesGrid.GameType;
import com.jalsario.puzzle.world.game.grid.PaperPlanesGrid.Side;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaperPlanesGameTest {

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void theScriptedTutorialIsWonSwipeBySwipeAndAWrongSwipeLaterLoses() {
        PaperPlanesGameActivity game = MemoryBlocks.firstLevel(104, PaperPlanesGameActivity.class);
        TextView text = game.findViewById(R.id.tutorial_text);
        // The tutorial opens on its second slide, the one that asks for the swipes.
        assertEquals(game.getString(R.string.tutorial_paper_planes_game_slide2), text.getText().toString());
        assertEquals(View.VISIBLE, game.findViewById(R.id.tutorialHand).getVisibility());
        // In the tutorial a wrong swipe only shows the hand again.
        PaperPlanesGrid grid = MemoryRounds.next(game, null, g -> true);
        swipe(grid, answer(grid) == Side.LEFT ? Side.RIGHT : Side.LEFT);
        assertFalse(Screens.resultShown());
        assertEquals(View.VISIBLE, game.findViewById(R.id.tutorialHand).getVisibility());
        for (int step = 0; step < 8; step++) {
            // On the first step null accepts the grid already shown; later steps wait for a grid
            // that differs from the one just answered.
            grid = MemoryRounds.next(game, step == 0 ? null : grid, g -> true);
            // All eight scripted rounds are played.
            assertFalse(Screens.resultShown());
            swipe(grid, answer(grid));
        }
        PaperPlanesGameActivity second = Screens.nextLevel(game, PaperPlanesGameActivity.class);

        assertEquals(View.GONE, second.findViewById(R.id.tutorialHand).getVisibility());
        MemoryRounds.hintFreezesTheClock(second);
        grid = MemoryRounds.next(second, null, g -> true);
        // Any side other than the answer is wrong, so UP or DOWN is chosen to differ from it.
        swipe(grid, answer(grid) == Side.UP ? Side.DOWN : Side.UP);
        Screens.replay(second);
    }

    @Test
    public void orangePlanesAreFollowedWhereTheyFlyAndBlueOnesWhereTheyPoint() {
        PaperPlanesGrid grid = new PaperPlanesGrid(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        grid.setGridEventsListener(MemoryRounds.answers(events));
        grid.setupPlanes(GameType.TYPE_MOVING, Side.UP, Side.LEFT, null, false);
        // Cells are enabled after each setup so the grid takes the swipes.
        grid.enableAllCells();
        swipe(grid, Side.UP);
        swipe(grid, Side.LEFT);
        swipe(grid, Side.LEFT);
        grid.setupPlanes(GameType.TYPE_ORIENTATION, Side.UP, Side.LEFT, Side.RIGHT, true);
        grid.enableAllCells();
        swipe(grid, Side.LEFT);
        swipe(grid, Side.UP);
        // The listener writes "right" for each accepted answer and "wrong" for each round ended,
        // so this list gives the grid's verdict on the five swipes in order.
        assertEquals(List.of("wrong", "right", "wrong", "right"), events);
    }

    /** What a player reads off the planes: their colour tells the kind of round, their nose or flight the way. */
    private static Side answer(PaperPlanesGrid grid) {
        ViewGroup flight = (ViewGroup) grid.getChildAt(0);
        for (int i = 0; i < flight.getChildCount(); i++) {
            ImageView plane = (ImageView) flight.getChildAt(i);
            // Each plane's colour filter must match the round type: orange (#FB8C00) for flying
            // rounds, blue (#1E88E5) for pointing rounds.
            assertEquals(new PorterDuffColorFilter(Color.parseColor(grid.getGameType() == GameType.TYPE_MOVING ? "#FB8C00" : "#1E88E5"),
                    PorterDuff.Mode.MULTIPLY), plane.getColorFilter());
            // The table maps each Side ordinal to the rotation in degrees that points a plane's
            // nose to that side.
            assertEquals(new float[]{180f, 0f, 270f, 90f}[grid.getOrientationSide().ordinal()], plane.getRotation(), 0f);
        }
        assertTrue(flight.getChildCount() >= 3);
        return grid.getGameType() == GameType.TYPE_MOVING ? grid.getMovingSide() : grid.getOrientationSide();
    }

    private static void swipe(View view, Side side) {
        // The stroke runs 300 px along the side's axis; screen y grows downward, so UP is
        // negative.
        float dx = side == Side.LEFT ? -300 : side == Side.RIGHT ? 300 : 0;
        float dy = side == Side.UP ? -300 : side == Side.DOWN ? 300 : 0;
        // Points at a quarter, a half and the full length give the gesture moves between its press
        // and lift.
        Board.stroke(view, 400, 400, 400 + dx / 4, 400 + dy / 4, 400 + dx / 2, 400 + dy / 2, 400 + dx, 400 + dy);
        Screens.idle();
    }
}
