package com.jalsario.puzzle.world.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.view.HexGameView;
import com.jalsario.puzzle.world.model.hex.HexFigure;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Dragging a figure hit-tests android.graphics.Region, which only the native graphics mode
 * implements; these tests run in the default mode and so place figures through the hint.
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
        draw(view);

        Screens.hint(activity);
        Screens.hint(activity);
        Screens.nextLevel(activity, HexGameActivity.class);
    }

    @Test
    public void everyLevelsFiguresTileItsBoardAndOnlyTheLastOneWins() {
        Board.eachLevel(2, GameManager.getInstance()::getHexLevel, (level, pack, number, name) -> {
            Set<Point> board = new HashSet<>(level.getBlocks());
            for (HexFigure figure : level.getFigures()) {
                for (Point p : figure.getCells()) {
                    assertTrue(name, p.x < level.getColumnCount() && p.y < level.getRowCount() && board.add(p));
                }
            }
            assertEquals(name, level.getColumnCount() * level.getRowCount(), board.size());

            Board.Recorder recorder = new Board.Recorder();
            HexGameView view = new HexGameView(RuntimeEnvironment.getApplication(), null);
            view.setGameListener(recorder);
            view.setLevel(level.getColumnCount(), level.getRowCount(), level.getFigures(), level.getBlocks());
            view.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 900, 1400);
            draw(view);
            for (int i = 0; i < level.getFigures().size(); i++) {
                assertFalse(name, recorder.finished);
                view.autoPlace();
            }
            assertTrue(name, recorder.finished);
        });
    }

    /** A frame as the screen draws it: the board is laid out on the first one. */
    private static void draw(HexGameView view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
