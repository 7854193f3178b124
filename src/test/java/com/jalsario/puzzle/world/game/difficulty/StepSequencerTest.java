package com.jalsario.puzzle.world.game.difficulty;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StepSequencerTest {

  private static TimedStep step(List<String> log, String name) {
    return new TimedStep() {
      @Override public void perform() { log.add(name); }
      @Override public int getDuration() { return 10; }
    };
  }

  /** Memory-game rounds rest on this: steps run in order, and nothing runs after stop(). */
  @Test
  public void runsStepsInOrderAndStopsWhenAsked() throws Exception {
    List<String> log = new ArrayList<>();
    StepSequencer sequencer = new StepSequencer(Arrays.asList(step(log, "a"), step(log, "b"), step(log, "c")));
    sequencer.start();
    assertEquals(Arrays.asList("a"), log);
    for (int i = 0; i < 50 && log.size() < 2; i++) {
      Thread.sleep(10);
      Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(Arrays.asList("a", "b"), log);
    sequencer.stop();
    Thread.sleep(50);
    Shadows.shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.asList("a", "b"), log);
  }
}
