/*
 * Holds a level number and its grid as nested Integer lists, with getSize giving the number of
 * outer lists.
 */
package com.jalsario.puzzle.world.model.block;

import java.util.ArrayList;
import java.util.List;

public class BlockJsonLevel {

    private int levelNumber;

    /**
     * Starts empty, so getSize returns 0 until setField supplies a grid; setField(null) makes
     * getSize throw NullPointerException.
     */
    private List<List<Integer>> field = new ArrayList<>();

    public List<List<Integer>> getField() {
        return field;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getSize() {
        return field.size();
    }

    public void setField(List<List<Integer>> field) {
        this.field = field;
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }
}
