/*
 * Describes one user level as an inclusive score range with title and icon values, and tells
 * whether a score falls in that range.
 */
package com.jalsario.puzzle.world.model;

public class UserLevel {
    private int levelNumber;
    private int start;
    private int end;
    private int title;
    private int icon;

    public UserLevel(int levelNumber, int start, int end, int title, int icon) {
        this.levelNumber = levelNumber;
        this.start = start;
        this.end = end;
        this.title = title;
        this.icon = icon;
    }

    public int getEnd() {
        return end;
    }

    public int getIcon() {
        return icon;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public int getStart() {
        return start;
    }

    public int getTitle() {
        return title;
    }

    /**
     * Both ends are inclusive: with start 100 and end 199, scores 100 and 199 match and 200 does
     * not. If start is greater than end, no score matches.
     */
    public boolean isInBounds(int score) {
        return score >= start && score <= end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setTitle(int title) {
        this.title = title;
    }
}
