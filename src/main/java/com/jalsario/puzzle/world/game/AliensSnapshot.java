/*
 * Holds one AlienColor pattern, an int count and a list of Integer values, all fixed by the
 * constructor and read back through getters; the list is kept and returned as given.
 */
package com.jalsario.puzzle.world.game;

import com.jalsario.puzzle.world.game.grid.AliensGrid.AlienColor;

import java.util.List;

public class AliensSnapshot {
    private List<Integer> values;
    private AlienColor pattern;
    private int count;

    public AliensSnapshot(AlienColor pattern, int count, List<Integer> values) {
        this.count = count;
        this.pattern = pattern;
        this.values = values;
    }

    public List<Integer> getValues() {
        return values;
    }

    public AlienColor getPattern() {
        return pattern;
    }

    public int getCount() {
        return count;
    }
}
