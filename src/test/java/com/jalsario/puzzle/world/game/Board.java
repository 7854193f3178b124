package com.jalsario.puzzle.world.game;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalsario.puzzle.world.activity.Screens;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/** What the game tests share: a finger on a board, the level data pack by pack, and a board's end. */
final class Board {
    private Board() {
    }

    /** Puts the view on a screen of its own, laid out as a window lays it out. */
    static <V extends View> V onScreen(V view) {
        Screens.build(Activity.class, new Intent()).setContentView(view);
        Screens.idle();
        return view;
    }

    /** One finger down on the first point (x, y, ...), on over the others, and up on the last. */
    static void stroke(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        int n = xy.length / 2;
        for (int i = 0; i <= n; i++) {
            int p = Math.min(i, n - 1);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + 10L * i, action, xy[2 * p], xy[2 * p + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** One finger on the centre of the first cell, then over the centres of all the cells in order. */
    static void swipe(View view, List<Point> cells, Function<Point, RectF> rect) {
        float[] xy = new float[2 * cells.size() + 2];
        for (int i = 0; i <= cells.size(); i++) {
            xy[2 * i] = rect.apply(cells.get(Math.max(i - 1, 0))).centerX();
            xy[2 * i + 1] = rect.apply(cells.get(Math.max(i - 1, 0))).centerY();
        }
        stroke(view, xy);
        Screens.idle();
    }

    /** A finger tap on the middle of the view, through the window, then the turn's animation. */
    static void touch(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        window.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        window.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        for (int i = 0; i < 20; i++) {
            Screens.idle();
        }
    }

    interface LevelCheck<L> {
        void check(L level, int pack, int number, String name);
    }

    /** Checks each level of the first packs, each of which holds two levels or more. */
    static <L> void eachLevel(int packs, BiFunction<Integer, Integer, L> levels, LevelCheck<L> check) {
        for (int pack = 0; pack < packs; pack++) {
            int number = 1;
            for (L level; (level = levels.apply(pack, number)) != null; number++) {
                check.check(level, pack, number, "pack " + pack + " level " + number);
            }
            assertTrue(number > 2);
        }
    }

    /** Records a board's end. */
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
}
