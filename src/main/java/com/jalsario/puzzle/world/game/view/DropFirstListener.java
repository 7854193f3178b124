/*
 * Second step after a move: once the spawned cells have grown in, moves falling elements down with
 * applyGravity, then passes on to ClearLinesListener.
 */
package com.jalsario.puzzle.world.game.view;

import com.jalsario.puzzle.world.model.jewels.AnimationFinishedListener;

class DropFirstListener implements AnimationFinishedListener {

        final MoveCompleteListener moveComplete;

        DropFirstListener(MoveCompleteListener moveComplete) {
            this.moveComplete = moveComplete;
        }

        @Override
        public void onAnimationFinished() {
            moveComplete.view.applyGravity(new ClearLinesListener(this));
        }
    }
