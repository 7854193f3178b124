package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.list;
import static com.jalsario.puzzle.world.activity.Screens.row;
import static com.jalsario.puzzle.world.activity.Screens.tap;
import static com.jalsario.puzzle.world.activity.Screens.tile;
import static com.jalsario.puzzle.world.activity.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Path;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.LevelsActivity;
import com.jalsario.puzzle.world.activity.MenuActivity;
import com.jalsario.puzzle.world.activity.PacksActivity;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.dialog.DialogFailed;
import com.jalsario.puzzle.world.dialog.DialogWin;
import com.jalsario.puzzle.world.game.view.RollTheBallGameView;
import com.jalsario.puzzle.world.model.roll_the_ball.JsonRollTheBallLevel;
import com.jalsario.puzzle.world.model.roll_the_ball.RollTheBallGameCell;
import com.jalsario.puzzle.world.unlock.rollTheBall.RollTheBallPath;

import java.lang.reflect.Field;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RollTheBallGameTest {
    private static final int GAME = 13;

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void tutorialSlideRollsTheBallToAWinThenLevelTwoShowsTheSolutionRunsOutOfMovesAndRestarts() {
        MenuActivity menu = Screens.startApp();
        tap(tile(menu, GameManager.getInstance().getGame(GAME)).findViewById(R.id.gameBackground));
        PacksActivity packs = Screens.follow(menu, PacksActivity.class);
        tap(row(list(packs, R.id.packsRecyclerView), v -> true).findViewById(R.id.packBackground));
        LevelsActivity levels = Screens.follow(packs, LevelsActivity.class);
        tap(row(list(levels, R.id.levelsRecyclerView), withText(R.id.levelNumber, "1")));
        RollTheBallGameActivity first = started(Screens.follow(levels, RollTheBallGameActivity.class));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tutorialHand).getVisibility());
        assertEquals("1", moves(first));

        // Level 1: the straight under the gap slides up and joins start and finish.
        swipe(first.findViewById(R.id.gameView), 2, 1, 0, -1);
        assertEquals(View.GONE, first.findViewById(R.id.tutorialHand).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.ball).getVisibility());
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogWin && ShadowDialog.getLatestDialog().isShowing());
        Dialog win = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) win.findViewById(R.id.gemsCount)).getText().toString().startsWith("+"));
        Screens.idleUntil(() -> win.findViewById(R.id.play).getVisibility() == View.VISIBLE);
        tap(win.findViewById(R.id.play));
        Intent next = Screens.nextStarted(first, RollTheBallGameActivity.class);
        assertEquals(2, next.getIntExtra("level_number_extra", -1));

        RollTheBallGameActivity second = started(Screens.build(RollTheBallGameActivity.class, next));
        RollTheBallGameView view = second.findViewById(R.id.gameView);
        int hints = GameManager.getInstance().getUser().getHints();
        tap(second.findViewById(R.id.bulb));
        assertEquals(hints - 1, GameManager.getInstance().getUser().getHints());
        assertTrue("the hint copy shows the solved board", RollTheBallPath.findConnectedPath(cells(second.findViewById(R.id.gameViewHint))).connected);
        assertFalse(RollTheBallPath.findConnectedPath(cells(view)).connected);

        // A tile slid back and forth spends the 4 moves (3 x 1.6) without joining the path.
        for (int i = 0; i < 4; i++) {
            swipe(view, 3, i % 2, 0, i % 2 == 0 ? 1 : -1);
        }
        assertEquals("0", moves(second));
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogFailed && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, GameManager.getInstance().getLevels(GAME, 0, true).get(2).getStars());

        tap(second.findViewById(R.id.restart));
        assertEquals(2, Screens.nextStarted(second, RollTheBallGameActivity.class).getIntExtra("level_number_extra", -1));
        assertTrue(second.isFinishing());
    }

    @Test
    public void everyLevelIsSolvedInItsMovesCountAndItsSolutionJoinsStartAndFinish() {
        for (int pack = 0; pack < 2; pack++) {
            int count = 0;
            for (JsonRollTheBallLevel level; (level = GameManager.getInstance().getRollTheBallLevel(pack, count + 1)) != null; count++) {
                assertEquals(count + 1, level.getLevelNumber());
                assertTrue(RollTheBallPath.findConnectedPath(level.getCorrectList()).connected);
                assertEquals("pack " + pack + " level " + (count + 1), level.getMovesCount(), fewestSlides(level));
            }
            assertTrue(count >= 2);
        }
    }

    @Test
    public void onlyMovableTilesSlideAndOnlyIntoAFreeCellOnTheBoard() {
        JsonRollTheBallLevel level = GameManager.getInstance().getRollTheBallLevel(0, 1);
        RollTheBallGameView view = new RollTheBallGameView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 800, 800);
        List<Integer> moves = new ArrayList<>();
        List<Path> paths = new ArrayList<>();
        view.setupLevel(level, moves::add, (diameter, path) -> paths.add(path), 10, null, false, false, null);

        swipe(view, 1, 0, 0, 1);
        swipe(view, 0, 0, 0, 1);
        swipe(view, 2, 1, 1, 0);
        swipe(view, 0, 1, -1, 0);
        assertTrue("fixed tiles, the start, an occupied cell and the edge stop a slide", moves.isEmpty());
        swipe(view, 2, 1, 0, 1);
        swipe(view, 2, 2, 0, -1);
        assertEquals(List.of(9, 8), moves);
        assertTrue(paths.isEmpty());

        swipe(view, 2, 1, 0, -1);
        assertEquals(1, paths.size());
        swipe(view, 0, 1, 0, 1);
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
        float fromX = field(view, "boardLeft") + (x + 0.5f) * size;
        float fromY = field(view, "boardTop") + (y + 0.5f) * size;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, fromX + dx * size / 2, fromY + dy * size / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, fromX + dx * size / 2, fromY + dy * size / 2, 0));
        Screens.idle();
    }

    @SuppressWarnings("unchecked")
    private static List<RollTheBallGameCell> cells(View view) {
        try {
            Field field = RollTheBallGameView.class.getDeclaredField("cells");
            field.setAccessible(true);
            return (List<RollTheBallGameCell>) field.get(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static float field(View view, String name) {
        try {
            Field field = RollTheBallGameView.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.getFloat(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Breadth-first search over single-cell slides of the movable tiles until start and finish join. */
    private static int fewestSlides(JsonRollTheBallLevel level) {
        Map<String, Integer> depth = new HashMap<>();
        Deque<List<RollTheBallGameCell>> queue = new ArrayDeque<>();
        queue.add(level.getStartList());
        depth.put(key(level.getStartList()), 0);
        while (!queue.isEmpty()) {
            List<RollTheBallGameCell> board = queue.poll();
            int moves = depth.get(key(board));
            if (RollTheBallPath.findConnectedPath(board).connected) {
                return moves;
            }
            for (int i = 0; i < board.size(); i++) {
                for (int[] step : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                    int x = board.get(i).getGridX() + step[0];
                    int y = board.get(i).getGridY() + step[1];
                    if (!board.get(i).isMovable() || x < 0 || y < 0 || x >= level.getColumnCount() || y >= level.getRowCount()
                            || key(board).contains("|" + x + "," + y + ",")) {
                        continue;
                    }
                    List<RollTheBallGameCell> next = new ArrayList<>();
                    for (RollTheBallGameCell cell : board) {
                        next.add(new RollTheBallGameCell(cell));
                    }
                    next.get(i).moveTo(x, y);
                    if (depth.putIfAbsent(key(next), moves + 1) == null) {
                        queue.add(next);
                    }
                }
            }
        }
        return -1;
    }

    private static String key(List<RollTheBallGameCell> board) {
        List<String> cells = new ArrayList<>();
        for (RollTheBallGameCell cell : board) {
            cells.add("|" + cell.getGridX() + "," + cell.getGridY() + "," + cell.getType() + "," + cell.getAngle());
        }
        cells.sort(null);
        return String.join("", cells);
    }
}
