package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.view.MatchGameView;
import com.jalsario.puzzle.world.model.match.JsonMatchLevel;
import com.jalsario.puzzle.world.model.match.Match;
import com.jalsario.puzzle.world.model.match.MatchEquation;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pack 0: 1 + 2 = 4 (move 1), 5 - 2 = 7 (add 1). Pack 1: 6 - 3 = 2 (remove 1), 14 + 5 = 23 (move 2).
 */
@RunWith(RobolectricTestRunner.class)
public class MatchGameTest {

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void theTutorialLevelShowsTheHandAndTheHintAnswerAndMovingOneMatchWins() {
        MatchGameActivity activity = PathGameTest.openFirstLevel(2, MatchGameActivity.class);
        MatchGameView view = activity.findViewById(R.id.gameView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tutorialHand).getVisibility());

        tap(activity.findViewById(R.id.bulb));
        TextView hint = activity.findViewById(R.id.hintText);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("1 + 3 = 4", hint.getText().toString());
        assertFalse(activity.findViewById(R.id.bulb).isEnabled());

        Match[][] two = equation(view).getSecond().getFirstDigit();
        drag(view, two[2][0].getRect(), two[2][2].getRect());
        PathGameTest.winOpensLevelTwo(activity, MatchGameActivity.class);
    }

    @Test
    public void theSolverAnswersEveryLevel() {
        for (int pack = 0; pack < 2; pack++) {
            for (int number = 1; ; number++) {
                JsonMatchLevel level = GameManager.getInstance().getMatchLevel(pack, number);
                if (level == null) {
                    assertTrue(number > 2);
                    break;
                }
                assertNotEquals("pack " + pack + " level " + number, "", newView(level, new PathGameTest.Recorder()).getAnswer());
            }
        }
    }

    @Test
    public void matchesAreAddedFromTheBoxTakenIntoItAndTwoAreMoved() {
        PathGameTest.Recorder recorder = new PathGameTest.Recorder();
        MatchGameView view = newView(GameManager.getInstance().getMatchLevel(0, 2), recorder);
        RectF box = slot(view);
        drag(view, box, equation(view).getFirst().getFirstDigit()[0][1].getRect());
        assertFalse("a laid match takes no other", recorder.finished);
        drag(view, box, equation(view).getOperator().getMatch().getRect());
        assertTrue("5 + 2 = 7", recorder.finished);

        recorder = new PathGameTest.Recorder();
        view = newView(GameManager.getInstance().getMatchLevel(1, 1), recorder);
        drag(view, equation(view).getFirst().getFirstDigit()[2][1].getRect(), slot(view));
        assertFalse("6 - 3 = 2 with the bottom match gone is no equation", recorder.finished);
        drag(view, slot(view), equation(view).getFirst().getFirstDigit()[2][1].getRect());
        drag(view, equation(view).getFirst().getFirstDigit()[2][0].getRect(), slot(view));
        assertTrue("5 - 3 = 2", recorder.finished);

        recorder = new PathGameTest.Recorder();
        view = newView(GameManager.getInstance().getMatchLevel(1, 2), recorder);
        Match[][] four = equation(view).getFirst().getSecondDigit();
        drag(view, four[0][0].getRect(), four[0][1].getRect());
        drag(view, four[1][1].getRect(), equation(view).getSecond().getFirstDigit()[2][0].getRect());
        assertTrue("17 + 6 = 23", recorder.finished);
    }

    private static MatchGameView newView(JsonMatchLevel level, PathGameTest.Recorder recorder) {
        MatchGameView view = new MatchGameView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 900, 1400);
        view.setLevel(level, recorder, false, null);
        return view;
    }

    @SuppressWarnings("unchecked")
    private static MatchEquation equation(MatchGameView view) {
        return ((List<MatchEquation>) field(view, "equations")).get(0);
    }

    private static RectF slot(MatchGameView view) {
        return ((RectF[]) field(view, "figureRects"))[0];
    }

    private static Object field(MatchGameView view, String name) {
        try {
            Field field = MatchGameView.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks up what lies at the centre of from and drops it at the centre of to. */
    private static void drag(MatchGameView view, RectF from, RectF to) {
        float x0 = from.centerX();
        float y0 = from.centerY();
        float x1 = to.centerX();
        float y1 = to.centerY();
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x1, y1, 0));
        Screens.idle();
    }
}
