package com.jalsario.puzzle.world.model.jewels;

/**
 * A tray figure. A positive schema entry is a tile.
 */
public class Figure {

    private final boolean[][] schema;

    public Figure(int[][] schema) {
        this.schema = new boolean[schema.length][schema[0].length];
        for (int r = 0; r < schema.length; r++) {
            for (int c = 0; c < schema[0].length; c++) {
                this.schema[r][c] = schema[r][c] > 0;
            }
        }
    }

    public boolean[][] getSchema() {
        return schema;
    }
}
