package com.jalsario.puzzle.world.model.unblock;

/**
 * A 6 x 6 board of blocks, each {x, y, width, height} in cells; a block wider than tall slides
 * sideways, the others up and down. Block 0 is the one to free through the exit on the right edge
 * of its row. turns is the fewest moves that free it.
 */
public class JsonUnblockLevel {
    private int turns;
    private int[][] blocks = new int[0][];

    public int getTurns() {
        return turns;
    }

    public int[][] getBlocks() {
        return blocks;
    }
}
