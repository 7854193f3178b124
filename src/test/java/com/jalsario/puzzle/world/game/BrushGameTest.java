package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.dialog.DialogFailed;
import com.jalsario.puzzle.world.game.view.BrushGameView;
import com.jalsario.puzzle.world.model.brush.JsonBrushLevel;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BrushGameTest {

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void boughtWithGemsLevelOneIsWonBySwipesAndLevelTwoRestartsTakesAHintAndIsLostOutOfMoves() {
        BrushGameActivity activity = PathGameTest.openFirstLevel(15, BrushGameActivity.class);
        Screens.idle();
        assertEquals("6", moves(activity));
        play(activity.findViewById(R.id.gameView), GameManager.getInstance().getBrushLevel(0, 1).getSteps());
        Intent next = PathGameTest.winOpensLevelTwo(activity, BrushGameActivity.class);

        BrushGameActivity second = Screens.build(BrushGameActivity.class, next);
        swipe(second.findViewById(R.id.gameView), 0, -1);
        assertEquals("11", moves(second));
        tap(second.findViewById(R.id.restartBtn));
        assertTrue(second.isFinishing());
        Intent again = Screens.nextStarted(second, BrushGameActivity.class);
        assertEquals(2, again.getIntExtra("level_number_extra", -1));
        BrushGameActivity third = Screens.build(BrushGameActivity.class, again);
        assertEquals("12", moves(third));

        // The hint plays the first 5 steps of the solution: (0,2) up, right, down, left, down to (2,3).
        tap(third.findViewById(R.id.bulb));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("7", moves(third));
        for (int i = 0; i < 7; i++) {
            swipe(third.findViewById(R.id.gameView), 0, i % 2 == 0 ? -1 : 1);
        }
        assertEquals("0", moves(third));
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogFailed && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void everyLevelIsWonBySwipingItsStepsThoughTheLastStepTakesTheLastTurn() {
        for (int pack = 0; pack < 2; pack++) {
            for (int number = 1; ; number++) {
                JsonBrushLevel level = GameManager.getInstance().getBrushLevel(pack, number);
                if (level == null) {
                    assertTrue(number > 2);
                    break;
                }
                Ends ends = new Ends();
                BrushGameView view = new BrushGameView(RuntimeEnvironment.getApplication(), null);
                view.layout(0, 0, 600, 900);
                // Factor 1: as many turns as the solution has moves.
                view.setLevel(level, 1f, false, ends);
                play(view, level.getSteps());
                assertEquals(0, view.getTurns());
                assertTrue("pack " + pack + " level " + number, ends.won);
                assertFalse(ends.lost);
            }
        }
    }

    @Test
    public void aMoveThatPaintsNothingNewStillCostsATurnAndTheLastTurnLosesWithCellsLeft() {
        JsonBrushLevel level = GameManager.getInstance().getBrushLevel(0, 1);
        Ends ends = new Ends();
        BrushGameView view = new BrushGameView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 600, 900);
        view.setLevel(level, 1f, false, ends);
        swipe(view, 0, -1);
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

    static class Ends implements BrushGameActivity.BrushCallback {
        boolean won;
        boolean lost;

        @Override
        public void onLevelReset() {
            won = true;
        }

        @Override
        public void onLevelFinished() {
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
            swipe(view, Integer.signum(to.x - from.x), Integer.signum(to.y - from.y));
        }
    }

    /** A quick flick across the board, then time for the brush to slide. */
    private static void swipe(View view, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * 60 * i, y + dy * 60 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx * 180, y + dy * 180, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
