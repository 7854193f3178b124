/*
 * A single callback with no arguments that signals an animation has ended.
 */
package com.jalsario.puzzle.world.model.jewels;

public interface AnimationFinishedListener {

    void onAnimationFinished();
}
