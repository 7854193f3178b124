/*
 * Tests the pipes game, whose cells carry a position, a type and an angle that turns in steps of
 * 90 degrees. On real screens it checks the tutorial overlay, the hint and running out of moves. A
 * data test turns every level's start cells, one quarter turn at a time, to the solution and
 * checks that the field size and the turn budget are kept. The last test checks PipeChecker on
 * solutions changed by hand. Screen cells are read from the field container, where rows are the
 * children and each cell's tag holds its GameCell.
 */
package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.dialog.DialogFailed;
import com.jalsario.puzzle.world.game.pipes.PipesPackOneGameActivity;
import com.jalsario.puzzle.world.model.pipes.GameCell;
import com.jalsario.puzzle.world.pipes.check.CheckResult;
import com.jalsario.puzzle.world.pipes.check.PipeChecker;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PipesGameTest {
    private static final int GAME = 6;
    /**
     * One {columns, rows} pair per pack, indexed by the pack number eachLevel passes; its length
     * is also the number of packs walked.
     */
    private static final int[][] FIELDS = {{5, 9}, {5, 9}, {5, 10}, {6, 10}, {6, 11}};

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void tutorialTapsWinLevelOneThenLevelTwoShowsItsSolutionAndRunsOutOfMoves() {
        PipesPackOneGameActivity first = Screens.level(GAME, 1, PipesPackOneGameActivity.class);
        // The field is built after the activity starts, so the test waits for its container.
        Screens.idleUntil(() -> first.findViewById(R.id.game_field_container) != null);
        assertEquals("5", Screens.text(first, R.id.movesCount));

        // The overlay lets through only the tap in its hole: first (2,6), then (2,3).
        View overlay = overlay(first);
        assertNotNull(overlay);
        // (2,3) is not the overlay's hole yet, so this tap is blocked and the angle stays 0.
        Board.touch(first, cell(first, 2, 3));
        assertEquals(0, cellOf(first, 2, 3).getAngle());
        Board.touch(first, cell(first, 2, 6));
        // The overlay is swapped for a new one whose hole is at (2,3).
        Screens.idleUntil(() -> overlay(first) != overlay);
        Board.touch(first, cell(first, 2, 3));
        assertNull(overlay(first));
        // The two tutorial taps bring the moves from 5 down to 3.
        assertEquals("3", Screens.text(first, R.id.movesCount));

        PipesPackOneGameActivity second = Screens.nextLevel(first, PipesPackOneGameActivity.class);
        Screens.idleUntil(() -> overlay(second) != null);
        // Back closes the overlay; the activity stays in use for the rest of the test.
        second.onBackPressed();
        assertNull(overlay(second));

        // The hint turns the pipes to the solution for 3 s and locks the field meanwhile.
        View image = cell(second, 1, 4).getChildAt(0);
        Screens.hint(second);
        // The pipe at (1,4) shows its solution angle, 270, while the hint runs.
        Screens.idleUntil(() -> image.getRotation() == 270);
        Board.touch(second, cell(second, 1, 5));
        // A tap while the field is locked leaves the pipe at (1,5) unturned.
        assertEquals(0, cellOf(second, 1, 5).getAngle());
        // Once the 3 s are over, the pipe is turned back to 180.
        Screens.idleUntil(() -> image.getRotation() == 180);

        // Turning one pipe round and round uses up the 7 moves.
        for (int i = 0; i < 7; i++) {
            Board.touch(second, cell(second, 2, 4));
        }
        Screens.shown(DialogFailed.class);
        // Failing leaves zero stars in the entry checked, while the entry read at index 1 keeps
        // stars from the tutorial win.
        assertEquals(0, GameManager.getInstance().getLevels(GAME, 0, true).get(2).getStars());
        assertTrue(GameManager.getInstance().getLevels(GAME, 0, true).get(1).getStars() > 0);
    }

    @Test
    public void everyLevelFitsItsPackFieldAndIsSolvedWithinItsTurns() {
        Board.eachLevel(FIELDS.length, GameManager.getInstance()::getPipesLevel, (level, pack, number, name) -> {
            int columns = FIELDS[pack][0];
            int rows = FIELDS[pack][1];
            assertEquals(name, number, level.getLevelNumber());
            List<GameCell> cells = level.getStartList();
            int taps = 0;
            for (GameCell cell : cells) {
                // Every start cell must lie within the pack's columns and rows.
                assertTrue(name, cell.getX() >= 0 && cell.getX() < columns && cell.getY() >= 0 && cell.getY() < rows);
                boolean edge = cell.getY() == 0 || cell.getY() == rows - 1;
                // A cell is on the top or bottom row exactly when its type is 1 or 2.
                assertEquals(name, edge, cell.getCellType() == 1 || cell.getCellType() == 2);
            }
            // The start board must not already pass the check.
            assertNotEquals(name, CheckResult.RESULT_OK, new PipeChecker(cells).check());
            for (GameCell correct : level.getCorrectList()) {
                GameCell cell = find(cells, correct.getX(), correct.getY());
                assertEquals(name, correct.getCellType(), cell.getCellType());
                // Type 3 is matched modulo 180 and every other type modulo 360; for a correct
                // angle of 270 and a start angle of 0, type 3 needs one turn (90 % 180 == 270 %
                // 180), while other types need three.
                int symmetry = cell.getCellType() == 3 ? 180 : 360;
                // Cells on the top or bottom row are never turned or counted.
                while (!edge(cell, rows) && cell.getAngle() % symmetry != correct.getAngle() % symmetry) {
                    // A type 6 or 7 cell must already be at its correct angle, since needing a
                    // turn fails here.
                    assertTrue(name, cell.getCellType() != 6 && cell.getCellType() != 7);
                    cell.setAngle((cell.getAngle() + 90) % 360);
                    // Each quarter turn counts as one tap against the level's turn budget.
                    taps++;
                }
            }
            assertTrue(name, taps <= level.getTurns());
            // After the turns the start cells must form a solved board.
            assertEquals(name, CheckResult.RESULT_OK, new PipeChecker(cells).check());
        });
    }

    @Test
    public void waterMustRunFromEverySourceThroughClosedPipesToEveryReceiver() {
        // Pack 1 level 2: one source, a three-way at (2,6) and a receiver at the end of each branch.
        List<GameCell> cells = GameManager.getInstance().getPipesLevel(1, 2).getCorrectList();
        assertEquals(CheckResult.RESULT_OK, new PipeChecker(cells).check());

        // At angle 0 the pipe at (1,3) lies across the way.
        find(cells, 1, 3).setAngle(0);
        assertEquals("a pipe turned across the way", CheckResult.WRONG_PATH, new PipeChecker(cells).check());
        find(cells, 1, 3).setAngle(270);
        assertEquals("a straight pipe works either way round", CheckResult.RESULT_OK, new PipeChecker(cells).check());

        // At 90 degrees the three-way at (2,6) sends one branch into the wall.
        find(cells, 2, 6).setAngle(90);
        assertEquals("a three-way with a branch into the wall", CheckResult.WRONG_PATH, new PipeChecker(cells).check());
        find(cells, 2, 6).setAngle(0);

        assertEquals(CheckResult.RESULT_OK, new PipeChecker(cells).check());
        // The list is copied, so the extra cell goes only into this copy.
        cells = new ArrayList<>(cells);
        GameCell receiver = new GameCell(0, 0, null);
        // Type 1, which the message calls a receiver, set at (0,0) where no water reaches.
        receiver.setCellType(1);
        cells.add(receiver);
        assertEquals("a receiver no water reaches", CheckResult.WRONG_PATH, new PipeChecker(cells).check());
    }

    private static boolean edge(GameCell cell, int rows) {
        // The same top-or-bottom-row rule as in the data test.
        return cell.getY() == 0 || cell.getY() == rows - 1;
    }

    private static GameCell find(List<GameCell> cells, int x, int y) {
        for (GameCell cell : cells) {
            if (cell.getX() == x && cell.getY() == y) {
                return cell;
            }
        }
        // Fails the test with the coordinates that were looked for.
        throw new AssertionError("no cell " + x + "," + y);
    }

    private static View overlay(Activity activity) {
        // The tutorial overlay is found by its tag; null means no overlay is shown.
        return activity.findViewById(R.id.play_container).findViewWithTag("tutorial_view_tag");
    }

    private static ViewGroup cell(Activity activity, int x, int y) {
        ViewGroup field = activity.findViewById(R.id.game_field_container);
        // Rows are the field's children in y order, and cells are each row's children in x order.
        return (ViewGroup) ((ViewGroup) field.getChildAt(y)).getChildAt(x);
    }

    private static GameCell cellOf(Activity activity, int x, int y) {
        return (GameCell) cell(activity, x, y).getTag();
    }
}
