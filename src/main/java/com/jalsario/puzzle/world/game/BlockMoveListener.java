/*
 * Callbacks for block release, level completion and block drags with start point and swipe values.
 */
package com.jalsario.puzzle.world.game;

public interface BlockMoveListener {
    void onBlockReleased();

    void onLevelFinished();

    void onBlockMoved(float startX, float startY, float swipeX, float swipeY);
}
