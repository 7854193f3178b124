/*
 * Tests the bombs game. Each round shows a square grid of toggle cells in which two checked,
 * disabled cells mark the start and the end. The test finds a bomb-free route between them by
 * breadth-first search and taps each cell on it, for three rounds. In level two it taps one cell
 * and replays. ready waits until the activity holds a new grid with its ends set and some cell
 * enabled; ends and safePath read the grid's children by index. A separate test checks
 * FloodFill.isConnected on lists of points.
 */
package com.jalsario.puzzle.world.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.widget.ToggleButton;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.grid.BombsGridLayout;
import com.jalsario.puzzle.world.util.FloodFill;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BombsGameTest {

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void safeCellsLinkingStartToEndWinAndABombLoses() {
        BombsGameActivity game = MemoryBlocks.firstLevel(110, BombsGameActivity.class);
        BombsGridLayout grid = ready(game, null);
        // The hint shows the bombs again.
        MemoryRounds.hintMarks(game, grid, R.drawable.drawable_cell_bombs_hint);
        for (int round = 0; round < 3; round++) {
            // The first round accepts any grid. Later rounds pass the last grid, so ready waits
            // for it to be replaced.
            grid = ready(game, round == 0 ? null : grid);
            for (ToggleButton cell : safePath(grid)) {
                press(cell);
            }
        }
        BombsGameActivity second = Screens.nextLevel(game, BombsGameActivity.class);

        press((ToggleButton) MemoryRounds.cell(ready(second, null), true));
        Screens.replay(second);
    }

    @Test
    public void startAndEndAreLinkedThroughAnyLayerOfTappedCells() {
        Point start = new Point(0, 0);
        Point end = new Point(2, 0);
        List<Point> line = new ArrayList<>(Arrays.asList(start, new Point(1, 0), end));
        // Start (0,0), (1,0) and end (2,0) form a straight row of neighbours.
        assertTrue(FloodFill.isConnected(start, end, line));
        // A longer branch that goes on past the end's layer.
        line.addAll(Arrays.asList(new Point(1, 1), new Point(1, 2), new Point(2, 2), new Point(3, 2)));
        assertTrue(FloodFill.isConnected(start, end, line));
        // (1,1) touches the start and the end only at their corners, and this list is reported as
        // not connected.
        assertFalse(FloodFill.isConnected(start, end, Arrays.asList(start, new Point(1, 1), end)));
    }

    /** The round's grid, once its start and end are set and its cells wait for taps. */
    private static BombsGridLayout ready(BombsGameActivity game, BombsGridLayout previous) {
        Screens.idleUntil(() -> {
            Object grid = ReflectionHelpers.getField(game, "grid");
            // Polled until both conditions hold: a grid object other than the previous one, and
            // exactly two ends.
            return grid != previous && ends((BombsGridLayout) grid).size() == 2;
        });
        return ReflectionHelpers.getField(game, "grid");
    }

    private static List<Integer> ends(BombsGridLayout grid) {
        List<Integer> ends = new ArrayList<>();
        boolean open = false;
        for (int i = 0; i < grid.getChildCount(); i++) {
            ToggleButton cell = (ToggleButton) grid.getChildAt(i);
            // open becomes true if any cell is enabled. With none enabled, ends returns an empty
            // list, so ready keeps waiting.
            open |= cell.isEnabled();
            if (cell.isChecked() && !cell.isEnabled()) {
                ends.add(i);
            }
        }
        return open ? ends : new ArrayList<>();
    }

    /** The cells between start and end along a shortest way around the bombs (cell i is column i / size, row i % size). */
    private static List<ToggleButton> safePath(BombsGridLayout grid) {
        // The grid is square, so its side is the square root of the child count, for example 5 for
        // 25 cells.
        int size = (int) Math.round(Math.sqrt(grid.getChildCount()));
        List<Integer> ends = ends(grid);
        Integer[] from = new Integer[grid.getChildCount()];
        Deque<Integer> queue = new ArrayDeque<>();
        queue.add(ends.get(0));
        // The start is marked as its own predecessor. This keeps it from being queued again and
        // gives the walk back below its stopping point.
        from[ends.get(0)] = ends.get(0);
        while (!queue.isEmpty()) {
            int cell = queue.poll();
            int x = cell / size;
            int y = cell % size;
            int[][] steps = {{x - 1, y}, {x + 1, y}, {x, y - 1}, {x, y + 1}};
            for (int[] step : steps) {
                // Cell index is column·size + row, matching x = cell / size and y = cell % size.
                // The bounds checks run before from[next] is read, so an out-of-range index is
                // never used.
                int next = step[0] * size + step[1];
                if (step[0] >= 0 && step[0] < size && step[1] >= 0 && step[1] < size && from[next] == null
                        && !isBomb((ToggleButton) grid.getChildAt(next))) {
                    from[next] = cell;
                    queue.add(next);
                }
            }
        }
        // Fails the test if the bombs cut the end off from the start.
        assertNotNull(from[ends.get(1)]);
        List<ToggleButton> path = new ArrayList<>();
        // Walks back from the end's predecessor to the start, inserting at the front. The path
        // runs from the start side and leaves out both ends. Example with size 3: from index 0 to
        // index 2, from[2] = 1 and from[1] = 0, so the path is [1].
        for (int cell = from[ends.get(1)]; cell != ends.get(0); cell = from[cell]) {
            path.add(0, (ToggleButton) grid.getChildAt(cell));
        }
        return path;
    }

    private static boolean isBomb(ToggleButton cell) {
        // A cell whose tag is "Success" counts as a bomb and is routed around.
        return "Success".equals(cell.getTag());
    }

    private static void press(ToggleButton cell) {
        // Each tapped cell must still be enabled.
        assertTrue(cell.isEnabled());
        cell.performClick();
        Screens.idle();
    }
}
