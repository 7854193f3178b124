/*
 * Tests the roll-the-ball game, where movable tiles slide one cell into a free cell until a path
 * joins the start and the finish. On real screens it plays the tutorial, the hint, running out of
 * moves and a restart. A data test checks that each level's moves count equals the fewest slides
 * found by a breadth-first search. A bare view test checks the slide rules and the callbacks.
 * Strokes are placed from the view's private cellSize, boardLeft and boardTop, and boards are read
 * from its private cells list.
 */
package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.tap;
import static com.jalsario.puzzle.world.activity.Screens.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Path;
import android.view.View;
import android.widget.TextView;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.dialog.DialogFailed;
import com.jalsario.puzzle.world.game.view.RollTheBallGameView;
import com.jalsario.puzzle.world.model.roll_the_ball.JsonRollTheBallLevel;
import com.jalsario.puzzle.world.model.roll_the_ball.RollTheBallGameCell;
import com.jalsario.puzzle.world.unlock.rollTheBall.RollTheBallPath;

import java.util.ArrayDeque;
import java.util.ArrayList;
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
public class RollTheBallGameTest {
    private static final int GAME = 13;

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void tutorialSlideRollsTheBallToAWinThenLevelTwoShowsTheSolutionRunsOutOfMovesAndRestarts() {
        RollTheBallGameActivity first = started(Screens.level(GAME, 1, RollTheBallGameActivity.class));
        // The tutorial hand shows, and level one allows a single move.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tutorialHand).getVisibility());
        assertEquals("1", moves(first));

        // Level 1: the straight under the gap slides up and joins start and finish.
        swipe(first.findViewById(R.id.gameView), 2, 1, 0, -1);
        // The winning slide hides the hand and shows the ball.
        assertEquals(View.GONE, first.findViewById(R.id.tutorialHand).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.ball).getVisibility());
        RollTheBallGameActivity second = started(Screens.nextLevel(first, RollTheBallGameActivity.class));
        RollTheBallGameView view = second.findViewById(R.id.gameView);
        Screens.hint(second);
        // The hint's copy view holds the solved board, while the playing board is still unjoined.
        assertTrue("the hint copy shows the solved board", RollTheBallPath.findConnectedPath(cells(second.findViewById(R.id.gameViewHint))).connected);
        assertFalse(RollTheBallPath.findConnectedPath(cells(view)).connected);
        // The board takes moves again once the solution has been shown.
        Screens.idleUntil(() -> ReflectionHelpers.<Boolean>getField(second, "canPlay"));

        // A tile slid back and forth spends the 4 moves (3 x 1.6) without joining the path.
        for (int i = 0; i < 4; i++) {
            // Even i slides the tile at (3,0) down to (3,1), and odd i slides it back up, so the
            // board ends where it began.
            swipe(view, 3, i % 2, 0, i % 2 == 0 ? 1 : -1);
        }
        assertEquals("0", moves(second));
        Screens.shown(DialogFailed.class);
        assertEquals(0, GameManager.getInstance().getLevels(GAME, 0, true).get(2).getStars());

