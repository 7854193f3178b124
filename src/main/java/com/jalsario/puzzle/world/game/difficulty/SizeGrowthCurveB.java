/*
 * Difficulty model starting at size 4 and spare 3 that on each advance grows size when spare+1 is
 * at least 35% of size squared, else spare.
 */
package com.jalsario.puzzle.world.game.difficulty;

public class SizeGrowthCurveB extends GameModel {
    private int size = 4;
    private int spare = 3;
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

        // From 4 and 3: 4/16 and 5/16 add spare, 6/16 = 0.375 lifts size to 5, and then 6/25 adds
        // spare again.
        float delta = (float)(spare+1) / (size*size);
        if (delta >= 0.35) {
            size += 1;
        } else {
            spare += 1;
        }
    }

    @Override
    public void reset() {
        size = 4;
        spare = 3;
        turns = 1;
    }
}
