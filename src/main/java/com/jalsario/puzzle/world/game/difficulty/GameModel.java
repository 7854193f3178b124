package com.jalsario.puzzle.world.game.difficulty;

/**
 * Difficulty curve of a memory game: reset() starts at turn 1 and every advance() moves one turn
 * on, changing the grid size and the spare (target) count.
 */
public abstract class GameModel {
    public abstract int getSize();

    public abstract int getSpare();

    public abstract int getTurns();

    public abstract void advance();

    public abstract void reset();

    public int getGridSize() {
        return getSize();
    }

    public int getSuccessCount() {
        return getSpare();
    }

    public int getTargetCount() {
        return getSpare();
    }

    public int getLevel() {
        return getTurns();
    }

    public int getCurrentLevel() {
        return getTurns();
    }

    public void nextStep() {
        advance();
    }
}
