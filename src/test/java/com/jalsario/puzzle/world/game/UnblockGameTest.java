/*
 * Checks the sliding-block game in three ways. It plays levels 1 and 2 in activities, it runs a
 * breadth-first solver that checks each level's turn limit equals its fewest moves, and it drags
 * blocks on a bare UnblockGameView while recording listener events. Each block is an int[4] of {x,
 * y, width, height} on a 6 by 6 board, and block 0 is freed when its right edge reaches 6. drag
 * converts cell coordinates to pixels using the view's private cellSize, boardLeft and boardTop,
 * so the view must be laid out before any drag.
 */
package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.row;
import static com.jalsario.puzzle.world.activity.Screens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.dialog.DialogFailed;
import com.jalsario.puzzle.world.game.view.UnblockGameView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UnblockGameTest {
    /**
     * This game id is used both to open levels and to read back their stored stars.
     */
    private static final int GAME = 14;

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void unlockedGameIsWonThroughTheExitThenLevelTwoRestartsAndRunsOutOfMoves() {
        UnblockGameActivity first = Screens.level(GAME, 1, UnblockGameActivity.class);
        assertEquals(View.VISIBLE, first.findViewById(R.id.tutorialHand).getVisibility());
        assertEquals("1", moves(first));

        // Level 1: the red block slides along its row to the exit.
        drag(first.findViewById(R.id.gameView), 0, 2, 4, 0);
        assertEquals(View.GONE, first.findViewById(R.id.tutorialHand).getVisibility());
        UnblockGameActivity second = Screens.nextLevel(first, UnblockGameActivity.class);
        tap(second.findViewById(R.id.restartBtn));
        assertTrue(second.isFinishing());
        UnblockGameActivity third = Screens.follow(second, UnblockGameActivity.class);
        // The restart opens a new activity for the same level, which is read here from its intent
        // extra.
        assertEquals(2, third.getIntent().getIntExtra("level_number_extra", -1));
        UnblockGameView view = third.findViewById(R.id.gameView);

        // The upright block at (4,1) goes up and down: 4 moves (3 x 1.6) spent, the red block still shut in.
        for (int i = 0; i < 4; i++) {
            // On even i the drag starts at row 1 and goes up one cell; on odd i it starts at row 0
            // and comes back down. The block ends where it began after four moves, which leaves
            // the counter at 0.
            drag(view, 4, 1 - i % 2, 0, i % 2 == 0 ? -1 : 1);
        }
        assertEquals("0", moves(third));
        Screens.shown(DialogFailed.class);
        // A failed level is stored with zero stars.
        assertEquals(0, GameManager.getInstance().getLevels(GAME, 0, true).get(2).getStars());
    }

    @Test
    public void everyLevelIsFreedInItsTurns() {
        Board.eachLevel(2, GameManager.getInstance()::getUnblockLevel,
                (level, pack, number, name) -> assertEquals(name, level.getTurns(), fewestMoves(level.getBlocks())));
    }

    @Test
    public void blocksSlideAlongTheirLengthUpToTheNextBlockOrWall() {
        // Level 2 of pack 0:   .22...
        //                      ....1.
        //                      ..0016
        //                      77...6
        //                      55..43
        //                      ....43
        UnblockGameView view = new UnblockGameView(RuntimeEnvironment.getApplication(), null);
        // A bare view has no parent to lay it out, so its bounds are set by hand before drag reads
        // its geometry.
        view.layout(0, 0, 600, 600);
        List<String> events = new ArrayList<>();
        view.setLevel(GameManager.getInstance().getUnblockLevel(0, 2), 3, false, new UnblockGameView.LevelResultListener() {
            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onFail() {
                events.add("fail");
            }

            @Override
            public void onMoveMade(int turns) {
                events.add("move " + turns);
            }
        }, null);

        drag(view, 1, 0, 0, 3);
        drag(view, 2, 2, 2, 0);
        drag(view, 5, 2, 0, 0);
        assertTrue("across its length, into a block, a drop on its own cell", events.isEmpty());
        // Block 6 is asked to move up 3 rows but only 2 are free. It stops at row 0, and the move
        // is reported as a single move.
        drag(view, 5, 2, 0, -3);
        assertEquals("stopped by the wall", List.of("move 1"), events);
        // After the move, block 6 is {5, 0, 1, 2}: column 5, rows 0 to 1.
        assertArrayEquals(new int[]{5, 0, 1, 2}, blocks(view)[6]);
        // Block 1 moves up into row 0, which clears column 4 of row 2. With column 5 cleared as
        // well, block 0 can slide out to the right.
        drag(view, 4, 1, 0, -1);
        drag(view, 2, 2, 4, 0);
        assertEquals(List.of("move 1", "move 2", "move 3", "success"), events);
        assertFalse(view.canRestart());
    }

    private static String moves(UnblockGameActivity activity) {
        return ((TextView) activity.findViewById(R.id.movesCount)).getText().toString();
    }

    /** A finger drag from the cell (x, y) by (dx, dy) cells. */
    private static void drag(View view, int x, int y, int dx, int dy) {
        float size = field(view, "cellSize");
        // The stroke starts at the centre of the cell. For example, with cellSize 100 and
        // boardLeft 0, x = 2 gives 250, and dx = 4 ends the stroke at 650.
        float fromX = field(view, "boardLeft") + (x + 0.5f) * size;
        float fromY = field(view, "boardTop") + (y + 0.5f) * size;
        Board.stroke(view, fromX, fromY, fromX + dx * size, fromY + dy * size);
        // Idling lets the view's posted work and listener callbacks run before the caller checks
        // the result.
        Screens.idle();
    }

    private static float field(View view, String name) {
        // The field is read as a boxed Float and unboxed on return.
        return ReflectionHelpers.<Float>getField(view, name);
    }

    private static int[][] blocks(UnblockGameView view) {
        return ReflectionHelpers.getField(view, "blocks");
    }

    /** Breadth-first search over slides of any length until block 0 reaches the right edge. */
    private static int fewestMoves(int[][] start) {
        Map<String, Integer> depth = new HashMap<>();
        Deque<int[][]> queue = new ArrayDeque<>();
        queue.add(start);
        depth.put(Arrays.deepToString(start), 0);
        while (!queue.isEmpty()) {
            int[][] board = queue.poll();
            int moves = depth.get(Arrays.deepToString(board));
            if (board[0][0] + board[0][2] == 6) {
                return moves;
            }
            for (int i = 0; i < board.length; i++) {
                // A block wider than tall moves along x (index 0); any other shape moves along y
                // (index 1), which includes a square.
                int axis = board[i][2] > board[i][3] ? 0 : 1;
                for (int step : new int[]{-1, 1}) {
                    // The shift grows one cell at a time in each direction and stops at the first
                    // board that does not fit, so a block never jumps over another block.
                    for (int shift = step; ; shift += step) {
                        // Each candidate is a deep copy, so changing it leaves the dequeued board
                        // and the other candidates untouched.
                        int[][] next = new int[board.length][];
                        for (int j = 0; j < board.length; j++) {
                            next[j] = board[j].clone();
                        }
                        next[i][axis] += shift;
                        if (!fits(next, i)) {
                            break;
                        }
                        // putIfAbsent returns null only for a board not seen before, so each board
                        // keeps its first depth, which is also its smallest.
                        if (depth.putIfAbsent(Arrays.deepToString(next), moves + 1) == null) {
                            queue.add(next);
                        }
                    }
                }
            }
        }
        return -1;
    }

    private static boolean fits(int[][] board, int moved) {
        int[] b = board[moved];
        // Only the moved block is checked against the walls, because no other block changed.
        if (b[0] < 0 || b[1] < 0 || b[0] + b[2] > 6 || b[1] + b[3] > 6) {
            return false;
        }
        for (int j = 0; j < board.length; j++) {
            int[] o = board[j];
            // Boxes overlap only if their spans overlap on both axes, and spans are half-open. For
            // example, x spans 2..4 and 4..5 only touch, since 4 < 4 is false, so they do not
            // collide.
            if (j != moved && b[0] < o[0] + o[2] && o[0] < b[0] + b[2] && b[1] < o[1] + o[3] && o[1] < b[1] + b[3]) {
                return false;
            }
        }
        return true;
    }
}
