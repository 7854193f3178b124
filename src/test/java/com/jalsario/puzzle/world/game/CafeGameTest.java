/*
 * Tests the cafe game. Each round shows a goal and a running amount, and the test pays the goal
 * exactly by tapping coins greedily, largest first, for five rounds. In level two it taps $100 at
 * once and replays.
 */
package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.tap;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.grid.CafeGrid;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CafeGameTest {
    /**
     * Parallel to CENTS: each button's value in cents, from largest to smallest.
     */
    private static final int[] COINS = {R.id.dollar_100, R.id.dollar_50, R.id.dollar_20, R.id.dollar_10,
            R.id.dollar_5, R.id.dollar_2, R.id.dollar_1, R.id.cent_50, R.id.cent_25};
    private static final int[] CENTS = {10000, 5000, 2000, 1000, 500, 200, 100, 50, 25};

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void exactSumsWinTheRoundsAndPayingTooMuchLoses() {
        CafeGameActivity game = MemoryBlocks.firstLevel(113, CafeGameActivity.class);
        MemoryRounds.hintFreezesTheClock(game);
        CafeGrid grid = null;
        for (int round = 0; round < 5; round++) {
            grid = MemoryRounds.next(game, grid, g -> true);
            int goal = cents(grid, R.id.goal);
            for (int i = 0; i < COINS.length; i++) {
                // Greedy payment. For example, a $13.25 goal taps $10, $2, $1 and 25¢. It reaches
                // the goal exactly only when the goal is a multiple of 25 cents.
                while (goal - cents(grid, R.id.amount) >= CENTS[i]) {
                    tap(grid.findViewById(COINS[i]));
                }
            }
            assertEquals(View.GONE, grid.findViewById(R.id.dollar_1).getVisibility());
        }
        CafeGameActivity second = Screens.nextLevel(game, CafeGameActivity.class);

        tap(MemoryRounds.<CafeGrid>next(second, null, g -> true).findViewById(R.id.dollar_100));
        Screens.replay(second);
    }

    /** "$13" or "$13.25" in cents. */
    private static int cents(CafeGrid grid, int id) {
        // substring(1) drops the leading "$". Math.round absorbs float error in values such as
        // 13.25 × 100.
        String text = ((TextView) grid.findViewById(id)).getText().toString().substring(1);
        return Math.round(Float.parseFloat(text) * 100);
    }
}
