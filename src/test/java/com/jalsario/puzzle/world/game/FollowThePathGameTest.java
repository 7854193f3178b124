/*
 * Tests the follow-the-path game. watch polls a round's grid, records its cells in the order they
 * become checked, and returns them once every recorded cell is enabled and unchecked again. On the
 * first level the cells are tapped in that order over two rounds. On the second level the second
 * cell is tapped first, a loss that leads to replay.
 */
package com.jalsario.puzzle.world.game;

import static org.junit.Assert.assertEquals;

import android.widget.ToggleButton;

import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.grid.PathGridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FollowThePathGameTest {

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void cellsTappedInTheOrderTheyLitWinAndAnotherOrderLoses() {
        FollowThePathGameActivity game = MemoryBlocks.firstLevel(109, FollowThePathGameActivity.class);
        List<ToggleButton> path = watch(game, null);
        assertEquals(2, path.size());
        // The hint numbers the cells in the order they lit.
        MemoryRounds.hint(game);
        for (int i = 0; i < path.size(); i++) {
            assertEquals(String.valueOf(i + 1), path.get(i).getText().toString());
        }
        for (ToggleButton cell : path) {
            press(cell);
        }
        // The parent of a cell just tapped is the round's grid, so watch waits for a different
        // grid.
        for (ToggleButton cell : watch(game, path.get(0).getParent())) {
            press(cell);
        }
        FollowThePathGameActivity second = Screens.nextLevel(game, FollowThePathGameActivity.class);

        path = watch(second, null);
        // Tapping the second lit cell first breaks the order.
        press(path.get(1));
        Screens.replay(second);
    }

    private static void press(ToggleButton cell) {
        cell.performClick();
        // Idling after each click lets the game handle the tap before the next one.
        Screens.idle();
    }

    /** The round's cells in the order they light up, once they wait for taps; the round's grid is not the previous one. */
    private static List<ToggleButton> watch(FollowThePathGameActivity game, Object previous) {
        List<ToggleButton> order = new ArrayList<>();
        Screens.idleUntil(() -> {
            Object grid = ReflectionHelpers.getField(game, "grid");
            if (grid == previous) {
                return false;
            }
            PathGridView view = (PathGridView) grid;
            for (int i = 0; i < view.getChildCount(); i++) {
                ToggleButton cell = (ToggleButton) view.getChildAt(i);
                // A cell is appended the first time it is seen checked, so two cells lit within
                // one poll fall in child order.
                if (cell.isChecked() && !order.contains(cell)) {
                    order.add(cell);
                }
            }
            if (order.isEmpty()) {
                return false;
            }
            // Returns false while any recorded cell is disabled or still checked.
            for (ToggleButton cell : order) {
                if (!cell.isEnabled() || cell.isChecked()) {
                    return false;
                }
            }
            return true;
        });
        return order;
    }
}
