/*
 * Robolectric tests play the jewels board by dragging tray figures onto cells, and reach into the
 * view's private cells, figures and layout rectangles by reflection. A Recorder stands in for the
 * activity's game callbacks and counts points, collected items, ice damage, moves, stuck boards
 * and out-of-moves events, which the tests then assert on. newView builds a detached view with a
 * seeded Random, gives it a size and settles it, so the rectangles that place reads exist before
 * any drag. place turns a slot and a top-left cell into one stroke through shift. playBestMove
 * ranks every fitting placement with value to play whole levels greedily to their goals.
 */
package com.jalsario.puzzle.world.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import com.google.gson.Gson;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.view.JewelsGameView;
import com.jalsario.puzzle.world.model.jewels.Figure;
import com.jalsario.puzzle.world.model.jewels.GameCell;
import com.jalsario.puzzle.world.model.jewels.JewelsJsonLevel;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * World 0 level 1 is scripted: row 7 holds jewels from column 3 on, the tray is [1,1,1], [1],
 * [1,1], the goal is 10 points in 3 moves, and the arrow points at row 7.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class JewelsGameTest {

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void firstLevelIsLostOffTheArrowAndWonAlongItWhichOpensLevelTwo() {
        JewelsGameActivity activity = Screens.level(5, 1, JewelsGameActivity.class);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bulb).getVisibility());
        JewelsGameView view = activity.findViewById(R.id.gameView);
        // The tutorial hand is checked only after settle has drawn the board once.
        settle(view);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tutorialHand).getVisibility());

        // Three drops that complete no line: 6 points and no move left.
        place(view, 0, 0, 0);
        // Any drop hides the tutorial hand, even one far from the arrow row.
        assertEquals(View.GONE, activity.findViewById(R.id.tutorialHand).getVisibility());
        // Slot 1's single tile goes to row 2 and slot 2's pair to row 4, both away from row 7, so
        // no row or column fills.
        place(view, 1, 2, 0);
        place(view, 2, 4, 0);
        // The replayed activity has its own view, so that view is fetched and settled before the
        // next drag.
        JewelsGameActivity replay = Screens.replay(activity);
        view = replay.findViewById(R.id.gameView);
        settle(view);

        // Slot 0's three tiles land on columns 0 to 2 of row 7, next to the jewels from column 3
        // on, which fills that row and wins the level.
        place(view, 0, 7, 0);
        Screens.nextLevel(replay, JewelsGameActivity.class);
    }

    @Test
    public void everyLevelIsWonWithinItsMovesByFillingTheLinesOfItsGoals() {
        Board.eachLevel(3, GameManager.getInstance()::getJewelsLevel, (level, pack, number, name) -> {
            // The seed comes from pack and level number, e.g. pack 1 level 4 gives 14, and the
            // same Random goes into both the GameManager and the view, so both draw from one
            // seeded sequence.
            Random random = new Random(pack * 10 + number);
            ReflectionHelpers.setField(GameManager.getInstance(), "random", random);
            Recorder goals = new Recorder();
            JewelsGameView view = newView(level, pack, goals, random);
            // Stops as soon as the Recorder shows every goal met, or once onMoveMade has fired as
            // many times as the level allows.
            while (goals.moves < level.getMoves() && !goals.reached(level)) {
                playBestMove(view, level.getSize());
            }
            // Fails with the level's name when the greedy moves ran out before the goals were met.
            assertTrue(name, goals.reached(level));
        });
    }

    @Test
    public void linesCollectCrystalsAndChainedDiamondsOnTheSecondClearAndCrackTheIceBelow() {
        // A 4×4 level whose only shape is one tile, so each drop fills exactly the chosen cell.
        JewelsJsonLevel level = new Gson().fromJson("{\"size\":4,\"moves\":10,\"shapes\":[[[1]]]}", JewelsJsonLevel.class);
        Recorder goals = new Recorder();
        JewelsGameView view = newView(level, 0, goals, new Random(1));
        // Indexed [row][column]: rows 0 to 2 are full except column 3, with a 4 at (0,0) and a 3
        // at (1,0), and row 3 holds 8 in its first two columns, right under row 2.
        int[][] board = {{4, 2, 2, 0}, {3, 2, 2, 0}, {2, 2, 2, 0}, {8, 8, 0, 0}};
        GameCell[][] cells = ReflectionHelpers.getField(view, "cells");
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                cells[r][c].setState(board[r][c]);
                cells[r][c].setFilledBitmap(cells[r][c].getEmptyBitmap());
            }
        }

        // The tile fills (0,3) and completes row 0: the 4 at (0,0) becomes 5 instead of being
        // cleared, and the score reaches 11.
        place(view, 0, 0, 3);
        assertEquals("the first line takes the chains off", 5, cells[0][0].getState());
        assertEquals(11, goals.points);
        // Completing row 1 collects its 3 as one hive; the ice in row 3 is not hit, because row 2
        // lies between them.
        place(view, 1, 1, 3);
        assertEquals(1, goals.hives);
        assertEquals(0, goals.ice);
        // Completing row 2 hits the ice directly below it; the Recorder adds each remainingIce it
        // is told, reaching 2.
        place(view, 2, 2, 3);
        assertEquals("a full row cracks the ice row below it", 2, goals.ice);
        assertEquals("the ice row scores as a second line", 11 + 11 + 31, goals.points);
        // Row 0 now holds only the 5 at (0,0); these three drops refill columns 1 to 3, and the
        // acorn counter moves only on the last, when the row clears a second time and empties
        // (0,0).
        place(view, 0, 0, 1);
        place(view, 1, 0, 2);
        assertEquals(0, goals.acorns);
        place(view, 2, 0, 3);
        assertEquals(1, goals.acorns);
        assertEquals(0, cells[0][0].getState());
    }

    @Test
    public void aTrayThatFitsNowhereIsReplacedAndWhenTheNewOneDoesNotFitTheMovesAreOut() {
        // A 3×3 level whose only shape is a horizontal pair.
        JewelsJsonLevel level = new Gson().fromJson("{\"size\":3,\"moves\":10,\"shapes\":[[[1,1]]]}", JewelsJsonLevel.class);
        Recorder goals = new Recorder();
        JewelsGameView view = newView(level, 0, goals, new Random(1));
        // Once slot 0 fills (0,0) and (0,1), the free cells left are (1,1), (2,0) and (2,2), no
        // two of them side by side in a row, so no pair fits anywhere.
        int[][] board = {{0, 0, 6}, {6, 0, 6}, {0, 6, 0}};
        GameCell[][] cells = ReflectionHelpers.getField(view, "cells");
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                cells[r][c].setState(board[r][c]);
            }
        }
        // Kept to compare by identity: a different list object afterwards shows that the tray was
        // replaced.
        List<Figure> tray = ReflectionHelpers.getField(view, "figures");

        place(view, 0, 0, 0);
        // onBoardStuck fired once and, through the Recorder, shuffled the tray; the new pairs fit
        // no better, so out-of-moves follows.
        assertEquals(1, goals.stuck);
        assertTrue(tray != ReflectionHelpers.getField(view, "figures"));
        assertEquals(1, goals.outOfMoves);
    }

    @Test
    public void metalFindsNoPlaceOnAFullBoardAndIsNotSpawned() throws Exception {
        JewelsJsonLevel level = new Gson().fromJson("{\"size\":3,\"moves\":10,\"shapes\":[[[1]]]}", JewelsJsonLevel.class);
        JewelsGameView view = newView(level, 0, new Recorder(), new Random(1));
        for (GameCell[] row : ReflectionHelpers.<GameCell[][]>getField(view, "cells")) {
            for (GameCell cell : row) {
                // With every cell at 2, no cell is left at 0, and spawnCell is expected to return
                // null.
                cell.setState(2);
            }
        }
        // Off the main thread, so that a search that never ends fails the test instead of hanging it.
        assertNull(CompletableFuture.supplyAsync(() -> ReflectionHelpers.callInstanceMethod(view, "spawnCell",
                ClassParameter.from(int.class, 6))).get(10, TimeUnit.SECONDS));
    }

    /**
     * Records the game callbacks that the tests assert on; the callbacks no test checks do
     * nothing. points keeps only the latest label, which the asserts show is the running total
     * (11, then 11 + 11 + 31 = 53), while ice sums each remainingIce it is passed.
     */
    private static class Recorder implements JewelsGameActivity.GameCallbacks {
        JewelsGameView view;
        int points, acorns, hives, ice, moves, stuck, outOfMoves;

        /**
         * True only when all four counters meet the level's points, acorn, beehive and ice goals;
         * a goal of 0 is met from the start.
         */
        boolean reached(JewelsJsonLevel level) {
            return points >= level.getPoints() && acorns >= level.getAcorn() && hives >= level.getBeehive() && ice >= level.getIce();
        }

        @Override
        public void onOutOfMoves() {
            outOfMoves++;
        }

        @Override
        public void onAcornCollected(float worldX, float worldY, float size) {
            acorns++;
        }

        @Override
        public void onHiveCollected(float worldX, float worldY, float size) {
            hives++;
        }

        @Override
        public void onPointsScored(int label, int currentScore, float worldX, float worldY) {
            points = label;
        }

        @Override
        public void onMoveMade(int remainingMoves) {
            moves++;
        }

        @Override
        public void onIceDamaged(int remainingIce) {
            ice += remainingIce;
        }

        @Override
        public void onSpecialEffect(float worldX, float worldY, float width, float height) {
        }

        @Override
        public void onCascade(int cascadeLevel, int points, int bonus) {
        }

        @Override
        public void onBoardRefill() {
        }

        @Override
        public void onBoardIdle() {
        }

        /**
         * Counts the event and reshuffles the tray through the view that newView stored, which the
         * stuck-tray test needs in order to see the tray replaced.
         */
        @Override
        public void onBoardStuck() {
            stuck++;
            if (view != null) {
                view.shuffleFigures();
            }
        }

        @Override
        public void onSwapCancelled() {
        }

        @Override
        public void onFigurePlaced() {
        }

        @Override
        public void showHintArrow(float fromX, float fromY, float toX, float toY) {
        }

        @Override
        public void onBlueberryDropped() {
        }
    }

    /**
     * The seeded Random and the Recorder are set before setLevel, so anything setLevel draws or
     * reports goes through them; world is passed on as setLevel's second argument.
     */
    private static JewelsGameView newView(JewelsJsonLevel level, int world, Recorder recorder, Random random) {
        JewelsGameView view = new JewelsGameView(RuntimeEnvironment.getApplication(), null);
        ReflectionHelpers.setField(view, "random", random);
        recorder.view = view;
        view.setGameListener(recorder);
        view.setLevel(level, world);
        // Without a size, settle would ask Bitmap.createBitmap for a width and height of 0, which
        // it rejects.
        view.layout(0, 0, 900, 1400);
        settle(view);
        return view;
    }

    /** Lets the animations end, then draws, which lays the board out and marks the view idle. */
    private static void settle(View view) {
        Screens.idle(3000);
        // Drawn onto an off-screen ARGB_8888 bitmap of the view's own size; nothing is shown.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Places the figure that gains most on lines that can still clear, a line counting more for
     * each crystal or diamond on it and for ice right below it.
     */
    private static void playBestMove(JewelsGameView view, int size) {
        // Tries every tray slot at every top-left cell where the figure's box stays on the board,
        // and copies the board each time with the figure's tiles written as 2. best starts at -1,
        // so any fitting placement, even one worth 0, beats it, while placements that do not fit
        // score -1 and never do. Ties keep the first one found, by lowest slot, then row, then
        // column.
        GameCell[][] cells = ReflectionHelpers.getField(view, "cells");
        List<Figure> figures = ReflectionHelpers.getField(view, "figures");
        long best = -1;
        int[] move = null;
        for (int slot = 0; slot < 3; slot++) {
            if (figures.get(slot) == null) {
                continue;
            }
            boolean[][] schema = figures.get(slot).getSchema();
            for (int row = 0; row + schema.length <= size; row++) {
                for (int col = 0; col + schema[0].length <= size; col++) {
                    int[][] board = new int[size][size];
                    boolean fits = true;
                    for (int r = 0; r < size; r++) {
                        for (int c = 0; c < size; c++) {
                            board[r][c] = cells[r][c].getState();
                            // A cell is a figure tile when it lies inside the figure's box at
                            // (row, col) and the schema marks it; any tile on a non-zero state
                            // makes the placement not fit.
                            boolean tile = r >= row && c >= col && r - row < schema.length
                                    && c - col < schema[0].length && schema[r - row][c - col];
                            fits &= !tile || board[r][c] == 0;
                            board[r][c] = tile ? 2 : board[r][c];
                        }
                    }
                    long value = fits ? value(board) : -1;
                    if (value > best) {
                        best = value;
                        move = new int[]{slot, row, col};
                    }
                }
            }
        }
        place(view, move[0], move[1], move[2]);
    }

    private static long value(int[][] board) {
        int size = board.length;
        long value = 0;
        for (int line = 0; line < 2 * size; line++) {
            int filled = 0;
            int weight = 1;
            boolean open = true;
            for (int i = 0; i < size; i++) {
                int state = line < size ? board[line][i] : board[i][line - size];
                open &= state != 6 && state != 7 && state != 8;
                filled += state != 0 ? 1 : 0;
                weight += state == 3 || state == 4 || state == 5 ? 10 : 0;
                // line < size - 1 is false for every column line and for the bottom row, so
                // neither looks past the board.
                weight += line < size - 1 && board[line + 1][i] == 8 ? 10 : 0;
            }
            value += open ? (long) weight * filled * filled : 0;
        }
        return value;
    }

    /** Drags the tray figure so that it lands with its top-left tile on (row, col). */
    private static void place(JewelsGameView view, int slot, int row, int col) {
        // The target is the cell under the figure's middle tile, schema.length / 2 rows and
        // schema[0].length / 2 columns in; a 1×3 figure placed at (7, 0) aims at cell (7, 1).
        boolean[][] schema = ((List<Figure>) ReflectionHelpers.getField(view, "figures")).get(slot).getSchema();
        RectF target = ((RectF[][]) ReflectionHelpers.getField(view, "cellRects"))[row + schema.length / 2][col + schema[0].length / 2];
        RectF tray = ((List<RectF>) ReflectionHelpers.getField(view, "figureRects")).get(slot);
        RectF board = ReflectionHelpers.getField(view, "boardRect");
        // The stroke starts at the tray centre and moves by shift on each axis, so the figure's
        // middle lands on the target even where the tray rectangle would stick out past the board.
        float x = tray.centerX() + shift(tray.left, tray.right, board.left, board.right, target.centerX());
        float y = tray.centerY() + shift(tray.top, tray.bottom, board.top, board.bottom, target.centerY());
        Board.stroke(view, tray.centerX(), tray.centerY(), x, y);
        settle(view);
    }

    /** The shift of [from, to] after which its part inside [low, high] is centred on target. */
    private static float shift(float from, float to, float low, float high, float target) {
        // When centring [from, to] on target would push it past high, it is moved so that its part
        // inside is [2·target − high, high], centred on target; the low side mirrors this.
        // Example: from 0, to 100, high 400, target 380: 430 > 400, so the shift is 760 − 400 − 0
        // = 360, giving [360, 460] with [360, 400] inside, centred on 380.
        float half = (to - from) / 2;
        if (target + half > high) {
            return 2 * target - high - from;
        }
        if (target - half < low) {
            return 2 * target - low - to;
        }
        return target - (from + to) / 2;
    }
}
