/*
 * Tests the comparison game (id 115), where the player chooses >, = or < between two expressions.
 * The right sign is worked out from the shown texts by sign and value, which evaluate both sides.
 * Three right picks win level 1, and on round 1 the test also checks that the hint stops the
 * clock. A wrong pick on level 2 loses and leads to the replay path. Then nextStep and
 * fillGridForLevel are called by reflection on later levels, and each newly drawn grid's private
 * answer must equal the sign computed from its texts. The grid's child 0 is the row of texts and
 * child 1 the row of sign buttons.
 */
package com.jalsario.puzzle.world.game;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.grid.MoreLessGrid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MoreLessGameTest {

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void theRightSignWinsEachComparisonAndAWrongOneLoses() {
        MoreLessGameActivity game = MemoryBlocks.firstLevel(115, MoreLessGameActivity.class);
        for (int round = 1; round <= 3; round++) {
            MoreLessGrid grid = ready(game, round);
            if (round == 1) {
                // The hint is checked only in the first round, while the clock is running.
                MemoryRounds.hintFreezesTheClock(game);
            }
            sign(grid, sign(grid)).performClick();
            Screens.idle();
        }
        MoreLessGameActivity second = Screens.nextLevel(game, MoreLessGameActivity.class);
        MoreLessGrid grid = ready(second, 3);
        // Signs run 0 to 2, so choosing 2 when the answer is 0 and 0 otherwise always picks a
        // wrong one.
        sign(grid, sign(grid) == 0 ? 2 : 0).performClick();
        Screens.replay(second);

        // Every kind of comparison, up to the last levels, is shown with the sign of its values.
        Object controller = ReflectionHelpers.getField(second, "roundController");
        // The controller is advanced 23 times, and each of those levels is drawn five times so
        // that several random comparisons are checked.
        for (int level = 4; level <= 26; level++) {
            ReflectionHelpers.callInstanceMethod(controller, "nextStep");
            for (int draw = 0; draw < 5; draw++) {
                ReflectionHelpers.callInstanceMethod(second, "fillGridForLevel",
                        ReflectionHelpers.ClassParameter.from(MoreLessGrid.class, grid));
                assertEquals(sign(grid), (int) ReflectionHelpers.<Integer>getField(grid, "answer"));
            }
        }
    }

    private static MoreLessGrid ready(MoreLessGameActivity game, int round) {
        // The wait needs the expected round number, a grid, and an enabled first button before the
        // player can answer.
        Screens.idleUntil(() -> MemoryRounds.round(game) == round && ReflectionHelpers.getField(game, "grid") != null
                && sign(ReflectionHelpers.getField(game, "grid"), 0).isEnabled());
        return ReflectionHelpers.getField(game, "grid");
    }

    /** The sign a player picks: 0 for ">", 1 for "=", 2 for "<". */
    private static int sign(MoreLessGrid grid) {
        List<String> texts = new ArrayList<>();
        ViewGroup task = (ViewGroup) grid.getChildAt(0);
        for (int i = 0; i < task.getChildCount(); i++) {
            texts.add(((TextView) task.getChildAt(i)).getText().toString());
        }
        // Text 0 is the left expression and text 2 the right one; compare(right, left) + 1 gives 0
        // when the left is larger. For example, "3 + 4" against "6" gives compare(6, 7) + 1 = 0,
        // which is ">".
        return Integer.compare(value(texts.get(2)), value(texts.get(0))) + 1;
    }

    private static View sign(MoreLessGrid grid, int code) {
        return ((ViewGroup) grid.getChildAt(1)).getChildAt(code);
    }

    /** The value of an expression of whole numbers with + - * /, products and quotients first. */
    private static int value(String expression) {
        // Numbers and operators are separated by single spaces, so they alternate in the list.
        List<String> tokens = new ArrayList<>(Arrays.asList(expression.trim().split(" ")));
        for (int i = 1; i < tokens.size(); ) {
            String op = tokens.get(i);
            // Each a * b or a / b is replaced in place by its result, and i stays put so chains
            // fold from the left. For example, 2 + 3 * 4 / 2 becomes 2 + 12 / 2, then 2 + 6.
            if (op.equals("*") || op.equals("/")) {
                int a = Integer.parseInt(tokens.get(i - 1));
                int b = Integer.parseInt(tokens.get(i + 1));
                tokens.subList(i - 1, i + 2).clear();
                // Integer division truncates, just as the expressions' whole-number values need.
                tokens.add(i - 1, String.valueOf(op.equals("*") ? a * b : a / b));
            } else {
                i += 2;
            }
        }
        int value = Integer.parseInt(tokens.get(0));
        // After the products are folded, the remaining terms are added or subtracted from left to
        // right; 2 + 6 gives 8.
        for (int i = 1; i < tokens.size(); i += 2) {
            value += (tokens.get(i).equals("+") ? 1 : -1) * Integer.parseInt(tokens.get(i + 1));
        }
        return value;
    }
}
