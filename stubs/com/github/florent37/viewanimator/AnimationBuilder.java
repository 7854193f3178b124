// Stand-in for florent37 ViewAnimator's AnimationBuilder (the library is not served here): collects Android animators for its views.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {
    private final ViewAnimator viewAnimator;
    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();

    AnimationBuilder(ViewAnimator viewAnimator, View... views) {
        this.viewAnimator = viewAnimator;
        this.views = views;
    }

    List<Animator> getAnimators() {
        return animators;
    }

    public AnimationBuilder andAnimate(View... views) {
        return viewAnimator.addAnimationBuilder(views);
    }

    public AnimationBuilder thenAnimate(View... views) {
        return viewAnimator.thenAnimate(views);
    }

    public AnimationBuilder duration(long duration) {
        viewAnimator.setDuration(duration);
        return this;
    }

    public AnimationBuilder startDelay(long startDelay) {
        viewAnimator.setStartDelay(startDelay);
        return this;
    }

    public AnimationBuilder interpolator(Interpolator interpolator) {
        viewAnimator.setInterpolator(interpolator);
        return this;
    }

    public AnimationBuilder repeatCount(int repeatCount) {
        viewAnimator.setRepeatCount(repeatCount);
        return this;
    }

    public AnimationBuilder repeatMode(int repeatMode) {
        viewAnimator.setRepeatMode(repeatMode);
        return this;
    }

    public AnimationBuilder onStart(AnimationListener.Start startListener) {
        viewAnimator.setStartListener(startListener);
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop stopListener) {
        viewAnimator.setStopListener(stopListener);
        return this;
    }

    public ViewAnimator start() {
        return viewAnimator.start();
    }

    private AnimationBuilder property(Property<View, Float> property, float... values) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, property, values));
        }
        return this;
    }

    public AnimationBuilder alpha(float... values) {
        return property(View.ALPHA, values);
    }

    public AnimationBuilder scale(float... values) {
        property(View.SCALE_X, values);
        return property(View.SCALE_Y, values);
    }

    public AnimationBuilder rotation(float... values) {
        return property(View.ROTATION, values);
    }

    public AnimationBuilder translationX(float... values) {
        return property(View.TRANSLATION_X, values);
    }

    public AnimationBuilder translationY(float... values) {
        return property(View.TRANSLATION_Y, values);
    }

    public AnimationBuilder fadeIn() {
        return alpha(0f, 0.25f, 0.5f, 0.75f, 1f);
    }

    public AnimationBuilder fadeOut() {
        return alpha(1f, 0.75f, 0.5f, 0.25f, 0f);
    }

    /** Shakes sideways (steps in percent of the view's width) with a small tilt. */
    public AnimationBuilder wobble() {
        float[] percents = {0, -25, 20, -15, 10, -5, 0, 0};
        for (View view : views) {
            float[] values = new float[percents.length];
            for (int i = 0; i < percents.length; i++) {
                values[i] = view.getWidth() * percents[i] / 100f;
            }
            animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, values));
            animators.add(ObjectAnimator.ofFloat(view, View.ROTATION, 0, -5, 3, -3, 2, -1, 0));
        }
        return this;
    }

    public AnimationBuilder width(float... values) {
        return size(true, values);
    }

    public AnimationBuilder height(float... values) {
        return size(false, values);
    }

    private AnimationBuilder size(boolean width, float... values) {
        for (View view : views) {
            ValueAnimator animator = ValueAnimator.ofFloat(values);
            animator.addUpdateListener(animation -> {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params == null) return;
                int value = (int) (float) (Float) animation.getAnimatedValue();
                if (width) {
                    params.width = value;
                } else {
                    params.height = value;
                }
                view.requestLayout();
            });
            animators.add(animator);
        }
        return this;
    }

    /** Moves the views' top-left corner along the path. */
    public AnimationBuilder path(Path path) {
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float[] point = new float[2];
        for (View view : views) {
            ValueAnimator animator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
            animator.addUpdateListener(animation -> {
                pathMeasure.getPosTan((Float) animation.getAnimatedValue(), point, null);
                view.setX(point[0]);
                view.setY(point[1]);
            });
            animators.add(animator);
        }
        return this;
    }
}
