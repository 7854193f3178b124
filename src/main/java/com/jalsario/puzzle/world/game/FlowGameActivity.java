/*
 * Hosts a flow level from GameManager in a FlowGameView, which is shown 500 ms after creation. For
 * levels 1 and 2 of pack 0, until the tutorial is marked shown, the view runs in tutorial mode and
 * sends hand paths through FlowGameListener. Each path drives a looping hand animation, and
 * finishing the tutorial calls onBlockReleased and stores the shown flag. The flag lives in the
 * default shared preferences under a key built from gameId, the pack number and the level number.
 */
package com.jalsario.puzzle.world.game;

import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.Path;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import butterknife.BindView;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.puzzle.world.App;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity;
import com.jalsario.puzzle.world.game.view.FlowGameView;
import com.jalsario.puzzle.world.model.flow.JsonFlowLevel;

public class FlowGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    FlowGameView gameView;

    private JsonFlowLevel level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        level = GameManager.getInstance().getFlowLevel(packNumber, levelNumber);
        // True only when packNumber is 0, the level's own number is 1 or 2, and the stored flag is
        // still false.
        boolean showTutorial = (packNumber == 0) && (level.getLevelNumber() == 1 || level.getLevelNumber() == 2) && !isTutorialShown();

        // Stays hidden until startGameView makes it visible and hands it the level.
        gameView.setVisibility(View.INVISIBLE);
        gameView.postDelayed(() -> {
            startGameView(showTutorial);
        }, 500);
    }

    private void showTutorialHand(Path path) {
        if (tutorialHand == null) {
            return;
        }

        // Shifts the path left by half the hand's width and down by the hand's height before the
        // animation follows it.
        path.offset(-getResources().getDimension(R.dimen.hand_width) / 2F, getResources().getDimension(R.dimen.hand_height));
        tutorialHand.setVisibility(View.VISIBLE);
        // Each finished line sends the next path; the hand follows only the newest.
        if (tutorialAnimator != null) {
            tutorialAnimator.cancel();
        }

        AnimationBuilder animatorBuilder = ViewAnimator.animate(tutorialHand);
        animatorBuilder.duration(2000);
        animatorBuilder.repeatCount(ValueAnimator.INFINITE);
        animatorBuilder.repeatMode(ValueAnimator.RESTART);
        animatorBuilder.interpolator(new AccelerateDecelerateInterpolator());
        animatorBuilder.path(path);
        // Twelve alpha keyframes: the hand fades in over the first step, stays opaque, and fades
        // out over the last step of each 2000 ms loop.
        animatorBuilder.alpha(0f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 0f);
        // Kept in tutorialAnimator so the base class can reach the running animation.
        tutorialAnimator = animatorBuilder.start();
    }

    @Override
    protected void setTutorialShown(boolean shown) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        // For pack 0, level 1 the key is "tutorial_shown_" + gameId + "_0_1". apply writes the
        // change without blocking the caller.
        preferences.edit().putBoolean("tutorial_shown_" + gameId + "_" + packNumber + "_" + levelNumber, shown).apply();
    }

    @Override
    protected boolean isTutorialShown() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        return preferences.getBoolean("tutorial_shown_" + gameId + "_" + packNumber + "_" + levelNumber, false);
    }

    @Override
    protected void useHint() {
        gameView.showHint();
    }

    private void startGameView(boolean showTutorial) {
        gameView.setVisibility(View.VISIBLE);
        gameView.setLevel(level, this, showTutorial, new FlowGameListener() {
            @Override
            public void onTutorialFinished() {
                // Marks the tutorial as shown, so the next launch of this level computes
                // showTutorial as false.
                onBlockReleased();
                setTutorialShown(true);
            }

            @Override
            public void onHandPathReady(Path path) {
                showTutorialHand(path);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_flow_game;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.flow_game_background;
    }

    public interface FlowGameListener {
        void onTutorialFinished();
        void onHandPathReady(Path path);
    }
}