        tap(second.findViewById(R.id.restart));
        // The restart starts the activity again with level 2 in its extra; -1 would mean the extra
        // is missing.
        assertEquals(2, Screens.nextStarted(second, RollTheBallGameActivity.class).getIntExtra("level_number_extra", -1));
        assertTrue(second.isFinishing());
    }

    @Test
    public void everyLevelIsSolvedInItsMovesCountAndItsSolutionJoinsStartAndFinish() {
        Board.eachLevel(2, GameManager.getInstance()::getRollTheBallLevel, (level, pack, number, name) -> {
            assertEquals(name, number, level.getLevelNumber());
            // The stored solution must join start and finish.
            assertTrue(name, RollTheBallPath.findConnectedPath(level.getCorrectList()).connected);
            // The stated moves count must be exactly the fewest slides, neither more nor less.
            assertEquals(name, level.getMovesCount(), fewestSlides(level));
        });
    }

    @Test
    public void onlyMovableTilesSlideAndOnlyIntoAFreeCellOnTheBoard() {
        JsonRollTheBallLevel level = GameManager.getInstance().getRollTheBallLevel(0, 1);
        RollTheBallGameView view = new RollTheBallGameView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 800, 800);
        List<Integer> moves = new ArrayList<>();
        List<Path> paths = new ArrayList<>();
        // moves collects each number the first callback reports, and paths collects each path the
        // roll callback reports.
        view.setupLevel(level, moves::add, (diameter, path) -> paths.add(path), 10, null, false, false, null);

        swipe(view, 1, 0, 0, 1);
        swipe(view, 0, 0, 0, 1);
        swipe(view, 2, 1, 1, 0);
        swipe(view, 0, 1, -1, 0);
        // Each of the four slides above is blocked by one of the cases the message names, so no
        // move is reported.
        assertTrue("fixed tiles, the start, an occupied cell and the edge stop a slide", moves.isEmpty());
        swipe(view, 2, 1, 0, 1);
        swipe(view, 2, 2, 0, -1);
        // The two slides report 9 and then 8; the second returns the tile to (2,1).
        assertEquals(List.of(9, 8), moves);
        assertTrue(paths.isEmpty());

        // Sliding (2,1) up joins the board and the ball rolls once.
        swipe(view, 2, 1, 0, -1);
        assertEquals(1, paths.size());
        swipe(view, 0, 1, 0, 1);
        // The slide at 574 is the third move counted; the slide after it is ignored.
        assertEquals("the board stops once the ball rolls", 3, moves.size());
    }

    private static RollTheBallGameActivity started(RollTheBallGameActivity activity) {
        Screens.idleUntil(() -> moves(activity).length() > 0);
        return activity;
    }

    private static String moves(RollTheBallGameActivity activity) {
        return ((TextView) activity.findViewById(R.id.movesCount)).getText().toString();
    }

    /** A finger swipe on the tile at (x, y) toward (dx, dy). */
    private static void swipe(View view, int x, int y, int dx, int dy) {
        float size = field(view, "cellSize");
        // This is the centre of tile x; for example, cellSize 100 and boardLeft 0 put tile 2 at
        // 250.
        float fromX = field(view, "boardLeft") + (x + 0.5f) * size;
        float fromY = field(view, "boardTop") + (y + 0.5f) * size;
        // The finger moves half a cell toward (dx, dy), which is enough to start a slide.
        Board.stroke(view, fromX, fromY, fromX + dx * size / 2, fromY + dy * size / 2);
        Screens.idle();
    }

    private static List<RollTheBallGameCell> cells(View view) {
        return ReflectionHelpers.getField(view, "cells");
    }

    private static float field(View view, String name) {
        return ReflectionHelpers.<Float>getField(view, name);
    }

    /** Breadth-first search over single-cell slides of the movable tiles until start and finish join. */
    private static int fewestSlides(JsonRollTheBallLevel level) {
        Map<String, Integer> depth = new HashMap<>();
        Deque<List<RollTheBallGameCell>> queue = new ArrayDeque<>();
        queue.add(level.getStartList());
        // The depth map also marks each board as seen, keyed by key().
        depth.put(key(level.getStartList()), 0);
        while (!queue.isEmpty()) {
            List<RollTheBallGameCell> board = queue.poll();
            int moves = depth.get(key(board));
            // Boards leave the queue in order of depth, so the first joined board gives the fewest
            // slides.
            if (RollTheBallPath.findConnectedPath(board).connected) {
                return moves;
            }
            for (int i = 0; i < board.size(); i++) {
                for (int[] step : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                    int x = board.get(i).getGridX() + step[0];
                    int y = board.get(i).getGridY() + step[1];
                    // Fixed tiles, targets off the board and targets already holding a cell are
                    // skipped.
                    if (!board.get(i).isMovable() || x < 0 || y < 0 || x >= level.getColumnCount() || y >= level.getRowCount()
                            || key(board).contains("|" + x + "," + y + ",")) {
                        continue;
                    }
                    List<RollTheBallGameCell> next = new ArrayList<>();
                    for (RollTheBallGameCell cell : board) {
                        // Each cell is copied, so moving one doesn't change the board still being
                        // expanded.
                        next.add(new RollTheBallGameCell(cell));
                    }
                    next.get(i).moveTo(x, y);
                    // putIfAbsent returns null only for a board not seen before, so each board is
                    // queued at most once, at its smallest depth.
                    if (depth.putIfAbsent(key(next), moves + 1) == null) {
                        queue.add(next);
                    }
                }
            }
        }
        // -1 means no sequence of slides joins start and finish.
        return -1;
    }

    private static String key(List<RollTheBallGameCell> board) {
        List<String> cells = new ArrayList<>();
        for (RollTheBallGameCell cell : board) {
            cells.add("|" + cell.getGridX() + "," + cell.getGridY() + "," + cell.getType() + "," + cell.getAngle());
        }
        // Sorting makes the key independent of list order, so the same layout gives the same key;
        // type and angle keep different tiles apart, as in "|2,1,3,90".
        cells.sort(null);
        return String.join("", cells);
    }
}
