package com.jalsario.puzzle.world.model.pipes;

import java.util.ArrayList;
import java.util.List;

/**
 * A pipes level: the cells as the level starts (cells not listed stay empty), the same cells turned
 * as one solution leaves them, and the taps allowed.
 */
public class PipesJsonLevel {
    private int levelNumber;
    private int turns;
    private List<GameCell> startList = new ArrayList<>();
    private List<GameCell> correctList = new ArrayList<>();

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getTurns() {
        return turns;
    }

    public List<GameCell> getStartList() {
        return startList;
    }

    public List<GameCell> getCorrectList() {
        return correctList;
    }
}
