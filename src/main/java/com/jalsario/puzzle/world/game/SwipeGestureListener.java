/*
 * Turns gestures into game input: a fling becomes a swipe to one of four sides, and taps and long
 * presses call hooks that subclasses may override. Distance and velocity thresholds are read in
 * pixels from dimension resources once, at construction.
 */
package com.jalsario.puzzle.world.game;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.game.grid.PaperPlanesGrid;

public abstract class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    private int swipeThreshold;

    private int swipeVelocityThreshold;

    public SwipeGestureListener(Context context) {
        swipeThreshold = context.getResources().getDimensionPixelSize(R.dimen.swipeThreshold);
        swipeVelocityThreshold = context.getResources().getDimensionPixelSize(R.dimen.swipeVelocityThreshold);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        try {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();

            // The larger axis wins, and equal distances count as vertical. Example: if
            // swipeThreshold is 100, diffX -150 and diffY 40 with enough horizontal velocity give
            // LEFT.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > swipeThreshold && Math.abs(velocityX) > swipeVelocityThreshold) {
                    if (diffX > 0) {
                        onSwipe(PaperPlanesGrid.Side.RIGHT, e2);
                    } else {
                        onSwipe(PaperPlanesGrid.Side.LEFT, e2);
                    }
                }
            } else {
                if (Math.abs(diffY) > swipeThreshold && Math.abs(velocityY) > swipeVelocityThreshold) {
                    if (diffY > 0) {
                        onSwipe(PaperPlanesGrid.Side.DOWN, e2);
                    } else {
                        onSwipe(PaperPlanesGrid.Side.UP, e2);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }



    @Override
    public boolean onDoubleTap(MotionEvent e) {
        onDoubleTapped();
        return super.onDoubleTap(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        onLongPressed();
        super.onLongPress(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        onSingleTapped();
        return super.onSingleTapUp(e);
    }

    public abstract void onSwipe(PaperPlanesGrid.Side side, MotionEvent e2);

    /**
     * Empty hooks; the tap and long-press overrides call them before deferring to the base class.
     */
    public void onSingleTapped() {

    }


    public void onDoubleTapped() {

    }

    public void onLongPressed() {

    }

}
