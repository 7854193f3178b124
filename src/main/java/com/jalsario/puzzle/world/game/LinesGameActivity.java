/*
 * Hosts a lines puzzle level: it loads the level for the current pack and level number, hands it
 * to LinesGameView with a listener, and plays a tap sound for each drawn segment. Finishing
 * reports completion and saves a tutorial flag under a key built from game, pack and level, e.g.
 * game 3, pack 0, level 2 gives "tutorial_shown_3_0_2".
 */
package com.jalsario.puzzle.world.game;

import android.os.Bundle;
import android.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.puzzle.world.App;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity;
import com.jalsario.puzzle.world.game.view.LinesGameView;
import com.jalsario.puzzle.world.model.lines.JsonLinesLevel;
import com.jalsario.puzzle.world.util.SoundManager;

public class LinesGameActivity extends BaseGameActivity {

    private JsonLinesLevel level;

    @BindView(R.id.gameView)
    LinesGameView gameView;

    @Override
    protected int getBackgroundRes() {
        return R.drawable.path_game_background;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lines_game;
    }

    @Override
    protected boolean isTutorialShown() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("tutorial_shown_" + gameId + "_" + packNumber + "_" + levelNumber, false);
    }

    @Override
    protected void setTutorialShown(boolean shown) {
        // apply() writes the flag in the background, so the call does not wait for storage.
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putBoolean("tutorial_shown_" + gameId + "_" + packNumber + "_" + levelNumber, shown).apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        level = GameManager.getInstance().getLinesLevel(packNumber, levelNumber);

        // Only levels 1 and 2 of pack 0 can show the tutorial, and only while its flag is still
        // false.
        boolean firstLevel = packNumber == 0 && (level.getLevelNumber() == 1 || level.getLevelNumber() == 2);

        gameView.setLevel(level, this, firstLevel && !isTutorialShown(), new LineListener() {
            @Override
            public void onSegmentDrawn(float startX, float startY, float endX, float endY) {
                LinesGameActivity.this.handleSegment(startX, startY, endX, endY);
            }

            @Override
            public void onFinished() {
                // Completion is reported first, then the flag is saved so this level does not show
                // the tutorial again.
                LinesGameActivity.this.onLevelFinished();
                LinesGameActivity.this.setTutorialShown(true);
            }
        });
    }

    /**
     * Each drawn segment gets the stroke sound; the view moves the tutorial hand on itself.
     */
    private void handleSegment(float startX, float startY, float endX, float endY) {
        SoundManager.playSound(SoundManager.SoundType.TAP);
    }

    @OnClick(R.id.undo)
    void onUndoClick() {
        gameView.undo();
    }

    @Override
    protected void onExitGame() {
        gameView.clear();
    }

    public interface LineListener {
        void onSegmentDrawn(float startX, float startY, float endX, float endY);

        void onFinished();
    }
}
