/*
 * Keeps turns and spare moving together, so after reset the spare count equals the turn number;
 * turn 3 has spare 3.
 */
package com.jalsario.puzzle.world.game.difficulty;

/**
 * Size stays at 6; the spare count grows by one every turn.
 */

public class LinearCurve extends GameModel {
    private int size = 6;
    private int spare = 1;
    /**
     * A fresh instance starts at turn 0 with spare 1, so until reset, spare runs one ahead of
     * turns.
     */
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
        spare += 1;
    }

    @Override
    public void reset() {
        size = 6;
        spare = 1;
        turns = 1;
    }
}
