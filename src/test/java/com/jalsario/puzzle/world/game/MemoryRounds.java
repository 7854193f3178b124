package com.jalsario.puzzle.world.game;

import static com.jalsario.puzzle.world.activity.Screens.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.Screens;

import java.util.function.Predicate;

import org.robolectric.util.ReflectionHelpers;

/** The rounds of a memory game as the player meets them: each round's grid, and the timer's hint. */
final class MemoryRounds {
    private MemoryRounds() {
    }

    /** The grid of a round after the given one, once it is ready for the player. */
    static <G> G next(Activity game, Object previous, Predicate<G> ready) {
        Screens.idleUntil(() -> {
            G grid = ReflectionHelpers.getField(game, "grid");
            return grid != null && grid != previous && ready.test(grid) || MemoryBlocks.resultShown();
        });
        return ReflectionHelpers.getField(game, "grid");
    }

    static int round(Activity game) {
        Object controller = ReflectionHelpers.getField(game, "roundController");
        return ReflectionHelpers.callInstanceMethod(controller, "getLevel");
    }

    /** In a timed game the hint costs one and stops the clock for a while. */
    static void hintFreezesTheClock(Activity game) {
        Screens.idleUntil(() -> ReflectionHelpers.<Boolean>getField(game, "inputEnabled"));
        int hints = MemoryBlocks.hints();
        tap(game.findViewById(R.id.bulb));
        assertEquals(hints - 1, MemoryBlocks.hints());
        long left = ReflectionHelpers.getField(game, "remainingTime");
        for (int i = 0; i < 5; i++) {
            Screens.idle();
        }
        assertEquals(left, (long) ReflectionHelpers.getField(game, "remainingTime"));
    }
}
