package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ToggleButton;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.grid.TimedGridView;

import android.os.Looper;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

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
        Screens.idleUntil(() -> ReflectionHelpers.<Boolean>getField(game, "inputEnabled"));
        int hints = MemoryBlocks.hints();
        tap(game.findViewById(R.id.bulb));
        assertEquals(hints - 1, MemoryBlocks.hints());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            assertEquals("Success".equals(cell.getTag()),
                    shadowOf(cell.getBackground()).getCreatedFromResId() == R.drawable.drawablememory_grid_cell_hint);
        }
        for (int round = 0; round < 2; round++) {
            grid = round == 0 ? grid : ready(game, grid);
            ToggleButton cell;
            while ((cell = cell(grid, true)) != null) {
                cell.performClick();
                Screens.idle();
            }
        }
        CatchThemGameActivity second = MemoryBlocks.nextLevel(game, CatchThemGameActivity.class);
        cell(ready(second, null), false).performClick();
        MemoryBlocks.replayOffered(second);
    }

    @Test
    public void onlyTargetsFlashAWindowAtATimeThenAllGoDark() {
        TimedGridView grid = new TimedGridView(RuntimeEnvironment.getApplication(), 4, 5, 2, 400, 400);
        grid.initCells();
        grid.startTimer(1200);
        Set<View> flashed = new HashSet<>();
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(5, flashed.size());
        assertEquals(null, cell(grid, true));
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertFalse(((ToggleButton) grid.getChildAt(i)).isChecked());
        }
    }

    private static TimedGridView ready(CatchThemGameActivity game, TimedGridView previous) {
        return MemoryRounds.next(game, previous, (TimedGridView grid) -> cell(grid, true) != null);
    }

    /** An enabled cell, a target or not. */
    private static ToggleButton cell(TimedGridView grid, boolean target) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            ToggleButton cell = (ToggleButton) grid.getChildAt(i);
            if (cell.isEnabled() && "Success".equals(cell.getTag()) == target) {
                return cell;
            }
        }
        return null;
    }
}
