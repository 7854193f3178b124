/*
 * Runs a pipe-rotation puzzle. A level loaded in onCreate supplies the grid size, the move budget,
 * a start layout and a correct layout, and initGame, posted to the container, builds one square
 * tile per cell and places the start pieces. Each tap on a tile holding a piece turns it 90
 * degrees. When the turn animation stops, the move counter updates and checkGameState chooses
 * between a win, running out of moves, or releasing the animating lock for the next tap. The touch
 * handler, the hint and solution methods and the tutorial hand all share the cells list, the
 * animating and interactive flags and movesMade.
 */
package com.jalsario.puzzle.world.game;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.puzzle.world.App;
import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BaseGameActivity;
import com.jalsario.puzzle.world.model.loop.GameCell;
import com.jalsario.puzzle.world.model.loop.JsonLoopLevel;
import com.jalsario.puzzle.world.unlock.loop.LoopSolver;
import com.jalsario.puzzle.world.util.PipeAnimations;

import java.util.ArrayList;
import java.util.List;

public class LoopGameActivity extends BaseGameActivity {
    private int columns;
    private int rows;
    /**
     * Set on each accepted tap and cleared only in the continue branch of checkGameState, so taps
     * during a turn animation are swallowed.
     */
    private boolean animating;
    /**
     * Moves used so far; the counter shows maxMoves minus this value.
     */
    private float movesMade;
    private JsonLoopLevel gameLevel;
    @BindView(R.id.gameContainer)
    FrameLayout container;
    @BindView(R.id.movesBackground)
    View movesBackground;
    @BindView(R.id.movesLabel)
    TextView movesLabel;

    @BindView(R.id.movesCount)
    TextView movesCount;

    /**
     * One GameCell per grid position, added row by row in buildField, with x as the column and y
     * as the row.
     */
    private List<GameCell> cells;

    /**
     * Cleared on a win, on running out of moves and while the solution is shown; the touch handler
     * ignores taps while it is false.
     */
    private boolean interactive = true;

    /**
     * Decided once in onCreate: true only for pack 0, levels 1 and 2, while the tutorial key is
     * unset.
     */
    private boolean showTutorial;

