package com.jalsario.puzzle.world.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.dialog.DialogWin;
import com.jalsario.puzzle.world.game.view.LasersGameView;
import com.jalsario.puzzle.world.model.lasers.JsonLasersLevel;
import com.jalsario.puzzle.world.model.lasers.LaserMirror;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LasersGameTest {

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void theHandLeadsTheMirrorsIntoTheBeamThroughBothTutorialLevels() {
        LasersGameActivity first = PathGameTest.openFirstLevel(8, LasersGameActivity.class);
        LasersGameView view = first.findViewById(R.id.gameView);
        View hand = first.findViewById(R.id.tutorialHand);
        Screens.idleUntil(() -> hand.getVisibility() == View.VISIBLE);
        // Level 1: a "\" at (1,2) belongs at (3,0), where it turns the beam down onto the target at (3,3).
        drag(view, 1, 2, 2, 2);
        assertEquals("a mirror off the beam lights nothing", View.VISIBLE, hand.getVisibility());
        drag(view, 2, 2, 3, 0);
        assertEquals(View.GONE, hand.getVisibility());
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogWin && ShadowDialog.getLatestDialog().isShowing());
        Dialog win = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) win.findViewById(R.id.gemsCount)).getText().toString().startsWith("+"));
        Screens.idleUntil(() -> win.findViewById(R.id.play).getVisibility() == View.VISIBLE);
        Screens.tap(win.findViewById(R.id.play));
        Intent next = Screens.nextStarted(first, LasersGameActivity.class);
        assertEquals(2, next.getIntExtra("level_number_extra", -1));

        LasersGameActivity second = Screens.build(LasersGameActivity.class, next);
        LasersGameView secondView = second.findViewById(R.id.gameView);
        Screens.idleUntil(() -> second.findViewById(R.id.tutorialHand).getVisibility() == View.VISIBLE);
        for (LaserMirror mirror : GameManager.getInstance().getLasersLevel(0, 2).getMirrors()) {
            drag(secondView, mirror.getX(), mirror.getY(), mirror.getSolution().x, mirror.getSolution().y);
        }
        // Winning level 2 ends the tutorial.
        Screens.idleUntil(() -> PreferenceManager.getDefaultSharedPreferences(second).getBoolean("tutorial_shown8", false));
    }

    @Test
    public void everyLevelIsWonByMovingItsMirrorsToTheirSolution() {
        for (int pack = 0; pack < 2; pack++) {
            for (int number = 1; ; number++) {
                JsonLasersLevel level = GameManager.getInstance().getLasersLevel(pack, number);
                if (level == null) {
                    assertTrue(number > 2);
                    break;
                }
                PathGameTest.Recorder recorder = new PathGameTest.Recorder();
                LasersGameView view = newView(level, recorder);
                for (LaserMirror mirror : level.getMirrors()) {
                    settle();
                    assertFalse(recorder.finished);
                    drag(view, mirror.getX(), mirror.getY(), mirror.getSolution().x, mirror.getSolution().y);
                }
                settle();
                assertTrue("pack " + pack + " level " + number, recorder.finished);
            }
        }
    }

    @Test
    public void mirrorsGoOnlyToFreeCellsTurnTheBeamAndWallsStopIt() {
        // 6x6: the laser at (5,5) shoots left; walls (3,4), (2,2), (4,2); targets (1,3), (4,0);
        // a "\" at (3,3) and a "/" at (5,1).
        JsonLasersLevel level = GameManager.getInstance().getLasersLevel(1, 2);
        PathGameTest.Recorder recorder = new PathGameTest.Recorder();
        LasersGameView view = newView(level, recorder);
        LaserMirror back = level.getMirrors().get(0);
        LaserMirror forward = level.getMirrors().get(1);

        drag(view, 3, 3, 2, 2);
        drag(view, 3, 3, 1, 3);
        drag(view, 3, 3, 5, 1);
        drag(view, 3, 3, 5, 5);
        assertEquals("walls, targets, mirrors and the laser hold their cells", new Point(3, 3), new Point(back.getX(), back.getY()));

        drag(view, 3, 3, 1, 5);
        assertTrue("the \\ turned the beam up through the target", beam(view).containsAll(List.of(new Point(1, 3), new Point(1, 0))));
        drag(view, 5, 1, 1, 2);
        assertEquals("the / turned it right into the wall", new Point(2, 2), beam(view).get(beam(view).size() - 1));
        assertFalse(beam(view).contains(new Point(1, 1)));
        settle();
        assertFalse(recorder.finished);

        drag(view, 1, 2, 1, 0);
        assertEquals(new Point(1, 0), new Point(forward.getX(), forward.getY()));
        settle();
        assertTrue("both targets lit", recorder.finished);
    }

    private static List<Point> beam(LasersGameView view) {
        return ReflectionHelpers.getField(view, "beam");
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static LasersGameView newView(JsonLasersLevel level, PathGameTest.Recorder recorder) {
        LasersGameView view = new LasersGameView(RuntimeEnvironment.getApplication(), null);
        Screens.build(Activity.class, new Intent()).setContentView(view);
        Screens.idle();
        view.init(level, recorder, false);
        return view;
    }

    /** One finger from the centre of one cell to the centre of another. */
    static void drag(LasersGameView view, int fromX, int fromY, int toX, int toY) {
        float size = ReflectionHelpers.getField(view, "cellSize");
        float left = ReflectionHelpers.getField(view, "gridLeft");
        float top = ReflectionHelpers.getField(view, "gridTop");
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, left + (fromX + 0.5f) * size, top + (fromY + 0.5f) * size, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, left + (toX + 0.5f) * size, top + (toY + 0.5f) * size, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, left + (toX + 0.5f) * size, top + (toY + 0.5f) * size, 0));
        Screens.idle();
    }
}
