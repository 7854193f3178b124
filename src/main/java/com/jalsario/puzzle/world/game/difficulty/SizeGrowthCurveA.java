/*
 * Difficulty model starting at size 3 and spare 2 that grows one of them per advance, raising size
 * once spare+1 reaches 35% of size squared, and spare otherwise.
 */
package com.jalsario.puzzle.world.game.difficulty;

public class SizeGrowthCurveA extends GameModel {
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
        // Trace: 3/9 gives spare 3, 4/9 gives size 4, then 4/16 and 5/16 add spare until 6/16
        // lifts size to 5.
        float delta = (float)(spare+1) / (size*size);
        if (delta >= 0.35) {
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
