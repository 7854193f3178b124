/*
 * Robolectric tests for the rotating-tile loop game, game 9. One test goes from the menu through
 * the unlock countdown, the tutorial level and a hint on level two until the moves run out.
 * Another turns each level's tiles from their start angles to the solution and counts the taps
 * against the level's turns. A third changes single tiles of a solved board to check LoopSolver.
 * tileAt finds a tile view by column and row in the game field, and find does the same in a list
 * of cells.
 */
package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.tap;
import static com.jalsario.puzzle.world.activity.Screens.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.model.Game;
import com.jalsario.puzzle.world.util.GameUnlockTimes;
import com.jalsario.puzzle.world.activity.MenuActivity;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.dialog.DialogFailed;
import com.jalsario.puzzle.world.dialog.DialogUnlockTimer;
import com.jalsario.puzzle.world.model.loop.GameCell;
import com.jalsario.puzzle.world.unlock.loop.LoopSolver;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoopGameTest {
    private static final int GAME = 9;

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void openedOnceTheWaitRunsOutThenTheHandLeadsToAWinAndLevelTwoRunsOutOfMoves() {
        MenuActivity menu = Screens.startApp();
        Game loop = GameManager.getInstance().getGame(GAME);
        // Tapping the locked game opens only the countdown dialog, which shows 23 or 24 hours
        // left, and starts no activity.
        tap(tile(menu, loop).findViewById(R.id.gameBackground));
        DialogUnlockTimer timer = Screens.shown(DialogUnlockTimer.class);
        assertTrue(Screens.text(timer, R.id.unlockTimer).matches("2[34]:\\d\\d:\\d\\d"));
        assertNull(shadowOf(menu).peekNextStartedActivity());

        // The try-demo video that would cut the wait finds no ad, and the wait stays.
        long unlockTime = GameUnlockTimes.getUnlockTime(loop);
        View loading = timer.findViewById(R.id.videoLoadingContainer);
        // No video ad is available under test, so the demo button ends in a toast and leaves the
        // unlock time as it was.
        tap(timer.findViewById(R.id.tryDemoBtn));
        Screens.idleUntil(() -> loading.getVisibility() != View.VISIBLE);
        assertEquals(menu.getString(R.string.no_video_ads), ShadowToast.getTextOfLatestToast());
        assertEquals(unlockTime, GameUnlockTimes.getUnlockTime(loop));

        // A day goes by with the countdown on screen.
        ShadowSystemClock.advanceBy(Duration.ofHours(24));
        LoopGameActivity first = Screens.firstPackLevel(menu, 1, LoopGameActivity.class);
        assertEquals(menu.getString(R.string.unlocked), Screens.text(timer, R.id.unlockTimer));
        View hand = first.findViewById(R.id.tutorialHand);
        Screens.idleUntil(() -> hand.getVisibility() == View.VISIBLE);
        // The level starts with 5 moves; each of the two taps below spends one, leaving 3.
        assertEquals("5", Screens.text(first, R.id.movesCount));

        // The two tiles out of the ring: the top straight and the bottom-right corner.
        Board.touch(first, tileAt(first, 1, 0));
        assertEquals(View.VISIBLE, hand.getVisibility());
        Board.touch(first, tileAt(first, 2, 2));
        assertEquals(View.GONE, hand.getVisibility());
        assertEquals("3", Screens.text(first, R.id.movesCount));

        LoopGameActivity second = Screens.nextLevel(first, LoopGameActivity.class);
        Screens.idleUntil(() -> second.findViewById(R.id.gameContainer).findViewWithTag("gameField") != null);
        // The hint shows the solved tiles for 3 s; taps wait meanwhile.
        View cap = tileAt(second, 0, 0).getChildAt(0);
        Screens.hint(second);
        Screens.idleUntil(() -> cap.getRotation() == 180);
        // Tapped while the hint is still showing.
        Board.touch(second, tileAt(second, 1, 1));
        assertEquals("6", Screens.text(second, R.id.movesCount));
        Screens.idleUntil(() -> cap.getRotation() == 90);

        // Six more taps on (1,1) use up the moves left, which fails the level with no stars
        // recorded.
        for (int i = 0; i < 6; i++) {
            Board.touch(second, tileAt(second, 1, 1));
        }
        Screens.shown(DialogFailed.class);
        assertEquals(0, GameManager.getInstance().getLevels(GAME, 0, true).get(2).getStars());
    }

    @Test
    public void everyLevelFitsTheScreenAndIsSolvedWithinItsTurns() {
        Board.eachLevel(2, GameManager.getInstance()::getLoopLevel, (level, pack, number, name) -> {
            // Every level is at most as wide as it is tall.
            assertTrue(name, level.getColumns() <= level.getRows());
            List<GameCell> cells = level.getStartList();
            assertFalse(name, LoopSolver.isSolved(cells));
            int taps = 0;
            for (GameCell correct : level.getCorrectList()) {
                GameCell cell = find(cells, correct.getX(), correct.getY());
                assertTrue(name, cell.getX() < level.getColumns() && cell.getY() < level.getRows());
                // An angle matters only up to the tile's symmetry: 180 for type 1, 90 for type 4,
                // a full turn otherwise. E.g. a type 1 tile at 270 with a correct angle of 90
                // needs no tap, while a tile of another type at 0 with a correct angle of 270
                // needs three.
                int symmetry = cell.getCellType() == 1 ? 180 : cell.getCellType() == 4 ? 90 : 360;
                while (cell.getAngle() % symmetry != correct.getAngle() % symmetry) {
                    cell.setAngle((cell.getAngle() + 90) % 360);
                    taps++;
                }
            }
            // The quarter turns summed over all tiles must fit within the level's turns.
            assertTrue(name, taps <= level.getTurns());
            assertTrue(name, LoopSolver.isSolved(cells));
        });
    }

    @Test
    public void everyOpenSideMustMeetATileOpenTowardsIt() {
        // Pack 1 level 2: caps, corners, three-ways and a cross at (1,2).
        List<GameCell> cells = GameManager.getInstance().getLoopLevel(1, 2).getCorrectList();
        // Each change below is checked on its own and undone before the next, except the last.
        assertTrue(LoopSolver.isSolved(cells));
        find(cells, 1, 2).setAngle(90);
        assertTrue("a cross fits every way round", LoopSolver.isSolved(cells));

        find(cells, 0, 2).setAngle(0);
        assertFalse("a cap turned to the board's edge", LoopSolver.isSolved(cells));
        find(cells, 0, 2).setAngle(180);

        find(cells, 1, 4).setAngle(270);
        assertFalse("a cap turned away leaves the straight above it open", LoopSolver.isSolved(cells));
        find(cells, 1, 4).setAngle(90);

        find(cells, 2, 4).setCellType(0);
        assertFalse("a corner facing an empty cell", LoopSolver.isSolved(cells));
    }

    private static GameCell find(List<GameCell> cells, int x, int y) {
        for (GameCell cell : cells) {
            if (cell.getX() == x && cell.getY() == y) {
                return cell;
            }
        }
        throw new AssertionError("no tile " + x + "," + y);
    }

    private static ViewGroup tileAt(Activity activity, int x, int y) {
        // Rows are the field's children by y, and tiles are a row's children by x.
        ViewGroup field = activity.findViewById(R.id.gameContainer).findViewWithTag("gameField");
        return (ViewGroup) ((ViewGroup) field.getChildAt(y)).getChildAt(x);
    }
}
