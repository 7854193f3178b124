package com.jalsario.puzzle.world.game.difficulty;

/**
 * StepSequencer calls perform, then waits getDuration milliseconds after it returns before posting
 * the next step.
 */
public interface TimedStep {
    /**
     * Routine to run at the beginning of the step.
     */
    void perform();

    /**
     * minimum length this step should take, in ms
     */
    int getDuration();
}
