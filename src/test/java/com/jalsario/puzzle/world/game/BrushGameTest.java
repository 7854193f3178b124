/*
 * Tests the brush game. A swipe slides the brush in one direction and spends a turn whether or not
 * anything new is painted; the level is won when the solution's steps are played and lost when
 * turns run out with cells left. One test plays level 1 in the activity from its solution, then
 * uses level 2 for a restart, a hint and a loss. The others drive a bare BrushGameView, with Ends
 * recording a win or a loss. play turns consecutive solution stops into unit directions, and swipe
 * flicks from the view's centre.
 */
package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.dialog.DialogFailed;
import com.jalsario.puzzle.world.game.view.BrushGameView;
import com.jalsario.puzzle.world.model.brush.JsonBrushLevel;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrushGameTest {

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void boughtWithGemsLevelOneIsWonBySwipesAndLevelTwoRestartsTakesAHintAndIsLostOutOfMoves() {
        BrushGameActivity activity = Screens.level(15, 1, BrushGameActivity.class);
        Screens.idle();
        assertEquals("6", moves(activity));
        play(activity.findViewById(R.id.gameView), GameManager.getInstance().getBrushLevel(0, 1).getSteps());
        BrushGameActivity second = Screens.nextLevel(activity, BrushGameActivity.class);
        swipe(second.findViewById(R.id.gameView), 0, -1);
        // Level 2 starts the restarted activity at 12 turns, so this one swipe leaves 11.
        assertEquals("11", moves(second));
        tap(second.findViewById(R.id.restartBtn));
        // Restart finishes this activity; the next one opens level 2 again with full turns.
        assertTrue(second.isFinishing());
        BrushGameActivity third = Screens.follow(second, BrushGameActivity.class);
        assertEquals(2, third.getIntent().getIntExtra("level_number_extra", -1));
        assertEquals("12", moves(third));

        // The hint plays the first 5 steps of the solution: (0,2) up, right, down, left, down to (2,3).
        Screens.hint(third);
        // Gives the hint's five slides time to play out.
        Screens.idle(3000);
        // 12 turns less the five hint steps leaves 7.
        assertEquals("7", moves(third));
        for (int i = 0; i < 7; i++) {
            // Alternating up and down spends all seven remaining turns.
            swipe(third.findViewById(R.id.gameView), 0, i % 2 == 0 ? -1 : 1);
        }
        assertEquals("0", moves(third));
        Screens.shown(DialogFailed.class);
    }

    @Test
    public void everyLevelIsWonBySwipingItsStepsThoughTheLastStepTakesTheLastTurn() {
        Board.eachLevel(2, GameManager.getInstance()::getBrushLevel, (level, pack, number, name) -> {
            Ends ends = new Ends();
            BrushGameView view = new BrushGameView(RuntimeEnvironment.getApplication(), null);
            // Lays the view out before the level is set. The last test covers the reverse order.
            view.layout(0, 0, 600, 900);
            // Factor 1: as many turns as the solution has moves.
            view.setLevel(level, 1f, false, ends);
            play(view, level.getSteps());
            // Zero left shows that, at factor 1, the solution spends exactly all of its turns.
            assertEquals(0, view.getTurns());
            assertTrue(name, ends.won);
            assertFalse(ends.lost);
        });
    }

    @Test
    public void aMoveThatPaintsNothingNewStillCostsATurnAndTheLastTurnLosesWithCellsLeft() {
        JsonBrushLevel level = GameManager.getInstance().getBrushLevel(0, 1);
        Ends ends = new Ends();
        BrushGameView view = new BrushGameView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 600, 900);
        view.setLevel(level, 1f, false, ends);
        swipe(view, 0, -1);
        // Level 1 has 5 turns at factor 1. This swipe meets the edge yet still leaves 4; the next
        // three leave 1 and the fifth below loses.
        assertEquals("against the edge nothing moves", 4, view.getTurns());
        swipe(view, 1, 0);
        swipe(view, -1, 0);
        swipe(view, 1, 0);
        assertEquals(1, view.getTurns());
        assertFalse(ends.lost);
        swipe(view, 0, 1);
        assertTrue(ends.lost);
        assertFalse(ends.won);
    }

    @Test
    public void aLevelSetBeforeTheViewIsLaidOutIsWonOnTheLaidOutBoard() {
        JsonBrushLevel level = GameManager.getInstance().getBrushLevel(0, 1);
        Ends ends = new Ends();
        BrushGameView view = new BrushGameView(RuntimeEnvironment.getApplication(), null);
        view.setLevel(level, 1f, false, ends);
        view.layout(0, 0, 600, 900);
        play(view, level.getSteps());
        assertTrue(ends.won);
    }

    static class Ends implements BrushGameActivity.BrushCallback {
        boolean won;
        boolean lost;

        @Override
        public void onLevelComplete() {
            won = true;
        }

        @Override
        public void onLevelFailed() {
            lost = true;
        }

        @Override
        public void setInteractive(boolean interactive) {
        }

        @Override
        public void onMovesChanged() {
        }
    }

    private static String moves(BrushGameActivity activity) {
        return ((TextView) activity.findViewById(R.id.movesCount)).getText().toString();
    }

    /** Swipes from each stop of the solution towards the next. */
    private static void play(BrushGameView view, List<Point> steps) {
        for (int i = 1; i < steps.size(); i++) {
            Point from = steps.get(i - 1);
            Point to = steps.get(i);
            // signum gives a unit direction. For example, from stop (0,2) to (0,0) it gives
            // (0,-1), an upward swipe.
            swipe(view, Integer.signum(to.x - from.x), Integer.signum(to.y - from.y));
        }
    }

    /** A quick flick across the board, then time for the brush to slide. */
    private static void swipe(View view, int dx, int dy) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Four points 60 pixels apart, reaching 180 pixels from the centre, so the move reads as a
        // flick in one direction.
        Board.stroke(view, x, y, x + dx * 60, y + dy * 60, x + dx * 120, y + dy * 120, x + dx * 180, y + dy * 180);
        // 500 ms lets the slide finish before the next swipe.
        Screens.idle(500);
    }
}
