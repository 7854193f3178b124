/*
 * Starts at size 3 and spare 2; each advance grows size if spare+1 over size squared reaches 0.35,
 * otherwise spare.
 */
package com.jalsario.puzzle.world.game.difficulty;

public class SizeGrowthCurveK extends GameModel {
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

        // Trace from the start: spare 3 (3/9), size 4 (4/9), spare 4 and 5 (4/16, 5/16), then size
        // 5 (6/16).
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
