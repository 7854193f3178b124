/*
 * Difficulty model that reports size and spare as 0 on every call and only counts turns; reset
 * sets the count to 1, and advance adds one.
 */
package com.jalsario.puzzle.world.game.difficulty;

public class ZeroLevelCounter extends GameModel {
    private int turns = 0;

    @Override
    public int getSize() {
        return 0;
    }

    @Override
    public int getSpare() {
        return 0;
    }

    @Override
    public int getTurns() {
        return turns;
    }

    @Override
    public void advance() {
        turns++;
    }

    @Override
    public void reset() {
        turns = 1;
    }

    public ZeroLevelCounter(){}
}
