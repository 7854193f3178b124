/*
 * Tests the cutter game, where a cutter figure dropped from its spawn area cuts the board region
 * and the player must remove enough area without hitting the ball. start hands an activity's view
 * its surface and waits for the level to load. newView builds a standalone view for each packaged
 * level, with a Board.Recorder and a Calls listener. cut taps the spawn to cycle the cutter type,
 * strokes it to a point, and waits until cutInProgress clears or a failure dialog appears. Each
 * surfaced view is recorded so tearDown can release its surface before the activities are
 * destroyed.
 */
package com.jalsario.puzzle.world.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.dialog.DialogFailed;
import com.jalsario.puzzle.world.game.view.CutterGameView;
import com.jalsario.puzzle.world.model.cutter.CutterBall;
import com.jalsario.puzzle.world.model.cutter.CutterFigure;
import com.jalsario.puzzle.world.model.cutter.JsonCutterLevel;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The board is cut with Regions, which need the native graphics; a tall phone leaves room for the cutter under the board. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class CutterGameTest {
    /**
     * Static so the static start and newView can register views; tearDown empties it after each
     * test.
     */
    private static final List<CutterGameView> surfaced = new ArrayList<>();

    @After
    public void tearDown() {
        // The window takes each surface back, which stops the view's drawing thread.
        for (CutterGameView view : surfaced) {
            view.onSurfaceTextureDestroyed(null);
        }
        surfaced.clear();
        Screens.destroyAll();
    }

    @Test
    public void aHintHoldsTheBallForACutThatWinsAndACutOnTheBallLoses() {
        CutterGameActivity activity = Screens.level(10, 1, CutterGameActivity.class);
        CutterGameView view = start(activity);
        Screens.hint(activity);
        Rect ball = ball(view).getBallRect();
        Screens.idle(200);
        // The ball's rectangle after Screens.idle(200) must equal the one read right after the
        // hint.
        assertEquals("the hint holds the ball", ball, ball(view).getBallRect());
        // Level 1 asks for 40%: a cut just left of the ball at the middle takes more.
        cut(view, "top_bottom", ball.left - ball.width(), ball.centerY());
        // The turns counter reads 2 after this single cut.
        assertEquals("2", Screens.text(activity, R.id.turns));
        CutterGameActivity second = Screens.nextLevel(activity, CutterGameActivity.class);
        view = start(second);
        ball = ball(view).getBallRect();
        // A null type drops whatever cutter is current straight onto the ball's centre, which must
        // end in DialogFailed.
        cut(view, null, ball.centerX(), ball.centerY());
        Screens.shown(DialogFailed.class);
    }

    @Test
    public void everyLevelIsWonByCutsBesideTheHeldBallAndTheBallKeepsItsSide() {
        Board.eachLevel(2, GameManager.getInstance()::getCutterLevel, (level, pack, number, name) -> {
            Board.Recorder won = new Board.Recorder();
            Calls calls = new Calls();
            CutterGameView view = newView(level, pack, won, calls);
            String[] types = {"top_bottom", "top_bottom", "left_right"};
            int[] sides = {-1, 1, -1};
            // Stops early once the recorder reports the level finished; otherwise it makes up to
            // three cuts, two top_bottom and one left_right.
            for (int i = 0; i < 3 && !won.finished; i++) {
                view.useHint();
                Rect ball = ball(view).getBallRect();
                // Example: a ball centred at (200, 300), 40 wide and high, is cut at x 160 and
                // then at x 240 on its centre line, and the third cut goes across at (200, 260).
                int x = i < 2 ? ball.centerX() + sides[i] * ball.width() : ball.centerX();
                int y = i < 2 ? ball.centerY() : ball.centerY() - ball.height();
                cut(view, types[i], x, y);
                Region rest = ReflectionHelpers.getField(view, "currentRegion");
                assertTrue(rest.contains(ball.centerX(), ball.centerY()));
                // A point 4 past the cut line, on the side away from the ball, must be gone: (156,
                // 300) for the first cut in the example and (200, 256) for the third.
                assertFalse("the side without the ball is cut away", rest.contains(i < 2 ? x + sides[i] * 4 : x, i < 2 ? y : y - 4));
                Screens.idle(400);
            }
            assertTrue(name, won.finished);
            // No cut may have reported a failure through Calls.
            assertFalse(calls.failed);
        });
    }

    @Test
    public void threeCutsShortOfTheAreaLoseTheLevel() {
        CutterGameActivity activity = Screens.level(10, 1, CutterGameActivity.class);
        CutterGameView view = start(activity);
        Rect ball = ball(view).getBallRect();
        Rect board = ReflectionHelpers.<Region>getField(view, "boardRegion").getBounds();
        // Slices of 5% each from the wall away from the ball: 15% of the 40% needed.
        int side = ball.centerX() > board.centerX() ? 1 : -1;
        for (int i = 1; i <= 3; i++) {
            view.useHint();
            // For a board from 0 to 400 with side 1, the cuts fall at x 20, 40 and 60, each taking
            // a further twentieth of the width.
            cut(view, "top_bottom", board.centerX() - side * (board.width() / 2 - board.width() * i / 20), ball.centerY());
        }
        // Three turns used leave 0, and with the area still short the failure dialog shows.
        assertEquals("0", Screens.text(activity, R.id.turns));
        Screens.shown(DialogFailed.class);
    }

    /**
     * Records only whether onLevelFailed was called; the other callbacks do nothing.
     */
    static class Calls implements CutterGameActivity.CutterCallback {
        boolean failed;

        @Override
        public void onLevelFailed() {
            failed = true;
        }

        @Override
        public void onTurnUsed() {
        }

        @Override
        public void onProgressChanged(int progress) {
        }
    }

    /** Hands the view its surface as the window does on a device, then lets the activity load the level. */
    private static CutterGameView start(CutterGameActivity activity) {
        CutterGameView view = activity.findViewById(R.id.gameView);
        view.onSurfaceTextureAvailable(null, view.getWidth(), view.getHeight());
        surfaced.add(view);
        // Idles so the activity can load the level; the view must then report isRunning.
        Screens.idle(700);
        assertTrue(ReflectionHelpers.<Boolean>getField(view, "isRunning"));
        return view;
    }

    private static CutterGameView newView(JsonCutterLevel level, int pack, Board.Recorder won, Calls calls) {
        CutterGameView view = Board.onScreen(new CutterGameView(RuntimeEnvironment.getApplication(), null));
        view.onSurfaceTextureAvailable(null, view.getWidth(), view.getHeight());
        surfaced.add(view);
        view.setListeners(won, calls);
        // A false result from setLevel fails the test here rather than in the cuts that follow.
        assertTrue(view.setLevel(level, pack));
        view.startTicker();
        Screens.idle(100);
        return view;
    }

    private static CutterBall ball(CutterGameView view) {
        return ReflectionHelpers.getField(view, "ball");
    }

    /** Turns the cutter by taps to the type (any type when null), drops it at (x, y) and waits for the cut to end. */
    private static void cut(CutterGameView view, String type, float x, float y) {
        CutterFigure figure = ReflectionHelpers.getField(view, "figure");
        RectF spawn = ReflectionHelpers.getField(view, "spawnRect");
        // Each tap on the spawn centre is a stroke that starts and ends at one point and moves to
        // the next type; at most six taps are made before the assertion below checks the type.
        for (int i = 0; i < 6 && type != null && !type.equals(figure.getType()); i++) {
            Board.stroke(view, spawn.centerX(), spawn.centerY(), spawn.centerX(), spawn.centerY());
        }
        assertTrue(type == null || type.equals(figure.getType()));
        // The release point lies half the figure's height below y.
        Board.stroke(view, spawn.centerX(), spawn.centerY(), x, y + figure.getRect().height() / 2);
        // The drop must have started a cut; otherwise the wait below would return at once and hide
        // the miss.
        assertTrue(ReflectionHelpers.<Boolean>getField(view, "cutInProgress"));
        Screens.idleUntil(() -> !ReflectionHelpers.<Boolean>getField(view, "cutInProgress")
                || ShadowDialog.getLatestDialog() instanceof DialogFailed);
    }

}
