package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.list;
import static com.jalsario.puzzle.world.activity.Screens.row;
import static com.jalsario.puzzle.world.activity.Screens.tap;
import static com.jalsario.puzzle.world.activity.Screens.tile;
import static com.jalsario.puzzle.world.activity.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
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
import com.jalsario.puzzle.world.game.view.PathGameView;
import com.jalsario.puzzle.world.model.Game;
import com.jalsario.puzzle.world.model.lines.GameCell;
import com.jalsario.puzzle.world.model.path.JsonPathLevel;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PathGameTest {

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void aHintLaysTheStartOfThePathAndASwipeOnFromItsHeadWinsLevelOne() {
        PathGameActivity activity = openFirstLevel(1, PathGameActivity.class);
        PathGameView view = activity.findViewById(R.id.gameView);
        List<Point> path = GameManager.getInstance().getPathLevel(0, 1).getPath();
        int hints = GameManager.getInstance().getUser().getHints();

        tap(activity.findViewById(R.id.bulb));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(hints - 1, GameManager.getInstance().getUser().getHints());
        // The hint laid a quarter of the 9 cells (start and the next one); the swipe goes on from there.
        swipe(view, path.subList(1, path.size()));
        winOpensLevelTwo(activity, PathGameActivity.class);
    }

    @Test
    public void everyLevelIsWonBySwipingItsPathFromTheStart() {
        for (int pack = 0; pack < 2; pack++) {
            for (int number = 1; ; number++) {
                JsonPathLevel level = GameManager.getInstance().getPathLevel(pack, number);
                if (level == null) {
                    assertTrue(number > 2);
                    break;
                }
                Recorder recorder = new Recorder();
                swipe(newView(level, recorder), level.getPath());
                assertTrue("pack " + pack + " level " + number, recorder.finished);
            }
        }
    }

    @Test
    public void aPathStartsOnTheStartStepsToNeighboursBacktracksAndEndsOnTheFinish() {
        JsonPathLevel level = GameManager.getInstance().getPathLevel(0, 2);
        List<Point> path = level.getPath();
        int last = path.size() - 1;
        Recorder recorder = new Recorder();
        PathGameView view = newView(level, recorder);

        swipe(view, path.subList(1, path.size()));
        assertFalse("a swipe away from the start lays nothing", recorder.finished);
        swipe(view, path.subList(0, last));
        assertFalse("every cell but the finish is not enough", recorder.finished);
        swipe(view, List.of(path.get(4)));
        swipe(view, path.subList(last - 1, path.size()));
        assertFalse("touching a laid cell took back the cells after it; steps go on from the head", recorder.finished);
        swipe(view, path.subList(4, path.size()));
        assertTrue(recorder.finished);
    }

    /** Menu, packs, first pack, level 1 of the game, bought with gems first if it is locked. */
    static <T extends Activity> T openFirstLevel(int gameId, Class<T> cls) {
        MenuActivity menu = Screens.startApp();
        GameManager gm = GameManager.getInstance();
        Game game = gm.getGame(gameId);
        if (!gm.getUser().getUnlockedGameIds().contains(gameId)) {
            tap(tile(menu, game).findViewById(R.id.lockedForeground));
            gm.addGems(Math.max(0, game.getUnlockPrice() - gm.getUser().getGems()));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.unlockGameBtn));
        }
        tap(tile(menu, game).findViewById(R.id.gameBackground));
        PacksActivity packs = Screens.follow(menu, PacksActivity.class);
        tap(row(list(packs, R.id.packsRecyclerView), v -> true).findViewById(R.id.packBackground));
        LevelsActivity levels = Screens.follow(packs, LevelsActivity.class);
        tap(row(list(levels, R.id.levelsRecyclerView), withText(R.id.levelNumber, "1")));
        return Screens.follow(levels, cls);
    }

    /** The win dialog shows gems, and its play button starts level 2. */
    static Intent winOpensLevelTwo(Activity activity, Class<?> cls) {
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogWin && ShadowDialog.getLatestDialog().isShowing());
        Dialog win = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) win.findViewById(R.id.gemsCount)).getText().toString().startsWith("+"));
        Screens.idleUntil(() -> win.findViewById(R.id.play).getVisibility() == View.VISIBLE);
        tap(win.findViewById(R.id.play));
        Intent next = Screens.nextStarted(activity, cls);
        assertEquals(2, next.getIntExtra("level_number_extra", -1));
        return next;
    }

    static class Recorder implements BlockMoveListener {
        boolean finished;

        @Override
        public void onBlockReleased() {
        }

        @Override
        public void onLevelFinished() {
            finished = true;
        }

        @Override
        public void onBlockMoved(float startX, float startY, float swipeX, float swipeY) {
        }
    }

    private static PathGameView newView(JsonPathLevel level, Recorder recorder) {
        PathGameView view = new PathGameView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 900, 1200);
        view.setLevel(level, recorder);
        return view;
    }

    /** One finger swipe over the cells in order. */
    private static void swipe(PathGameView view, List<Point> cells) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.size(); i++) {
            Point p = centre(view, cells.get(i));
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, p.x, p.y, 0));
        }
        Point p = centre(view, cells.get(cells.size() - 1));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, p.x, p.y, 0));
        Screens.idle();
    }

    private static Point centre(PathGameView view, Point cell) {
        try {
            Field field = PathGameView.class.getDeclaredField("cells");
            field.setAccessible(true);
            GameCell c = ((GameCell[][]) field.get(view))[cell.x][cell.y];
            return new Point((int) c.getRect().centerX(), (int) c.getRect().centerY());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
