/*
 * Mutable result of a match: two int scores plus a won flag, each with its own setter.
 */
package com.jalsario.puzzle.world.game;

public class MatchResult {
    private int first;
    private int second;
    private boolean won;

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public boolean isWon() {
        return won;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || MatchResult.class != o.getClass()) return false;

        MatchResult that = (MatchResult) o;

        if (first != that.first) return false;
        return second == that.second;
    }

    public void setWon(boolean won) {
        this.won = won;
    }

    @Override
    public int hashCode() {
        int result = first;
        result = 31 * result + second;
        return result;
    }

    @Override
    public String toString() {
        // Example: first 3, second 1 and won true give "3 - 1(Win)"; with won false, "3 - 1".
        return won ? first + " - " + second + "(Win)" : first + " - " + second;
    }
}
