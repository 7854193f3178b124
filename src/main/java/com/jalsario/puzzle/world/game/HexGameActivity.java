/*
 * Hosts a hex level from GameManager. Each figure gets a colour index, then a posted runnable
 * hands the HexGameView this activity as listener together with the level's columns, rows, figures
 * and blocks. Hints call the view's autoPlace.
 */
package com.jalsario.puzzle.world.game;

import android.os.Bundle;

import butterknife.BindView;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity;
import com.jalsario.puzzle.world.game.view.HexGameView;
import com.jalsario.puzzle.world.model.hex.HexFigure;
import com.jalsario.puzzle.world.model.hex.HexJsonLevel;

public class HexGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    HexGameView gameView;
    private int[] colors = { 0, 1, 2, 3, 4, 5};
    private HexJsonLevel level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        level = GameManager.getInstance().getHexLevel(packNumber, levelNumber);
        // Colours cycle by list position: with six colours, the figure at index 6 wraps to
        // colors[0], which is 0.
        for (HexFigure figure : level.getFigures()) {
            figure.setColor(colors[level.getFigures().indexOf(figure) % colors.length]);
        }

        // Deferred with post, so the view is configured from its message queue after onCreate
        // returns.
        gameView.post(new Runnable() {
            @Override
            public void run() {
                gameView.setGameListener(HexGameActivity.this);
                gameView.setLevel(level.getColumnCount(), level.getRowCount(), level.getFigures(), level.getBlocks());
            }
        });
    }

    @Override
    protected void useHint() {
        gameView.autoPlace();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hex_game;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.hex_game_background;
    }
}
