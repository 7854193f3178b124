/*
 * Second half of turning a card face down: when the first flip-out animation ends, the cell shows
 * the card back, the closing flip-out animation plays on it, and a FlipEndListener is attached so
 * the grid can refresh its turns once the card is fully down.
 */
package com.jalsario.puzzle.world.game.grid;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.widget.ImageView;

import com.jalsario.puzzle.world.R;

class FlipBackListener implements Animator.AnimatorListener {
    final MahjongGrid grid;
    final ImageView cell;
    /**
     * True for only one card of a mismatched pair, so the turn update runs once per pair.
     */
    final boolean changeTurn;

    FlipBackListener(MahjongGrid grid, ImageView cell, boolean changeTurn) {
        this.grid = grid;
        this.cell = cell;
        this.changeTurn = changeTurn;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        cell.setImageResource(R.drawable.mahjong_back);
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(grid.getContext(), R.animator.flip_out_end);
        set.setTarget(cell);
        set.start();
        set.addListener(new FlipEndListener(this));
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
