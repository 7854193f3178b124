/*
 * Runs a memory round on a square grid that is shown, captured as a bitmap, rotated as an image
 * and then enabled for clicks. prepareRound queues the preview, show, finish, rotate, enable and
 * reset steps, and startRound sizes and builds a RotatingGridView from the level model before
 * starting them. The rotate step hides the live grid behind a snapshot ImageView, and
 * rotationEndListener brings the grid back and removes the snapshot. Clicking every required
 * success cell advances after 500 ms, while onRoundFinished shows the solution and ends the game.
 */
package com.jalsario.puzzle.world.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseMemoryGameActivity;
import com.jalsario.puzzle.world.game.difficulty.GameModel;
import com.jalsario.puzzle.world.game.difficulty.StepSequencer;
import com.jalsario.puzzle.world.game.difficulty.StepwiseCurve;
import com.jalsario.puzzle.world.game.difficulty.TimedStep;
import com.jalsario.puzzle.world.game.grid.GridEventsListener;
import com.jalsario.puzzle.world.game.grid.RotatingGridView;
import com.jalsario.puzzle.world.game.grid.RotationCallback;
import com.jalsario.puzzle.world.util.SeededRandom;

import java.util.ArrayList;
import java.util.List;

public class RotatingGridGameActivity extends BaseMemoryGameActivity implements GridEventsListener {

    private ImageView snapshotView;

    private int currentRotation;
    /**
     * Six quarter-turn multiples in both directions. The chosen angle also sets the timing at 25
     * ms per degree, from 2250 ms for ±90 to 6750 ms for ±270.
     */
    private int rotationAngles[] = {90, -180, 270, -90, 180, -270};
    /**
     * Shared across rounds. It removes whichever snapshotView is current when the rotation
     * completes.
     */
    private RotationCallback rotationEndListener = new RotationCallback() {
        @Override
        public void onRotationFinished() {
            ((View) grid).setVisibility(View.VISIBLE);
            gameContainer.removeView(snapshotView);
        }
    };

    @Override
    protected GameModel createRoundController() {
        return new StepwiseCurve();
    }

    /**
     * The grid side is the screen's shorter dimension, scaled by gridSize/5 for grids under 5.
     * Example: a 1080-px short side with gridSize 3 gives 648 px. The layout params are
     * WRAP_CONTENT (-2) and centred.
     */
    @Override
    protected void startRound() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int minDimension = Math.min(size.x, size.y);

        if(roundController.getGridSize() < 5) { // grid smaller than 5 x 5
            minDimension = (int)(minDimension / 5.0 * roundController.getGridSize());
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER;

        grid = new RotatingGridView(RotatingGridGameActivity.this, roundController.getGridSize(), roundController.getGridSize(), roundController.getSuccessCount(), minDimension, minDimension);
        ((RotatingGridView)grid).setShowAnimation(true);
        ((RotatingGridView)grid).setCellDrawables(R.drawable.drawable_cell_rotating_grid_default,
                R.drawable.drawable_state_cell_rotating_grid_success_last,
                R.drawable.drawable_cell_rotating_grid_wrong);
        gameContainer.addView((View) grid, params);
        grid.setGridEventsListener(this);
        grid.buildGrid();

        if (roundController.getLevel() == startLevel) {// first round of the level
            setupProgress(1, roundsCount);
        }

        roundTimer.start();
    }

    /**
     * Advances only once the grid's clicked success count reaches its required count. Cells are
     * disabled before the 500 ms delay, so no further clicks land during the exit animation.
     */
    @Override
    public void onCellClicked(int index) {
        if (grid.getCurrentSuccessCellsClicked() >= grid.getSuccessCells()) {
            playSuccessAnimation();
            animateProgress();
            grid.animateOut();
            grid.disableAllCells();
            gameContainer.postDelayed(() -> nextRound(), 500);
        }
    }

    @Override
    public void onRoundFinished() {
        playFailAnimation();
        grid.disableAllCells();
        grid.restoreSuccessCells();
        grid.animateOut();
        new Handler().postDelayed(() -> finishIfActive(), defaultDelay);
    }

    private void finishIfActive() {
        if (!isFinishing()) {
            finishRound();
        }
    }

    /**
     * After the base hint handling, input is re-enabled 3 s later whatever state the round is in.
     */
    @Override
    protected void useHint() {
        super.useHint();
        gameContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEnabled = true;
            }
        }, 3000);
    }

    /**
     * The rotate step sits between GridFinishStep and EnableCellsStep. Cells are disabled while
     * the snapshot turns and enabled only after it.
     */
    @Override
    protected void prepareRound() {
        List<TimedStep> steps = new ArrayList<>();
        steps.add(new BaseMemoryGameActivity.ShowPreviewStep());
        steps.add(new BaseMemoryGameActivity.GridShowStep());
        steps.add(new BaseMemoryGameActivity.GridFinishStep());
        steps.add(new RotateGridStep());
        steps.add(new EnableCellsStep());
        steps.add(new BaseMemoryGameActivity.GridResetStep());
        roundTimer = new StepSequencer(steps);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_memory_game_default;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.cutter_game_background;
    }

    /**
     * If the grid has not been laid out yet, it sets the rotation to 0, which makes getDuration 0,
     * and skips the turn. Otherwise it draws the grid into a new ARGB_8888 bitmap, overlays that
     * image, hides the live grid and rotates the image by a random angle.
     */
    private class RotateGridStep implements TimedStep {

        @Override
        public void perform() {
            if (((View)grid).getWidth() <= 0 || ((View)grid).getHeight() <= 0) {
                currentRotation = 0;
                return;
            }

            grid.uncheckAllCells();
            grid.disableAllCells();
            // Recycles the previous round's snapshot bitmap before creating a new one.
            if (snapshotView != null && snapshotView.getDrawable() != null) {
                ((BitmapDrawable) snapshotView.getDrawable()).getBitmap().recycle();
            }
            snapshotView = new ImageView(RotatingGridGameActivity.this);
            snapshotView.setLayoutParams(((View)grid).getLayoutParams());
            Bitmap snapshot = Bitmap.createBitmap(((View)grid).getWidth(), ((View)grid).getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(snapshot);
            ((View)grid).draw(c);
            snapshotView.setImageBitmap(snapshot);
            gameContainer.addView(snapshotView);
            ((View) grid).setVisibility(View.INVISIBLE);
            int index = SeededRandom.nextInt(6);
            currentRotation = rotationAngles[index];
            // Passes the same 25 ms per degree that getDuration reports, so the sequencer waits as
            // long as the rotation lasts.
            grid.rotateCell(currentRotation, Math.abs(currentRotation) * 25,
                    snapshotView,
                    rotationEndListener);
        }

        /**
         * Reads currentRotation as set by perform, so the value belongs to the most recent perform
         * call.
         */
        @Override
        public int getDuration() {
            return Math.abs(currentRotation) * 25;
        }
    }

    /**
     * A zero-duration step that clears the marks left from the preview and enables clicking once
     * the rotation is done.
     */
    private class EnableCellsStep implements TimedStep {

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
}
