package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ToggleButton;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.grid.RotatingGridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RotatingGridGameTest {

    @After
    public void tearDown() {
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
        Screens.idleUntil(() -> ReflectionHelpers.<Boolean>getField(game, "inputEnabled"));
        int hints = MemoryBlocks.hints();
        tap(game.findViewById(R.id.bulb));
        assertEquals(hints - 1, MemoryBlocks.hints());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            assertEquals("Success".equals(cell.getTag()),
                    shadowOf(cell.getBackground()).getCreatedFromResId() == R.drawable.drawable_cell_rotating_grid_hint);
        }
        for (int round = 0; round < 2; round++) {
            grid = round == 0 ? grid : ready(game, grid);
            ToggleButton cell;
            while ((cell = cell(grid, true)) != null) {
                cell.performClick();
                Screens.idle();
            }
        }
        RotatingGridGameActivity second = MemoryBlocks.nextLevel(game, RotatingGridGameActivity.class);
        cell(ready(second, null), false).performClick();
        MemoryBlocks.replayOffered(second);
    }

    private static RotatingGridView ready(RotatingGridGameActivity game, RotatingGridView previous) {
        return MemoryRounds.next(game, previous, (RotatingGridView grid) -> cell(grid, true) != null && grid.getVisibility() == View.VISIBLE);
    }

    /** An enabled cell, lit in the preview or not. */
    private static ToggleButton cell(RotatingGridView grid, boolean lit) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            ToggleButton cell = (ToggleButton) grid.getChildAt(i);
            if (cell.isEnabled() && "Success".equals(cell.getTag()) == lit) {
                return cell;
            }
        }
        return null;
    }
}
