/*
 * Hosts the brush puzzle. onCreate shows the move counter, then defers loadLevel, which fetches
 * the level from GameManager, sets the move budget and hands the level to BrushGameView with a
 * BrushCallback. Through that callback the view reports completion, failure, interactivity and
 * move changes; completion and failure both go to onLevelFinished. The restart button relaunches
 * the same game through ActivityNavigator and closes this activity, while the hint restarts the
 * level inside the view.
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
import com.jalsario.puzzle.world.game.view.BrushGameView;
import com.jalsario.puzzle.world.model.brush.JsonBrushLevel;

public class BrushGameActivity extends BaseGameActivity {

    @BindView(R.id.gameView)
    BrushGameView gameView;
    @BindView(R.id.movesBackground)
    View movesBackground;
    @BindView(R.id.movesCount)
    TextView movesCount;
    @BindView(R.id.movesLabel)
    TextView movesLabel;
    private boolean interactive;

    @Override
    protected int getBackgroundRes() {
        return R.drawable.unblock_game_background;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_brush_game;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The level to load comes from the intent extras, defaulting to pack 0 and level 1, while
        // getSpeedFactor and the hint check use the base class packNumber.
        int pack = getIntent().getIntExtra("pack_number_extra", 0);
        int level = getIntent().getIntExtra("level_number_extra", 1);
        movesBackground.setVisibility(View.VISIBLE);
        movesCount.setVisibility(View.VISIBLE);
        movesLabel.setVisibility(View.VISIBLE);
        // Posted to the view so loadLevel runs after the current setup finishes.
        gameView.post(() -> loadLevel(pack, level));
    }

    /**
     * Lower packs get a larger factor and so more moves: with 11 steps, pack 0 allows 10 * 1.5 =
     * 15 moves and pack 5 or higher allows 10.
     */
    private float getSpeedFactor() {
        switch (packNumber) {
            case 0:
                return 1.5f;
            case 1:
                return 1.4f;
            case 2:
                return 1.3f;
            case 3:
                return 1.2f;
            case 4:
                return 1.1f;
            default:
                return 1;
        }
    }

    private void loadLevel(int pack, int level) {
        JsonBrushLevel jsonLevel = GameManager.getInstance().getBrushLevel(pack, level);
        progress = 0;
        // The int cast truncates: 7 steps in pack 1 give 6 * 1.4 = 8.4, so 8 moves.
        maxMoves = (int) ((jsonLevel.getSteps().size() - 1) * getSpeedFactor());
        showMoves((int) maxMoves);

        // The tutorial hint is shown only on level 1 of pack 0, and only until the tutorial is
        // marked as shown.
        boolean showHint = packNumber == 0 && level == 1 && !isTutorialShown();

        gameView.setLevel(jsonLevel, getSpeedFactor(), showHint, new BrushCallback() {
            @Override
            public void onLevelComplete() {
                // On completion progress is set to the full move budget, computed the same way as
                // maxMoves.
                progress = (int) ((jsonLevel.getSteps().size() - 1) * getSpeedFactor());
                BrushGameActivity.this.onLevelFinished();
            }

            @Override
            public void onLevelFailed() {
                levelWon = false;
                BrushGameActivity.this.onLevelFinished();
            }

            @Override
            public void setInteractive(boolean interactive) {
                BrushGameActivity.this.interactive = interactive;
            }

            @Override
            public void onMovesChanged() {
                showMoves(gameView.getTurns());
            }
        });
    }

    private void showMoves(int moves) {
        movesCount.setText(String.valueOf(moves));
    }

    @OnClick(R.id.restartBtn)
    void onRestartClick() {
        // Restart is ignored while the view reports that it cannot take input.
        if (gameView.canInteract()) {
            ActivityNavigator.startGame(this, gameId, packNumber, levelNumber);
            finish();
        }
    }

    @Override
    protected void useHint() {
        interactive = false;
        gameView.restartLevel();
    }

    public interface BrushCallback {

        void onLevelComplete();

        void onLevelFailed();

        void setInteractive(boolean interactive);

        void onMovesChanged();
    }
}
