package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.tap;
import static org.junit.Assert.assertEquals;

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
        for (MemoryGridLayout grid = null; !Screens.resultShown(); ) {
            grid = ready(first, grid);
            MemoryRounds.findAll(grid);
        }
        MemoryGridGameActivity second = Screens.nextLevel(first, MemoryGridGameActivity.class);
        int block = MemoryBlocks.blockOf(GAME);
        assertEquals(block, second.getIntent().getIntExtra("block_id_extra", -1));

        MemoryRounds.cell(ready(second, null), false).performClick();
        tap(Screens.shown(DialogFailed.class).findViewById(R.id.failedHomeBtn));
        BlockLevelsActivity levels = Screens.follow(second, BlockLevelsActivity.class);
        assertEquals(block, levels.getIntent().getIntExtra("block_id_extra", -1));
        // Back leads from a block's levels to the menu.
        levels.onBackPressed();
        Screens.follow(levels, MenuActivity.class);
    }

    private static MemoryGridLayout ready(MemoryGridGameActivity game, MemoryGridLayout previous) {
        return MemoryRounds.next(game, previous, (MemoryGridLayout grid) -> MemoryRounds.cell(grid, true) != null);
    }
}
