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
import android.graphics.Point;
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
import com.jalsario.puzzle.world.dialog.DialogWin;
import com.jalsario.puzzle.world.game.view.LinesGameView;
import com.jalsario.puzzle.world.model.Game;
import com.jalsario.puzzle.world.model.lines.GameCell;
import com.jalsario.puzzle.world.model.lines.JsonLinesLevel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LinesGameTest {

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void firstLevelShowsTheTutorialUndoesAndIsDrawnToAWinThatOpensLevelTwo() {
        MenuActivity menu = Screens.startApp();
        GameManager gm = GameManager.getInstance();
        Game game = gm.getGame(0);
        // Locked at the start: the player has earned the gems and unlocks it in its dialog.
        tap(tile(menu, game).findViewById(R.id.lockedForeground));
        gm.addGems(game.getUnlockPrice() - gm.getUser().getGems());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.unlockGameBtn));
        assertTrue(gm.getUser().getUnlockedGameIds().contains(0));
        tap(tile(menu, game).findViewById(R.id.gameBackground));
        PacksActivity packs = Screens.follow(menu, PacksActivity.class);
        tap(row(list(packs, R.id.packsRecyclerView), v -> true).findViewById(R.id.packBackground));
        LevelsActivity levels = Screens.follow(packs, LevelsActivity.class);
        tap(row(list(levels, R.id.levelsRecyclerView), withText(R.id.levelNumber, "1")));
        LinesGameActivity activity = Screens.follow(levels, LinesGameActivity.class);
        LinesGameView view = activity.findViewById(R.id.gameView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tutorialHand).getVisibility());

        // The square (0,0) (2,0) (2,2) (0,2): the first line is drawn, taken back, and drawn again.
        stroke(view, 0, 0, 2, 0);
        tap(activity.findViewById(R.id.undo));
        stroke(view, 0, 0, 2, 0, 2, 2, 0, 2, 0, 0);

        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogWin && ShadowDialog.getLatestDialog().isShowing());
        Dialog win = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, activity.findViewById(R.id.tutorialHand).getVisibility());
        assertTrue(((TextView) win.findViewById(R.id.gemsCount)).getText().toString().startsWith("+"));
        Screens.idleUntil(() -> win.findViewById(R.id.play).getVisibility() == View.VISIBLE);
        tap(win.findViewById(R.id.play));
        Intent next = Screens.nextStarted(activity, LinesGameActivity.class);
        assertEquals(2, next.getIntExtra("level_number_extra", -1));
    }

    @Test
    public void everyLevelIsDrawnInOneStrokeAlongItsPath() {
        for (int pack = 0; pack < 2; pack++) {
            for (int number = 1; ; number++) {
                JsonLinesLevel level = GameManager.getInstance().getLinesLevel(pack, number);
                if (level == null) {
                    assertTrue(number > 2);
                    break;
                }
                Recorder recorder = new Recorder();
                LinesGameView view = newView(level, recorder);
                int[] coords = new int[level.getPath().size() * 2];
                for (int i = 0; i < level.getPath().size(); i++) {
                    coords[2 * i] = level.getPath().get(i).x;
                    coords[2 * i + 1] = level.getPath().get(i).y;
                }
                stroke(view, coords);
                assertEquals(level.getPath().size() - 1, recorder.segments);
                assertTrue("pack " + pack + " level " + number, recorder.finished);
            }
        }
    }

    @Test
    public void aStrokeGoesOnOnlyFromItsEndAlongLinesNotYetDrawn() {
        // The house: roof (0,1)-(1,0)-(2,1), walls down to (0,3) and (2,3).
        JsonLinesLevel level = GameManager.getInstance().getLinesLevel(0, 2);
        Recorder recorder = new Recorder();
        LinesGameView view = newView(level, recorder);

        stroke(view, 0, 1, 1, 0);
        stroke(view, 2, 1, 2, 3);
        assertEquals("a new stroke away from the end draws nothing", 1, recorder.segments);
        stroke(view, 1, 0, 0, 1);
        assertEquals("a drawn line is not drawn twice", 1, recorder.segments);
        stroke(view, 1, 0, 0, 3);
        assertEquals("points with no line between them do not join", 1, recorder.segments);

        view.undo();
        stroke(view, 2, 1, 2, 3, 0, 3, 0, 1, 1, 0, 2, 1);
        assertEquals("with the only line undone a stroke starts anywhere", 6, recorder.segments);
        assertFalse(recorder.finished);
        stroke(view, 2, 1, 0, 1);
        assertTrue(recorder.finished);
    }

    private static class Recorder implements LinesGameActivity.LineListener {
        int segments;
        boolean finished;

        @Override
        public void onSegmentDrawn(float startX, float startY, float endX, float endY) {
            segments++;
        }

        @Override
        public void onFinished() {
            finished = true;
        }
    }

    private static LinesGameView newView(JsonLinesLevel level, Recorder recorder) {
        LinesGameView view = new LinesGameView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 900, 1200);
        view.setLevel(level, null, false, recorder);
        return view;
    }

    /** One finger stroke through the points (x0, y0, x1, y1, ...) of the level's grid. */
    private static void stroke(LinesGameView view, int... grid) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < grid.length; i += 2) {
            Point p = centre(view, grid[i], grid[i + 1]);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, p.x, p.y, 0));
        }
        Point last = centre(view, grid[grid.length - 2], grid[grid.length - 1]);
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, last.x, last.y, 0));
        Screens.idle();
    }

    @SuppressWarnings("unchecked")
    private static Point centre(LinesGameView view, int x, int y) {
        try {
            Field field = LinesGameView.class.getDeclaredField("points");
            field.setAccessible(true);
            for (GameCell cell : new ArrayList<>((List<GameCell>) field.get(view))) {
                if (cell.getGridX() == x && cell.getGridY() == y) {
                    return new Point((int) cell.getRect().centerX(), (int) cell.getRect().centerY());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no point " + x + "," + y);
    }
}
