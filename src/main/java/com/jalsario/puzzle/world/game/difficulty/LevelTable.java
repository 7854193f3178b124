/*
 * Reports size 0 and looks up the spare count by turn, with reset setting the turn to 1 and
 * advance adding one.
 */
package com.jalsario.puzzle.world.game.difficulty;

public class LevelTable extends GameModel {
    private int turns = 0;

    @Override
    public int getSize() {
        return 0;
    }

    @Override
    public int getSpare() {
        // Turn 1 gives 2 and turn 15 gives 12; turns 4 and 5 both give 5, and turn 12 gives 10.
        switch (turns) {
            case 1: return 2;
            case 2: return 3;
            case 3: return 4;
            case 4: return 5;
            case 5: return 5;
            case 6: return 6;
            case 7: return 7;
            case 8: return 8;
            case 9: return 8;
            case 10: return 9;
            case 11: return 9;
            case 12: return 10;
            case 13: return 11;
            case 14: return 11;
            case 15: return 12;
        }
        // Turn 0, negative turns and turns past 15 all give 13.
        return 13;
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
}
