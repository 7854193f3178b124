/*
 * Runs the lasers puzzle screen: onCreate loads the level and hides the game view, and half a
 * second later startLevel shows it and initialises it with the level, this activity and a tutorial
 * flag. Finishing level 2 of pack 0 records the tutorial as shown, and leaving the game cancels a
 * pending start and releases the view.
 */
package com.jalsario.puzzle.world.game;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity;
import com.jalsario.puzzle.world.game.view.LasersGameView;
import com.jalsario.puzzle.world.model.lasers.JsonLasersLevel;

public class LasersGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    LasersGameView gameView;

    private JsonLasersLevel level;

    /**
     * Kept in a field so onExitGame can remove exactly the callback that onCreate posted.
     */
    private final Runnable startLevelRunnable = this::startLevel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lasers_game;
    }

    private void startLevel() {
        gameView.setVisibility(View.VISIBLE);
        // the first two levels of the first world run as a tutorial until it has been finished
        boolean isTutorial = packNumber == 0 && (levelNumber == 1 || levelNumber == 2) && !isTutorialShown();
        gameView.init(level, LasersGameActivity.this, isTutorial);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        level = GameManager.getInstance().getLasersLevel(packNumber, levelNumber);
        gameView.setVisibility(View.INVISIBLE);
        gameView.postDelayed(startLevelRunnable, 500);
    }

    @Override
    public void onLevelFinished() {
        // Winning the second level finishes the tutorial.
        if (packNumber == 0 && levelNumber == 2) {
            setTutorialShown(true);
        }
        super.onLevelFinished();
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.lasers_game_background;
    }

    @Override
    protected void onExitGame() {
        // Removing the pending start first keeps startLevel from running on a view that has just
        // been released.
        gameView.removeCallbacks(startLevelRunnable);
        gameView.release();
    }
}
