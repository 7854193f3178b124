/*
 * Shows a path puzzle. On creation it fetches the level for the inherited pack and level numbers
 * from the GameManager singleton, then hands it, with this activity, to the bound PathGameView.
 */
package com.jalsario.puzzle.world.game;

import android.os.Bundle;

import butterknife.BindView;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity;
import com.jalsario.puzzle.world.game.view.PathGameView;
import com.jalsario.puzzle.world.model.path.JsonPathLevel;

public class PathGameActivity extends BaseGameActivity {
    private JsonPathLevel level;

    @BindView(R.id.gameView)
    PathGameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // packNumber and levelNumber are inherited and are read only after super.onCreate has run.
        level = GameManager.getInstance().getPathLevel(packNumber, levelNumber);
        gameView.setLevel(level, this);
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.path_game_background;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_path_game;
    }

    /**
     * The hint delegates to gameView.autoSolve().
     */
    @Override
    protected void useHint() {
        gameView.autoSolve();
    }
}
