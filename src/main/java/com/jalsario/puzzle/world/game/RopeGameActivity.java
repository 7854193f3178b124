/*
 * Shows the level chosen by the intent extras in two views: a playable game view and a preview
 * view. onCreate posts both loads 500 ms later on the game view. The undo button and hints are
 * passed straight to the game view. Each load fetches the level from GameManager separately, using
 * the same extras.
 */
package com.jalsario.puzzle.world.game;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity;
import com.jalsario.puzzle.world.game.view.RopeGameView;
import com.jalsario.puzzle.world.game.view.RopePreviewView;
import com.jalsario.puzzle.world.model.rope.JsonRopeLevel;

public class RopeGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    RopeGameView gameView;
    @BindView(R.id.previewView)
    RopePreviewView previewView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rope_game;
    }

    /**
     * Pack and level default to 0 and 1. The activity itself is passed to the view along with the
     * level.
     */
    private void loadGameLevel() {
        int packNumber = getIntent().getIntExtra("pack_number_extra", 0);
        int levelNumber = getIntent().getIntExtra("level_number_extra", 1);
        JsonRopeLevel level = GameManager.getInstance().getRopeLevel(packNumber, levelNumber);
        gameView.setupLevel(level, this);
    }

    /**
     * Fetches the same level a second time and gives it to the preview view only.
     */
    private void loadPreviewLevel() {
        int packNumber = getIntent().getIntExtra("pack_number_extra", 0);
        int levelNumber = getIntent().getIntExtra("level_number_extra", 1);
        JsonRopeLevel level = GameManager.getInstance().getRopeLevel(packNumber, levelNumber);
        previewView.setLevel(level);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both loads use the same delay and are queued in this order, so the game view is set up
        // before the preview.
        gameView.postDelayed(() -> loadGameLevel(), 500);
        gameView.postDelayed(() -> loadPreviewLevel(), 500);
    }

    @OnClick(R.id.undo)
    void onUndoClick() {
        gameView.undo();
    }

    @Override
    protected void useHint() {
        gameView.showHint();
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.rope_game_background;
    }
}
