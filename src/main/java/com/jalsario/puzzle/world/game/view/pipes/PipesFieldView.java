/*
 * Builds a grid of rotatable pipe cells as a vertical LinearLayout of row layouts, hands it to a
 * listener, and then turns taps into 90-degree rotations. After each rotation it checks whether
 * the pipes form a solution. buildField must run first, because it fills the cells list that
 * findCell, the touch handler and the reveal methods scan. A tap rotates the cell, counts a move
 * and starts an animation. When the animation stops, checkResult either starts the solved flash
 * or, once the move limit is reached, reports running out of moves, while the animating and
 * touchEnabled flags gate further taps.
 */
package com.jalsario.puzzle.world.game.view.pipes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.model.pipes.GameCell;
import com.jalsario.puzzle.world.model.pipes.PipesJsonLevel;
import com.jalsario.puzzle.world.pipes.check.CheckResult;
import com.jalsario.puzzle.world.pipes.check.PipeChecker;
import com.jalsario.puzzle.world.util.PipeAnimations;
import com.jalsario.puzzle.world.util.PipeDrawables;
import com.jalsario.puzzle.world.util.SoundManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PipesFieldView extends View {

    protected PipesJsonLevel level;

    protected PipesFieldListener listener;

    /**
     * True from an accepted tap until checkResult finds the level unsolved with moves left; it
     * stays true after a solve or after running out of moves, so every later tap is swallowed.
     */
    protected boolean animating;

    /**
     * Move limit read from the level at construction; checkResult compares moveCount against it.
     */
    protected int turns;

    /**
     * Counts accepted rotations, incremented as soon as a tap is accepted rather than when its
     * animation ends.
     */
    protected int moveCount;

    /**
     * Every grid cell in row-major order, filled by buildField and null before it runs.
     */
    protected List<GameCell> cells;

    private Map<String, Integer> imageIds;

    // number of element in horizontal line
    protected int columns;

    /**
     * Number of horizontal lines; the first and last are border rows whose cells get no touch
     * listener.
     */
    protected int rows;

    /**
     * Split across the row heights in buildField, and it also sets the element widths.
     */
    private int fieldWidth;

    /**
     * Connected path from the checker, set only on a successful check and flashed by
     * onLevelSolved.
     */
    protected List<GameCell> resultCells;

    /**
     * Cleared while the solved flash runs and by revealCorrect, set again by highlightCorrect.
     */
    private boolean touchEnabled = true;

    public PipesFieldView(Context context, PipesFieldListener listener, PipesJsonLevel level, Map<String, Integer> imageIds, int fieldWidth, int fieldHeight,
            int columns, int rows) {
        super(context);
        this.listener = listener;
        this.level = level;
        this.imageIds = imageIds;
        this.fieldWidth = fieldWidth;
        turns = level.getTurns();
        this.columns = columns;
        this.rows = rows;
    }

    /**
     * Creates one GameCell per grid position, places a pipe image on each non-empty start cell and
     * passes the container to the listener; calling it again replaces the cells list.
     */
    public void buildField() {
        cells = new ArrayList<>();

        ViewGroup fieldContainer;
        int specialElementSize;
        int regularElementSize;

        // Border rows get a fifth of the base size, the middle rows share the rest equally, and
        // any integer leftover is split onto the borders. For fieldWidth 1000 and rows 9: base
        // 111, special 22, freeSpace 956, regular 136, leftover 4, fixedSize 24. rows must exceed
        // 2, or the division by rows - 2 throws.
        int baseElementSize = fieldWidth / rows;
        specialElementSize = (int) (baseElementSize * 0.2);
        int freeSpace = fieldWidth - (specialElementSize * 2);
        regularElementSize = freeSpace / (rows - 2);
        int fixedSize = specialElementSize + (freeSpace - regularElementSize * (rows - 2)) / 2;

        fieldContainer = new LinearLayout(getContext());
        ((LinearLayout) fieldContainer).setOrientation(LinearLayout.VERTICAL);
        // Holds the height of the latest row built; after the loop it is the last row's fixedSize,
        // which the image sizing below relies on.
        int elementSize = 0;
        for (int y = 0; y < rows; y++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            if (y == 0 || y == rows - 1) {
                elementSize = fixedSize;
            } else {
                elementSize = regularElementSize;
            }
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, elementSize));
            for (int x = 0; x < columns; x++) {
                FrameLayout frameLayout = new FrameLayout(getContext());
                // Every element is regularElementSize wide, so each row is columns times that wide
                // whatever its height.
                LinearLayout.LayoutParams elementParams = new LinearLayout.LayoutParams(regularElementSize, elementSize);
                if (y != 0 && y != rows - 1) {
                    frameLayout.setOnTouchListener(cellTouchListener);
                }
                GameCell cell = new GameCell(x, y, frameLayout);
                // The cell itself is the tag, so findCellByView can match a touched view to its
                // cell by reference.
                cell.getCellImage().setTag(cell);
                rowLayout.addView(frameLayout, elementParams);
                cells.add(cell);
            }
            fieldContainer.addView(rowLayout);
        }

        ViewGroup.LayoutParams fieldContainerParameters = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ((FrameLayout.LayoutParams) fieldContainerParameters).gravity = Gravity.CENTER;
        fieldContainer.setTag("gameField");
        // This id is replaced before the listener sees the container, so only game_field_container
        // is visible outside.
        fieldContainer.setId(R.id.game_field_container2);

        // Decodes each cell type's bitmap once per build and shares it between all image views of
        // that type.
        Map<Integer, Bitmap> cache = new HashMap<>();
        for (GameCell cell : level.getStartList()) {
            // Start-list coordinates must lie inside the grid, since findCell returns null for
            // anything else and the next line dereferences it.
            GameCell currentCell = findCell(cell.getX(), cell.getY());
            currentCell.setCellType(cell.getCellType());
            currentCell.setAngle(cell.getAngle());
            // Type 0 cells keep an empty frame, which is also what makes the touch handler ignore
            // them.
            if (currentCell.getCellType() != 0) {
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams params;
                // cell types 1 and 2 use the height of the first and the last row
                if (currentCell.getCellType() != 2 && currentCell.getCellType() != 1) {
                    params = new LinearLayout.LayoutParams(regularElementSize, regularElementSize);
                } else {
                    params = new LinearLayout.LayoutParams(regularElementSize, elementSize);
                }
                imageView.setRotation(cell.getAngle());
                int type = currentCell.getCellType();
                if (!cache.containsKey(type)) {
                    cache.put(type, BitmapFactory.decodeResource(getResources(), PipeDrawables.getDrawableId(type, imageIds)));
                }
                imageView.setImageBitmap(cache.get(type));
                ViewGroup viewGroup = currentCell.getCellImage();
                viewGroup.addView(imageView, params);
                // The image carries the same tag as its frame, so a lookup by either view finds
                // the same cell.
                imageView.setTag(currentCell.getCellImage().getTag());
            }
        }

        fieldContainer.setId(R.id.game_field_container);

        // Without a listener the container is built but never attached, and onFieldReady is not
        // called.
        if (listener != null) {
            listener.onFieldBuilt(fieldContainer, fieldContainerParameters);

            onFieldReady();
        }
    }

    /**
     * Hook for subclasses, run right after the listener receives the built field; empty here.
     */
    protected void onFieldReady() {
    }

    protected OnTouchListener cellTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true even when blocked consumes the event, so nothing under the cell
            // reacts.
            if (animating || !touchEnabled) {
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                FrameLayout parent = (FrameLayout) v;
                if (parent.getChildCount() >= 1) {
                    GameCell cell = findCellByView(v);
                    // cells of type 6 and 7 cannot be rotated
                    if (cell.getCellType() == 6 || cell.getCellType() == 7) {
                        return true;
                    }
                    SoundManager.playSound(SoundManager.SoundType.PIPE_SLIDE);
                    // Set before the animation so taps during it are rejected; checkResult decides
                    // whether to clear it.
                    animating = true;
                    cell.setAngle(cell.getAngle() + 90);
                    // Angles step 0, 90, 180, 270 and wrap to 0; the reset happens only when the
                    // sum is exactly 360.
                    if (cell.getAngle() == 360) {
                        cell.setAngle(0);
                    }
                    // The solution check waits until the turn animation stops, so it sees the
                    // finished rotation.
                    PipeAnimations.animateQuickTurn(parent, cell, new com.github.florent37.viewanimator.AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            checkResult();
                        }
                    });
                    // The move is counted and reported right away, before the check; the listener
                    // is used here without a null guard.
                    moveCount++;
                    listener.onCellRotated();
                }
            }
            return true;
        }
    };

    /**
     * Runs a fresh PipeChecker over all cells. A solve is tested before the move limit, so solving
     * on the last allowed move still wins. With turns 5, an unsolved fifth rotation reports out of
     * moves and leaves animating set, which blocks further taps.
     */
    protected void checkResult() {
        PipeChecker pipeChecker = new PipeChecker(cells);
        CheckResult result = pipeChecker.check();
        if (result == CheckResult.RESULT_OK) {
            resultCells = pipeChecker.getPath();
            onLevelSolved();
        } else {
            if (moveCount >= turns) {
                listener.onOutOfMoves();
            } else {
                animating = false;
            }
        }
    }

    /**
     * Linear scan over all cells; returns null for coordinates outside the grid.
     */
    protected GameCell findCell(int x, int y) {
        for (GameCell cell : cells) {
            if (cell.getX() == x && cell.getY() == y) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Passes column as x and the second argument as y.
     */
    public GameCell getCellAt(int column, int raw) {
        return findCell(column, raw);
    }

    /**
     * Compares tags by reference, so it finds only cells whose frame or image was tagged in
     * buildField and returns null otherwise.
     */
    protected GameCell findCellByView(View v) {
        for (GameCell cell : cells) {
            if (cell.getCellImage().getTag() == v.getTag()) {
                return cell;
            }
        }
        return null;
    }

    public void setPack(int pack) {

    }

    /**
     * Re-enables touch. For each middle-row entry of the correct list whose grid cell exists, is
     * not type 6 or 7 and has an image, it passes the on-screen cell and then the correct cell to
     * rotatePipeCell with false.
     */
    public void highlightCorrect() {
        touchEnabled = true;
        for (GameCell cell : level.getCorrectList()) {
            // skip the first and the last row
            if (cell.getY() == 0 || cell.getY() == rows - 1) {
                continue;
            }
            GameCell currentCell = findCell(cell.getX(), cell.getY());
            if (currentCell == null) {
                continue;
            }
            if (currentCell.getCellType() == 7) {
                continue;
            }
            if (currentCell.getCellType() == 6) {
                continue;
            }
            ViewGroup imageView = currentCell.getCellImage();
            if (imageView.getChildAt(0) == null) {
                continue;
            }
            PipeAnimations.rotatePipeCell(currentCell.getCellImage(), currentCell, cell, false);
        }
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /**
     * Blocks touch, tells the listener the solve has started, flashes the path and reports the end
     * once the flash animation stops.
     */
    protected void onLevelSolved() {
        touchEnabled = false;
        listener.onSolveStarted();
        PipeAnimations.flashCells(resultCells, new com.github.florent37.viewanimator.AnimationListener.Stop() {
            @Override
            public void onStop() {
                listener.onSolveFinished();
            }
        });
    }

    /**
     * Same filtering as highlightCorrect, but touch stays off and the two cells go to
     * rotatePipeCell in the opposite order, with true.
     */
    public void revealCorrect() {
        touchEnabled = false;
        for (GameCell cell : level.getCorrectList()) {
            // skip the first and the last row
            if (cell.getY() == 0 || cell.getY() == rows - 1) {
                continue;
            }
            GameCell currentCell = findCell(cell.getX(), cell.getY());
            if (currentCell == null) {
                continue;
            }
            if (currentCell.getCellType() == 7) {
                continue;
            }
            if (currentCell.getCellType() == 6) {
                continue;
            }
            ViewGroup imageView = currentCell.getCellImage();
            if (imageView.getChildAt(0) == null) {
                continue;
            }
            PipeAnimations.rotatePipeCell(currentCell.getCellImage(), cell, currentCell, true);
        }
    }

    /**
     * onFieldBuilt fires once per buildField with the container and its centered params, and
     * onCellRotated fires for each accepted tap. Each check then ends either in onSolveStarted
     * followed by onSolveFinished, or in onOutOfMoves.
     */
    public interface PipesFieldListener {
        void onFieldBuilt(ViewGroup viewGroup, ViewGroup.LayoutParams lp);

        void onOutOfMoves();

        void onSolveFinished();

        void onSolveStarted();

        void onCellRotated();
    }
}
