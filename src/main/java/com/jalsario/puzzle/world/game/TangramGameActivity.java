/*
 * Hosts a tangram puzzle view: after creation it loads the level chosen by the pack and level
 * extras from GameManager and hands it to the view. Hints validate the current placements, and
 * leaving the game releases the view.
 */
package com.jalsario.puzzle.world.game;

import android.os.Bundle;

import butterknife.BindView;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity;
import com.jalsario.puzzle.world.game.view.TangramGameView;
import com.jalsario.puzzle.world.model.tangram.JsonTangramLevel;

public class TangramGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    TangramGameView gameView;

    @Override
    protected int getBackgroundRes() {
        return R.drawable.tangram_game_background;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tangram_game;
    }

    @Override
    protected void onExitGame() {
        gameView.release();
    }

    @Override
    protected void useHint() {
        gameView.validatePlacements();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loading waits 500 ms after onCreate; missing extras default to pack 0 and level 1.
        gameView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int packNumber = getIntent().getIntExtra("pack_number_extra", 0);
                int levelNumber = getIntent().getIntExtra("level_number_extra", 1);

                JsonTangramLevel level = GameManager.getInstance().getTangramLevel(packNumber, levelNumber);

                gameView.setLevel(level, TangramGameActivity.this);
            }
        }, 500);

    }
}
