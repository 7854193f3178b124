/*
 * Tests the memory grid game (id 100). In the first, cells tagged "Success" are tapped round after
 * round until the level is won; on the next level an unlit cell is tapped, and the fail dialog's
 * home button leads to the block's levels and back to the menu. In the second, every level of the
 * game is recorded as completed, and the levels list must still show each number and keep each row
 * enabled. ready waits for a round's grid that differs from the previous one and has a cell to
 * find.
 */
package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BlockLevelsActivity;
import com.jalsario.puzzle.world.activity.MenuActivity;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.dialog.DialogFailed;
import com.jalsario.puzzle.world.game.grid.MemoryGridLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemoryGridGameTest {
    private static final int GAME = 100;

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void everyLitCellFoundWinsTheRoundsAndAnUnlitCellLeadsBackToTheBlock() {
        MemoryGridGameActivity first = MemoryBlocks.firstLevel(GAME, MemoryGridGameActivity.class);
        // The hint shows the lit cells again.
        MemoryRounds.hintMarks(first, ready(first, null), R.drawable.drawablememory_grid_cell_hint);
        // Each pass waits for a new grid and clears it, until a result shows that the level has
        // ended.
        for (MemoryGridLayout grid = null; !Screens.resultShown(); ) {
            grid = ready(first, grid);
            MemoryRounds.findAll(grid);
        }
        MemoryGridGameActivity second = Screens.nextLevel(first, MemoryGridGameActivity.class);
        int block = MemoryBlocks.blockOf(GAME);
        // The block id travels in the intent extra, so the next level and the levels list know
        // their block.
        assertEquals(block, second.getIntent().getIntExtra("block_id_extra", -1));

        // Tapping any enabled cell that is not to be found ends the round as a failure.
        MemoryRounds.cell(ready(second, null), false).performClick();
        tap(Screens.shown(DialogFailed.class).findViewById(R.id.failedHomeBtn));
        BlockLevelsActivity levels = Screens.follow(second, BlockLevelsActivity.class);
        assertEquals(block, levels.getIntent().getIntExtra("block_id_extra", -1));
        // Back leads from a block's levels to the menu.
        levels.onBackPressed();
        Screens.follow(levels, MenuActivity.class);
    }

    @Test
    public void aGameWithEveryLevelStarredStillShowsEachLevelNumberOnTheBlockAndKeepsThemPlayable() {
        MemoryGridGameActivity game = MemoryBlocks.firstLevel(GAME, MemoryGridGameActivity.class);
        int count = GameManager.getInstance().getLevelsMap(GAME, 0, true).size();
        for (int number = 1; number <= count; number++) {
            // Each level of the game is recorded as completed before the levels list is opened
            // again.
            GameManager.getInstance().completeLevel(GAME, 0, number, 0f, 0f);
        }
        MemoryRounds.cell(ready(game, null), false).performClick();
        tap(Screens.shown(DialogFailed.class).findViewById(R.id.failedHomeBtn));
        BlockLevelsActivity levels = Screens.follow(game, BlockLevelsActivity.class);
        // The block's first game: its title row, then its levels.
        RecyclerView list = Screens.list(levels, R.id.levelsRecyclerView);
        for (int number = 1; number <= count; number++) {
            // Row 0 is the game's title row, so level n sits at row n and must show n.
            View cell = Screens.row(list, number);
            assertEquals(String.valueOf(number), ((TextView) cell.findViewById(R.id.levelNumber)).getText().toString());
            assertTrue(cell.findViewById(R.id.root).isEnabled());
        }
    }

    private static MemoryGridLayout ready(MemoryGridGameActivity game, MemoryGridLayout previous) {
        // A grid is ready once it has an enabled cell to find.
        return MemoryRounds.next(game, previous, (MemoryGridLayout grid) -> MemoryRounds.cell(grid, true) != null);
    }
}
