/*
 * Tests for the matchstick equation game, run both through the activity (tutorial hand, hint) and
 * on a bare MatchGameView. A bare view is laid out at 900 by 1400 so its matches get screen
 * rectangles, then given a level and a Board.Recorder whose finished flag reports a solved
 * equation. Reflection reads the private equations list and figureRects array to find a match's
 * rectangle and the spare-match box. drag strokes between two rectangle centres and then idles, so
 * each test is a series of moves followed by a check of the recorder.
 */
package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.view.MatchGameView;
import com.jalsario.puzzle.world.model.match.JsonMatchLevel;
import com.jalsario.puzzle.world.model.match.Match;
import com.jalsario.puzzle.world.model.match.MatchEquation;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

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
        MatchGameActivity activity = Screens.level(2, 1, MatchGameActivity.class);
        MatchGameView view = activity.findViewById(R.id.gameView);
        // Idling 400 ms gives the tutorial time to bring up the hand before its visibility is
        // checked.
        Screens.idle(400);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tutorialHand).getVisibility());

        tap(activity.findViewById(R.id.bulb));
        TextView hint = activity.findViewById(R.id.hintText);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // The hint shows the solved equation, here the tutorial level's 1 + 2 = 4 with the 2
        // turned into a 3.
        assertEquals("1 + 3 = 4", hint.getText().toString());
        // The bulb is disabled after one use, so the hint cannot be taken twice.
        assertFalse(activity.findViewById(R.id.bulb).isEnabled());

        // two holds the match grid of the 2; moving its match at [2][0] to [2][2] makes a 3 and
        // solves 1 + 3 = 4.
        Match[][] two = equation(view).getSecond().getFirstDigit();
        drag(view, two[2][0].getRect(), two[2][2].getRect());
        Screens.nextLevel(activity, MatchGameActivity.class);
    }

    @Test
    public void theSolverAnswersEveryLevel() {
        // Each level's name is the failure message, so an empty answer from the solver names the
        // level at fault.
        Board.eachLevel(2, GameManager.getInstance()::getMatchLevel,
                (level, pack, number, name) -> assertNotEquals(name, "", newView(level, new Board.Recorder()).getAnswer()));
    }

    @Test
    public void matchesAreAddedFromTheBoxTakenIntoItAndTwoAreMoved() {
        Board.Recorder recorder = new Board.Recorder();
        MatchGameView view = newView(GameManager.getInstance().getMatchLevel(0, 2), recorder);
        RectF box = slot(view);
        // Laying the boxed match on a place that already holds one must not finish the level.
        drag(view, box, equation(view).getFirst().getFirstDigit()[0][1].getRect());
        assertFalse("a laid match takes no other", recorder.finished);
        // A match from the box on the minus makes a plus, turning 5 - 2 = 7 into 5 + 2 = 7.
        drag(view, box, equation(view).getOperator().getMatch().getRect());
        assertTrue("5 + 2 = 7", recorder.finished);

        recorder = new Board.Recorder();
        view = newView(GameManager.getInstance().getMatchLevel(1, 1), recorder);
        // Taking the bottom match of the 6 into the box leaves a shape that is no digit, so the
        // level stays open.
        drag(view, equation(view).getFirst().getFirstDigit()[2][1].getRect(), slot(view));
        assertFalse("6 - 3 = 2 with the bottom match gone is no equation", recorder.finished);
        drag(view, slot(view), equation(view).getFirst().getFirstDigit()[2][1].getRect());
        // After the match is put back, removing [2][0] turns the 6 into a 5, giving 5 - 3 = 2.
        drag(view, equation(view).getFirst().getFirstDigit()[2][0].getRect(), slot(view));
        assertTrue("5 - 3 = 2", recorder.finished);

        recorder = new Board.Recorder();
        view = newView(GameManager.getInstance().getMatchLevel(1, 2), recorder);
        // four is the second digit of 14; the two moves make it a 7 and the 5 a 6.
        Match[][] four = equation(view).getFirst().getSecondDigit();
        drag(view, four[0][0].getRect(), four[0][1].getRect());
        drag(view, four[1][1].getRect(), equation(view).getSecond().getFirstDigit()[2][0].getRect());
        assertTrue("17 + 6 = 23", recorder.finished);
    }

    @Test
    public void aMatchDroppedOnTheLitOperatorGoesBackLeavingThePlusSoTheRightMoveStillWins() {
        Board.Recorder recorder = new Board.Recorder();
        MatchGameView view = newView(GameManager.getInstance().getMatchLevel(0, 1), recorder);
        Match[][] two = equation(view).getSecond().getFirstDigit();
        // A match dropped on the lit operator returns to the 2, so the same move as in the
        // tutorial still solves the level.
        drag(view, two[2][0].getRect(), equation(view).getOperator().getMatch().getRect());
        drag(view, two[2][0].getRect(), two[2][2].getRect());
        assertTrue("1 + 3 = 4", recorder.finished);
    }

    private static MatchGameView newView(JsonMatchLevel level, Board.Recorder recorder) {
        MatchGameView view = new MatchGameView(RuntimeEnvironment.getApplication(), null);
        // Without a layout, the matches' rectangles would have no screen positions for drag to aim
        // at.
        view.layout(0, 0, 900, 1400);
        view.setLevel(level, recorder, false, null);
        return view;
    }

    @SuppressWarnings("unchecked")
    private static MatchEquation equation(MatchGameView view) {
        // Every level used here has one equation, so the first in the list is taken.
        return ((List<MatchEquation>) field(view, "equations")).get(0);
    }

    private static RectF slot(MatchGameView view) {
        // The first figure rectangle is the box that matches are taken into and added from.
        return ((RectF[]) field(view, "figureRects"))[0];
    }

    private static Object field(MatchGameView view, String name) {
        return ReflectionHelpers.getField(view, name);
    }

    /** Picks up what lies at the centre of from and drops it at the centre of to. */
    private static void drag(MatchGameView view, RectF from, RectF to) {
        // The stroke presses at the centre of from and lifts at the centre of to; idling then lets
        // the view settle the move.
        Board.stroke(view, from.centerX(), from.centerY(), to.centerX(), to.centerY());
        Screens.idle();
    }
}
