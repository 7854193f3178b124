package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jalsario.puzzle.world.ActivityNavigator;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.dialog.DialogFailed;
import com.jalsario.puzzle.world.game.view.CutterGameView;
import com.jalsario.puzzle.world.model.cutter.CutterBall;
import com.jalsario.puzzle.world.model.cutter.CutterFigure;
import com.jalsario.puzzle.world.model.cutter.JsonCutterLevel;

import java.time.Duration;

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

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void aHintHoldsTheBallForACutThatWinsAndACutOnTheBallLoses() {
        CutterGameActivity activity = PathGameTest.openFirstLevel(10, CutterGameActivity.class);
        CutterGameView view = start(activity);
        int hints = GameManager.getInstance().getUser().getHints();

        tap(activity.findViewById(R.id.bulb));
        assertEquals(hints - 1, GameManager.getInstance().getUser().getHints());
        Rect ball = ball(view).getBallRect();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("the hint holds the ball", ball, ball(view).getBallRect());
        // Level 1 asks for 40%: a cut just left of the ball at the middle takes more.
        cut(view, "top_bottom", ball.left - ball.width(), ball.centerY());
        assertEquals("2", ((TextView) activity.findViewById(R.id.turns)).getText().toString());
        Intent next = PathGameTest.winOpensLevelTwo(activity, CutterGameActivity.class);
        CutterGameActivity second = Screens.build(CutterGameActivity.class, next);
        view = start(second);
        ball = ball(view).getBallRect();
        cut(view, null, ball.centerX(), ball.centerY());
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogFailed && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void everyLevelIsWonByCutsBesideTheHeldBallAndTheBallKeepsItsSide() {
        for (int pack = 0; pack < 2; pack++) {
            for (int number = 1; ; number++) {
                JsonCutterLevel level = GameManager.getInstance().getCutterLevel(pack, number);
                if (level == null) {
                    assertTrue(number > 2);
                    break;
                }
                PathGameTest.Recorder won = new PathGameTest.Recorder();
                Calls calls = new Calls();
                CutterGameView view = newView(level, pack, won, calls);
                String[] types = {"top_bottom", "top_bottom", "left_right"};
                int[] sides = {-1, 1, -1};
                for (int i = 0; i < 3 && !won.finished; i++) {
                    view.useHint();
                    Rect ball = ball(view).getBallRect();
                    int x = i < 2 ? ball.centerX() + sides[i] * ball.width() : ball.centerX();
                    int y = i < 2 ? ball.centerY() : ball.centerY() - ball.height();
                    cut(view, types[i], x, y);
                    Region rest = ReflectionHelpers.getField(view, "currentRegion");
                    assertTrue(rest.contains(ball.centerX(), ball.centerY()));
                    assertFalse("the side without the ball is cut away", rest.contains(i < 2 ? x + sides[i] * 4 : x, i < 2 ? y : y - 4));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
                }
                assertTrue("pack " + pack + " level " + number, won.finished);
                assertFalse(calls.failed);
                view.setRunning(false);
            }
        }
    }

    @Test
    public void threeCutsShortOfTheAreaLoseTheLevel() {
        Activity levels = Screens.build(Activity.class, new Intent());
        ActivityNavigator.startGame(levels, 10, 0, 1);
        CutterGameActivity activity = Screens.follow(levels, CutterGameActivity.class);
        CutterGameView view = start(activity);
        Rect ball = ball(view).getBallRect();
        Rect board = ReflectionHelpers.<Region>getField(view, "boardRegion").getBounds();
        // Slices of 5% each from the wall away from the ball: 15% of the 40% needed.
        int side = ball.centerX() > board.centerX() ? 1 : -1;
        for (int i = 1; i <= 3; i++) {
            view.useHint();
            cut(view, "top_bottom", board.centerX() - side * (board.width() / 2 - board.width() * i / 20), ball.centerY());
        }
        assertEquals("0", ((TextView) activity.findViewById(R.id.turns)).getText().toString());
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogFailed && ShadowDialog.getLatestDialog().isShowing());
    }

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(ReflectionHelpers.<Boolean>getField(view, "isRunning"));
        return view;
    }

    private static CutterGameView newView(JsonCutterLevel level, int pack, PathGameTest.Recorder won, Calls calls) {
        CutterGameView view = new CutterGameView(RuntimeEnvironment.getApplication(), null);
        Screens.build(Activity.class, new Intent()).setContentView(view);
        Screens.idle();
        view.onSurfaceTextureAvailable(null, view.getWidth(), view.getHeight());
        view.setListeners(won, calls);
        assertTrue(view.setLevel(level, pack));
        view.startTicker();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return view;
    }

    private static CutterBall ball(CutterGameView view) {
        return ReflectionHelpers.getField(view, "ball");
    }

    /** Turns the cutter by taps to the type (any type when null), drops it at (x, y) and waits for the cut to end. */
    private static void cut(CutterGameView view, String type, float x, float y) {
        CutterFigure figure = ReflectionHelpers.getField(view, "figure");
        RectF spawn = ReflectionHelpers.getField(view, "spawnRect");
        for (int i = 0; i < 6 && type != null && !type.equals(figure.getType()); i++) {
            touch(view, spawn.centerX(), spawn.centerY(), spawn.centerX(), spawn.centerY());
        }
        assertTrue(type == null || type.equals(figure.getType()));
        touch(view, spawn.centerX(), spawn.centerY(), x, y + figure.getRect().height() / 2);
        assertTrue(ReflectionHelpers.<Boolean>getField(view, "cutInProgress"));
        Screens.idleUntil(() -> !ReflectionHelpers.<Boolean>getField(view, "cutInProgress")
                || ShadowDialog.getLatestDialog() instanceof DialogFailed);
    }

    private static void touch(CutterGameView view, float x0, float y0, float x1, float y1) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
