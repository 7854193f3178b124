/*
 * Hosts a cutter level, loaded from GameManager by pack and level number, in a CutterGameView with
 * three turns and a progress bar. The view reports back through CutterCallback: each used turn
 * lowers the counter. Progress below 100 once no turns remain, or an explicit failure, marks the
 * level lost and calls onLevelFinished 500 ms later. The view's ticker starts once the level
 * loads, and onPause and onResume stop and restart it.
 */
package com.jalsario.puzzle.world.game;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity;
import com.jalsario.puzzle.world.game.view.CutterGameView;
import com.jalsario.puzzle.world.model.cutter.JsonCutterLevel;

public class CutterGameActivity extends BaseGameActivity {
    @BindView(R.id.turns)
    TextView turns;

    @BindView(R.id.roundCornerProgressBar)
    ProgressBar progressBar;

    @BindView(R.id.gameView)
    CutterGameView gameView;

    /**
     * Set to true only after setLevel succeeds, so onResume never starts the ticker on a view that
     * has no level yet.
     */
    private boolean gameStarted;

    private JsonCutterLevel level;
    private int turnsLeft;
    private int levelResult;

    private void updateTurnsText() {
        turns.setText(String.valueOf(turnsLeft));
    }

    @Override
    public void onLevelFinished() {
        // Stops the view running before the base class's finishing logic.
        gameView.setRunning(false);
        super.onLevelFinished();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        level = GameManager.getInstance().getCutterLevel(packNumber, levelNumber);

        // retries until the view is ready to take the level
        gameView.postDelayed(new Runnable() {
            @Override
            public void run() {
                gameView.setVisibility(View.VISIBLE);
                // The first attempt comes 500 ms after creation, then one every 100 ms until
                // setLevel returns true.
                if (gameView.setLevel(level, packNumber)) {
                    gameView.startTicker();
                    gameStarted = true;
                } else {
                    gameView.postDelayed(this, 100);
                }
            }
        }, 500);

        turnsLeft = 3;

        gameView.setListeners(this, new CutterCallback() {
            @Override
            public void onLevelFailed() {
                levelResult = -1;
                levelWon = false;
                gameView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onLevelFinished();
                    }
                }, 500);
            }

            @Override
            public void onTurnUsed() {
                turnsLeft--;
                updateTurnsText();
            }

            @Override
            public void onProgressChanged(int progress) {
                progressBar.setProgress(progress);
                // Example: progress 80 with turnsLeft 0 fails the level, while progress 100 with 0
                // turns skips this branch.
                if (progress < 100 && turnsLeft <= 0) {
                    gameView.stopTicker();
                    levelResult = -1;
                    levelWon = false;
                    gameView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onLevelFinished();
                        }
                    }, 500);
                }
            }
        });

        // Shows the starting value of 3 before any turn is used.
        updateTurnsText();
    }

    @Override
    protected void onPause() {
        gameView.stopTicker();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Until the level has loaded, the ticker stays off here and the retry runnable starts it
        // instead.
        if (gameStarted) {
            gameView.startTicker();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_cutter;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.cutter_game_background;
    }

    @Override
    protected void useHint() {
        gameView.useHint();
    }

    public interface CutterCallback {
        void onLevelFailed();
        void onTurnUsed();
        void onProgressChanged(int progress);
    }
}
