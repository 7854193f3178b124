/*
 * Robolectric tests for a pair-matching memory game, played through its first two levels by
 * tapping board cells. The helper faceDown collects the board's Integer-tagged ImageViews once
 * they are enabled, and cells that share a tag form a pair. The helper turn taps two cells, then
 * idles until the turns counter has changed and the first cell is either hidden (matched) or
 * showing its plain back again (mismatched), or until a result is shown. Every test reaches its
 * level through MemoryBlocks, and tearDown destroys all activities so the next test starts fresh.
 */
package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MahjongGameTest {

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void everyPairFoundWinsTheBoardAndMismatchesUntilNoTurnIsLeftLoseIt() {
        MahjongGameActivity game = MemoryBlocks.firstLevel(101, MahjongGameActivity.class);
        List<ImageView> cells = faceDown(game);
        // Twelve cells make six pairs to find.
        assertEquals(12, cells.size());

        // The hint marks the two backs of one pair once the preview is over.
        MemoryRounds.hint(game);
        List<ImageView> marked = new ArrayList<>();
        for (ImageView cell : cells) {
            // The shadow records the drawable resource a cell was given, so a yellow back marks a
            // hinted cell.
            if (shadowOf(cell.getDrawable()).getCreatedFromResId() == R.drawable.mahjong_back_yellow) {
                marked.add(cell);
            }
        }
        assertEquals(2, marked.size());
        // Equal tags prove that the two marked cells belong to one pair.
        assertEquals(marked.get(0).getTag(), marked.get(1).getTag());

        // Grouping cells by tag yields each pair's cells; LinkedHashMap keeps them in board order.
        Map<Object, List<ImageView>> pairs = new LinkedHashMap<>();
        for (ImageView cell : cells) {
            pairs.computeIfAbsent(cell.getTag(), k -> new ArrayList<>()).add(cell);
        }
        for (List<ImageView> pair : pairs.values()) {
            // Tapping the first two cells under each tag turns up each pair once, which should end
            // the level as won.
            turn(game, pair.get(0), pair.get(1));
        }
        MahjongGameActivity second = Screens.nextLevel(game, MahjongGameActivity.class);

        List<ImageView> board = faceDown(second);
        // The counter text holds the number of turns left, so tapping a mismatched pair that many
        // times should use them all.
        int turns = Integer.parseInt(turnsText(second));
        ImageView first = board.get(0);
        ImageView other = board.get(1);
        // other ends as the last cell on the board whose tag is not first's tag, so the two never
        // match.
        for (ImageView cell : board) {
            if (cell.getTag() != first.getTag()) {
                other = cell;
            }
        }
        assertNotEquals(first.getTag(), other.getTag());
        for (int i = 0; i < turns; i++) {
            turn(second, first, other);
        }
        // Losing the level leads to the replay path, which restarts the same level.
        Screens.replay(second);
    }

    @Test
    public void aMatchedPairTappedAgainWhileItShrinksAwayIsNotCountedAgain() {
        MahjongGameActivity game = MemoryBlocks.firstLevel(101, MahjongGameActivity.class);
        List<ImageView> cells = faceDown(game);
        ImageView a = cells.get(0);
        ImageView b = null;
        for (ImageView cell : cells) {
            if (cell != a && cell.getTag().equals(a.getTag())) {
                b = cell;
            }
        }
        String before = turnsText(game);
        tap(a);
        tap(b);
        // A change in the counter shows the match has been counted, so the pair has started
        // leaving the board.
        Screens.idleUntil(() -> !turnsText(game).equals(before));
        String matched = turnsText(game);
        // Both taps come within the 800 ms the pair stays on the board after the match.
        Board.touch(game, a);
        Board.touch(game, b);
        // Idling 1000 ms outlasts the 800 ms removal, so any count the extra touches caused would
        // show by now.
        Screens.idle(1000);
        assertEquals(matched, turnsText(game));
    }

    /** Turns two cells up and waits until the pair is settled (or the level ended). */
    private static void turn(MahjongGameActivity game, ImageView a, ImageView b) {
        // Snapshotting the counter first lets the wait tell a settled pair apart from the state
        // before the taps.
        String before = turnsText(game);
        tap(a);
        tap(b);
        Screens.idleUntil(() -> Screens.resultShown()
                || (!turnsText(game).equals(before) && (a.getVisibility() != View.VISIBLE
                || shadowOf(a.getDrawable()).getCreatedFromResId() == R.drawable.mahjong_back)));
    }

    private static String turnsText(MahjongGameActivity game) {
        return ((TextView) game.findViewById(R.id.game_turns_text_view)).getText().toString();
    }

    /** The board's cells, once they are face down and can be turned. */
    private static List<ImageView> faceDown(MahjongGameActivity game) {
        List<ImageView> cells = new ArrayList<>();
        Screens.idleUntil(() -> {
            // Each poll starts from an empty list; without clearing it, cells from earlier polls
            // would pile up as duplicates.
            cells.clear();
            collect(game.findViewById(R.id.gameContainer), cells);
            // The last collected cell being enabled is taken as the sign that the whole board can
            // now be turned.
            return !cells.isEmpty() && cells.get(cells.size() - 1).isEnabled();
        });
        return cells;
    }

    private static void collect(View view, List<ImageView> cells) {
        // Only ImageViews tagged with an Integer count as cells, so other images on the screen are
        // skipped.
        if (view instanceof ImageView && view.getTag() instanceof Integer) {
            cells.add((ImageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), cells);
            }
        }
    }
}
