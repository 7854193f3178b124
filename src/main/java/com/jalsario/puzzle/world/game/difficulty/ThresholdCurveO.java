/*
 * Difficulty model that increments the turn and then either size or spare on each advance; reset
 * returns to size 3, spare 2 and turn 1.
 */
package com.jalsario.puzzle.world.game.difficulty;

public class ThresholdCurveO extends GameModel {
    private int size = 3;
    private int spare = 2;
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
        turns++;

        // Adding size/2 raises the bar for growing size: at size 3, 3/10 = 0.30 stays below 0.32
        // where 3/9 alone would not.
        int effectiveSize = size*size + size/2;
        double threshold = 0.32;

        // At size 4 the effective size is 18, so spare grows to 5 before 6/18 = 0.333 lifts size
        // to 5.
        float delta = (float)(spare+1) / effectiveSize;

        if (delta >= threshold) {
            size += 1;
        } else {
            spare += 1;
        }
    }

    @Override
    public void reset() {
        size = 3;
        spare = 2;
        turns = 1;
    }
}
