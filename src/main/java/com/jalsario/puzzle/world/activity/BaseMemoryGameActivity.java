/*
 * Runs the shared round loop for the memory games. onCreate reads the block, start level and round
 * count from the intent, builds a round controller through the subclass and advances it to the
 * start level, then has the subclass prepare and start the first round. Each nextRound call
 * removes the current grid and either starts another round or, once the controller's level reaches
 * the end, winds the grid down and completes the level. The grid, inputEnabled and levelFinished
 * are shared with subclasses and with the TimedStep inner classes, and levelFinished stops
 * onLevelComplete and finishRound from running twice.
 */
package com.jalsario.puzzle.world.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.jalsario.puzzle.world.ActivityNavigator;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.game.difficulty.GameModel;
import com.jalsario.puzzle.world.game.difficulty.StepSequencer;
import com.jalsario.puzzle.world.game.difficulty.TimedStep;
import com.jalsario.puzzle.world.game.grid.PathGrid;
import com.jalsario.puzzle.world.util.AnalyticsLogger;
import com.jalsario.puzzle.world.util.SeededRandom;
import com.jalsario.puzzle.world.util.UnlockRewards;

import com.github.florent37.viewanimator.ViewAnimator;

public abstract class BaseMemoryGameActivity extends BaseGameActivity {

    @BindView(R.id.gameRoot)
    protected ViewGroup gameRoot;
    @BindView(R.id.gameContainer)
    protected ViewGroup gameContainer;
    @BindView(R.id.correctHint)
    protected View correctHint;
    @BindView(R.id.correctHintCircle)
    protected ImageView mCorrectCircle;
    @BindView(R.id.correctHintImageView)
    protected ImageView mCorrectImage;
    @BindView(R.id.hintsCount)
    protected TextView hintCountText;
    @BindView(R.id.levelProgressBar)
    protected ProgressBar progressBar;
    @BindView(R.id.levelProgressText)
    protected TextView levelProgressText;
    @BindView(R.id.defaultHint)
    protected TextView levelHint;

    /**
     * Board of the current round, assigned outside this class; nextRound casts it to View to
     * remove it from gameContainer, so whatever is stored here must be a View.
     */
    protected PathGrid grid;

    protected GameModel roundController;
    /**
     * Level the controller is advanced to before the first round, and the base of the end test in
     * nextRound.
     */
    protected int startLevel;

    protected int blockId;
    /**
     * Amount each animateProgress call adds to the bar, stored by setupProgress.
     */
    private int progressStep;
    private ViewAnimator hintAnimation;

    protected StepSequencer roundTimer;
    /**
     * Cleared by a hint, by level completion and by onDestroy; GridResetStep is the step here that
     * sets it back to true.
     */
    protected boolean inputEnabled;
    /**
     * Once true, onLevelComplete and finishRound return at once; onDestroy sets it so callbacks
     * still pending after destruction do nothing.
     */
    protected boolean levelFinished;
    protected int defaultDelay = 1000;

    /**
     * roundsCount comes from the intent, totalRounds starts as a copy of it, and showResultDialog
     * compares finishedRounds against totalRounds.
     */
    protected int roundsCount;
    protected int totalRounds;
    protected int finishedRounds;
    protected Dialog dialog;

    protected abstract void prepareRound();

    protected abstract void startRound();

    protected abstract GameModel createRoundController();

    /**
     * Resets the new controller and then calls nextStep startLevel - 1 times, so start level 3
     * gives two calls and start level 1 or below gives none.
     */
    protected void startRounds() {
        roundController = createRoundController();
        roundController.reset();
        for (int i = 1; i < startLevel; i++) {
            roundController.nextStep();
        }
    }

    protected void nextRound() {
        // The old board leaves the container before the controller advances, so two grids are
        // never shown at once.
        if (grid != null) {
            gameContainer.removeView((View) grid);
        }

        roundController.nextStep();

        // With startLevel 3 and roundsCount 2, the run ends once getLevel() returns 5 or more;
        // anything lower starts another round.
        if (roundController.getLevel() >= startLevel + roundsCount) {
            if (grid != null) {
                grid.disableAllCells();
                grid.restoreSuccessCells();
                grid.animateOut();
            }

            // Completion runs 200 ms later through finishLevelIfActive, which skips it if the
            // activity is already finishing.
            new Handler().postDelayed(this::finishLevelIfActive, 200);
        } else {
            startRound();
        }
    }

