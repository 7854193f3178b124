package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.tap;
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
import com.jalsario.puzzle.world.model.hex.HexJsonLevel;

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
        HexGameActivity activity = PathGameTest.openFirstLevel(3, HexGameActivity.class);
        HexGameView view = activity.findViewById(R.id.gameView);
        draw(view);
        int hints = GameManager.getInstance().getUser().getHints();

        tap(activity.findViewById(R.id.bulb));
        tap(activity.findViewById(R.id.bulb));
        assertEquals(hints - 2, GameManager.getInstance().getUser().getHints());
        PathGameTest.winOpensLevelTwo(activity, HexGameActivity.class);
    }

    @Test
    public void everyLevelsFiguresTileItsBoardAndOnlyTheLastOneWins() {
        for (int pack = 0; pack < 2; pack++) {
            for (int number = 1; ; number++) {
                HexJsonLevel level = GameManager.getInstance().getHexLevel(pack, number);
                if (level == null) {
                    assertTrue(number > 2);
                    break;
                }
                String name = "pack " + pack + " level " + number;
                Set<Point> board = new HashSet<>(level.getBlocks());
                for (HexFigure figure : level.getFigures()) {
                    for (Point p : figure.getCells()) {
                        assertTrue(name, p.x < level.getColumnCount() && p.y < level.getRowCount() && board.add(p));
                    }
                }
                assertEquals(name, level.getColumnCount() * level.getRowCount(), board.size());

                PathGameTest.Recorder recorder = new PathGameTest.Recorder();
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
            }
        }
    }

    /** A frame as the screen draws it: the board is laid out on the first one. */
    private static void draw(HexGameView view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
