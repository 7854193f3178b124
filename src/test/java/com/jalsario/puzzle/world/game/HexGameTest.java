/*
 * Tests the hex board game, where figures from a tray are dragged onto a grid of cells and the
 * level is won once all of them are placed. Tests without native graphics place figures through
 * the hint or autoPlace. newView builds a 900x1400 view for a level and draws a first frame, which
 * lays out the board cells and the tray rectangles that the tests read as cells and allRects. drag
 * sends a down, a move and an up event, with a frame drawn after the move, and draw renders the
 * view into a bitmap of its own size.
 */
package com.jalsario.puzzle.world.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.view.HexGameView;
import com.jalsario.puzzle.world.model.hex.HexCell;
import com.jalsario.puzzle.world.model.hex.HexFigure;
import com.jalsario.puzzle.world.model.hex.HexJsonLevel;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Dragging a figure hit-tests android.graphics.Region, which only the native graphics mode
 * implements; the tests that drag run in it, the others place figures through the hint.
 */
@RunWith(RobolectricTestRunner.class)
public class HexGameTest {

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void eachHintPlacesOneFigureAndTheFullBoardWinsLevelOne() {
        HexGameActivity activity = Screens.level(3, 1, HexGameActivity.class);
        HexGameView view = activity.findViewById(R.id.gameView);
        // Draws once so the board is laid out before the hints run.
        draw(view);

        Screens.hint(activity);
        Screens.hint(activity);
        // The two hints place both figures of level one, so the next level can open.
        Screens.nextLevel(activity, HexGameActivity.class);
    }

