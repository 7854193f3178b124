package com.jalsario.puzzle.world.model.loop;

import java.util.ArrayList;
import java.util.List;

/**
 * A columns x rows loop level: the tiles as the level starts (cells not listed stay empty), the
 * same tiles turned as one solution leaves them, and the taps allowed.
 */
public class JsonLoopLevel {
    private int turns;
    private int rows;
    private int columns;
    private List<GameCell> startList = new ArrayList<>();
    private List<GameCell> correctList = new ArrayList<>();

    public int getTurns() {
        return turns;
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    public List<GameCell> getStartList() {
        return startList;
    }

    public List<GameCell> getCorrectList() {
        return correctList;
    }
}
