/*
 * Carries three count-and-total pairs (user level of total levels, unlocked games of total games,
 * achievements of total achievements) for one stats display; every value is set once in the
 * constructor and there are no setters.
 */
package com.jalsario.puzzle.world.model;

public class UserStatsBlock {
    private int userLevel;
    private int totalUserLevels;
    private int unlockedGames;
    private int totalGames;
    private int achievements;
    private int totalAchievements;

    /**
     * Arguments come in count-then-total pairs; no check ties a count to its total, so a count
     * above its total is stored unchanged.
     */
    public UserStatsBlock(int userLevel, int totalUserLevels, int unlockedGames, int totalGames, int achievements, int totalAchievements) {
        this.userLevel = userLevel;
        this.totalUserLevels = totalUserLevels;
        this.unlockedGames = unlockedGames;
        this.totalGames = totalGames;
        this.achievements = achievements;
        this.totalAchievements = totalAchievements;
    }

    public int getAchievements() {
        return achievements;
    }

    public int getTotalAchievements() {
        return totalAchievements;
    }

    public int getTotalGames() {
        return totalGames;
    }

    public int getTotalUserLevels() {
        return totalUserLevels;
    }

    public int getUnlockedGames() {
        return unlockedGames;
    }

    public int getUserLevel() {
        return userLevel;
    }
}
