/*
 * Hosts an unblock puzzle with a move limit: the level's turn count times a pack multiplier gives
 * the allowed moves, shown in a counter that drops as moves are made. The level comes from
 * GameManager via intent extras and loads after onCreate returns, and the game view reports
 * success, failure, moves and block drags back through two listeners. Restart relaunches the same
 * level and closes this activity.
 */
package com.jalsario.puzzle.world.game;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.puzzle.world.ActivityNavigator;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity;
import com.jalsario.puzzle.world.game.view.UnblockGameView;
import com.jalsario.puzzle.world.model.unblock.JsonUnblockLevel;

public class UnblockGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    UnblockGameView gameView;

    @BindView(R.id.movesBackground)
    View movesBackground;

    @BindView(R.id.movesCount)
    TextView movesCount;

    @BindView(R.id.movesLabel)
    TextView movesLabel;
    private float turnsBonus;
    private float maxTurns;

    /**
     * Earlier packs get more slack: pack 0 allows 1.6 times the level's turns, falling to 1.2 for
     * pack 4; any other pack allows exactly the level's turns.
     */
    private float getTurnMultiplier() {
        switch (packNumber) {
            case 0:
                return 1.6f;
            case 1:
                return 1.5f;
            case 2:
                return 1.4f;
            case 3:
                return 1.3f;
            case 4:
                return 1.2f;
        }

        return 1.0f;
    }

    private void loadLevel(final int packNumber, final int levelNumber) {

        final JsonUnblockLevel level = GameManager.getInstance().getUnblockLevel(packNumber, levelNumber);

        turnsBonus = 0;
        // Example: 10 turns in pack 0 allow 16 moves; showMoves gets the value cast to int,
        // dropping any fraction.
        maxTurns = level.getTurns() * getTurnMultiplier();
        showMoves((int) maxTurns);

        // the tutorial depends on the activity's current pack, not on the requested one
        final boolean showFirstLevelTutorial = (this.packNumber == 0 && levelNumber == 1) && !isTutorialShown();

        gameView.setLevel(level, getTurnMultiplier(), showFirstLevelTutorial, new UnblockGameView.LevelResultListener() {
            @Override
            public void onSuccess() {
                // On success turnsBonus holds the full allowance, not the moves left.
                turnsBonus = level.getTurns() * getTurnMultiplier();
                onLevelFinished();
            }

            @Override
            public void onFail() {
                // Failure clears levelWon before the shared finish path; success leaves it as it
                // was.
                levelWon = false;
                onLevelFinished();
            }

            @Override
            public void onMoveMade(int turns) {
                // Recomputed from the level each time rather than from maxTurns; e.g. 7 turns in
                // pack 1 give 10.5, and after 2 moves 8.5 truncates to 8.
                final int turnsLeft = (int) (level.getTurns() * getTurnMultiplier() - turns);

                showMoves(turnsLeft);
            }
        }, new UnblockInputListener() {
            @Override
            public void onTouchEnd() {
                onBlockReleased();
            }

            @Override
            public void onBlockDragged(float startX, float startY, float swipeX, float swipeY) {
                onBlockMoved(startX, startY, swipeX, swipeY);
            }

        });
    }

    private void showMoves(int moves) {
        movesCount.setText(String.valueOf(moves));
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.unblock_game_background;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unblock_game;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These locals shadow the packNumber and levelNumber fields; only loadLevel receives them,
        // while getTurnMultiplier, the tutorial check and restart read the fields.
        int packNumber = getIntent().getIntExtra("pack_number_extra", 0);
        final int levelNumber = getIntent().getIntExtra("level_number_extra", 1);

        movesBackground.setVisibility(View.VISIBLE);
        movesCount.setVisibility(View.VISIBLE);
        movesLabel.setVisibility(View.VISIBLE);

        // Posted to the view's queue, so loading runs after onCreate has returned.
        gameView.post(() -> loadLevel(packNumber, levelNumber));
    }

    @OnClick(R.id.restartBtn)
    void onRestartClick() {
        // Restart starts a new activity with the same gameId, pack and level fields, then finishes
        // this one; nothing happens if the view says it can't restart.
        if (gameView.canRestart()) {
            ActivityNavigator.startGame(UnblockGameActivity.this, gameId, packNumber, levelNumber);

            finish();
        }
    }

    @Override
    protected void onExitGame() {
        gameView.release();
    }

    /**
     * Callbacks the game view uses for block drags and touch release.
     */
    public interface UnblockInputListener {
        void onBlockDragged(float startX, float startY, float swipeX, float swipeY);
        void onTouchEnd();
    }
}