    protected void animateProgress() {
        // setProgress with an animate flag exists only from API 24; older devices animate the
        // "progress" property with an ObjectAnimator over 300 ms instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(progressBar.getProgress() + progressStep, true);
        } else {
            ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), progressBar.getProgress() + progressStep);
            animation.setDuration(300);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.start();
        }
    }

    public void onHintsChanged() {
        updateHintsCounter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nextLevelListener = this::onNextLevelClick;
        restartListener = this::onRestartClick;

        // Defaults are block -1, start level 1 and one round when the intent carries no extras.
        blockId = getIntent().getIntExtra("block_id_extra", -1);
        startLevel = getIntent().getIntExtra("start_level_extra", 1);
        roundsCount = getIntent().getIntExtra("rounds_count_extra", 1);
        totalRounds = roundsCount;

        // Reseeding happens before startRounds, so the controller is built and advanced only after
        // the random source is reset; prepareRound and startRound then run on the advanced
        // controller.
        SeededRandom.reseed();
        startRounds();

        prepareRound();
        startRound();
        updateHintsCounter();
    }

    @Override
    protected void onDestroy() {
        // Marks the level finished and blocks input first, so any delayed completion or tick that
        // fires later is ignored.
        levelFinished = true;
        inputEnabled = false;
        if (roundTimer != null) {
            roundTimer.stop();
        }
        if (dialog != null) {
            if (dialog.isShowing()) dialog.dismiss();
            dialog = null;
        }
        if (hintAnimation != null) {
            hintAnimation.cancel();
            hintAnimation = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onHintClick() {
        // With hints left but input blocked nothing happens; only a count of zero or less opens
        // the shop.
        if (GameManager.getInstance().getUserLevel().getHints() > 0 && inputEnabled) {
            useHint();
            updateHintsCounter();
        } else if (GameManager.getInstance().getUserLevel().getHints() <= 0) {
            onShopClick();
        }
    }

    @Override
    public void updateHintsCounter() {
        hintCountText.setText(String.valueOf(GameManager.getInstance().getUserLevel().getHints()));
    }

    @Override
    protected void useHint() {
        // A hint is spent only when a grid exists, and input stays off until something re-enables
        // it, such as GridResetStep.
        if (grid != null) {
            grid.showHint();
            inputEnabled = false;
            GameManager.getInstance().addHints(-1);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void openLevelSelect() {
        ActivityNavigator.openBlockLevels(BaseMemoryGameActivity.this, blockId);
        finish();
    }

    /**
     * Static and empty: it changes nothing and only reports 800 as its duration, as a pause in a
     * step sequence.
     */
    public static class ShowPreviewStep implements TimedStep {
        @Override
        public void perform() {

        }

        @Override
        public int getDuration() {
            return 800;
        }
    }

    /**
     * Inner, not static, because it reaches the enclosing activity's grid, as do the steps below.
     */
    public class GridShowStep implements TimedStep {
        @Override
        public void perform() {
            grid.animateIn();
        }

        @Override
        public int getDuration() {
            return 700;
        }
    }

    public class GridFinishStep implements TimedStep {
        @Override
        public void perform() {
            grid.restoreSuccessCells();
        }

        @Override
        public int getDuration() {
            return 1200;
        }
    }

    /**
     * Clears every checked cell and makes all cells tappable again; reports no delay.
     */
    public class BonusStep implements TimedStep {
        @Override
        public void perform() {
            grid.uncheckAllCells();
            grid.enableAllCells();
        }

        @Override
        public int getDuration() {
            return 0;
        }
    }

    /**
     * Only turns input back on; it does not touch the grid.
     */
    public class GridResetStep implements TimedStep {
        @Override
        public void perform() {
            inputEnabled = true;
        }

        @Override
        public int getDuration() {
            return 0;
        }
    }

    public class SymbolMemoryRule implements TimedStep {
        @Override
        public void perform() {
            // levelHint is bound as optional, so layouts without the view leave it null.
            if (levelHint != null) {
                levelHint.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getDuration() {
            return 0;
        }
    }

    // Grants the block reward, if any, before showing the result dialog.
    protected void onLevelComplete() {
        // Returning here keeps the reward from being granted twice and stops completion after
        // onDestroy.
        if (levelFinished) return;

        int reward = GameManager.getInstance().getLevelReward(blockId, gameId);
        if (reward > 0) {
            UnlockRewards.unlockGameAtHalfPrice(reward, levelNumber);
        }

        levelFinished = true;
        inputEnabled = false;
        // Setting finishedRounds to totalRounds makes showResultDialog report a win.
        finishedRounds = totalRounds;

        showResultDialog();
    }

    private void onNextLevelClick(View view) {
        // Opens the next level when it is available, otherwise the block's level list unless the
        // activity is already finishing; the current screen finishes either way.
        if (GameManager.getInstance().isLevelAvailable(gameId, levelNumber + 1)) {
            ActivityNavigator.startGameFromBlock(this, blockId, gameId, levelNumber + 1);
        } else {
            if (!isFinishing()) {
                ActivityNavigator.openBlockLevels(BaseMemoryGameActivity.this, blockId);
            }
        }
        finish();
    }

    private void onRestartClick(View view) {
        AnalyticsLogger.logEvent("Game", "GameRestart");

        ActivityNavigator.startGameFromBlock(this, blockId, gameId, levelNumber);
        finish();
    }

    private void showCorrectMarks() {
        correctHint.setVisibility(View.VISIBLE);
        mCorrectImage.setVisibility(View.VISIBLE);
    }

    private void showCorrectCircle() {
        mCorrectCircle.setVisibility(View.VISIBLE);
    }

    private void hideCorrectMarks() {
        correctHint.setVisibility(View.GONE);
        mCorrectImage.setVisibility(View.GONE);
        mCorrectCircle.setVisibility(View.GONE);
    }

    private void showWrongMarks() {
        correctHint.setVisibility(View.VISIBLE);
        mCorrectImage.setVisibility(View.VISIBLE);
    }

    private void showWrongCircle() {
        mCorrectCircle.setVisibility(View.VISIBLE);
    }

    private void hideWrongMarks() {
        correctHint.setVisibility(View.GONE);
        mCorrectImage.setVisibility(View.GONE);
        mCorrectCircle.setVisibility(View.GONE);
    }

    protected void playSuccessAnimation() {
        // Returns early if any mark view is null; alpha is reset to 1 first because the previous
        // run ends faded out.
        if (mCorrectCircle == null || mCorrectImage == null || correctHint == null) {
            return;
        }
        mCorrectCircle.setBackgroundResource(R.drawable.icon_ok_2);
        mCorrectImage.setImageResource(R.drawable.icon_ok_1);
        mCorrectImage.setAlpha(1f);
        mCorrectCircle.setAlpha(1f);

        // Image fades in for 150 ms, then the circle for 150 ms, then both fade out over 100 ms
        // and are hidden, about 400 ms in total.
        ViewAnimator
                .animate(mCorrectImage)
                .fadeIn()
                .duration(150)
                .onStart(this::showCorrectMarks)
                .thenAnimate(mCorrectCircle)
                .fadeIn()
                .duration(150)
                .onStart(this::showCorrectCircle)
                .thenAnimate(mCorrectImage, mCorrectCircle)
                .fadeOut()
                .duration(100)
                .onStop(this::hideCorrectMarks)
                .start();
    }

    protected void playFailAnimation() {
        if (mCorrectCircle == null || mCorrectImage == null || correctHint == null) {
            return;
        }
        mCorrectCircle.setBackgroundResource(R.drawable.icon_x_2);
        mCorrectImage.setImageResource(R.drawable.icon_x_1);
        mCorrectImage.setAlpha(1f);
        mCorrectCircle.setAlpha(1f);

        // Same sequence as the success animation with cross icons and 225 ms per stage, about 675
        // ms in total.
        ViewAnimator
                .animate(mCorrectImage)
                .fadeIn()
                .duration(225)
                .onStart(this::showWrongMarks)
                .thenAnimate(mCorrectCircle)
                .fadeIn()
                .duration(225)
                .onStart(this::showWrongCircle)
                .thenAnimate(mCorrectImage, mCorrectCircle)
                .fadeOut()
                .duration(225)
                .onStop(this::hideWrongMarks)
                .start();
    }

    private void finishLevelIfActive() {
        // Guards the delayed call from nextRound so a closing screen does not show the result.
        if (!isFinishing()) {
            onLevelComplete();
        }
    }

    /**
     * With step 10 and max 50, five animateProgress calls fill the bar; progress starts at zero
     * and the bar and its label become visible.
     */
    protected void setupProgress(int progressStep, int maxProgress) {
        this.progressStep = progressStep;
        progressBar.setProgress(0);
        progressBar.setMax(maxProgress);
        progressBar.setVisibility(View.VISIBLE);
        levelProgressText.setVisibility(View.VISIBLE);
    }

    protected void finishRound() {
        // Unlike onLevelComplete, this leaves finishedRounds as it is, so the result depends on
        // how many rounds were recorded.
        if (levelFinished) {
            return;
        }

        levelFinished = true;
        inputEnabled = false;

        showResultDialog();
    }

    /**
     * A run counts as won only when every round was finished.
     */
    protected void showResultDialog() {
        levelWon = finishedRounds >= totalRounds;
        onLevelFinished();
    }
}
