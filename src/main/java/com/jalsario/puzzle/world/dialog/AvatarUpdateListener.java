/*
 * Final step of the level-up sequence on the win dialog. Once the progress bar has filled into the
 * new level, it runs the unlock reward checks for that level and pack. It pops the avatar group if
 * the level icon changed, shows the new level's icon and title, and then schedules the play button
 * reveal. All state is read through the LevelUpListener it was built with.
 */
package com.jalsario.puzzle.world.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.puzzle.world.util.UnlockRewards;

class AvatarUpdateListener extends AnimatorListenerAdapter {

    final LevelUpListener levelUpListener;

    AvatarUpdateListener(LevelUpListener levelUpListener) {
        super();
        this.levelUpListener = levelUpListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // dialog.level is the current user level, read when the dialog was built, so rewards are
        // checked against the level just reached and not the one left behind.
        UnlockRewards.checkGameRewards(levelUpListener.activity, levelUpListener.dialog.level);
        UnlockRewards.checkBlockRewards(levelUpListener.activity, levelUpListener.dialog.level);
        UnlockRewards.checkPackRewards(levelUpListener.activity, levelUpListener.packIndex, levelUpListener.gameIndex);
        // levelUpListener.level is the level the points were in before the win, so the 0 to 1.1 to
        // 1 pop plays only when the two icons differ.
        if (levelUpListener.dialog.level.getIcon() != levelUpListener.level.getIcon()) {
            AnimationBuilder builder = ViewAnimator.animate(new View[]{levelUpListener.dialog.avatar,
                    levelUpListener.dialog.userTitle,
                    levelUpListener.dialog.avatarBg,
                    levelUpListener.dialog.progress});
            builder.duration(500L);
            builder.interpolator(new AccelerateDecelerateInterpolator());
            builder.scale(0f, 1.1f, 1f);
            builder.start();
        }
        levelUpListener.dialog.avatar.setImageResource(levelUpListener.dialog.level.getIcon());
        levelUpListener.dialog.userTitle.setText(levelUpListener.dialog.level.getTitle());
        // The play reveal waits 100 ms after the new avatar and title are set.
        levelUpListener.dialog.play.postDelayed(levelUpListener.playButtonAnimation, 100);
    }
}
