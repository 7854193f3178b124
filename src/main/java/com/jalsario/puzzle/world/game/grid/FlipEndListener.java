/*
 * Runs after a card has finished turning face down and, only if its FlipBackListener has
 * changeTurn set, asks the grid to show the turns left and reset its flip counter.
 */
package com.jalsario.puzzle.world.game.grid;

import android.animation.Animator;

class FlipEndListener implements Animator.AnimatorListener {

    final FlipBackListener listener;

    FlipEndListener(FlipBackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (listener.changeTurn) {
            listener.grid.updateTurns();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
