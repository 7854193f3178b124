/*
 * Plays a rotating-grid memory level under Robolectric. On the first level it finds every cell on
 * two rounds in a row, then opens the next level, clicks one cell that MemoryRounds.cell returns
 * for false, and replays. The ready helper hands MemoryRounds.next the grid of the round before,
 * or null for a level's first round, together with a condition that the grid is visible and has a
 * cell for true.
 */
package com.jalsario.puzzle.world.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.grid.RotatingGridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RotatingGridGameTest {

    @After
    public void tearDown() {
        // JUnit runs this after every test, even one that fails, so screens opened by one test are
        // not left behind for the next.
        Screens.destroyAll();
    }

    @Test
    public void theLitCellsFoundOnTheTurnedGridWinAndAnUnlitCellLoses() {
        RotatingGridGameActivity game = MemoryBlocks.firstLevel(102, RotatingGridGameActivity.class);
        RotatingGridView grid = ready(game, null);
        // The grid answered on is the one the snapshot showed turning.
        assertEquals(0, ((int) grid.getRotation()) % 90);
        assertTrue(grid.getRotation() != 0);

        // The hint shows the cells to find.
        MemoryRounds.hintMarks(game, grid, R.drawable.drawable_cell_rotating_grid_hint);
        MemoryRounds.findAll(grid);
        // The second round's grid is awaited with the first round's grid as previous, so findAll
        // runs on the grid of the new round.
        MemoryRounds.findAll(ready(game, grid));
        RotatingGridGameActivity second = Screens.nextLevel(game, RotatingGridGameActivity.class);
        MemoryRounds.cell(ready(second, null), false).performClick();
        Screens.replay(second);
    }

    private static RotatingGridView ready(RotatingGridGameActivity game, RotatingGridView previous) {
        // A grid counts as ready only when it is visible and MemoryRounds.cell finds a cell for
        // true on it.
        return MemoryRounds.next(game, previous, (RotatingGridView grid) -> MemoryRounds.cell(grid, true) != null && grid.getVisibility() == View.VISIBLE);
    }
}
