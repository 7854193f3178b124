/*
 * Pairs a date string with a map of WorkoutGame entries keyed by Integer; the map is stored by
 * reference, not copied, so later changes by the caller show through getGames.
 */
package com.jalsario.puzzle.world.model;

import java.util.Map;

public class WorkoutDay {
    private String date;
    private Map<Integer, WorkoutGame> games;

    public WorkoutDay(String date, Map<Integer, WorkoutGame> games) {
        this.date = date;
        this.games = games;

    }

    public String getDate() {
        return date;
    }

    public Map<Integer, WorkoutGame> getGames() {
        return games;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setGames(Map<Integer, WorkoutGame> games) {
        this.games = games;
    }
}
