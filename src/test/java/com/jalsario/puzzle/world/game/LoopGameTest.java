package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.list;
import static com.jalsario.puzzle.world.activity.Screens.row;
import static com.jalsario.puzzle.world.activity.Screens.tap;
import static com.jalsario.puzzle.world.activity.Screens.tile;
import static com.jalsario.puzzle.world.activity.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.LevelsActivity;
import com.jalsario.puzzle.world.activity.MenuActivity;
import com.jalsario.puzzle.world.activity.PacksActivity;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.dialog.DialogFailed;
import com.jalsario.puzzle.world.dialog.DialogUnlockTimer;
import com.jalsario.puzzle.world.dialog.DialogWin;
import com.jalsario.puzzle.world.model.loop.GameCell;
import com.jalsario.puzzle.world.model.loop.JsonLoopLevel;
import com.jalsario.puzzle.world.unlock.loop.LoopSolver;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** The unlock timer and its dialog are instrumented so that the clock they read is the test's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.jalsario.puzzle.world.util", "com.jalsario.puzzle.world.dialog"})
public class LoopGameTest {
    private static final int GAME = 9;

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void openedOnceTheWaitRunsOutThenTheHandLeadsToAWinAndLevelTwoRunsOutOfMoves() {
        MenuActivity menu = Screens.startApp();
        tap(tile(menu, GameManager.getInstance().getGame(GAME)).findViewById(R.id.gameBackground));
        Dialog timer = ShadowDialog.getLatestDialog();
        assertTrue(timer instanceof DialogUnlockTimer);
        assertTrue(((TextView) timer.findViewById(R.id.unlockTimer)).getText().toString().matches("2[34]:\\d\\d:\\d\\d"));
        assertNull(shadowOf(menu).peekNextStartedActivity());

        // A day goes by with the countdown on screen.
        ShadowSystemClock.advanceBy(Duration.ofHours(24));
        PacksActivity packs = Screens.follow(menu, PacksActivity.class);
        tap(row(list(packs, R.id.packsRecyclerView), v -> true).findViewById(R.id.packBackground));
        LevelsActivity levels = Screens.follow(packs, LevelsActivity.class);
        tap(row(list(levels, R.id.levelsRecyclerView), withText(R.id.levelNumber, "1")));
        LoopGameActivity first = Screens.follow(levels, LoopGameActivity.class);
        View hand = first.findViewById(R.id.tutorialHand);
        Screens.idleUntil(() -> hand.getVisibility() == View.VISIBLE);
        assertEquals("5", ((TextView) first.findViewById(R.id.movesCount)).getText().toString());

        // The two tiles out of the ring: the top straight and the bottom-right corner.
        PipesGameTest.touch(first, tileAt(first, 1, 0));
        assertEquals(View.VISIBLE, hand.getVisibility());
        PipesGameTest.touch(first, tileAt(first, 2, 2));
        assertEquals(View.GONE, hand.getVisibility());
        assertEquals("3", ((TextView) first.findViewById(R.id.movesCount)).getText().toString());

        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogWin && ShadowDialog.getLatestDialog().isShowing());
        Dialog win = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) win.findViewById(R.id.gemsCount)).getText().toString().startsWith("+"));
        Screens.idleUntil(() -> win.findViewById(R.id.play).getVisibility() == View.VISIBLE);
        tap(win.findViewById(R.id.play));
        Intent next = Screens.nextStarted(first, LoopGameActivity.class);
        assertEquals(2, next.getIntExtra("level_number_extra", -1));

        LoopGameActivity second = Screens.build(LoopGameActivity.class, next);
        Screens.idleUntil(() -> second.findViewById(R.id.gameContainer).findViewWithTag("gameField") != null);
        // The hint shows the solved tiles for 3 s; taps wait meanwhile.
        View cap = tileAt(second, 0, 0).getChildAt(0);
        tap(second.findViewById(R.id.bulb));
        Screens.idleUntil(() -> cap.getRotation() == 180);
        PipesGameTest.touch(second, tileAt(second, 1, 1));
        assertEquals("6", ((TextView) second.findViewById(R.id.movesCount)).getText().toString());
        Screens.idleUntil(() -> cap.getRotation() == 90);

        for (int i = 0; i < 6; i++) {
            PipesGameTest.touch(second, tileAt(second, 1, 1));
        }
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogFailed && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, GameManager.getInstance().getLevels(GAME, 0, true).get(2).getStars());
    }

    @Test
    public void everyLevelFitsTheScreenAndIsSolvedWithinItsTurns() {
        for (int pack = 0; pack < 2; pack++) {
            for (int number = 1; ; number++) {
                JsonLoopLevel level = GameManager.getInstance().getLoopLevel(pack, number);
                if (level == null) {
                    assertTrue(number > 2);
                    break;
                }
                String name = "pack " + pack + " level " + number;
                assertTrue(name, level.getColumns() <= level.getRows());
                List<GameCell> cells = level.getStartList();
                assertFalse(name, LoopSolver.isSolved(cells));
                int taps = 0;
                for (GameCell correct : level.getCorrectList()) {
                    GameCell cell = find(cells, correct.getX(), correct.getY());
                    assertTrue(name, cell.getX() < level.getColumns() && cell.getY() < level.getRows());
                    int symmetry = cell.getCellType() == 1 ? 180 : cell.getCellType() == 4 ? 90 : 360;
                    while (cell.getAngle() % symmetry != correct.getAngle() % symmetry) {
                        cell.setAngle((cell.getAngle() + 90) % 360);
                        taps++;
                    }
                }
                assertTrue(name, taps <= level.getTurns());
                assertTrue(name, LoopSolver.isSolved(cells));
            }
        }
    }

    @Test
    public void everyOpenSideMustMeetATileOpenTowardsIt() {
        // Pack 1 level 2: caps, corners, three-ways and a cross at (1,2).
        List<GameCell> cells = GameManager.getInstance().getLoopLevel(1, 2).getCorrectList();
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
        ViewGroup field = activity.findViewById(R.id.gameContainer).findViewWithTag("gameField");
        return (ViewGroup) ((ViewGroup) field.getChildAt(y)).getChildAt(x);
    }
}
