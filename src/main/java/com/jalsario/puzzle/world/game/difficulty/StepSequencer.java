package com.jalsario.puzzle.world.game.difficulty;

import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a list of steps one after the other.  Each step is performed on the
 * main thread, and a Timer waits for the step's duration before the next
 * step is posted to the Handler.
 */
public class StepSequencer {

    /**
     * Triggers steps on a Handler
     */
    private class StepRunner implements Runnable {
        @Override
        public void run() {
            if (stepIterator.hasNext()) {
                runNextStep();
            }
        }
    }

    /**
     * Delivers steps to StepRunner
     */
    private class StepTimerTask extends TimerTask {

        @Override
        public void run() {
            // This runs on the Timer thread; posting moves the next step onto the main thread.
            handler.post(stepRunner);
        }
    }

    private final Handler handler;
    private boolean stopped;
    private Timer timer = new Timer();
    private List<TimedStep> steps;
    private Iterator<TimedStep> stepIterator;
    private TimedStep currentStep;
    private StepRunner stepRunner = new StepRunner();

    public StepSequencer(List<TimedStep> steps) {
        this.steps = steps;
        handler = new Handler(Looper.getMainLooper());
    }

    private void runNextStep() {
        // A run that was already posted before stop does nothing.
        if (stopped) {
            return;
        }
        currentStep = stepIterator.next();

        // The duration is measured from when perform returns.
        currentStep.perform();
        timer.schedule(new StepTimerTask(), currentStep.getDuration());
    }

    /**
     * Tell the sequencer to stop and cancel its timer.
     */
    public void stop() {
        stopped = true;
        currentStep = null;
        // A cancelled Timer cannot schedule again, so schedule throws IllegalStateException and
        // this sequencer does not restart.
        timer.cancel();
    }

    public void schedule(TimerTask timerTask, long delay) {
        timer.schedule(timerTask, delay);
    }

    public void start() {
        timer.purge();
        stepIterator = steps.iterator();

        if (!stepIterator.hasNext()) {
            return;
        }
        // The first step runs on the thread calling start, not through the Handler.
        runNextStep();
    }
}
