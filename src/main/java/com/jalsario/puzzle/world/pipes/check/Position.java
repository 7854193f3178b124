/*
 * Grid coordinate used as PipeChecker's map key; equals and hashCode use only x and y, so
 * separately created Positions with equal coordinates find the same entry.
 */
package com.jalsario.puzzle.world.pipes.check;

public class Position {

    private int x;

    private int y;

    public Position() {
    }

    public Position(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Position.class != o.getClass()) return false;

        Position p = (Position) o;

        if (x != p.x) return false;
        return y == p.y;

    }

    @Override
    public int hashCode() {
        // Example: (2, 3) hashes to 31 * 2 + 3 = 65.
        int result = x;
        result = 31 * result + y;
        return result;
    }

}
