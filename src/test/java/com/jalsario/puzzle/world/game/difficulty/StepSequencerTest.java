package com.jalsario.puzzle.world.game.difficulty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StepSequencerTest {

    private static TimedStep step(List<String> log, String name) {
        return new TimedStep() {
            @Override
            public void perform() {
                log.add(name);
            }

            @Override
            public int getDuration() {
                return 10;
            }
        };
    }

    /** Waits, without running the main looper, for the Timer to post the next step to it once the step before has had its time. */
    private static void awaitPost() throws InterruptedException {
        for (int i = 0; i < 60_000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(1);
        }
    }

    /** Memory-game rounds rest on this: steps run in order, and a step posted before stop() does not run. */
    @Test
    public void runsStepsInOrderAndStopsWhenAsked() throws InterruptedException {
        List<String> log = new ArrayList<>();
        StepSequencer sequencer = new StepSequencer(List.of(step(log, "a"), step(log, "b"), step(log, "c")));
        sequencer.start();
        assertEquals(List.of("a"), log);
        awaitPost();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(List.of("a", "b"), log);
        awaitPost();
        sequencer.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("a", "b"), log);
    }
}
