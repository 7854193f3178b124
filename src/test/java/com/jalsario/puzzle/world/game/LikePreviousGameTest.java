/*
 * Robolectric tests for the memory game in which each new figure, a colour and shape pair held in
 * a MatchResult, must be judged the same as the one before it or not. One test plays the first
 * level through the activity with right answers, then loses the second level with a wrong one. The
 * other builds a LikePreviousGrid directly and records the answer events it reports.
 */
package com.jalsario.puzzle.world.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.grid.LikePreviousGrid;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LikePreviousGameTest {

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void rightAnswersAboutTheFigureBeforeWinAndAWrongOneLoses() {
        LikePreviousGameActivity game = MemoryBlocks.firstLevel(107, LikePreviousGameActivity.class);
        MatchResult before = figure(game, 1);
        // The first figure has nothing to be compared with.
        assertFalse(game.findViewById(R.id.correct).isEnabled());
        // Rounds 2 and 3 are answered by comparing the shown figure with the one before it, and
        // the shown figure then becomes the new before.
        for (int round = 2; round <= 3; round++) {
            MatchResult shown = figure(game, round);
            if (round == 2) {
                MemoryRounds.hintFreezesTheClock(game);
            }
            game.findViewById(shown.equals(before) ? R.id.correct : R.id.incorrect).performClick();
            Screens.idle();
            before = shown;
        }
        // The second level is joined at round 3, its starting round, so that figure is taken
        // without waiting for the buttons.
        LikePreviousGameActivity second = Screens.nextLevel(game, LikePreviousGameActivity.class);
        before = figure(second, 3);
        MatchResult shown = figure(second, 4);
        // The opposite of the right answer, which loses the level.
        second.findViewById(shown.equals(before) ? R.id.incorrect : R.id.correct).performClick();
        Screens.replay(second);
    }

    @Test
    public void aRepeatIsLikeThePreviousAndAnyChangeIsNot() {
        // Against colour 3 shape 2, the next figures are an exact repeat, a new colour and a new
        // shape; answering "same" then "different" to each gives right, wrong for the repeat and
        // wrong, right for the other two.
        MatchResult first = figure(3, 2);
        List<String> events = new ArrayList<>();
        for (MatchResult next : new MatchResult[]{figure(3, 2), figure(4, 2), figure(3, 5)}) {
            for (boolean same : new boolean[]{true, false}) {
                LikePreviousGrid grid = new LikePreviousGrid(RuntimeEnvironment.getApplication());
                grid.setGridEventsListener(MemoryRounds.answers(events));
                grid.setElements(first, next);
                grid.reset();
                grid.populate();
                grid.findViewById(same ? R.id.correct : R.id.incorrect).performClick();
                // One answer a figure.
                grid.findViewById(same ? R.id.correct : R.id.incorrect).performClick();
            }
        }
        // Six grids with two clicks each give six events, so the second click on a grid adds none.
        assertEquals(List.of("right", "wrong", "wrong", "right", "wrong", "right"), events);
    }

    private static MatchResult figure(int colour, int shape) {
        MatchResult figure = new MatchResult();
        figure.setFirst(colour);
        figure.setSecond(shape);
        return figure;
    }

    /** The figure on top of the stack in the given round, once it waits for an answer (or, first, is shown). */
    private static MatchResult figure(LikePreviousGameActivity game, int round) {
        // Waits until the game is in the given round and its grid holds at least one card with the
        // answer buttons enabled, except on the level's starting round, where the figure is not
        // answered.
        Screens.idleUntil(() -> {
            LikePreviousGrid grid = ReflectionHelpers.getField(game, "grid");
            return MemoryRounds.round(game) == round && grid != null
                    && ((ViewGroup) grid.findViewById(R.id.container)).getChildCount() > 0
                    && (grid.findViewById(R.id.correct).isEnabled() || round == ReflectionHelpers.<Integer>getField(game, "startLevel"));
        });
        ViewGroup stack = game.findViewById(R.id.container);
        // The top card of the stack is its last child, and its element field holds the figure.
        View card = stack.getChildAt(stack.getChildCount() - 1);
        return ReflectionHelpers.getField(card, "element");
    }
}
