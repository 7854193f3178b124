/*
 * Shows a jewel strip over a background image and reveals the strip from the left in proportion to
 * a progress value. Both images are decoded and scaled to the view width on the first draw, so
 * animateProgress does nothing until the view has drawn once. Each animation frame rebuilds an
 * offscreen copy of the strip and erases the unreached part with a clearing paint. Crossing 0.65,
 * 0.8 and 1.0 reports stars one, two and three, each once.
 */
package com.jalsario.puzzle.world.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.jalsario.puzzle.world.R;

public class JewelsProgressBar extends View {

    private Paint paint;
    private Bitmap backgroundBitmap;
    private Bitmap jewelsBitmap;
    private Bitmap progressBitmap;
    /**
     * Committed progress; it changes only when an animation ends, so during an animation it still
     * holds the starting value.
     */
    private float progress;
    private StarListener starListener;
    private ValueAnimator progressAnimator;
    /**
     * Set once a star is reported and never reset, so each star fires at most once per view
     * instance.
     */
    private boolean firstStarAchieved;
    private boolean secondStarAchieved;
    private boolean thirdStarAchieved;

    public JewelsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void scaleBackgroundBitmap() {
        Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.progress_background_jewels);
        int desiredWidth = getWidth();
        int desiredHeight = 0;
        // Landscape images take the view width and a proportional height, e.g. 300x100 in a 600 px
        // wide view becomes 600x200; square and portrait images take the view width as height,
        // e.g. 100x200 becomes 300x600.
        if (background.getWidth() > background.getHeight()) {
            desiredHeight = getWidth() * background.getHeight() / background.getWidth();
        } else {
            desiredWidth = getWidth() * background.getWidth() / background.getHeight();
            desiredHeight = getWidth();
        }
        backgroundBitmap = Bitmap.createScaledBitmap(background, desiredWidth, desiredHeight, false);
    }

    private void createProgressBitmap() {
        Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.progress_jewels);
        int desiredWidth = getWidth();
        int desiredHeight = 0;
        if (background.getWidth() > background.getHeight()) {
            desiredHeight = getWidth() * background.getHeight() / background.getWidth();
        } else {
            desiredWidth = getWidth() * background.getWidth() / background.getHeight();
            desiredHeight = getWidth();
        }
        jewelsBitmap = Bitmap.createScaledBitmap(background, desiredWidth, desiredHeight, false);
        // Blank ARGB buffer of the same size; its alpha channel lets the clearing paint leave
        // transparent pixels.
        progressBitmap = Bitmap.createBitmap(jewelsBitmap.getWidth(), jewelsBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR makes anything drawn with this paint erase pixels to transparent instead of
        // painting over them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private void checkStarThresholds(float relativeProgress) {
        // Compares the old committed progress with the new value; the else-if chain reports at
        // most one star per call, so a frame jumping from 0.5 to 0.9 reports star one and star two
        // comes on the next call. The listener must be set before a threshold is crossed.
        if (progress < 0.65f && relativeProgress >= 0.65f && !firstStarAchieved) {
            starListener.onStarAchieved(1);
            firstStarAchieved = true;
        } else if (progress < 0.8f && relativeProgress >= 0.8f && !secondStarAchieved) {
            starListener.onStarAchieved(2);
            secondStarAchieved = true;
        } else if (progress < 1.0f && relativeProgress >= 1.0f && !thirdStarAchieved) {
            starListener.onStarAchieved(3);
            thirdStarAchieved = true;
        }
    }

    public float getProgress() {
        return progress;
    }

    public int getStarsAchieved() {
        int starsAchieved = 0;
        if (firstStarAchieved) {
            starsAchieved++;
        }
        if (secondStarAchieved) {
            starsAchieved++;
        }
        if (thirdStarAchieved) {
            starsAchieved++;
        }
        return starsAchieved;
    }

    public void animateProgress(final float desiredProgress, long duration) {
        // Returns while the bitmaps are absent (before the first draw or after detaching), when
        // committed progress is already past 1.0, or when the target is 0.
        if (progressBitmap == null || jewelsBitmap == null || progress > 1.0 || desiredProgress == 0) {
            return;
        }
        if (progressAnimator != null && progressAnimator.isRunning()) {
            // Cancelling also runs the old animator's onAnimationEnd, which commits its target to
            // progress, so the new animation starts from that target.
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofFloat(progress, desiredProgress);
        progressAnimator.setDuration(duration == 0 ? 200 : duration);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Canvas circleJewelsCanvas = new Canvas(progressBitmap);
                circleJewelsCanvas.drawBitmap(jewelsBitmap, 0, 0, null);
                // Restores the full strip, then erases from x = width × value to the right edge; a
                // 400 px strip at 0.25 is cleared from 100 to 400, leaving the left quarter
                // visible.
                circleJewelsCanvas.drawRect((jewelsBitmap.getWidth() * (float) animation.getAnimatedValue()), 0,
                        jewelsBitmap.getWidth(), jewelsBitmap.getHeight(), paint);
                checkStarThresholds((float) animation.getAnimatedValue());
                invalidate();
            }
        });
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The bitmaps are recycled and nulled if the view was detached before the
                // animation ended.
                if (progressBitmap != null) {
                    Canvas circleJewelsCanvas = new Canvas(progressBitmap);
                    circleJewelsCanvas.drawBitmap(jewelsBitmap, 0, 0, null);
                    circleJewelsCanvas.drawRect((jewelsBitmap.getWidth() * desiredProgress),
                            0, jewelsBitmap.getWidth(), jewelsBitmap.getHeight(), paint);
                    invalidate();
                    // Stars are checked before progress is updated because checkStarThresholds
                    // compares against the old committed value.
                    checkStarThresholds(desiredProgress);
                    progress = desiredProgress;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        progressAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            // Nulling the background makes the next onDraw rebuild all three bitmaps if the view
            // is attached again.
            backgroundBitmap = null;
        }
        if (jewelsBitmap != null) {
            jewelsBitmap.recycle();
            jewelsBitmap = null;
        }
        if (progressBitmap != null) {
            progressBitmap.recycle();
            progressBitmap = null;
        }
        starListener = null;
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundBitmap == null) {
            // Built here rather than in the constructor so getWidth() already returns the laid-out
            // width.
            scaleBackgroundBitmap();
            createProgressBitmap();
        }
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        // Integer arithmetic; a 600x100 view with a 600 px strip draws it at x = (600 + 50 - 600)
        // / 2 = 25, with its vertical centre 2 px above the view's.
        canvas.drawBitmap(progressBitmap, (getWidth() + getHeight() / 2 - jewelsBitmap.getWidth()) / 2,
                getHeight() / 2 - (progressBitmap.getHeight() / 2 + 2), null);
    }

    public void setStarListener(StarListener starListener) {
        this.starListener = starListener;
    }

    public interface StarListener {

        void onStarAchieved(int starsCount);
    }
}
