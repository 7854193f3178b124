package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.list;
import static com.jalsario.puzzle.world.activity.Screens.row;
import static com.jalsario.puzzle.world.activity.Screens.tap;
import static com.jalsario.puzzle.world.activity.Screens.tile;
import static com.jalsario.puzzle.world.activity.Screens.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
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
import com.jalsario.puzzle.world.game.view.UnblockGameView;
import com.jalsario.puzzle.world.model.Game;
import com.jalsario.puzzle.world.model.unblock.JsonUnblockLevel;

import java.lang.reflect.Field;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UnblockGameTest {
    private static final int GAME = 14;

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void unlockedGameIsWonThroughTheExitThenLevelTwoRestartsAndRunsOutOfMoves() {
        MenuActivity menu = Screens.startApp();
        GameManager gm = GameManager.getInstance();
        Game game = gm.getGame(GAME);
        if (!gm.getUser().getUnlockedGameIds().contains(GAME)) {
            tap(tile(menu, game).findViewById(R.id.lockedForeground));
            gm.addGems(Math.max(0, game.getUnlockPrice() - gm.getUser().getGems()));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.unlockGameBtn));
        }
        tap(tile(menu, game).findViewById(R.id.gameBackground));
        PacksActivity packs = Screens.follow(menu, PacksActivity.class);
        tap(row(list(packs, R.id.packsRecyclerView), v -> true).findViewById(R.id.packBackground));
        LevelsActivity levels = Screens.follow(packs, LevelsActivity.class);
        tap(row(list(levels, R.id.levelsRecyclerView), withText(R.id.levelNumber, "1")));
        UnblockGameActivity first = Screens.follow(levels, UnblockGameActivity.class);
        assertEquals(View.VISIBLE, first.findViewById(R.id.tutorialHand).getVisibility());
        assertEquals("1", moves(first));

        // Level 1: the red block slides along its row to the exit.
        drag(first.findViewById(R.id.gameView), 0, 2, 4, 0);
        assertEquals(View.GONE, first.findViewById(R.id.tutorialHand).getVisibility());
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogWin && ShadowDialog.getLatestDialog().isShowing());
        Dialog win = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) win.findViewById(R.id.gemsCount)).getText().toString().startsWith("+"));
        Screens.idleUntil(() -> win.findViewById(R.id.play).getVisibility() == View.VISIBLE);
        tap(win.findViewById(R.id.play));
        Intent next = Screens.nextStarted(first, UnblockGameActivity.class);
        assertEquals(2, next.getIntExtra("level_number_extra", -1));

        UnblockGameActivity second = Screens.build(UnblockGameActivity.class, next);
        tap(second.findViewById(R.id.restartBtn));
        Intent again = Screens.nextStarted(second, UnblockGameActivity.class);
        assertEquals(2, again.getIntExtra("level_number_extra", -1));
        assertTrue(second.isFinishing());
        UnblockGameActivity third = Screens.build(UnblockGameActivity.class, again);
        UnblockGameView view = third.findViewById(R.id.gameView);

        // The upright block at (4,1) goes up and down: 4 moves (3 x 1.6) spent, the red block still shut in.
        for (int i = 0; i < 4; i++) {
            drag(view, 4, 1 - i % 2, 0, i % 2 == 0 ? -1 : 1);
        }
        assertEquals("0", moves(third));
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogFailed && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, gm.getLevels(GAME, 0, true).get(2).getStars());
    }

    @Test
    public void everyLevelIsFreedInItsTurns() {
        for (int pack = 0; pack < 2; pack++) {
            int count = 0;
            for (JsonUnblockLevel level; (level = GameManager.getInstance().getUnblockLevel(pack, count + 1)) != null; count++) {
                assertEquals("pack " + pack + " level " + (count + 1), level.getTurns(), fewestMoves(level.getBlocks()));
            }
            assertTrue(count >= 2);
        }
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
        drag(view, 5, 2, 0, -3);
        assertEquals("stopped by the wall", List.of("move 1"), events);
        assertArrayEquals(new int[]{5, 0, 1, 2}, blocks(view)[6]);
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
        float fromX = field(view, "boardLeft") + (x + 0.5f) * size;
        float fromY = field(view, "boardTop") + (y + 0.5f) * size;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, fromX + dx * size, fromY + dy * size, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, fromX + dx * size, fromY + dy * size, 0));
        Screens.idle();
    }

    private static float field(View view, String name) {
        try {
            Field field = UnblockGameView.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.getFloat(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int[][] blocks(UnblockGameView view) {
        try {
            Field field = UnblockGameView.class.getDeclaredField("blocks");
            field.setAccessible(true);
            return (int[][]) field.get(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
                int axis = board[i][2] > board[i][3] ? 0 : 1;
                for (int step : new int[]{-1, 1}) {
                    for (int shift = step; ; shift += step) {
                        int[][] next = new int[board.length][];
                        for (int j = 0; j < board.length; j++) {
                            next[j] = board[j].clone();
                        }
                        next[i][axis] += shift;
                        if (!fits(next, i)) {
                            break;
                        }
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
        if (b[0] < 0 || b[1] < 0 || b[0] + b[2] > 6 || b[1] + b[3] > 6) {
            return false;
        }
        for (int j = 0; j < board.length; j++) {
            int[] o = board[j];
            if (j != moved && b[0] < o[0] + o[2] && o[0] < b[0] + b[2] && b[1] < o[1] + o[3] && o[1] < b[1] + b[3]) {
                return false;
            }
        }
        return true;
    }
}
