package com.jalsario.puzzle.world.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import c.b.a.a.a_2;
import c.b.a.a.e_2;

import com.jalsario.puzzle.world.util.UnlockRewards;

/**
 * Last step of a level-up. It checks rewards, updates avatar and title to the level reached, then
 * reveals the play button after 100 ms.
 */
class AvatarUpdateListener extends AnimatorListenerAdapter {

    final LevelUpListener levelUpListener;

    AvatarUpdateListener(LevelUpListener levelUpListener) {
        super();
        this.levelUpListener = levelUpListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // These are the same three reward checks as the same-level path, run only after the refill
        // ends.
        UnlockRewards.checkGameRewards(levelUpListener.activity, levelUpListener.dialog.level);
        UnlockRewards.checkBlockRewards(levelUpListener.activity, levelUpListener.dialog.level);
        UnlockRewards.checkPackRewards(levelUpListener.activity, levelUpListener.packIndex, levelUpListener.gameIndex);
        // The avatar pop animation runs only when the icon actually changes between the old level
        // and the new one.
        if (levelUpListener.dialog.level.getIcon() != levelUpListener.level.getIcon()) {
            a_2 builder = e_2.h(new View[]{levelUpListener.dialog.avatar,
                    levelUpListener.dialog.userTitle,
                    levelUpListener.dialog.avatarBg,
                    levelUpListener.dialog.progress});
            builder.f(500L);
            builder.m(new AccelerateDecelerateInterpolator());
            builder.v(0f, 1.1f, 1f);
            builder.y();
        }
        levelUpListener.dialog.avatar.setImageResource(levelUpListener.dialog.level.getIcon());
        levelUpListener.dialog.userTitle.setText(levelUpListener.dialog.level.getTitle());
        levelUpListener.dialog.play.postDelayed(levelUpListener.playButtonAnimation, 100);
    }
}
