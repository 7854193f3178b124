/*
 * Plays the pyramid memory game: in each round, the pyramid below the sample whose colours match
 * the sample, read from base to top, is tapped. After three winning rounds a differing pyramid is
 * tapped on level two and the level is replayed. The rows the activity's private buildRows makes
 * for several levels are then checked by reflection. Colours are read from each block's
 * ColorDrawable background in child order.
 */
package com.jalsario.puzzle.world.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.grid.PyramidGridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class PyramidsGameTest {

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void thePyramidLikeTheSampleWinsAndAnotherLoses() {
        PyramidsGameActivity game = MemoryBlocks.firstLevel(111, PyramidsGameActivity.class);
        PyramidGridView grid = null;
        for (int round = 0; round < 3; round++) {
            grid = MemoryRounds.next(game, grid, g -> true);
            if (round == 0) {
                MemoryRounds.hintFreezesTheClock(game);
            }
            candidate(grid, true).performClick();
            Screens.idle();
        }
        PyramidsGameActivity second = Screens.nextLevel(game, PyramidsGameActivity.class);
        // A pyramid unlike the sample loses the round, and the level is replayed.
        candidate(MemoryRounds.next(second, null, g -> true), false).performClick();
        Screens.replay(second);

        // The rows are distinct reshuffles without equal neighbours that share more ends as levels rise.
        for (int level : new int[]{1, 6, 9, 19, 24}) {
            // buildRows is private and takes the level number as an int, so it is called by
            // reflection on the first activity.
            List<List<Integer>> rows = ReflectionHelpers.callInstanceMethod(game, "buildRows", ClassParameter.from(int.class, level));
            int size = rows.get(0).size();
            for (List<Integer> row : rows) {
                List<Integer> sorted = new ArrayList<>(row);
                sorted.sort(null);
                List<Integer> first = new ArrayList<>(rows.get(0));
                first.sort(null);
                // Each row holds the same values as the first row, in some order.
                assertEquals(first, sorted);
                for (int i = 1; i < size; i++) {
                    // No two neighbouring values in a row are equal.
                    assertFalse(row.get(i).equals(row.get(i - 1)));
                }
                // Level 1 checks no fixed positions; level 6 checks the last, level 9 adds the
                // first, and levels 19 and 24 add the second to last.
                if (level > 5) {
                    assertEquals(rows.get(0).get(size - 1), row.get(size - 1));
                }
                if (level > 8) {
                    assertEquals(rows.get(0).get(0), row.get(0));
                }
                if (level > 18) {
                    assertEquals(rows.get(0).get(size - 2), row.get(size - 2));
                }
            }
            // The first three rows must differ from each other, so there must be at least three
            // rows.
            assertTrue(!rows.get(0).equals(rows.get(1)) && !rows.get(0).equals(rows.get(2)) && !rows.get(1).equals(rows.get(2)));
        }
    }

    /** A pyramid below the sample, with the sample's colours from base to top or not. */
    private static View candidate(PyramidGridView grid, boolean likeSample) {
        // Child 0 of the grid is the sample, and child 1 holds the candidates.
        List<Integer> sample = colours((ViewGroup) grid.getChildAt(0));
        ViewGroup candidates = (ViewGroup) grid.getChildAt(1);
        for (int i = 0; i < candidates.getChildCount(); i++) {
            // Returns the first candidate whose colours match the sample when likeSample is true,
            // or the first one that differs when it is false.
            if (colours((ViewGroup) candidates.getChildAt(i)).equals(sample) == likeSample) {
                return candidates.getChildAt(i);
            }
        }
        throw new AssertionError("no such pyramid");
    }

    private static List<Integer> colours(ViewGroup pyramid) {
        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < pyramid.getChildCount(); i++) {
            // Every block's background must be a ColorDrawable, or the cast fails.
            colours.add(((ColorDrawable) pyramid.getChildAt(i).getBackground()).getColor());
        }
        return colours;
    }
}
