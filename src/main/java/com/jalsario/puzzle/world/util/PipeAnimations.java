/*
 * Runs short ValueAnimator animations on the views of puzzle cells. These are a color flash over a
 * list of cells, a rotation from a cell's old angle to its new one with a matching tint fade, and
 * a quarter turn into a cell's current angle. Each animation works on child 0 of the cell's
 * FrameLayout. Update listeners set the rotation or color filter for every frame, and most
 * animations pin the view to the cell's angle when they end. AnimationListener.Stop callbacks are
 * called when the tracked animation ends.
 */
package com.jalsario.puzzle.world.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.github.florent37.viewanimator.AnimationListener;

import com.jalsario.puzzle.world.App;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.game.view.pipes.WaterLevelView;
import com.jalsario.puzzle.world.model.pipes.GameCell;

import java.util.List;

public class PipeAnimations {

    /**
     * Tints each cell's image from the no-answer color to the finish color over 750 ms, with all
     * the animators started together. listener.onStop runs when the animator of the last cell in
     * the list ends. With an empty list no animator starts and the listener is never called.
     */
    public static void flashCells(List<GameCell> listCells, final AnimationListener.Stop listener) {
        for (int i = 0; i < listCells.size(); i++) {

            GameCell cell = listCells.get(i);
            View cellView = cell.getCellImage().getChildAt(0);

            final ImageView cellCircle = cellView instanceof ImageView ? (ImageView) cellView : null;
            // If a cell's first child is not an ImageView, the whole loop ends here. Later cells
            // get no flash, and because the last index is never reached, the listener is not
            // called.
            if (cellCircle == null) {
                return;
            }

            ValueAnimator colorAnimation = new ValueAnimator();
            colorAnimation.setIntValues(
                    ContextCompat.getColor(App.getInstance(), R.color.no_answer),
                    ContextCompat.getColor(App.getInstance(), R.color.finish_answer));
            // ArgbEvaluator blends the two colors channel by channel. Without it, the two ints
            // would be interpolated as plain numbers.
            colorAnimation.setEvaluator(new ArgbEvaluator());
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    cellCircle.setColorFilter((int) animator.getAnimatedValue());
                }

            });
            colorAnimation.setDuration(750);

            // Copy of the loop index, because the anonymous listener can only capture an
            // effectively final local.
            int index = i;
            colorAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (index == listCells.size() - 1) {
                        listener.onStop();
                    }
                }
            });
            colorAnimation.start();

        }
    }

    /**
     * Rotates the cell's image from oldCell's angle to cell's angle over 250 ms, while its tint
     * fades between the no-answer and correct-answer colors. Example: angles 90 and 180 turn the
     * image through 90 to 180 degrees. Nothing is animated when the first child is not an
     * ImageView.
     */
    public static void rotateLoopCell(final FrameLayout cellLayout, final com.jalsario.puzzle.world.model.loop.GameCell cell, final com.jalsario.puzzle.world.model.loop.GameCell oldCell, boolean countCell) {
        View view = cellLayout.getChildAt(0);
        final ImageView pipeImage = view instanceof ImageView ? (ImageView) view : null;
        if (pipeImage == null) {
            return;
        }

        ValueAnimator rotateAnimation = ValueAnimator.ofFloat(oldCell.getAngle(), cell.getAngle());
        rotateAnimation.setDuration(250);
        rotateAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pipeImage.setRotation((Float) animation.getAnimatedValue());
            }
        });
        rotateAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Pins the image to the angle the cell holds at the moment the animation ends.
                pipeImage.setRotation(cell.getAngle());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rotateAnimation.start();

        ValueAnimator colorAnimation = new ValueAnimator();
        // countCell true fades toward the correct color, and false fades from it back to the
        // no-answer color.
        if (countCell) {
            colorAnimation.setIntValues(
                    ContextCompat.getColor(App.getInstance(), R.color.no_answer),
                    ContextCompat.getColor(App.getInstance(), R.color.correct_answer));
        } else {
            colorAnimation.setIntValues(
                    ContextCompat.getColor(App.getInstance(), R.color.correct_answer),
                    ContextCompat.getColor(App.getInstance(), R.color.no_answer));
        }
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Reads child 0 again on each frame instead of reusing pipeImage. A WaterLevelView
                // is tinted through its own setColorFilter, and a missing child is skipped.
                View childView = cellLayout.getChildAt(0);
                if (childView != null) {
                    if (childView instanceof WaterLevelView) {
                        ((WaterLevelView) childView).setColorFilter((int) animator.getAnimatedValue());
                    } else if (childView instanceof ImageView) {
                        ((ImageView) childView).setColorFilter((int) animator.getAnimatedValue());
                    }
                }
            }

        });
        colorAnimation.setDuration(250);
        colorAnimation.start();
    }

    /**
     * Same rotation and tint fade as rotateLoopCell, for cells of the pipes model.
     */
    public static void rotatePipeCell(final FrameLayout cellLayout, final GameCell cell, final GameCell oldCell, boolean countCell) {
        View view = cellLayout.getChildAt(0);
        final ImageView pipeImage = view instanceof ImageView ? (ImageView) view : null;
        if (pipeImage == null) {
            return;
        }

        ValueAnimator rotateAnimation = ValueAnimator.ofFloat(oldCell.getAngle(), cell.getAngle());
        rotateAnimation.setDuration(250);
        rotateAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pipeImage.setRotation((Float) animation.getAnimatedValue());
            }
        });
        rotateAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                pipeImage.setRotation(cell.getAngle());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rotateAnimation.start();

        ValueAnimator colorAnimation = new ValueAnimator();
        if (countCell) {
            colorAnimation.setIntValues(
                    ContextCompat.getColor(App.getInstance(), R.color.no_answer),
                    ContextCompat.getColor(App.getInstance(), R.color.correct_answer));
        } else {
            colorAnimation.setIntValues(
                    ContextCompat.getColor(App.getInstance(), R.color.correct_answer),
                    ContextCompat.getColor(App.getInstance(), R.color.no_answer));
        }
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                View childView = cellLayout.getChildAt(0);
                if (childView != null) {
                    if (childView instanceof WaterLevelView) {
                        ((WaterLevelView) childView).setColorFilter((int) animator.getAnimatedValue());
                    } else if (childView instanceof ImageView) {
                        ((ImageView) childView).setColorFilter((int) animator.getAnimatedValue());
                    }
                }
            }

        });
        colorAnimation.setDuration(250);
        colorAnimation.start();
    }

    /**
     * Turns the image a quarter turn, from 90 degrees below the cell's angle up to that angle,
     * over 250 ms, so the cell must already hold its new angle. Example: angle 180 animates from
     * 90 to 180. The listener is called without a null check.
     */
    public static void animateTurn(final FrameLayout cellLayout, final com.jalsario.puzzle.world.model.loop.GameCell cell, final AnimationListener.Stop listener) {
        ValueAnimator rotateAnimation = ValueAnimator.ofFloat(cell.getAngle() - 90, cell.getAngle());
        rotateAnimation.setDuration(250);
        rotateAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                View childView = cellLayout.getChildAt(0);
                if (childView instanceof ImageView) {
                    childView.setRotation((Float) animation.getAnimatedValue());
                }
            }
        });
        rotateAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The layout is made non-clickable when the turn starts, and nothing in this
                // method makes it clickable again.
                cellLayout.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                View childView = cellLayout.getChildAt(0);
                if (childView instanceof ImageView) {
                    childView.setRotation(cell.getAngle());
                }

                // Runs after the image has been pinned to the cell's final angle.
                listener.onStop();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rotateAnimation.start();
    }

    /**
     * A 150 ms version of the same quarter turn for pipe cells. Child 0 is cast directly to
     * ImageView, and the listener may be null.
     */
    public static void animateQuickTurn(final FrameLayout cellLayout, final GameCell cell, final AnimationListener.Stop listener) {
        final ImageView pipeImage = (ImageView) cellLayout.getChildAt(0);
        ValueAnimator rotateAnimation = ValueAnimator.ofFloat(cell.getAngle() - 90, cell.getAngle());
        rotateAnimation.setDuration(150);
        rotateAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pipeImage.setRotation((Float) animation.getAnimatedValue());
            }
        });
        rotateAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                pipeImage.setRotation(cell.getAngle());

                if (listener != null) {
                    listener.onStop();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rotateAnimation.start();
    }

}
