/*
 * Second step of the level-up sequence. When the bar has filled the old level, it plays the
 * level-up sound, pulses the level frames and numbers, and relabels them for the new level. It
 * then animates the bar from 0 to the share of the new level already reached and hands off to
 * AvatarUpdateListener. It carries the dialog, activity, indices, old level and play reveal that
 * the next step needs.
 */
package com.jalsario.puzzle.world.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.puzzle.world.model.UserLevel;
import com.jalsario.puzzle.world.util.SoundManager;

class LevelUpListener extends AnimatorListenerAdapter {

    final DialogWin dialog;
    final int packIndex;
    final int gameIndex;
    /**
     * The level the points were in before the win; AvatarUpdateListener compares its icon with the
     * new level's icon.
     */
    final UserLevel level;
    final Activity activity;
    final Runnable playButtonAnimation;

    LevelUpListener(DialogWin dialog, Activity activity, int packIndex, int gameIndex, UserLevel level, Runnable playButtonAnimation) {
        this.dialog = dialog;
        this.activity = activity;
        this.packIndex = packIndex;
        this.gameIndex = gameIndex;
        this.level = level;
        this.playButtonAnimation = playButtonAnimation;
    }

    private void onProgressUpdate(ValueAnimator animation) {
        dialog.progress.setProgress((Integer) animation.getAnimatedValue());
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        SoundManager.playSound(SoundManager.SoundType.LEVEL_UP);

        AnimationBuilder builder = ViewAnimator.animate(new View[]{
                dialog.frame, dialog.frame2, dialog.levelNumber, dialog.nextLevelNumber
        });
        builder.duration(500L);
        builder.scale(1f, 1.3f, 1f);
        builder.start();
        // The labels switch to the new level while the 1 to 1.3 to 1 pulse runs.
        dialog.levelNumber.setText(String.valueOf(dialog.level.getLevelNumber()));
        dialog.nextLevelNumber.setText(String.valueOf(dialog.level.getLevelNumber() + 1));
        dialog.progress.setProgress(0);
        // Example: a new level from 200 to 300 with startPoints 210 gives 100/100 × 10 = 10
        // percent, reached in 500 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0,
                (int) (100f / (dialog.level.getEnd() - dialog.level.getStart()) * (dialog.startPoints - dialog.level.getStart())))
                .setDuration(500);
        valueAnimator.addUpdateListener(this::onProgressUpdate);
        valueAnimator.addListener(new AvatarUpdateListener(this));
        // Posted like the first phase, so it starts on the next pass of the view's message queue.
        dialog.levelNumber.post(valueAnimator::start);
    }
}
