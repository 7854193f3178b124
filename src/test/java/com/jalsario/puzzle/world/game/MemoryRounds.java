package com.jalsario.puzzle.world.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jalsario.puzzle.world.activity.Screens;
import com.jalsario.puzzle.world.game.grid.GridEventsListener;

import java.util.List;
import java.util.function.Predicate;

import org.robolectric.util.ReflectionHelpers;

/** The rounds of a memory game as the player meets them: each round's grid, its cells, and the hint. */
final class MemoryRounds {
    private MemoryRounds() {
    }

    /** The grid of a round after the given one, once it is ready for the player (or the level has ended). */
    static <G> G next(Activity game, Object previous, Predicate<G> ready) {
        Screens.idleUntil(() -> {
            G grid = ReflectionHelpers.getField(game, "grid");
            return grid != null && grid != previous && ready.test(grid) || Screens.resultShown();
        });
        return ReflectionHelpers.getField(game, "grid");
    }

    static int round(Activity game) {
        Object controller = ReflectionHelpers.getField(game, "roundController");
        return ReflectionHelpers.callInstanceMethod(controller, "getLevel");
    }

    /** Taps the hint once the round takes input; it costs one. */
    static void hint(Activity game) {
        Screens.idleUntil(() -> ReflectionHelpers.<Boolean>getField(game, "inputEnabled"));
        Screens.hint(game);
    }

    /** In a timed game the hint stops the clock for a while. */
    static void hintFreezesTheClock(Activity game) {
        hint(game);
        long left = ReflectionHelpers.getField(game, "remainingTime");
        for (int i = 0; i < 5; i++) {
            Screens.idle();
        }
        assertEquals(left, (long) ReflectionHelpers.getField(game, "remainingTime"));
    }

    /** In a grid game the hint marks exactly the cells to find. */
    static void hintMarks(Activity game, ViewGroup grid, int hintDrawable) {
        hint(game);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            assertEquals("Success".equals(cell.getTag()), shadowOf(cell.getBackground()).getCreatedFromResId() == hintDrawable);
        }
    }

    /** An enabled cell of the grid, one to find or another. */
    static View cell(ViewGroup grid, boolean toFind) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (cell.isEnabled() && "Success".equals(cell.getTag()) == toFind) {
                return cell;
            }
        }
        return null;
    }

    /** Taps every cell to find. */
    static void findAll(ViewGroup grid) {
        for (View cell; (cell = cell(grid, true)) != null; ) {
            cell.performClick();
            Screens.idle();
        }
    }

    /** Writes "right" for each answer the grid accepts and "wrong" for each round it ends. */
    static GridEventsListener answers(List<String> events) {
        return new GridEventsListener() {
            @Override
            public void onCellClicked(int cellPosition) {
                events.add("right");
            }

            @Override
            public void onRoundFinished() {
                events.add("wrong");
            }
        };
    }
}
