package com.jalsario.puzzle.world.game.grid;

/**
 * Single hook that RotatingGridView calls once rotateCell's grid rotation completes.
 */
public interface RotationCallback {
    void onRotationFinished();
}
