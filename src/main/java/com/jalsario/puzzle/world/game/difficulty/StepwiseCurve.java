/*
 * Difficulty model whose advance scripts the size and spare for the first four turns, then grows
 * one of them by one per turn, choosing size once spare+1 reaches 35% of size squared.
 */
package com.jalsario.puzzle.world.game.difficulty;

/**
 * Fixed size and spare count for the first four turns.  After that it grows
 * by the size/spare ratio, skipping odd turns from turn 9 on.
 */
public class StepwiseCurve extends GameModel {
    private int size = 2;
    private int spare = 1;
    private int turns = 0;

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public int getSpare() {
        return spare;
    }

    @Override
    public int getTurns() {
        return turns;
    }

    @Override
    public void advance() {
        turns += 1;

        // Turns 1 to 4 are set outright and return early, so the ratio never applies to them.
        switch(turns) {
            case 1:
                size = 2;
                spare = 1;
                return;
            case 2:
                size = 2;
                spare = 2;
                return;
            case 3:
                size = 3;
                spare = 1;
                return;
            case 4:
                size = 3;
                spare = 2;
                return;
        }
        // Odd turns from 9 on keep the previous size and spare; turns 5 to 8 and even turns grow.
        if (turns >= 8 && turns % 2 == 1) {
            return;
        }

        // From turn 4's 3 and 2: turn 5 gives spare 3, turn 6 size 4, turns 7 and 8 spare 4 and 5,
        // turn 9 skips, and turn 10 reaches 6/16 and size 5.
        float delta = (float)(spare+1) / (size*size);
        if (delta >= 0.35) {
            size += 1;
        } else {
            spare += 1;
        }
    }

    @Override
    public void reset() {
        size = 2;
        spare = 1;
        // The next advance lands on turn 2, so case 1 runs only on a fresh instance at turn 0.
        turns = 1;
    }
}