    /**
     * Runs after every finished turn. On a win, each piece fades out over 1500 ms, switches to its
     * lit drawable when that fade stops, and fades back in over 3000 ms. onLevelFinished runs 5000
     * ms later, after that 4500 ms sequence. If movesMade reaches maxMoves without a solution,
     * e.g. on the 20th move of 20, the level ends as lost at once.
     */
    private void checkGameState() {
        if (LoopSolver.isSolved(cells)) {
            interactive = false;
            for (final GameCell cell : cells) {
                if (cell.getCellImage().getChildCount() > 0) {
                    final ImageView view = (ImageView) cell.getCellImage().getChildAt(0);

                    AnimationBuilder pulseAnimation = ViewAnimator.animate(view);
                    pulseAnimation.duration(1500);
                    pulseAnimation.onStop(new AnimationListener.Stop() {

                        @Override
                        public void onStop() {
                            view.setImageResource(getCellLightDrawable(cell.getCellType()));
                        }
                    });
                    pulseAnimation.fadeOut();

                    AnimationBuilder lightAnimation = pulseAnimation.thenAnimate(view);
                    lightAnimation.duration(3000);
                    lightAnimation.fadeIn();
                    lightAnimation.start();
                }
            }
            gameActive = false;
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLevelFinished();
                }
            }, 5000);
        } else if (movesMade == maxMoves) {
            interactive = false;
            movesMade = -1;
            levelWon = false;
            onLevelFinished();
        } else {
            // Only this branch reopens input; after a win or a loss, animating stays true.
            animating = false;
        }
    }

    private GameCell findCell(int x, int y) {
        for (GameCell cell : cells) {
            if (cell.getX() == x && cell.getY() == y) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Compares tags by reference. buildField sets each cell's image tag to the cell itself, so the
     * match is the cell whose tag is the tapped view's tag, or null when none matches.
     */
    private GameCell findCellByView(View view) {
        for (GameCell cell : cells) {
            if (cell.getCellImage().getTag() == view.getTag()) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Angles 0 and 180 count as one orientation, and 90 and 270 as the other; showHintIfNeeded
     * uses this for type 1 pieces.
     */
    private boolean isStraight(GameCell cell) {
        return cell.getAngle() == 0 || cell.getAngle() == 180;
    }

    /**
     * The field must exist before the counter update and the hint check, which reads cells.
     */
    private void initGame() {
        buildField(gameLevel);
        updateMovesCount();
        showHintIfNeeded();
    }

    /**
     * Builds a vertical LinearLayout of rows, each holding one square FrameLayout per column, then
     * applies the level's start list. That list sets type and angle, and adds a rotated image only
     * for non-zero types, so empty tiles have no child view.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void buildField(JsonLoopLevel loopLevel) {
        cells = new ArrayList<>();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Tile side is 90% of the display width divided by the larger of the row and column
        // counts, e.g. 1080 px and 6 rows give 162 px. Tiles are square and the field fits.
        int widthTileSize = (int) (size.x * 0.9 / Math.max(rows, columns));
        int squareTileSize = widthTileSize;

        LinearLayout gameField = new LinearLayout(this);
        LinearLayout.LayoutParams gameFieldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        gameField.setOrientation(LinearLayout.VERTICAL);
        gameField.setLayoutParams(gameFieldParams);

        for (int i = 0; i < rows; i++) {
            LinearLayout row = new LinearLayout(this);
            row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            row.setOrientation(LinearLayout.HORIZONTAL);

            for (int j = 0; j < columns; j++) {

                FrameLayout block = new FrameLayout(this);
                block.setLayoutParams(new FrameLayout.LayoutParams(squareTileSize, squareTileSize, Gravity.CENTER));
                block.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(final View view, MotionEvent motionEvent) {
                        // Returning true consumes the event, so nothing reacts while a turn runs
                        // or input is closed.
                        if (animating || !interactive) {
                            return true;
                        }
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            FrameLayout cellLayout = (FrameLayout) view;
                            // Only tiles holding a piece image rotate; tiles of type 0 have no
                            // child and are skipped.
                            if (cellLayout.getChildCount() == 1) {
                                final GameCell cell = findCellByView(view);

                                if (cell != null) {
                                    animating = true;

                                    // Rotate the cell
                                    cell.setAngle(cell.getAngle() + 90);
                                    // Wraps a full turn back to 0, e.g. 270 + 90 = 360 becomes 0.
                                    if (cell.getAngle() == 360) {
                                        cell.setAngle(0);
                                    }

                                    // Animate turn
                                    PipeAnimations.animateTurn(cellLayout, cell, new AnimationListener.Stop() {
                                        // When the turn animation stops, the image rotation is set
                                        // to the stored angle, so it ends exactly there, including
                                        // 0 after a wrap from 270.
                                        @Override
                                        public void onStop() {
                                            ((FrameLayout) view).getChildAt(0).setRotation(cell.getAngle());
                                            movesMade++;
                                            updateMovesCount();
                                            checkGameState();
                                        }
                                    });
                                }
                                // Runs right after the angle change, before the animation ends, so
                                // the tutorial hand already reflects the new angle.
                                showHintIfNeeded();
                            }

                            return true;
                        }
                        // Other actions are left unconsumed once input is open.
                        return false;
                    }
                });

                // Column j becomes x and row i becomes y.
                GameCell cell = new GameCell(j, i, block);
                cell.getCellImage().setTag(cell);
                row.addView(block);
                cells.add(cell);
            }
            gameField.addView(row);
        }

        RelativeLayout.LayoutParams gameFieldContainerParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // -1 equals RelativeLayout.TRUE, centering the field in the container.
        gameFieldContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        gameField.setTag("gameField");
        container.addView(gameField, gameFieldContainerParams);

        // Start entries are matched by coordinates to the blank cells just created, copying type
        // and angle onto them.
        for (GameCell cell : loopLevel.getStartList()) {
            GameCell blockToReplace = findCell(cell.getX(), cell.getY());
            blockToReplace.setCellType(cell.getCellType());
            blockToReplace.setAngle(cell.getAngle());

            if (blockToReplace.getCellType() != 0) {
                ImageView cellImage = new ImageView(this);
                cellImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                cellImage.setImageResource(getCellDrawable(blockToReplace.getCellType()));
                cellImage.setRotation(blockToReplace.getAngle());

                blockToReplace.getCellImage().addView(cellImage);
            }
        }
    }

    /**
     * Finds the first cell, in row-major order, whose angle differs from its correct entry and
     * points the tutorial hand at it. With no mismatch left, the hand is released and the tutorial
     * is marked shown for this level, so later launches skip it.
     */
    private void showHintIfNeeded() {
        if (!showTutorial) {
            return;
        }

        GameCell mismatchCell = null;

        outer:
        for (GameCell cell : cells) {
            for (GameCell correctCell : gameLevel.getCorrectList()) {
                if (cell.getX() == correctCell.getX() && cell.getY() == correctCell.getY()) {
                    // For example, a type 1 piece at 180 against a correct 0 passes, while 90
                    // against 0 is a mismatch; other types must match the angle exactly.
                    if (cell.getAngle() != correctCell.getAngle()) {
                        // a straight pipe only counts as wrong when its orientation differs
                        if (cell.getCellType() != 1 || (cell.getCellType() == 1 && isStraight(cell) != isStraight(correctCell) && (isStraight(cell) || isStraight(correctCell)))) {
                            mismatchCell = cell;
                            break outer;
                        }
                    }
                }
            }
        }

        if (mismatchCell != null) {
            if (tutorialHand == null) {
                return;
            }

            final GameCell finalMismatchCell = mismatchCell;
            // Posting defers reading the on-screen position until the hand view's queue runs.
            tutorialHand.post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    finalMismatchCell.getCellImage().getLocationOnScreen(location);
                    // Half the tile size. With 162 px tiles and a tile top at y = 1000, the hand
                    // runs from y = 919 to y = 960 at the tile's horizontal center.
                    int x = finalMismatchCell.getCellImage().getLayoutParams().width / 2;
                    int y = finalMismatchCell.getCellImage().getLayoutParams().height / 2;
                    onBlockMoved(location[0] + x, location[1] - y, location[0] + x, location[1] - y / 2);
                }
            });
        } else {
            onBlockReleased();
            setTutorialShown(true);
        }
    }

    private void updateMovesCount() {
        // Both values are cut to int before subtracting, e.g. 20 turns with 3 moves made shows 17.
        movesCount.setText(String.valueOf((int) maxMoves - (int) movesMade));
    }

    @Override
    protected boolean isTutorialShown() {
        // This key must match the one written in setTutorialShown: gameId, pack index and level
        // number.
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance())
                .getBoolean("tutorial_shown_" + gameId + "_" + packNumber + "_" + levelNumber, false);
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.loop_game_background;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_loop;
    }

    /**
     * Re-enables input and rotates every cell with a piece back, passing the current and correct
     * cells in the reverse order of showSolution.
     */
    public void restoreCells() {
        interactive = true;
        for (GameCell correctCell : gameLevel.getCorrectList()) {
            GameCell cell = findCell(correctCell.getX(), correctCell.getY());
            if (cell != null && cell.getCellImage().getChildAt(0) != null) {
                PipeAnimations.rotateLoopCell(cell.getCellImage(), cell, correctCell, false);
            }
        }
    }

    /**
     * Disables input while rotating each cell with a piece toward its correct-list entry;
     * restoreCells reverses this.
     */
    public void showSolution() {
        interactive = false;
        for (GameCell correctCell : gameLevel.getCorrectList()) {
            GameCell cell = findCell(correctCell.getX(), correctCell.getY());
            if (cell != null && cell.getCellImage().getChildAt(0) != null) {
                PipeAnimations.rotateLoopCell(cell.getCellImage(), correctCell, cell, true);
            }
        }
    }

    /**
     * Builds a straight path shifted up and left by the hand's size and loops the hand along it
     * forever, reversing each 1200 ms pass; the animator is stored in tutorialAnimator.
     */
    @Override
    public void onBlockMoved(float xFrom, float yFrom, float xTo, float yTo) {
        if (tutorialHand == null) {
            return;
        }

        Path path = new Path();
        float handWidth = getResources().getDimension(R.dimen.hand_width);
        float handHeight = getResources().getDimension(R.dimen.hand_height);
        path.moveTo(xFrom - handWidth, yFrom - handHeight);
        path.lineTo(xTo - handWidth, yTo - handHeight);

        tutorialHand.setVisibility(View.VISIBLE);
        AnimationBuilder animation = ViewAnimator.animate(tutorialHand);
        animation.duration(1200);
        animation.repeatCount(ValueAnimator.INFINITE);
        animation.repeatMode(ValueAnimator.REVERSE);
        animation.interpolator(new AccelerateDecelerateInterpolator());
        animation.path(path);

        tutorialAnimator = animation.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gameLevel = GameManager.getInstance().getLoopLevel(packNumber, levelNumber);
        movesBackground.setVisibility(View.VISIBLE);
        movesCount.setVisibility(View.VISIBLE);
        movesLabel.setVisibility(View.VISIBLE);
        movesMade = 0;
        maxMoves = gameLevel.getTurns();
        columns = gameLevel.getColumns();
        rows = gameLevel.getRows();
        showTutorial = packNumber == 0 && (levelNumber == 1 || levelNumber == 2) && !isTutorialShown();
        // Field construction runs later from the container's message queue instead of inside
        // onCreate.
        container.post(this::initGame);
    }

    @Override
    protected void setTutorialShown(boolean value) {
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit()
                .putBoolean("tutorial_shown_" + gameId + "_" + packNumber + "_" + levelNumber, value).apply();
    }

    /**
     * While input is open, shows the solution for 3000 ms and then restores the player's layout.
     * Otherwise, e.g. after the level ended or while a solution is showing, it adds one hint
     * through GameManager.
     */
    @Override
    protected void useHint() {
        if (interactive) {
            showSolution();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    restoreCells();
                }
            }, 3000);
        } else {
            GameManager.getInstance().addHints(1);
        }
    }

    /**
     * Maps piece types 1 to 5 to their lit images for the win animation; any other type yields 0.
     */
    private int getCellLightDrawable(int type) {
        switch (type) {
            case 1:
                return R.drawable.strait_light;
            case 2:
                return R.drawable.angle_light;
            case 3:
                return R.drawable.three_way_light;
            case 4:
                return R.drawable.four_way_light;
            case 5:
                return R.drawable.circle_light;
        }
        return 0;
    }

    /**
     * Uses the same type numbering as the lit variant; type 0 never reaches it, because buildField
     * adds images only for non-zero types.
     */
    private int getCellDrawable(int type) {
        switch (type) {
            case 1:
                return R.drawable.strait;
            case 2:
                return R.drawable.angle;
            case 3:
                return R.drawable.three_way;
            case 4:
                return R.drawable.four_way;
            case 5:
                return R.drawable.circle;
        }
        return 0;
    }
}
