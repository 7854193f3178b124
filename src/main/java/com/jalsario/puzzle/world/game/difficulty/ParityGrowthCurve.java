/*
 * Difficulty model that on each allowed advance adds one to either size or spare, choosing by the
 * ratio of spare+1 to size squared.
 */
package com.jalsario.puzzle.world.game.difficulty;

/**
 * Grows every turn up to turn 5, afterwards odd turns are skipped.
 */
public class ParityGrowthCurve extends GameModel {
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
        // Turns 2 to 5 and all even turns grow; turns 7, 9, 11 and so on leave size and spare
        // unchanged.
        if (turns < 6 || turns % 2 != 1) {
            float delta = (float)(spare+1) / (size*size);
            // From 3 and 2, 3/9 is below 0.35, so spare becomes 3; then 4/9 raises size to 4.
            if (delta >= 0.35) {
                size += 1;
            } else {
                spare += 1;
            }
        }
    }

    @Override
    public void reset() {
        size = 3;
        spare = 2;
        turns = 1;
    }
}
