/*
 * Moves a player marker across a grid of BrushGameCell, indexed cells[x][y], sliding in one
 * direction until a STATE_BLOCK cell or the grid edge and turning every cell it crosses to
 * STATE_FILLED. Each move call scans the cells ahead, then runs a ValueAnimator whose update
 * callbacks shift the marker's rect and fill cells under its centre, and whose end callback
 * commits the move through setCurrentCell and notifies the TurnEndListener. A list of path points
 * set by setSteps drives hints: useHint picks the direction toward the next point, and reset
 * restores the marker and filled cells to the point at hintIndex.
 */
package com.jalsario.puzzle.world.model.brush;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.animation.AccelerateInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class BrushPlayer {
    /**
     * Animation time per cell travelled: a slide across 4 cells lasts 4 × 50 = 200 ms.
     */
    private static final long TIME_PER_CELL = 50; //in millis

    /**
     * Indexed cells[x][y]: cells.length is the width along x and cells[0].length the height along
     * y.
     */
    private BrushGameCell[][] cells;
    /**
     * Marker's drawn position; animations move it in place with offsetTo, and setCurrentCell and
     * reset replace it with a fresh copy of the reached cell's rect.
     */
    private RectF rect;

    private BrushGameCell currentCell;

    private boolean isMoving;

    private int hintMovesLeft;
    /**
     * Index into steps of the point the hints have reached; 0 is the starting point, so the first
     * hint targets steps[1].
     */
    private int hintIndex;

    private List<Point> steps = new LinkedList<>();

    private TurnEndListener turnsListener;

    /**
     * The rect is copied so that animating the marker never moves the initial cell's own rect.
     */
    public BrushPlayer(BrushGameCell initialCell, BrushGameCell[][] cells, TurnEndListener listener) {
        currentCell = initialCell;
        this.cells = cells;
        rect = new RectF(currentCell.getRect());
        turnsListener = listener;
    }

    /**
     * Called on each animation frame: moves the marker's top to the animated value, keeping its
     * size, and fills any still-empty cell of the slide whose rect contains the marker's centre.
     * The other three animate methods do the same on their own axis.
     */
    private void animateDown(List<BrushGameCell> list, ValueAnimator v) {
        float y = (float) v.getAnimatedValue();
        rect.offsetTo(rect.left, y);
        for (BrushGameCell currentListItem : list) {
            if (currentListItem.getState() == BrushGameCell.STATE_EMPTY && currentListItem.getRect().contains(rect.centerX(), rect.centerY())) {
                currentListItem.setState(BrushGameCell.STATE_FILLED);
            }
        }
    }

    private void animateLeft(List<BrushGameCell> list, ValueAnimator v) {
        float x = (float) v.getAnimatedValue();
        rect.offsetTo(x, rect.top);
        for (BrushGameCell currentListItem : list) {
            if (currentListItem.getState() == BrushGameCell.STATE_EMPTY && currentListItem.getRect().contains(rect.centerX(), rect.centerY())) {
                currentListItem.setState(BrushGameCell.STATE_FILLED);
            }
        }
    }

    private void animateRight(List<BrushGameCell> list, ValueAnimator v) {
        float x = (float) v.getAnimatedValue();
        rect.offsetTo(x, rect.top);
        for (BrushGameCell currentListItem : list) {
            if (currentListItem.getState() == BrushGameCell.STATE_EMPTY && currentListItem.getRect().contains(rect.centerX(), rect.centerY())) {
                currentListItem.setState(BrushGameCell.STATE_FILLED);
            }
        }
    }

    private void animateUp(List<BrushGameCell> list, ValueAnimator v) {
        float y = (float) v.getAnimatedValue();
        rect.offsetTo(rect.left, y);
        for (BrushGameCell listItem : list) {
            if (listItem.getState() == BrushGameCell.STATE_EMPTY && listItem.getRect().contains(rect.centerX(), rect.centerY())) {
                listItem.setState(BrushGameCell.STATE_FILLED);
            }
        }
    }

    /**
     * Runs when a slide's animation ends. Fills every cell of the slide, including any the
     * marker's centre skipped between frames, makes the farthest cell current, snaps the marker to
     * it and clears isMoving before notifying the listener, so the listener sees the finished
     * state.
     */
    private void setCurrentCell(List<BrushGameCell> list) {
        for (BrushGameCell cell : list) {
            cell.setState(BrushGameCell.STATE_FILLED);
        }
        currentCell = list.get(list.size() - 1);
        rect = new RectF(currentCell.getRect());
        isMoving = false;
        turnsListener.onTurnEnd();
    }

    public int getHintIndex() {
        return hintIndex;
    }

    public int getHintMoves() {
        return hintMovesLeft;
    }

    public RectF getRect() {
        return rect;
    }

    public boolean isMoving() {
        return isMoving;
    }

    /**
     * Slides toward larger y. Returns true when no move happens (already on the last row, or no
     * EMPTY or FILLED cell lies before a block) and false when an animation has started; the move
     * completes later in the end callback.
     */
    public boolean moveDown() {
        if (currentCell.getGridY() == cells[0].length - 1) {
            return true;
        }
        BrushGameCell borderCell = null;
        RectF borderCellRect = null;

        List<BrushGameCell> list = new ArrayList<>();
        // Collects cells in travel order until a block or the edge, so the list's last cell is
        // where the marker stops; only EMPTY and FILLED cells are added, and FILLED cells do not
        // stop the slide.
        for (int i = currentCell.getGridY() + 1; i < cells[0].length; i++) {
            borderCell = cells[currentCell.getGridX()][i];
            if (borderCell.getState() == BrushGameCell.STATE_BLOCK) {
                break;
            }
            if (borderCell.getState() == BrushGameCell.STATE_EMPTY || borderCell.getState() == BrushGameCell.STATE_FILLED) {
                list.add(borderCell);
                borderCellRect = borderCell.getRect();
            }
        }
        if (borderCellRect != null) {
            ValueAnimator animator = ValueAnimator.ofFloat(rect.top, borderCellRect.top);
            // Duration grows with distance: from y 2 to y 6 is 4 cells, so 200 ms.
            animator.setDuration((list.get(list.size() - 1).getGridY() - currentCell.getGridY()) * TIME_PER_CELL);
            animator.setInterpolator(new AccelerateInterpolator());

            animator.addUpdateListener(valueAnimator -> animateDown(list, valueAnimator));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    setCurrentCell(list);
                }

                // Marks the move as running and fills the starting cell, which the update
                // callbacks never touch because the list starts one cell past it.
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isMoving = true;
                    if (currentCell.getState() == BrushGameCell.STATE_EMPTY) {
                        currentCell.setState(BrushGameCell.STATE_FILLED);
                    }
                }
            });

            animator.start();
            return false;
        }
        return true;
    }

    /**
     * Mirror of moveDown toward smaller x, returning true at x 0 or when blocked at once; the
     * distance is current x minus the stopping x.
     */
    public boolean moveLeft() {
        if (currentCell.getGridX() == 0) {
            return true;
        }
        BrushGameCell borderCell = null;
        RectF borderCellRect = null;
        List<BrushGameCell> list = new ArrayList<>();
        for (int i = currentCell.getGridX() - 1; i >= 0; i--) {
            borderCell = cells[i][currentCell.getGridY()];
            if (borderCell.getState() == BrushGameCell.STATE_BLOCK) {
                break;
            }
            if (borderCell.getState() == BrushGameCell.STATE_EMPTY || borderCell.getState() == BrushGameCell.STATE_FILLED) {
                list.add(borderCell);
                borderCellRect = borderCell.getRect();
            }
        }

        if (borderCellRect != null) {
            ValueAnimator animator = ValueAnimator.ofFloat(rect.left, borderCellRect.left);
            animator.setDuration((currentCell.getGridX() - list.get(list.size() - 1).getGridX()) * TIME_PER_CELL);
            animator.setInterpolator(new AccelerateInterpolator());

            animator.addUpdateListener(valueAnimator -> animateLeft(list, valueAnimator));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    setCurrentCell(list);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isMoving = true;
                    if (currentCell.getState() == BrushGameCell.STATE_EMPTY) {
                        currentCell.setState(BrushGameCell.STATE_FILLED);
                    }
                }
            });

            animator.start();
            return false;
        }
        return true;
    }

    /**
     * Mirror of moveDown toward larger x, with cells.length - 1 as the edge.
     */
    public boolean moveRight() {
        if (currentCell.getGridX() == (cells.length - 1)) {
            return true;
        }
        BrushGameCell borderCell = null;
        RectF borderCellRect = null;
        List<BrushGameCell> list = new ArrayList<>();

        for (int i = currentCell.getGridX() + 1; i < cells.length; i++) {
            borderCell = cells[i][currentCell.getGridY()];
            if (borderCell.getState() == BrushGameCell.STATE_BLOCK) {
                break;
            }
            if (borderCell.getState() == BrushGameCell.STATE_EMPTY || borderCell.getState() == BrushGameCell.STATE_FILLED) {
                list.add(borderCell);
                borderCellRect = borderCell.getRect();
            }
        }

        if (borderCellRect != null) {
            ValueAnimator animator = ValueAnimator.ofFloat(rect.left, borderCellRect.left);
            animator.setDuration((list.get(list.size() - 1).getGridX() - currentCell.getGridX()) * TIME_PER_CELL);
            animator.setInterpolator(new AccelerateInterpolator());

            animator.addUpdateListener(valueAnimator -> animateRight(list, valueAnimator));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    setCurrentCell(list);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isMoving = true;
                    if (currentCell.getState() == BrushGameCell.STATE_EMPTY) {
                        currentCell.setState(BrushGameCell.STATE_FILLED);
                    }
                }
            });

            animator.start();
            return false;
        }
        return true;
    }

    /**
     * Mirror of moveDown toward smaller y, stopping at y 0.
     */
    public boolean moveUp() {
        if (currentCell.getGridY() == 0) {
            return true;
        }
        BrushGameCell borderCell = null;
        RectF borderCellRect = null;

        List<BrushGameCell> list = new ArrayList<>();

        for (int i = currentCell.getGridY() - 1; i >= 0; i--) {
            borderCell = cells[currentCell.getGridX()][i];
            if (borderCell.getState() == BrushGameCell.STATE_BLOCK) {
                break;
            }
            if (borderCell.getState() == BrushGameCell.STATE_EMPTY || borderCell.getState() == BrushGameCell.STATE_FILLED) {
                list.add(borderCell);
                borderCellRect = borderCell.getRect();
            }
        }

        if (borderCellRect != null) {
            ValueAnimator animator = ValueAnimator.ofFloat(rect.top, borderCellRect.top);
            animator.setDuration((currentCell.getGridY() - list.get(list.size() - 1).getGridY()) * TIME_PER_CELL);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addUpdateListener(valueAnimator -> animateUp(list, valueAnimator));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    setCurrentCell(list);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isMoving = true;
                    if (currentCell.getState() == BrushGameCell.STATE_EMPTY) {
                        currentCell.setState(BrushGameCell.STATE_FILLED);
                    }
                }
            });

            animator.start();
            return false;
        }
        return true;
    }

    /**
     * Rebuilds the board up to the point at hintIndex: it collects every cell on the path from
     * steps[0] through steps[hintIndex], moves the marker there and marks the collected cells
     * FILLED. Cells off that path keep their current state, and an empty steps list makes the
     * first get throw.
     */
    public void reset() {
        Point initialCell = steps.get(hintIndex);
        Iterator<Point> iterator = steps.iterator();
        // A LinkedHashSet because adjacent segments share their corner cell; BrushGameCell
        // equality by coordinates keeps each cell once.
        Set<BrushGameCell> filledCells = new LinkedHashSet<>();

        Point previousStep = iterator.next();
        filledCells.add(cells[previousStep.x][previousStep.y]);

        // When the target is the first step itself, nothing past it is filled.
        if (hintIndex != 0) {
            int index = 0;
            while (iterator.hasNext()) {
                Point currentStep = iterator.next();
                index++;
                // Same x means a vertical segment; otherwise the segment runs along x on the
                // previous point's row, and each segment includes both end cells. Example: steps
                // (0,0), (0,3), (2,3) with hintIndex 2 collect (0,0) to (0,3), then (0,3) to
                // (2,3), and the marker ends on (2,3).
                if (currentStep.x == previousStep.x) {
                    if (currentStep.y > previousStep.y) {
                        // subList's end bound is exclusive, hence currentStep.y + 1 to include the
                        // end cell.
                        filledCells.addAll(Arrays.asList(cells[previousStep.x]).subList(previousStep.y, currentStep.y + 1));
                    } else {
                        for (int i = previousStep.y; i >= currentStep.y; i--) {
                            filledCells.add(cells[previousStep.x][i]);
                        }
                    }
                } else if (currentStep.x > previousStep.x) {
                    for (int i = previousStep.x; i <= currentStep.x; i++) {
                        filledCells.add(cells[i][previousStep.y]);
                    }
                } else {
                    for (int i = previousStep.x; i >= currentStep.x; i--) {
                        filledCells.add(cells[i][previousStep.y]);
                    }
                }

                // index counts the points read after steps[0], so it equals hintIndex exactly when
                // currentStep is steps[hintIndex]; stopping here leaves later segments unfilled.
                if (currentStep.equals(initialCell) && index == hintIndex) {
                    break;
                }
                previousStep = currentStep;
            }
        }
        currentCell = cells[initialCell.x][initialCell.y];
        rect = new RectF(currentCell.getRect());

        for (BrushGameCell cell : filledCells) {
            cell.setState(BrushGameCell.STATE_FILLED);
        }
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    /**
     * Replaces the path; hintIndex is not reset, so it keeps pointing into the new list at the
     * same index.
     */
    public void setSteps(List<Point> steps) {
        this.steps = steps;
    }

    /**
     * Sets the hint budget and spends one move at once: with 3 moves, 5 steps and hintIndex 0, the
     * marker heads for steps[1] and 2 moves remain. If no step is left, nothing moves and the
     * budget stays as given.
     */
    public void startHintMoves(int hintMoves) {
        hintMovesLeft = hintMoves;
        useHint();
    }

    /**
     * Returns false without moving when the budget is spent or the last step is reached. The next
     * point only picks the direction; the slide itself decides how far the marker goes.
     * currentCell changes only when an animation ends, so a call made during a move compares
     * against the cell that move started from.
     */
    public boolean useHint() {
        if (hintMovesLeft <= 0 || hintIndex >= steps.size() - 1) {
            return false;
        }
        hintIndex++;
        hintMovesLeft--;

        Point nextStep = steps.get(hintIndex);
        if (nextStep.x == currentCell.getGridX()) {
            if (nextStep.y > currentCell.getGridY()) {
                moveDown();
            } else {
                moveUp();
            }
        } else {
            if (nextStep.x > currentCell.getGridX()) {
                moveRight();
            } else {
                moveLeft();
            }
        }
        // Reaching the final step cancels any leftover budget: with 3 steps, hintIndex 1 and 5
        // moves left, this call ends with hintIndex 2 and 0 moves.
        if (hintIndex >= steps.size() - 1) {
            hintMovesLeft = 0;
        }

        return true;
    }

    /**
     * Notified from setCurrentCell once each slide's animation has ended, including slides started
     * by hints; not called when a move returns true.
     */
    public interface TurnEndListener {
        void onTurnEnd();
    }
}
