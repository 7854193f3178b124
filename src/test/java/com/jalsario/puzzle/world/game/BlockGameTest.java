/*
 * Tests the block game. Pieces are dragged from a tray onto a grid, moving a placed piece to
 * another place spends a move, and the level ends when the grid is filled or no move helps. One
 * test plays level 1 in the activity to a loss, replays it with a hint to a win, and opens level
 * 2. Another solves each level of two packs with repeated hints on a bare view. A third checks
 * move accounting on level 1, and a fourth checks cropToValue. The drag helpers read the view's
 * private figures, boardRect, cellSize and cells by reflection, turning grid cells into pixels for
 * Board.stroke.
 */
package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.view.View;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.dialog.DialogFailed;
import com.jalsario.puzzle.world.game.view.BlockGameView;
import com.jalsario.puzzle.world.model.block.BlockJsonLevel;
import com.jalsario.puzzle.world.model.block.Figure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

/**
 * Level 1 of pack 0 is [[1,1,2],[3,1,2],[3,3,2]]: piece 1 [[1,1],[0,1]] at column 0, piece 2 the
 * upright bar at column 2, piece 3 [[3,0],[3,3]] at row 1; tray slots in that order.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockGameTest {

    /**
     * Tray slot indexes. Slots follow piece order, so slot 0 is piece 1, slot 1 is the bar (piece
     * 2) and slot 2 is piece 3.
     */
    private static final int BAR = 1;
    private static final int PIECE_3 = 2;

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void firstLevelIsLostWhenStuckWithNoMovesThenReplayedWithAHintToAWinThatOpensLevelTwo() {
        BlockGameActivity activity = Screens.level(4, 1, BlockGameActivity.class);
        BlockGameView view = activity.findViewById(R.id.gameView);

        // The bar in the middle column leaves two one-wide strips; moving it three times spends
        // every move and it ends in the middle again.
        dragFromTray(view, BAR, 1, 0);
        dragOnBoard(view, 1, 0, 0, 0);
        dragOnBoard(view, 0, 0, 2, 0);
        // Two board moves have been spent and no failed dialog is shown yet. The third move below
        // spends the last one and ends the level.
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogFailed);
        dragOnBoard(view, 2, 0, 1, 0);
        BlockGameActivity replay = Screens.replay(activity);
        view = replay.findViewById(R.id.gameView);

        Screens.hint(replay);
        // The hint put piece 1 on its place; the other two follow by hand.
        dragFromTray(view, BAR, 2, 0);
        dragFromTray(view, PIECE_3, 0, 1);
        Screens.nextLevel(replay, BlockGameActivity.class);
    }

    @Test
    public void everyLevelIsFilledByItsPiecesOnTheirPlaces() {
        Board.eachLevel(2, GameManager.getInstance()::getBlockLevel, (level, pack, number, name) -> {
            Board.Recorder ends = new Board.Recorder();
            BlockGameView view = newView(level, ends);
            // The loop stops as soon as the listener reports an end. The cap of 10 hints makes a
            // level whose hints never finish fail the assertion instead of looping forever.
            for (int i = 0; i < 10 && !ends.finished; i++) {
                view.showHint();
            }
            assertTrue(name, ends.finished);
            assertTrue(view.isSolved());
        });
    }

    @Test
    public void onlyAPieceTakenElsewhereSpendsAMoveAndWithNoneLeftPlacedPiecesStay() {
        Board.Recorder ends = new Board.Recorder();
        BlockGameView view = newView(GameManager.getInstance().getBlockLevel(0, 1), ends);

        dragFromTray(view, BAR, 1, 1);
        // The bar is three cells tall, so at row 1 it would reach row 3 of a 3×3 grid and cannot
        // be placed.
        assertEquals("a piece that does not fit goes back to the tray", null, cellFigure(view, 1, 1));
        dragFromTray(view, BAR, 1, 0);
        // Dropping the piece on the cell it already occupies leaves it in place. The three moves
        // that follow are the full allowance of 3 given in newView.
        dragOnBoard(view, 1, 1, 1, 1);
        dragOnBoard(view, 1, 0, 0, 0);
        dragOnBoard(view, 0, 0, 2, 0);
        dragOnBoard(view, 2, 0, 0, 0);
        assertFalse("dropped back on its own place it spent no move", ends.finished);

        // The bar covers column 0 in rows 0–2, so pressing (0,1) grabs it. With the allowance
        // spent it stays put.
        dragOnBoard(view, 0, 1, 2, 1);
        assertTrue("with no move left a placed piece stays", cellFigure(view, 0, 0) != null && cellFigure(view, 2, 0) == null);
        // Piece 3 at column 1, row 0 fills (1,0), (1,1) and (2,1). That leaves (2,0), (1,2) and
        // (2,2) empty, and no placement of piece 1's three-cell L fits there.
        dragFromTray(view, PIECE_3, 1, 0);
        assertTrue("piece 1 fits nowhere and no move is left: lost", ends.finished);
        assertFalse(view.isSolved());
    }

    @Test
    public void aPieceIsCroppedToItsRowsAndColumnsOnAFieldWiderThanItIsTall() {
        // The result is the bounding box of the cells holding 1: rows 0–1 and columns 1–2 of a
        // field two rows tall and four columns wide.
        assertArrayEquals(new int[][]{{1, 1}, {1, 0}}, BlockGameActivity.cropToValue(new int[][]{{0, 1, 1, 0}, {0, 1, 0, 0}}, 1));
    }

    private static BlockGameView newView(BlockJsonLevel level, Board.Recorder ends) {
        Map<Integer, int[][]> patterns = new HashMap<>();
        // Piece numbers 1 to 10 are tried. A value that yields null is left out, so only pieces
        // present in the field get a pattern.
        for (int i = 1; i <= 10; i++) {
            int[][] pattern = BlockGameActivity.cropToValue(BlockGameActivity.toMatrix(level.getField()), i);
            if (pattern != null) {
                patterns.put(i, pattern);
            }
        }
        BlockGameView view = new BlockGameView(RuntimeEnvironment.getApplication(), null);
        // Gives the view a size without a window. The drag helpers turn cells into pixels from the
        // board geometry inside it.
        view.layout(0, 0, 900, 1400);
        // 3 is the move allowance that the move-accounting test uses up.
        view.setupLevel(level, patterns, 3);
        view.setGameListener(ends);
        return view;
    }

    /** Drags the piece of the tray slot so that its top-left cell lands on (column, row). */
    private static void dragFromTray(BlockGameView view, int slot, int column, int row) {
        // Starts the drag from the centre of the piece's current rectangle in the tray.
        RectF rect = ((List<Figure>) get(view, "figures")).get(slot).getRectF();
        boolean[][] schema = ((List<Figure>) get(view, "figures")).get(slot).getSchema();
        RectF board = (RectF) get(view, "boardRect");
        float cell = (float) get(view, "cellSize");
        // Targets the centre of the piece's footprint: the top-left cell plus half its width and
        // height in cells. For example, the bar (1 wide, 3 tall) at column 1, row 0 is aimed at
        // left + 1.5·cell and top + 1.5·cell.
        drag(view, rect.centerX(), rect.centerY(), board.left + (column + schema[0].length / 2f) * cell,
                board.top + (row + schema.length / 2f) * cell);
    }

    /** Drags the placed piece under cell (column, row) by the given number of cells. */
    private static void dragOnBoard(BlockGameView view, int column, int row, int toColumn, int toRow) {
        RectF board = (RectF) get(view, "boardRect");
        float cell = (float) get(view, "cellSize");
        drag(view, board.left + (column + 0.5f) * cell, board.top + (row + 0.5f) * cell,
                board.left + (toColumn + 0.5f) * cell, board.top + (toRow + 0.5f) * cell);
    }

    private static Figure cellFigure(BlockGameView view, int column, int row) {
        // The cells array is indexed [row][column].
        return ((com.jalsario.puzzle.world.model.block.GameCell[][]) get(view, "cells"))[row][column].getFigure();
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        Board.stroke(view, x0, y0, x1, y1);
        // Lets the drop be handled fully before the next drag or assertion reads the view.
        Screens.idle();
    }

    private static <T> T get(Object view, String name) {
        return ReflectionHelpers.getField(view, name);
    }
}
