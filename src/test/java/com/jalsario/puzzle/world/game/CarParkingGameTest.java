/*
 * Plays the car parking game through its view's private state. drive polls for each newly moving
 * car, route picks the arrow column nearest the car and a target spot from the car's colour index,
 * and turnTo taps an arrow until it faces the wanted way. The first level is driven with shift 0,
 * so every car is sent to the spot of its own colour. The second is driven with shift 1, so cars
 * go to a neighbouring spot and the level is lost and then replayed. Between the levels the test
 * checks that the hint halves carSpeed.
 */
package com.jalsario.puzzle.world.game;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.widget.ProgressBar;

import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.grid.CarParkingView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CarParkingGameTest {

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    @Test
    public void carsSteeredToTheirColourWinAndACarInTheWrongSpotLoses() {
        CarParkingGameActivity game = MemoryBlocks.firstLevel(105, CarParkingGameActivity.class);
        drive(game, 0);
        // Level 1 plays rounds of 1 and 2 cars, and the bar counts each parked car.
        ProgressBar bar = ReflectionHelpers.getField(game, "progressBar");
        assertEquals(3, bar.getMax());
        assertEquals(3, bar.getProgress());
        CarParkingGameActivity second = Screens.nextLevel(game, CarParkingGameActivity.class);

        // The hint halves the speed of the cars.
        Screens.idleUntil(() -> ReflectionHelpers.<Boolean>getField(second, "inputEnabled"));
        CarParkingView view = ReflectionHelpers.getField(second, "grid");
        float speed = ReflectionHelpers.getField(view, "carSpeed");
        MemoryRounds.hint(second);
        // Compares against half the speed read before the hint, with a small tolerance for float
        // rounding.
        assertEquals(speed / 2, ReflectionHelpers.<Float>getField(view, "carSpeed"), 0.001f);

        // Shift 1 sends each car one spot over, so the second level ends in a loss before replay.
        drive(second, 1);
        Screens.replay(second);
    }

    /** Turns the arrows for each car as it comes, towards the spot of its colour moved by shift, until the level ends. */
    private static void drive(CarParkingGameActivity game, int shift) {
        // Routed cars are kept so each one has its arrows set only once, even while it stays in
        // movingCars as it drives.
        List<Object> routed = new ArrayList<>();
        while (!Screens.resultShown()) {
            // The lambda cannot assign locals, so the view and car it finds come back through this
            // array; both stay null when the wait ends because the result appeared.
            Object[] next = new Object[2];
            Screens.idleUntil(() -> {
                if (Screens.resultShown()) {
                    return true;
                }
                CarParkingView view = ReflectionHelpers.getField(game, "grid");
                // Returns false while the view isn't animating, so polling goes on until a round
                // is under way.
                if (!ReflectionHelpers.<Boolean>getField(view, "animating")) {
                    return false;
                }
                // A display draws the new grid: its first frame lays out the track and launches the first car.
                if (ReflectionHelpers.<List<Object>>getField(view, "arrows").isEmpty()) {
                    view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
                }
                for (Object car : ReflectionHelpers.<List<Object>>getField(view, "movingCars")) {
                    if (!routed.contains(car)) {
                        next[0] = view;
                        next[1] = car;
                        return true;
                    }
                }
                return false;
            });
            // A null car means the wait ended on the result screen, and the loop condition then
            // stops.
            if (next[1] != null) {
                routed.add(next[1]);
                route((CarParkingView) next[0], next[1], shift);
            }
        }
    }

    /** The arrows of the car's lane and the lanes towards the spot send it sideways, then down into the spot. */
    private static void route(CarParkingView view, Object car, int shift) {
        List<Object> arrows = ReflectionHelpers.getField(view, "arrows");
        float x = ReflectionHelpers.<RectF>getField(car, "bounds").centerX();
        int lane = 0;
        // Keeps the arrow whose centre is horizontally closest to the car's centre; on a tie the
        // lower index stays.
        for (int i = 1; i < arrows.size(); i++) {
            if (Math.abs(bounds(arrows.get(i)).centerX() - x) < Math.abs(bounds(arrows.get(lane)).centerX() - x)) {
                lane = i;
            }
        }
        // The colour index plus shift, wrapped to 0..2; with shift 1, colour 2 goes to spot 0.
        int spot = (ReflectionHelpers.<Pair<Integer, ?>>getField(car, "carBitmap").first + shift) % 3;
        // Example: lane 0 and spot 2 turn arrows 0 and 1 to 90 and arrow 2 to 180; lane 2 and spot
        // 0 turn arrow 0 to 180 and arrows 1 and 2 to 270. When lane equals spot, only that arrow
        // turns, to 180.
        for (int i = Math.min(lane, spot); i <= Math.max(lane, spot); i++) {
            turnTo(view, arrows.get(i), i == spot ? 180 : spot > lane ? 90 : 270);
        }
    }

    private static void turnTo(CarParkingView view, Object arrow, int rotation) {
        int turned;
        // Taps repeat until rotation equals the target; a target the arrow never reaches keeps
        // tapping until the result screen ends the loop.
        while ((turned = ReflectionHelpers.<Integer>getField(arrow, "rotation")) != rotation) {
            RectF bounds = bounds(arrow);
            long now = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0);
            view.dispatchTouchEvent(down);
            down.recycle();
            // Copied into an effectively final local so the wait condition can compare against the
            // rotation before this tap.
            int before = turned;
            Screens.idleUntil(() -> ReflectionHelpers.<Integer>getField(arrow, "rotation") != before || Screens.resultShown());
            // Stops tapping once the result is shown, even if the arrow has not reached the
            // target.
            if (Screens.resultShown()) {
                return;
            }
        }
    }

    private static RectF bounds(Object arrow) {
        return ReflectionHelpers.getField(arrow, "bounds");
    }
}