    @Test
    public void everyLevelsFiguresTileItsBoardAndOnlyTheLastOneWins() {
        Board.eachLevel(2, GameManager.getInstance()::getHexLevel, (level, pack, number, name) -> {
            // The set starts with the level's blocks; each figure cell must be in range and not
            // already present, so an overlap with a block or another figure fails.
            Set<Point> board = new HashSet<>(level.getBlocks());
            for (HexFigure figure : level.getFigures()) {
                for (Point p : figure.getCells()) {
                    assertTrue(name, p.x < level.getColumnCount() && p.y < level.getRowCount() && board.add(p));
                }
            }
            // Blocks and figures together must cover every cell: a 4x4 level needs 16 distinct
            // points.
            assertEquals(name, level.getColumnCount() * level.getRowCount(), board.size());

            Board.Recorder recorder = new Board.Recorder();
            HexGameView view = newView(level, recorder);
            // autoPlace is called once per figure, and the recorder must stay unfinished until the
            // last call.
            for (int i = 0; i < level.getFigures().size(); i++) {
                assertFalse(name, recorder.finished);
                view.autoPlace();
            }
            assertTrue(name, recorder.finished);
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDragReleasedOffTheBoardPlacesNothingAndAFigureIsLiftedWhereTheCentredBoardShowsIt() {
        // Two figures in the top left corner of a 4x4 grid: the board is shifted to the centre.
        HexJsonLevel level = level("{columnCount: 4, rowCount: 4, figures: [{cells: [{x: 0, y: 0}, {x: 0, y: 1}]},"
                + " {cells: [{x: 1, y: 0}, {x: 1, y: 1}]}]}");
        Board.Recorder recorder = new Board.Recorder();
        HexGameView view = newView(level, recorder);
        HexCell[][] cells = ReflectionHelpers.getField(view, "cells");
        RectF[] slots = ReflectionHelpers.getField(view, "allRects");

        // Over its place, then released beside the board; a tap on the board then commits nothing.
        drag(view, slots[0].centerX(), slots[0].centerY(), cells[0][0], 10, cells[0][0].getCy());
        // A tap on the empty cell (1,1), with down and up at one point.
        drag(view, cells[1][1].getCx(), cells[1][1].getCy(), cells[1][1], cells[1][1].getCx(), cells[1][1].getCy());
        // Drops the second figure on its own column, starting at (1,0).
        drag(view, slots[1].centerX(), slots[1].centerY(), cells[1][0], cells[1][0].getCx(), cells[1][0].getCy());
        assertFalse("the first figure is still in the tray", recorder.finished);

        // The placed figure is lifted where it shows and put back in the tray.
        drag(view, cells[1][0].getCx(), cells[1][0].getCy(), cells[1][0], slots[1].centerX(), slots[1].centerY());
        drag(view, slots[0].centerX(), slots[0].centerY(), cells[0][0], cells[0][0].getCx(), cells[0][0].getCy());
        assertFalse("the second figure went back to the tray", recorder.finished);
        // With both figures on the board, the recorder reports the win.
        drag(view, slots[1].centerX(), slots[1].centerY(), cells[1][0], cells[1][0].getCx(), cells[1][0].getCy());
        assertTrue(recorder.finished);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aViewThatShowedALevelOfFiveFiguresShowsTheNextOneAsAFreshViewDoesAndItIsWon() {
        Board.Recorder recorder = new Board.Recorder();
        // Five vertical two-cell figures fill a 5x2 board; the next level mixes horizontal pairs
        // with one vertical pair.
        HexGameView view = newView(level("{columnCount: 5, rowCount: 2, figures: [{cells: [{x: 0, y: 0}, {x: 0, y: 1}]},"
                + " {cells: [{x: 1, y: 0}, {x: 1, y: 1}]}, {cells: [{x: 2, y: 0}, {x: 2, y: 1}]},"
                + " {cells: [{x: 3, y: 0}, {x: 3, y: 1}]}, {cells: [{x: 4, y: 0}, {x: 4, y: 1}]}]}"), recorder);
        String next = "{columnCount: 5, rowCount: 2, figures: [{cells: [{x: 0, y: 0}, {x: 1, y: 0}]},"
                + " {cells: [{x: 0, y: 1}, {x: 1, y: 1}]}, {cells: [{x: 2, y: 0}, {x: 2, y: 1}]},"
                + " {cells: [{x: 3, y: 0}, {x: 4, y: 0}]}, {cells: [{x: 3, y: 1}, {x: 4, y: 1}]}]}";
        HexJsonLevel level = level(next);
        // The same view is given the next level, and its frame must match, pixel for pixel, a
        // fresh view's frame of that level.
        view.setLevel(level.getColumnCount(), level.getRowCount(), level.getFigures(), level.getBlocks());
        Bitmap shown = draw(view);
        assertTrue(shown.sameAs(draw(newView(level(next), new Board.Recorder()))));

        // As before, autoPlace once per figure, and the win comes only after the last.
        for (int i = 0; i < level.getFigures().size(); i++) {
            assertFalse(recorder.finished);
            view.autoPlace();
        }
        assertTrue(recorder.finished);
    }

    private static HexJsonLevel level(String json) {
        return new Gson().fromJson(json, HexJsonLevel.class);
    }

    /** A 900x1400 board with the level laid out by its first frame. */
    private static HexGameView newView(HexJsonLevel level, Board.Recorder recorder) {
        HexGameView view = new HexGameView(RuntimeEnvironment.getApplication(), null);
        view.setGameListener(recorder);
        view.setLevel(level.getColumnCount(), level.getRowCount(), level.getFigures(), level.getBlocks());
        // Exact measure specs fix the size at 900x1400 whatever the parent would allow.
        view.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 900, 1400);
        draw(view);
        return view;
    }

    /** Down at (x, y), over a cell for a frame, then up at (upX, upY). */
    private static void drag(HexGameView view, float x, float y, HexCell over, float upX, float upY) {
        long t = SystemClock.uptimeMillis();
        float[][] points = {{x, y}, {over.getCx(), over.getCy()}, {upX, upY}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // All events share the down time t and are 10 apart: t, t+10 and t+20.
            MotionEvent event = MotionEvent.obtain(t, t + 10L * i, actions[i], points[i][0], points[i][1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
            // A frame is drawn between the move and the up event.
            if (i == 1) {
                draw(view);
            }
        }
    }

    /** A frame as the screen draws it: the board is laid out on the first one. */
    private static Bitmap draw(HexGameView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
