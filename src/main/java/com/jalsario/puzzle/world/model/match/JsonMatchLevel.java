package com.jalsario.puzzle.world.model.match;

import java.util.ArrayList;
import java.util.List;

/**
 * A matchstick level: the equations laid on a columnCount x rowCount grid and the goal, to add,
 * remove or move (replace) that many matches (the first non-zero of the three counts).
 */
public class JsonMatchLevel {

    private int levelNumber;
    private int columnCount;
    private int rowCount;
    private int addMatch;
    private int removeMatch;
    private int replaceMatch;
    private List<JsonEquation> equations = new ArrayList<>();

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getAddMatch() {
        return addMatch;
    }

    public int getRemoveMatch() {
        return removeMatch;
    }

    public int getReplaceMatch() {
        return replaceMatch;
    }

    public List<JsonEquation> getEquations() {
        return equations;
    }
}
