/*
 * Checks the catch-them game. The first test plays through the activity: it catches every flashed
 * cell over two rounds, then loses the next level by picking a cell that is not lit. The second
 * test drives a TimedGridView on its own and samples which cells are checked while its timer runs.
 * ready wraps MemoryRounds.next with a predicate that accepts a grid only once one of its cells is
 * checked.
 */
package com.jalsario.puzzle.world.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ToggleButton;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.grid.TimedGridView;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CatchThemGameTest {

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void everyFlashedCellCaughtWinsAndAnyOtherCellLoses() {
        CatchThemGameActivity game = MemoryBlocks.firstLevel(108, CatchThemGameActivity.class);
        TimedGridView grid = ready(game, null);
        // The hint shows the cells still to catch.
        MemoryRounds.hintMarks(game, grid, R.drawable.drawablememory_grid_cell_hint);
        MemoryRounds.findAll(grid);
        // Passing the grid just played makes ready wait for the next round's grid, not the
        // finished one.
        MemoryRounds.findAll(ready(game, grid));
        CatchThemGameActivity second = Screens.nextLevel(game, CatchThemGameActivity.class);
        // The cell picked is not a checked one, a wrong catch, so the level ends lost and is
        // replayed.
        MemoryRounds.cell(ready(second, null), false).performClick();
        Screens.replay(second);
    }

    @Test
    public void onlyTargetsFlashAWindowAtATimeThenAllGoDark() {
        TimedGridView grid = new TimedGridView(RuntimeEnvironment.getApplication(), 4, 5, 2, 400, 400);
        grid.initCells();
        grid.startTimer(1200);
        Set<View> flashed = new HashSet<>();
        // Seventy samples spaced by Screens.idle(20); each checked cell must carry the "Success"
        // tag, and no more than two may be checked at once.
        for (int t = 0; t < 70; t++) {
            int lit = 0;
            for (int i = 0; i < grid.getChildCount(); i++) {
                ToggleButton cell = (ToggleButton) grid.getChildAt(i);
                if (cell.isChecked()) {
                    assertEquals("Success", cell.getTag());
                    flashed.add(cell);
                    lit++;
                }
            }
            assertTrue(lit <= 2);
            Screens.idle(20);
        }
        // Over all samples exactly five distinct cells were lit, and afterwards no cell is
        // checked.
        assertEquals(5, flashed.size());
        assertEquals(null, MemoryRounds.cell(grid, true));
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertFalse(((ToggleButton) grid.getChildAt(i)).isChecked());
        }
    }

    private static TimedGridView ready(CatchThemGameActivity game, TimedGridView previous) {
        return MemoryRounds.next(game, previous, (TimedGridView grid) -> MemoryRounds.cell(grid, true) != null);
    }
}
