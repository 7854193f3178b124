/*
 * Plays the scales level under Robolectric. Each round reads the target number printed on the grid
 * and taps visible weights whose amounts add up to it. balance tries subsets of the visible
 * weights until one matches, target parses the label, and shown filters the eight weight ids by
 * visibility. One test wins two rounds and then overshoots the next level on purpose. The other
 * answers one round and then idles through the activity's remaining time, which it reads by
 * reflection, and expects the failure dialog.
 */
package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.tap;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.dialog.DialogFailed;
import com.jalsario.puzzle.world.game.grid.ScalesGrid;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScalesGameTest {
    /**
     * These are the eight weight views that shown checks, in two rows of four; only the visible
     * ones are candidates for an answer.
     */
    private static final int[] WEIGHTS = {R.id.scales_weight_1_1, R.id.scales_weight_1_2, R.id.scales_weight_1_3,
            R.id.scales_weight_1_4, R.id.scales_weight_2_1, R.id.scales_weight_2_2, R.id.scales_weight_2_3,
            R.id.scales_weight_2_4};

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void weightsMatchingTheTargetWinAndGoingOverLoses() {
        ScalesGameActivity game = MemoryBlocks.firstLevel(114, ScalesGameActivity.class);
        ScalesGrid grid = null;
        // Each of the two rounds on the first level is answered with a balancing subset, so the
        // level is won before nextLevel is called.
        for (int round = 0; round < 2; round++) {
            grid = next(game, grid);
            for (ScalesWeight weight : balance(grid)) {
                tap(weight);
            }
        }
        ScalesGameActivity second = Screens.nextLevel(game, ScalesGameActivity.class);

        // Heaviest first, passing over any weight that would hit the target exactly.
        grid = next(second, null);
        List<ScalesWeight> left = shown(grid);
        left.sort((a, b) -> b.getWeightAmount() - a.getWeightAmount());
        int sum = 0;
        for (ScalesWeight weight : left) {
            // Tapping stops once the sum has passed the target, and any weight that would land
            // exactly on the target is skipped. For example, with target 10 and weights 6, 5 and
            // 2, it takes 6 (sum 6), then 5 (sum 11), then stops. With weights 6, 4 and 3, the 4
            // would make exactly 10 and is skipped, the 3 gives 9, and the assertion below fails,
            // so the test depends on the level's numbers.
            if (sum <= target(grid) && sum + weight.getWeightAmount() != target(grid)) {
                sum += weight.getWeightAmount();
                tap(weight);
            }
        }
        assertTrue(sum > target(grid));
        Screens.replay(second);
    }

    @Test
    public void theCountdownGoesOnAfterARightAnswerAndEndsTheLevelAsALoss() {
        ScalesGameActivity game = MemoryBlocks.firstLevel(114, ScalesGameActivity.class);
        ScalesGrid first = next(game, null);
        for (ScalesWeight weight : balance(first)) {
            tap(weight);
        }
        next(game, first);
        // The player waits out what is left of the level's time.
        long left = ReflectionHelpers.getField(game, "remainingTime");
        Screens.idle(left);
        Screens.shown(DialogFailed.class);
    }

    private static ScalesGrid next(ScalesGameActivity game, ScalesGrid previous) {
        // Any grid is accepted, so only the previous-grid argument tells one round from the next.
        return MemoryRounds.next(game, previous, g -> true);
    }

    private static int target(ScalesGrid grid) {
        return Integer.parseInt(((TextView) grid.findViewById(R.id.scales_amount_weight_text)).getText().toString());
    }

    private static List<ScalesWeight> shown(ScalesGrid grid) {
        List<ScalesWeight> weights = new ArrayList<>();
        for (int id : WEIGHTS) {
            ScalesWeight weight = grid.findViewById(id);
            if (weight.getVisibility() == View.VISIBLE) {
                weights.add(weight);
            }
        }
        return weights;
    }

    /** Shown weights whose sum is the target. */
    private static List<ScalesWeight> balance(ScalesGrid grid) {
        List<ScalesWeight> weights = shown(grid);
        // Each value of set from 1 to 2^n - 1 is a bit mask, and bit i picks weight i. With three
        // weights, set 5 (binary 101) picks weights 0 and 2. The empty set is never tried, and the
        // first matching subset in mask order is returned.
        for (int set = 1; set < 1 << weights.size(); set++) {
            List<ScalesWeight> chosen = new ArrayList<>();
            int sum = 0;
            for (int i = 0; i < weights.size(); i++) {
                if ((set & 1 << i) != 0) {
                    chosen.add(weights.get(i));
                    sum += weights.get(i).getWeightAmount();
                }
            }
            if (sum == target(grid)) {
                return chosen;
            }
        }
        // This is reached only when no non-empty subset of the visible weights sums to the target.
        throw new AssertionError("no weights balance " + target(grid));
    }
}
