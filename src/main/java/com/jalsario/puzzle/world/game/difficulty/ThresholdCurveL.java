/*
 * Grows size or spare by one per advance, comparing spare+1 with size squared plus half the size
 * against a 0.32 threshold.
 */
package com.jalsario.puzzle.world.game.difficulty;

public class ThresholdCurveL extends GameModel {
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

        // Integer division drops the fraction, so size 5 gives 25+2=27, and spare must reach 8
        // (9/27 = 0.333) before size grows to 6.
        int effectiveSize = size*size + size/2;
        double threshold = 0.32;

        // The float cast keeps the fraction; without it, the division would give 0 and only spare
        // would ever grow.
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
