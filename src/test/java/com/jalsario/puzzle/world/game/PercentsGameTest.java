/*
 * Plays the percents game, where a grid shows a part and a whole and four buttons stand for the
 * quarters of 100 percent. One test plays the first level through MemoryBlocks and MemoryRounds,
 * tapping the right quarter in each of three rounds, then taps a wrong one on level two and
 * replays it. The other builds PercentsGrid views directly for percents on both sides of each
 * quarter's bound and records which of the four buttons reports a click.
 */
package com.jalsario.puzzle.world.game;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.grid.GridEventsListener;
import com.jalsario.puzzle.world.game.grid.PercentsGrid;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PercentsGameTest {
    /**
     * The button ids are in quarter order: index 0 is up to 25 percent and index 3 is above 75.
     */
    private static final int[] PARTS = {R.id.part_1, R.id.part_2, R.id.part_3, R.id.part_4};

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void theQuarterHoldingThePercentWinsAndAnotherLoses() {
        PercentsGameActivity game = MemoryBlocks.firstLevel(112, PercentsGameActivity.class);
        PercentsGrid grid = null;
        for (int round = 0; round < 3; round++) {
            grid = MemoryRounds.next(game, grid, g -> true);
            if (round == 0) {
                // The hint is checked in the first round only.
                MemoryRounds.hintFreezesTheClock(game);
            }
            // The right button for this round's fraction, worked out by quarter().
            tap(grid, PARTS[quarter(grid)]);
        }
        PercentsGameActivity second = Screens.nextLevel(game, PercentsGameActivity.class);
        grid = MemoryRounds.next(second, null, g -> true);
        // Adding one modulo 4 always picks a different quarter; 3 wraps to 0.
        tap(grid, PARTS[(quarter(grid) + 1) % 4]);
        Screens.replay(second);
    }

    @Test
    public void eachQuarterHoldsUpToItsUpperBound() {
        List<Integer> right = new ArrayList<>();
        for (int percent : new int[]{1, 25, 26, 50, 51, 75, 76, 99}) {
            PercentsGrid grid = new PercentsGrid(RuntimeEnvironment.getApplication());
            grid.setNumbers(percent, 100, percent);
            grid.buildGrid();
            for (int part = 0; part < 4; part++) {
                final int quarter = part;
                // The listener is replaced before each tap, so each record names the button just
                // tapped.
                grid.setGridEventsListener(new GridEventsListener() {
                    @Override
                    public void onCellClicked(int cellPosition) {
                        right.add(quarter + 1);
                    }

                    @Override
                    public void onRoundFinished() {
                    }
                });
                tap(grid, PARTS[part]);
            }
        }
        // There is one entry per percent, so one tap in four reports a click: 25 falls in the
        // first quarter and 26 in the second, and likewise at 50 and 75.
        assertEquals(List.of(1, 1, 2, 2, 3, 3, 4, 4), right);
    }

    /** The quarter a player picks: the part's share of the whole, in percent. */
    private static int quarter(PercentsGrid grid) {
        int part = Integer.parseInt(((TextView) grid.findViewById(R.id.first_digit)).getText().toString());
        int whole = Integer.parseInt(((TextView) grid.findViewById(R.id.second_digit)).getText().toString());
        // For a part of 3 and a whole of 8, 100f / 8 is 12.5, times 3 is 37.5, which rounds to 38;
        // that is above 25, so the result is index 1.
        int percent = Math.round(100f / whole * part);
        // The bounds are inclusive at the top, so exactly 25 gives 0 and exactly 75 gives 2,
        // matching the other test.
        return percent > 75 ? 3 : percent > 50 ? 2 : percent > 25 ? 1 : 0;
    }

    private static void tap(PercentsGrid grid, int part) {
        // ButterKnife's DebouncingOnClickListener turns its static enabled flag off after a click
        // and back on in a posted runnable; setting it true lets taps that follow each other
        // straight away get through.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        View view = grid.findViewById(part);
        view.performClick();
        // Lets the work posted by the click run before the next step.
        Screens.idle();
    }
}
