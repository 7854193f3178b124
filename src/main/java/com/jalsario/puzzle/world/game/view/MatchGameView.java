/*
 * Draws one or more matchstick equations on a square grid and lets the player drag matches until
 * every equation is correct. setLevel resets the board, and onSizeChanged runs layoutBoard, which
 * builds the cell grid, loads the bitmaps and picks the move mode: add, remove or replace.
 * setLevel then builds each equation from the level's cell positions and match lists, asks
 * MatchSolver for the answer and lays the equations out in horizontal bands above the panel. Each
 * touch gesture goes through onTouchEvent to a down handler and an up handler for the current
 * mode. These share the drag state and the records of moved matches, and the board is checked for
 * a solution after every finished gesture.
 */
package com.jalsario.puzzle.world.game.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.game.BlockMoveListener;
import com.jalsario.puzzle.world.game.MatchGameActivity;
import com.jalsario.puzzle.world.matchsolver.EquationCopy;
import com.jalsario.puzzle.world.matchsolver.MatchSolver;
import com.jalsario.puzzle.world.model.match.JsonEquation;
import com.jalsario.puzzle.world.model.match.JsonMatchLevel;
import com.jalsario.puzzle.world.model.match.Match;
import com.jalsario.puzzle.world.model.match.MatchCell;
import com.jalsario.puzzle.world.model.match.MatchDigit;
import com.jalsario.puzzle.world.model.match.MatchEquation;
import com.jalsario.puzzle.world.model.match.MatchOperator;
import com.jalsario.puzzle.world.util.SoundManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchGameView extends View {

    /**
     * Cells indexed [column][row], rebuilt by every layoutBoard call. createDigit and
     * createOperator read rectangles from it, so a start cell needs the cell below it, and one or
     * two columns to its right, to exist inside the grid.
     */
    private MatchCell[][] cells;
    private Paint paint;
    private int viewSize;
    private int columns = 10;
    private int rows = 10;
    private int cellSize;
    private List<MatchEquation> equations = new ArrayList<>();
    /**
     * The match being dragged. Only the down handlers set it, and onTouchEvent clears it after
     * every up or cancel.
     */
    private Match selectedMatch;
    /**
     * Where the dragged match is drawn. It is always a new RectF copied from the lifted match, so
     * the match keeps its own rectangle and can snap back to it unchanged.
     */
    private RectF dragRect;
    private Bitmap horizontalBitmap, verticalBitmap, equalsBitmap, multiplyBitmap, placeHorizontalBitmap, placeVerticalBitmap, figuresBackgroundBitmap, boxBitmap;
    private RectF[] figureRects;
    /**
     * Stays -1 until a level is laid out. layoutBoard sets 2 when the level replaces matches, 1
     * when it adds and 0 when it removes, and onTouchEvent routes every gesture by this value
     * alone.
     */
    private int moveMode = -1;
    private float touchX, touchY;
    private Match[] pendingFirst = new Match[2];
    private Match[] pendingSecond = new Match[2];
    /**
     * Matches lying in the panel slots, keyed by slot rectangle. RectF compares by value, so a key
     * must not be changed after it goes into the map, or get and containsKey stop finding it.
     */
    private Map<RectF, Match> slotMatches = new HashMap<>();
    /**
     * In remove mode, the slot a match was just taken from, kept so that a drop anywhere but a
     * removed place puts the match back there.
     */
    private RectF emptyCellRect;
    private JsonMatchLevel level;

    private RectF boxRect;

    /**
     * Turned on at the end of setLevel and off by checkSolved once every equation is correct.
     */
    private boolean inputEnabled;

    private RectF gridRect;
    private RectF panelRect;


    private BlockMoveListener completionListener;

    /**
     * Replace mode only: for each of at most two moved matches, where it started (Selected) and
     * where it lies now (Last).
     */
    private Match firstSelected, firstSelectedLast;
    private Match secondSelected, secondSelectedLast;
    /**
     * At most two equation matches the player has changed in this level. Both are passed to the
     * draw calls, and the handlers use them to allow or refuse further moves.
     */
    private Match firstMoved, secondMoved;
    private String answer;
    private boolean hintsEnabled;
    private MatchGameActivity.MatchGameListener listener;
    /**
     * Copies of the equations, made for MatchSolver so that solving never touches the matches on
     * screen.
     */
    private List<EquationCopy> equationModels;

    public MatchGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * True when every equation reports correct, and also when there are no equations at all. On
     * true it turns input off, so no move is taken after a win.
     */
    private boolean checkSolved() {
        for (MatchEquation equation : equations) {
            if (!equation.isCorrect()) {
                return false;
            }
        }
        inputEnabled = false;
        return true;
    }

    private RectF leftBounds;
    private RectF operatorBounds;
    private RectF rightBounds;
    private RectF equalsBounds;
    private RectF resultBounds;

    /**
     * Example: a 1000×1600 view gives viewSize 900 and, with a 10×10 grid, cellSize 90. The grid
     * is 900 square starting at x 50, and the panel is two cells (180) tall because 700 is free
     * below. dy = 1600 − 900 − 180 = 520, so both move down and the board sits on the bottom edge:
     * grid 520–1420, panel 1420–1600.
     */
    private void layoutBoard(int w, int h) {
        cellSize = viewSize / Math.max(columns, rows);

        int totalW = cellSize * columns;
        int totalH = cellSize * rows;

        float startX = (w - totalW) / 2f;

        gridRect = new RectF(startX, 0, startX + totalW, totalH);

        // The panel is two cells tall when there is more room than that below the grid; otherwise
        // it takes whatever height is left.
        if (h - gridRect.height() > cellSize * 2) {
            panelRect = new RectF(0, gridRect.bottom, w, gridRect.bottom + cellSize * 2);
        } else {
            panelRect = new RectF(0, gridRect.bottom, w, h);
        }

        float dy = h - gridRect.height() - panelRect.height(); // dy > 0 empty space on the bottom
        if (dy > 0) {
            gridRect.offset(0, dy);
            panelRect.offset(0, dy);
        }

        // --- Create grid ---
        cells = new MatchCell[columns][rows];
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                RectF cellRect = new RectF(
                        gridRect.left + x * cellSize,
                        gridRect.top + y * cellSize,
                        gridRect.left + (x * cellSize) + cellSize,
                        gridRect.top + (y * cellSize) + cellSize);

                cells[x][y] = new MatchCell(x, y, cellRect);
            }
        }

        // --- Load images ---
        horizontalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.horizontal_match);
        verticalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vertical_match);
        equalsBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.equals);
        multiplyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.multiply);
        placeHorizontalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.place_for_a_match_horizontal);
        placeVerticalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.place_for_a_match_vertical);
        figuresBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.figures_bottom_background);
        boxBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.box_matches);

        if (level != null) {
            int levelAdd = level.getAddMatch();
            int levelRemove = level.getRemoveMatch();

            // Replace mode takes matches from the equations themselves, so it has no panel. The
            // grid moves down by half the former panel height, and the nulls turn off slot hits
            // and box drawing.
            if (level.getReplaceMatch() > 0) {
                moveMode = 2;
                float newY = panelRect.height() / 2f;
                gridRect.offset(0, newY);
                panelRect = new RectF(0, 0, 0, 0);
                figureRects = null;
                boxRect = null;
            } else {
                // One slot, a quarter of the panel wide and centred. With a 1000-wide panel,
                // sectionWidth is 250 and the slot spans x 375 to 625.
                if (levelAdd == 1 || levelRemove == 1) {
                    moveMode = levelAdd == 1 ? 1 : 0;

                    figureRects = new RectF[1];
                    float sectionWidth = panelRect.width() / 4f;
                    RectF r = new RectF(panelRect.left + (panelRect.width() / 2f) - sectionWidth / 2f, panelRect.top, panelRect.left + (panelRect.width() / 2f) + sectionWidth / 2f, panelRect.bottom);
                    figureRects[0] = r;
                } else if (levelAdd == 2 || levelRemove == 2) {
                    // Two slots fill the middle quarters. At width 1000 they span 250–500 and
                    // 500–750, sharing one edge.
                    moveMode = levelAdd == 2 ? 1 : 0;

                    figureRects = new RectF[2];
                    float sectionWidth = panelRect.width() / 4f;
                    for (int i = 0; i < figureRects.length; i++) {
                        RectF r = new RectF(panelRect.left + i * sectionWidth + sectionWidth, panelRect.top, panelRect.left + i * sectionWidth + (sectionWidth * 2), panelRect.bottom);
                        figureRects[i] = r;
                    }
                }
            }

            if (moveMode == 1) {
                // In add mode each slot starts with one horizontal match in state 1. It is 0.9
                // cell wide and 0.4 cell tall, centred 0.2 cell above... more exactly its box runs
                // from 0.2 cell above the slot's centre to 0.2 cell below it, and its touch area
                // is the whole slot. Example: cellSize 90 gives an 81×36 match.
                for (RectF rect : figureRects) {
                    float centerX = rect.left + rect.width() / 2f;
                    float centerY = rect.top + rect.height() / 2f - (cellSize / 5f);
                    // Equal to the slot's centre x, so the match's right edge is centre + 0.45
                    // cell, mirroring its left edge.
                    float leftXPoint = rect.right - rect.width() / 2f;
                    float leftYPoint = rect.bottom - rect.height() / 2f + (cellSize / 5f);

                    RectF r = new RectF(centerX - cellSize / 2f + cellSize / 20f, centerY, leftXPoint + cellSize / 2f - cellSize / 20f, leftYPoint);
                    RectF r2 = new RectF(rect);
                    Match match = new Match(r, r2, 1);
                    slotMatches.put(rect, match);
                }
            }

            // Add and remove modes show a box inset 10% on each side of the panel. onDraw draws
            // the panel background only when this box exists.
            if (moveMode == 1 || moveMode == 0) {
                float paddingX = panelRect.width() * 0.1f;
                float paddingY = panelRect.height() * 0.1f;
                float minWidth = panelRect.left + paddingX;
                float minHeight = panelRect.top + paddingY;
                float maxWidth = panelRect.right - paddingX;
                float maxHeight = panelRect.bottom - paddingY;
                boxRect = new RectF(minWidth,
                        minHeight,
                        maxWidth,
                        maxHeight);
            }
        }
    }

    // --- Check slot hit ---
    private RectF findSlotAt(float x, float y) {
        // Returns the first slot holding the point. RectF.contains leaves out the right and bottom
        // edges, so the two adjacent slots never both claim x 500.
        for (RectF slot : figureRects) {
            if (slot.contains(x, y)) return slot;
        }
        return null;
    }

    private Match findMatchAt(float x, float y) {
        // Equations are searched in list order, and the first match whose containsTouch hits is
        // returned.
        for (MatchEquation equation : equations) {
            Match match = equation.containsTouch(x, y);
            if (match != null) {
                return match;
            }
        }
        return null;
    }

    private Match findPlacedMatchAt(float x, float y) {
        // Hit-tests against the whole slot rectangle, not the smaller match drawn inside it.
        for (RectF r : slotMatches.keySet()) {
            if (r.contains(x, y)) {
                return slotMatches.get(r);
            }
        }
        return null;
    }

    // --- Touch handling ---
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are still consumed while input is off or no level is set, so the gesture stays
        // with this view but does nothing.
        if (!inputEnabled) {
            return true;
        }
        if (level == null) {
            return true;
        }

        // Looked up on every event, not only on down, because the up handlers use the match under
        // the finger as the drop target.
        Match touchedMatch = findMatchAt(event.getX(), event.getY());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on down makes Android send no later events of this gesture to
                // the view, so a touch that starts on an empty place (state 0) starts nothing.
                if (touchedMatch != null && touchedMatch.getState() == 0) {
                    return false;
                }
                touchX = event.getX();
                touchY = event.getY();

                if (moveMode == 1) {
                    handleAddModeDown(event, touchedMatch);
                } else if (moveMode == 0) {
                    handleRemoveModeDown(event, touchedMatch);
                } else if (moveMode == 2) {
                    handleReplaceModeDown(touchedMatch);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();

                if (dragRect != null) {
                    if (touchedMatch != null && touchedMatch.getState() == 0) {
                        // While hovering over an empty place of the other orientation, the drag
                        // image takes that place's shape. For example, a horizontal match dragged
                        // over a vertical place turns vertical, and that size is kept for the rest
                        // of the drag.
                        if (isVertical(touchedMatch.getRect()) != isVertical(dragRect)) {
                            dragRect = new RectF(touchedMatch.getRect());
                        }
                    }
                    // Recentres the drag rectangle on the finger and keeps its size.
                    dragRect.set(touchX - dragRect.width() / 2f, touchY - dragRect.height() / 2f, touchX + dragRect.width() / 2f, touchY + dragRect.height() / 2f);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture has no drop target, so the lifted match is put back.
                touchedMatch = null;
                dragRect = null;
            // A cancel falls through here with no target and no drag rectangle, so every mode
            // handler takes its branch that returns the lifted match.
            case MotionEvent.ACTION_UP:

                RectF slotRect = null;
                // The slot is found from the centre of the dragged match, not from the finger.
                // Replace mode has no slots, so it always gets null here.
                if (figureRects != null && dragRect != null) {
                    slotRect = findSlotAt(dragRect.centerX(), dragRect.centerY());
                }

                if (moveMode == 1) {
                    handleAddModeUp(touchedMatch, slotRect);
                } else if (moveMode == 0) {
                    handleRemoveModeUp(touchedMatch, slotRect);
                } else if (moveMode == 2) {
                    handleReplaceModeUp(touchedMatch);
                }

                touchX = 0;
                touchY = 0;

                dragRect = null;
                selectedMatch = null;
                emptyCellRect = null;

                // Checked after every finished gesture. The hint listener hears of the solution
                // only when hints are on, while the completion listener is told every time.
                if (checkSolved() && completionListener != null) {
                    if (hintsEnabled) {
                        listener.onSolutionFound();
                    }
                    completionListener.onLevelFinished();
                }
                break;
        }

        invalidate();
        return true;
    }

    /**
     * A square rectangle counts as horizontal.
     */
    private boolean isVertical(RectF r) {
        return r.height() > r.width();
    }

    /**
     * Add mode drop. The lifted match may come from a slot, or be one the player placed earlier.
     * It fills an empty equation place, goes back into its empty slot, or otherwise returns to
     * where it was lifted (state 1 again).
     */
    private void handleAddModeUp(Match touchedMatch, RectF slotRect) {
        if (touchedMatch == null) {
            if (slotRect == null) {
                if (selectedMatch != null) {
                    updatePlusMinusOperators(selectedMatch);
                    selectedMatch.setState(1);
                }
            } else if (selectedMatch != null && slotMatches.get(slotRect) != null) {
                if (slotMatches.get(slotRect).getState() == 1) {
                    updatePlusMinusOperators(selectedMatch);
                    selectedMatch.setState(1);
                } else {
                    // The slot's own match reappears, and the dragged equation match is dropped
                    // from the moved records. It stays state 0, so the place it left stays empty.
                    slotMatches.get(slotRect).setState(1);
                    if (selectedMatch.equals(firstMoved)) {
                        firstMoved = null;
                    }
                    if (selectedMatch.equals(secondMoved)) {
                        secondMoved = null;
                    }
                }
            }
        } else {
            // Dropping onto an empty place fills it. The lifted match stays in state 0, so its
            // slot or former place now shows as empty.
            if (touchedMatch.getState() == 0 && selectedMatch != null) {
                updatePlusMinusOperators(touchedMatch);
                // Records fill in order: a free first record, then the record of the match being
                // moved again, then a free second record, then the second record being moved
                // again.
                if (firstMoved == null) {
                    firstMoved = touchedMatch;
                    touchedMatch.setState(1);
                } else {
                    if (firstMoved.equals(selectedMatch)) {
                        firstMoved = touchedMatch;
                        touchedMatch.setState(1);
                    } else if (secondMoved == null) {
                        secondMoved = touchedMatch;
                        touchedMatch.setState(1);
                    } else if (secondMoved.equals(selectedMatch)) {
                        secondMoved = touchedMatch;
                        touchedMatch.setState(1);
                    }
                }
                SoundManager.playSound(SoundManager.SoundType.BLOCK_POP);
            } else {
                // Any other drop, such as onto a present match, sends the dragged match back.
                if (selectedMatch != null) {
                    updatePlusMinusOperators(selectedMatch);
                    selectedMatch.setState(1);
                }
            }
        }
    }

    /**
     * Replace mode drop. A valid drop needs an empty place under the finger and a lifted match.
     * The target turns present while the lifted match stays empty, and the pair whose current
     * position was lifted follows the move.
     */
    private void handleReplaceModeUp(Match touchedMatch) {
        if (touchedMatch == null || touchedMatch.getState() != 0 || selectedMatch == null) {
            if (selectedMatch != null) {
                updatePlusMinusOperators(selectedMatch);
                selectedMatch.setState(1);

                // If either pair ends where it started, it is forgotten, which frees that move for
                // another match.
                if (firstSelected != null && firstSelected.equals(firstSelectedLast)) {
                    firstSelected = null;
                    firstSelectedLast = null;
                    firstMoved = null;
                }
                if (secondSelected != null && secondSelected.equals(secondSelectedLast)) {
                    secondSelected = null;
                    secondSelectedLast = null;
                    secondMoved = null;
                }
            }
        } else {
            updatePlusMinusOperators(touchedMatch);
            touchedMatch.setState(1);
            SoundManager.playSound(SoundManager.SoundType.BLOCK_POP);

            // Example: lifting A sets firstSelected and firstSelectedLast to A, and dropping it on
            // B moves Last to B. Lifting B again and dropping it on A gives Last = A =
            // firstSelected, so the pair and firstMoved are cleared as if nothing had moved.
            if (firstSelected != null && selectedMatch.equals(firstSelectedLast)) {
                firstSelectedLast = touchedMatch;
                if (firstSelected.equals(touchedMatch)) {
                    firstSelected = null;
                    firstSelectedLast = null;
                    firstMoved = null;
                }
            } else if (secondSelected != null && selectedMatch.equals(secondSelectedLast)) {
                secondSelectedLast = touchedMatch;
                if (secondSelected.equals(touchedMatch)) {
                    secondSelected = null;
                    secondSelectedLast = null;
                    secondMoved = null;
                }
            }
        }
    }

    /**
     * Add mode pick-up. A present match in a slot is checked before any equation match.
     */
    private void handleAddModeDown(MotionEvent event, Match touchedMatch) {
        Match placed = findPlacedMatchAt(event.getX(), event.getY());
        // An empty slot, whose match has already been used, gives nothing to pick up.
        if (placed != null && placed.getState() == 0) {
            return;
        } else if (placed != null && placed.getState() == 1) {
            dragRect = new RectF(placed.getRect());
            selectedMatch = placed;
            placed.setState(0);
        } else if (touchedMatch == null) {
            return;
        } else if (touchedMatch.equals(firstMoved) || touchedMatch.equals(secondMoved)) {
            // Runs before setState(0) on purpose, because updatePlusMinusOperators reads the
            // match's current state.
            updatePlusMinusOperators(touchedMatch);
            dragRect = new RectF(touchedMatch.getRect());
            selectedMatch = touchedMatch;
            touchedMatch.setState(0);
        }
    }

    /**
     * For each equation whose isPlusOrMinus accepts the match, sets the operator type for the
     * state the match is about to take. The current state 0 gives type 0, and 1 gives type 1,
     * which agrees with setLevel where a present operator match means type 0. Callers must
     * therefore call this before setState, never after.
     */
    private void updatePlusMinusOperators(Match touchedMatch) {
        for (MatchEquation equation : equations) {
            if (equation.isPlusOrMinus(touchedMatch)) {
                if (touchedMatch.getState() == 0) {
                    equation.getOperator().setType(0);
                } else {
                    equation.getOperator().setType(1);
                }
            }
        }
    }

    private RectF getEmptyFigureMatchRect() {
        // Returns the first slot rectangle with no entry in slotMatches, or null when every slot
        // is filled.
        for (RectF rectF : figureRects) {
            if (!slotMatches.containsKey(rectF)) {
                return rectF;
            }
        }
        return null;
    }

    /**
     * Remove mode pick-up: either a present equation match, within the level's removal count, or a
     * match lying in a slot.
     */
    private void handleRemoveModeDown(MotionEvent event, Match touchedMatch) {
        if (touchedMatch != null && touchedMatch.getState() == 1) {
            if (firstMoved == null) {
                updatePlusMinusOperators(touchedMatch);
                dragRect = new RectF(touchedMatch.getRect());
                selectedMatch = touchedMatch;
                firstMoved = touchedMatch;
                touchedMatch.setState(0);
            } else if (level.getRemoveMatch() == 2 && secondMoved == null) {
                updatePlusMinusOperators(touchedMatch);
                dragRect = new RectF(touchedMatch.getRect());
                selectedMatch = touchedMatch;
                secondMoved = touchedMatch;
                touchedMatch.setState(0);
            }
        } else {
            // Touching a slot lifts its match and takes it out of the map at once. emptyCellRect
            // remembers the slot so a failed drop can restore the entry.
            if (findSlotAt(event.getX(), event.getY()) != null) {
                emptyCellRect = findSlotAt(event.getX(), event.getY());
                Match match = slotMatches.get(emptyCellRect);
                if (match != null) {
                    dragRect = new RectF(match.getRect());
                    selectedMatch = match;
                    slotMatches.remove(emptyCellRect);
                }
            }
        }
    }

    /**
     * Replace mode pick-up. A new pair is opened while there is room for one, and the current
     * position of an open pair can be lifted again. Any other present match is refused and nothing
     * is dragged.
     */
    private void handleReplaceModeDown(Match touchedMatch) {
        if (touchedMatch != null && touchedMatch.getState() == 1) {
            if (firstSelected == null) {
                updatePlusMinusOperators(touchedMatch);
                firstSelected = touchedMatch;
                firstSelectedLast = touchedMatch;
                dragRect = new RectF(touchedMatch.getRect());
                selectedMatch = touchedMatch;
                touchedMatch.setState(0);
                firstMoved = firstSelected;
            } else if (firstSelectedLast != null && firstSelectedLast.equals(touchedMatch)) {
                updatePlusMinusOperators(touchedMatch);
                dragRect = new RectF(touchedMatch.getRect());
                selectedMatch = touchedMatch;
                touchedMatch.setState(0);
            } else if (secondSelected == null && level.getReplaceMatch() == 2) {
                updatePlusMinusOperators(touchedMatch);
                secondSelected = touchedMatch;
                secondSelectedLast = touchedMatch;
                dragRect = new RectF(touchedMatch.getRect());
                selectedMatch = touchedMatch;
                touchedMatch.setState(0);
                secondMoved = secondSelected;
            } else if (secondSelectedLast != null && secondSelectedLast.equals(touchedMatch)) {
                updatePlusMinusOperators(touchedMatch);
                dragRect = new RectF(touchedMatch.getRect());
                selectedMatch = touchedMatch;
                touchedMatch.setState(0);
            } else {
                dragRect = null;
                selectedMatch = null;
            }
        }
    }

    /**
     * Remove mode drop, split on whether a match of the equations lies under the finger.
     */
    private void handleRemoveModeUp(Match touchedMatch, RectF slotRect) {
        if (touchedMatch != null) {
            // A match taken from a slot and dropped on a place it was removed from restores that
            // place. The slot's match is not put back, so it leaves the panel.
            if ((touchedMatch.equals(firstMoved) || touchedMatch.equals(secondMoved)) && emptyCellRect != null && selectedMatch != null) {
                updatePlusMinusOperators(touchedMatch);
                touchedMatch.setState(1);
                SoundManager.playSound(SoundManager.SoundType.BLOCK_POP);
                if (touchedMatch.equals(firstMoved)) {
                    firstMoved = null;
                } else {
                    secondMoved = null;
                }
            } else {
                // Any other drop onto the equations undoes the lift. The match turns present
                // again, returns to its slot if it came from one, and its removed record is
                // cleared.
                if (selectedMatch != null) {
                    updatePlusMinusOperators(selectedMatch);
                    selectedMatch.setState(1);
                    if (emptyCellRect != null) {
                        slotMatches.put(emptyCellRect, selectedMatch);
                        emptyCellRect = null;
                    }
                    if (selectedMatch.equals(firstMoved)) {
                        firstMoved = null;
                    } else if (selectedMatch.equals(secondMoved)) {
                        secondMoved = null;
                    }
                    selectedMatch = null;
                    dragRect = null;
                }
            }
        } else {
            if (selectedMatch != null) {
                // if cursor is over a free slot
                if (slotRect != null && slotMatches.get(slotRect) == null) {
                    // The lifted equation match stays empty, and a new match is made for the slot.
                    // A slot match dragged to another free slot is therefore replaced by a new one
                    // there.
                    selectedMatch.setState(0);
                    SoundManager.playSound(SoundManager.SoundType.BLOCK_POP);
                    RectF r;
                    // Keeps the drag orientation. With cellSize 90, a horizontal match is 72×22.5
                    // (0.8 cell by a quarter cell) centred in the slot, and a vertical one is
                    // 22.5×72.
                    if (dragRect.width() > dragRect.height()) {
                        r = new RectF(slotRect.left + slotRect.width() / 2f - cellSize / 2f + cellSize / 10f,
                                slotRect.top + slotRect.height() / 2f - cellSize / 8f,
                                slotRect.right - slotRect.width() / 2f + cellSize / 2f - cellSize / 10f,
                                slotRect.bottom - slotRect.height() / 2f + cellSize / 8f);
                    } else {
                        r = new RectF(slotRect.left + slotRect.width() / 2f - cellSize / 8f,
                                slotRect.top + slotRect.height() / 2f - cellSize / 2f + cellSize / 10f,
                                slotRect.right - slotRect.width() / 2f + cellSize / 8f,
                                slotRect.bottom - slotRect.height() / 2f + cellSize / 2f - cellSize / 10f);
                    }
                    Match newMatch = new Match(r, slotRect, 1);
                    slotMatches.put(slotRect, newMatch);
                } else {
                    // Dropped on nothing useful or on a full slot: the match goes back to where it
                    // was lifted.
                    updatePlusMinusOperators(selectedMatch);
                    selectedMatch.setState(1);
                    if (emptyCellRect != null) {
                        slotMatches.put(emptyCellRect, selectedMatch);
                        emptyCellRect = null;
                    }

                    if (selectedMatch.equals(firstMoved)) {
                        firstMoved = null;
                    } else if (selectedMatch.equals(secondMoved)) {
                        secondMoved = null;
                    }
                }
            }
        }
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1f);
    }

    /**
     * Only the number's digit count matters: one digit takes the start cell and the one below it,
     * and two digits add the same pair two columns right. setLevel passes 8 or 88. Three or more
     * digits return null.
     */
    private MatchDigit createDigit(MatchCell startCell, int number, int matchesMoved) {
        MatchDigit matchDigit = null;
        if (String.valueOf(number).length() == 1) {
            RectF[][] digit = new RectF[1][2];
            digit[0][0] = cells[startCell.getX()][startCell.getY()].getRect();
            digit[0][1] = cells[startCell.getX()][startCell.getY() + 1].getRect();
            matchDigit = new MatchDigit(startCell, matchesMoved, String.valueOf(number).length(), number, digit);
        }

        if (String.valueOf(number).length() == 2) {
            RectF[][] digit = new RectF[2][2];
            digit[0][0] = cells[startCell.getX()][startCell.getY()].getRect();
            digit[0][1] = cells[startCell.getX()][startCell.getY() + 1].getRect();
            digit[1][0] = cells[startCell.getX() + 2][startCell.getY()].getRect();
            digit[1][1] = cells[startCell.getX() + 2][startCell.getY() + 1].getRect();
            matchDigit = new MatchDigit(startCell, matchesMoved, String.valueOf(number).length(), number, digit);
        }


        return matchDigit;
    }

    /**
     * Maps the symbol to the operator code (+ 0, − 1, * 2, = 3) and an unknown symbol to −1. The
     * operator always gets a 2×2 block of cells starting at startCell.
     */
    private MatchOperator createOperator(MatchCell startCell, String operatorType) {
        int operator = -1;
        switch (operatorType) {
            case "+":
                operator = 0;
                break;
            case "-":
                operator = 1;
                break;
            case "*":
                operator = 2;
                break;
            case "=":
                operator = 3;
                break;
        }

        RectF[][] start = new RectF[2][2];
        start[0][0] = cells[startCell.getX()][startCell.getY()].getRect();
        start[0][1] = cells[startCell.getX()][startCell.getY() + 1].getRect();
        start[1][0] = cells[startCell.getX() + 1][startCell.getY()].getRect();
        start[1][1] = cells[startCell.getX() + 1][startCell.getY() + 1].getRect();
        return new MatchOperator(startCell, operator, start);
    }

    /**
     * The solver's result from the last setLevel, or null before any level has been set.
     */
    public String getAnswer() {
        return answer;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        // Keeps a 10% margin, so a 1000×1600 view lays out a 900-wide board.
        viewSize = (int) (Math.min(width, height) * 0.9f);
        layoutBoard(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order sets the layers: panel and box first, then the equations, the slot
        // matches, and the dragged match on top.
        if (boxRect != null) {
            canvas.drawBitmap(figuresBackgroundBitmap, null, panelRect, paint);
            canvas.drawBitmap(boxBitmap, null, boxRect, paint);
        }

        for (MatchEquation equation : equations) { //draw matches on grid
            equation.draw(canvas, paint,
                    horizontalBitmap,
                    verticalBitmap,
                    placeHorizontalBitmap,
                    placeVerticalBitmap,
                    multiplyBitmap,
                    equalsBitmap,
                    firstMoved,
                    secondMoved);
        }

        // draw match placeholders
        for (RectF r : slotMatches.keySet()) {
            // Each slot's match is drawn whatever its state. The moved records are passed so the
            // match can be drawn to match them.
            slotMatches.get(r).draw(canvas, paint,
                    horizontalBitmap,
                    verticalBitmap,
                    placeHorizontalBitmap,
                    placeVerticalBitmap,
                    firstMoved,
                    secondMoved);
        }


        if (dragRect != null) {
            // The dragged bitmap follows the current drag shape, which can change while hovering
            // over places.
            canvas.drawBitmap(dragRect.width() > dragRect.height() ? horizontalBitmap : verticalBitmap, null, dragRect, paint);
        }
    }

    /**
     * Moves every match of one equation into its band: operands and operator on a top row, the
     * equals sign and result on a row below. Each group moves as a whole by the distance from its
     * current bounds to its target, so the spacing inside it stays the same.
     */
    private void layoutEquation(MatchEquation equation, RectF rect) {
        leftBounds = new RectF();
        leftBounds.union(equation.getFirst().getFirstDigit()[0][0].getRect());
        leftBounds.union(equation.getFirst().getFirstDigit()[2][2].getRect());
        if (equation.getFirst().getSecondDigit() != null) {
            leftBounds.union(equation.getFirst().getSecondDigit()[2][2].getRect());
        }

        rightBounds = new RectF();
        rightBounds.union(equation.getSecond().getFirstDigit()[0][0].getRect());
        rightBounds.union(equation.getSecond().getFirstDigit()[2][2].getRect());
        if (equation.getSecond().getSecondDigit() != null) {
            rightBounds.union(equation.getSecond().getSecondDigit()[2][2].getRect());
        }

        resultBounds = new RectF();
        resultBounds.union(equation.getResult().getFirstDigit()[0][0].getRect());
        resultBounds.union(equation.getResult().getFirstDigit()[2][2].getRect());
        if (equation.getResult().getSecondDigit() != null) {
            resultBounds.union(equation.getResult().getSecondDigit()[2][2].getRect());
        }

        operatorBounds = equation.getOperator().getRects()[0][0];
        operatorBounds.union(equation.getOperator().getRects()[1][1]);

        equalsBounds = equation.getEquals().getStartCell().getRect();

        float eqW = rect.width();
        float eqH = rect.height();

        float leftW = leftBounds.width();
        float leftH = leftBounds.height();
        float rightW = rightBounds.width();
        float opW = operatorBounds.width();
        float equalsW = equalsBounds.width();
        float resultW = resultBounds.width();


        // Each row splits its free width into margins of 1.5 spacings and gaps of 0.5. Example:
        // band 1000, operands and operator 180 each gives spacingX1 115, so left x 172.5, operator
        // 410, right 647.5, ending at 827.5 with 172.5 to spare.
        float spacingX1 = (eqW - leftW - opW - rightW) / 4f;
        float spacingX2 = (eqW - equalsW - resultW) / 3f;


        // Three vertical gaps. For example, eqH 900 with both rows 300 tall gives spacingY 100, so
        // the top row is 150 and the result 500 below the area's top, and the gap between rows is 50.
        float spacingY = (eqH - leftH - resultBounds.height()) / 3f;


        // x positions are measured from 0, which matches the bands built by layoutEquations, since
        // they always start at x 0.
        float leftX = spacingX1 * 1.5f;
        float leftY = rect.top + spacingY * 1.5f;

        float operatorX = spacingX1 * 2f + leftW;
        float operatorY = leftY + (leftBounds.height() - operatorBounds.height()) / 2f;

        float rightX = leftX + leftW + spacingX1 / 2f + operatorBounds.width() + spacingX1 / 2f;

        // Example: band 1000, equals 90 (one cell) and result 180 gives spacingX2 243.3, so equals
        // at 365 and the result at 576.7, with a gap of 121.7 (half a spacing) between them.
        float equalsX = spacingX2 * 1.5f;
        float equalsY = leftY + leftH + spacingY / 2f + (equalsBounds.height() - equalsBounds.height()) / 2f;

        float resultX = spacingX2 * 2f + equalsW;
        float resultY = rect.top + spacingY * 2f + leftH;

        // Both the drawn rectangle and the touch rectangle move by the same amount, so hit testing
        // keeps to what is drawn.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                Match match = equation.getFirst().getFirstDigit()[i][j];
                if (match != null) {
                    match.getRect().offset(leftX - leftBounds.left, leftY - leftBounds.top);
                    match.getTouchRect().offset(leftX - leftBounds.left, leftY - leftBounds.top);
                }

                if (equation.getFirst().getSecondDigit() != null) {
                    match = equation.getFirst().getSecondDigit()[i][j];
                    if (match != null) {
                        match.getRect().offset(leftX - leftBounds.left, leftY - leftBounds.top);
                        match.getTouchRect().offset(leftX - leftBounds.left, leftY - leftBounds.top);
                    }
                }

                match = equation.getSecond().getFirstDigit()[i][j];
                if (match != null) {
                    match.getRect().offset(rightX - rightBounds.left, leftY - rightBounds.top);
                    match.getTouchRect().offset(rightX - rightBounds.left, leftY - rightBounds.top);
                }

                if (equation.getSecond().getSecondDigit() != null) {
                    match = equation.getSecond().getSecondDigit()[i][j];
                    if (match != null) {
                        match.getRect().offset(rightX - rightBounds.left, leftY - rightBounds.top);
                        match.getTouchRect().offset(rightX - rightBounds.left, leftY - rightBounds.top);
                    }
                }

                match = equation.getResult().getFirstDigit()[i][j];
                if (match != null) {
                    match.getRect().offset(resultX - resultBounds.left, resultY - resultBounds.top);
                    match.getTouchRect().offset(resultX - resultBounds.left, resultY - resultBounds.top);
                }

                if (equation.getResult().getSecondDigit() != null) {
                    match = equation.getResult().getSecondDigit()[i][j];
                    if (match != null) {
                        match.getRect().offset(resultX - resultBounds.left, resultY - resultBounds.top);
                        match.getTouchRect().offset(resultX - resultBounds.left, resultY - resultBounds.top);
                    }
                }
            }
        }

        // The operator's inactive and active images and its match's touch area move together, so
        // whichever image is shown lines up with the touch area.
        equation.getOperator().getInactiveRect().offset(operatorX - operatorBounds.left, operatorY - operatorBounds.top);
        equation.getOperator().getActiveRect().offset(operatorX - operatorBounds.left, operatorY - operatorBounds.top);
        equation.getOperator().getMatch().getTouchRect().offset(operatorX - operatorBounds.left, operatorY - operatorBounds.top);

        equation.getEquals().getInactiveRect().offset(equalsX - equalsBounds.left, equalsY - equalsBounds.top);
        equation.getEquals().getActiveRect().offset(equalsX - equalsBounds.left, equalsY - equalsBounds.top);
    }

    private void layoutEquations(List<MatchEquation> equations) {
        // Splits the height above the panel into equal bands. Example: height 1600, panel 180 and
        // two equations gives bands of 710, at 0–710 and 710–1420.
        float editedViewHeight = getHeight() - panelRect.height();
        int count = (int) (editedViewHeight / equations.size());

        for (int i = 0; i < equations.size(); i++) {
            int top = i * count;
            RectF rectF = new RectF(0, top, getWidth(), top + count);
            layoutEquation(equations.get(i), rectF);
        }
    }

    /**
     * Drops the equations, the slot matches and every selection and moved record, so the next
     * level starts with nothing moved.
     */
    public void clearBoard() {
        equations.clear();
        slotMatches.clear();
        pendingFirst[0] = null;
        pendingSecond[0] = null;
        firstSelected = null;
        secondSelected = null;
        firstSelectedLast = null;
        secondSelectedLast = null;
        firstMoved = null;
        secondMoved = null;

        invalidate();
    }

    public void setGridSize(int width, int height) {
        // Clears before relaying out, so layoutBoard can refill the slots for the new level.
        // onSizeChanged is called with the current size to rebuild cells for the new grid.
        clearBoard();
        columns = width;
        rows = height;
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        requestLayout();
    }

    public void setLevel(JsonMatchLevel level, BlockMoveListener completionListener, boolean hintsEnabled, MatchGameActivity.MatchGameListener listener) {
        // The fields are set before setGridSize because layoutBoard reads level to choose the move
        // mode and the slots.
        this.completionListener = completionListener;
        this.level = level;
        this.hintsEnabled = hintsEnabled;
        this.listener = listener;

        setGridSize(level.getColumnCount(), level.getRowCount());

        for (JsonEquation jsonEquation : level.getEquations()) {
            MatchCell firstCell = cells[jsonEquation.getFirstStartCell().x][jsonEquation.getFirstStartCell().y];
            // The level's state map holds one list of match positions per digit. One list gives a
            // one-digit number (8) and anything else a two-digit one (88).
            MatchDigit firstDigitMatch = createDigit(firstCell, jsonEquation.getFirstState().size() == 1 ? 8 : 88, 4);

            MatchCell secondCell = cells[jsonEquation.getSecondStartCell().x][jsonEquation.getSecondStartCell().y];
            MatchDigit secondDigitMatch = createDigit(secondCell, jsonEquation.getSecondState().size() == 1 ? 8 : 88, 5);


            MatchCell result = cells[jsonEquation.getResultStartCell().x][jsonEquation.getResultStartCell().y];
            MatchDigit resultMatch = createDigit(result, jsonEquation.getResultState().size() == 1 ? 8 : 88, 6);

            MatchOperator operator = createOperator(cells[jsonEquation.getOperatorStartCell().x][jsonEquation.getOperatorStartCell().y], operatorTypeToSymbol(jsonEquation.getOperatorType()));

            MatchOperator equals = createOperator(cells[jsonEquation.getEqualsStartCell().x][jsonEquation.getEqualsStartCell().y], "=");

            MatchEquation equation = new MatchEquation(firstDigitMatch, secondDigitMatch, operator, equals, resultMatch);

            //set all matches to default state
            for (int i = 0; i < 3; i++) {
                // Every place starts empty, and then only the positions listed by the level turn
                // present.
                for (int j = 0; j < 3; j++) {
                    if (equation.getFirst().getFirstDigit()[i][j] != null) {
                        equation.getFirst().getFirstDigit()[i][j].setState(0);
                    }
                    if (equation.getFirst().getSecondDigit() != null && equation.getFirst().getSecondDigit()[i][j] != null) {
                        equation.getFirst().getSecondDigit()[i][j].setState(0);
                    }

                    if (equation.getSecond().getFirstDigit()[i][j] != null) {
                        equation.getSecond().getFirstDigit()[i][j].setState(0);
                    }
                    if (equation.getSecond().getSecondDigit() != null && equation.getSecond().getSecondDigit()[i][j] != null) {
                        equation.getSecond().getSecondDigit()[i][j].setState(0);
                    }

                    if (equation.getResult().getFirstDigit()[i][j] != null) {
                        equation.getResult().getFirstDigit()[i][j].setState(0);
                    }
                    if (equation.getResult().getSecondDigit() != null && equation.getResult().getSecondDigit()[i][j] != null) {
                        equation.getResult().getSecondDigit()[i][j].setState(0);
                    }
                }
            }

            // set active matches first digit
            for (Point point : jsonEquation.getFirstState().get(1)) {
                // Each point indexes the digit's match array, so it must name a match that exists
                // there.
                Match match = equation.getFirst().getFirstDigit()[point.x][point.y];
                match.setState(1);
            }

            // set active matches second digit
            if (jsonEquation.getFirstState().get(2) != null) {
                for (Point point : jsonEquation.getFirstState().get(2)) {
                    Match match = equation.getFirst().getSecondDigit()[point.x][point.y];
                    match.setState(1);
                }
            }

            for (Point point : jsonEquation.getSecondState().get(1)) {
                Match match = equation.getSecond().getFirstDigit()[point.x][point.y];
                match.setState(1);
            }
            if (jsonEquation.getSecondState().get(2) != null) {
                for (Point point : jsonEquation.getSecondState().get(2)) {
                    Match match = equation.getSecond().getSecondDigit()[point.x][point.y];
                    match.setState(1);
                }
            }

            for (Point point : jsonEquation.getResultState().get(1)) {
                Match match = equation.getResult().getFirstDigit()[point.x][point.y];
                match.setState(1);
            }
            if (jsonEquation.getResultState().get(2) != null) {
                for (Point point : jsonEquation.getResultState().get(2)) {
                    Match match = equation.getResult().getSecondDigit()[point.x][point.y];
                    match.setState(1);
                }
            }
            // Plus and minus share one match. An empty list makes the match absent and the type 1,
            // and a listed match makes it present and the type 0.
            if (equation.getOperator().getType() == 0 || equation.getOperator().getType() == 1) {
                equation.getOperator().getMatch().setState(jsonEquation.getOperatorState().get(1).size() == 0 ? 0 : 1);
                equation.getOperator().setType(jsonEquation.getOperatorState().get(1).size() == 0 ? 1 : 0);
            }
            equations.add(equation);
        }

        // The solver is given copies, with the move mode and the level's add, remove and replace
        // counts.
        equationModels = new ArrayList<>();
        for (MatchEquation matchEquation : equations) {
            EquationCopy equationCopy = new EquationCopy(matchEquation);
            equationModels.add(equationCopy);
        }

        answer = MatchSolver.solve(equationModels, moveMode, level.getAddMatch(), level.getRemoveMatch(), level.getReplaceMatch());

        // Layout must follow building, since it moves the new matches' rectangles into their
        // bands, and input is turned on only afterwards.
        layoutEquations(equations);
        inputEnabled = true;
        invalidate();
        updateHintPosition();
    }

    /**
     * Sends the listener where to point. Level 1 points from one match of the second operand's
     * first digit to another, and level 2 from the panel centre to the operator match. Any other
     * level sends zeros, and nothing is sent with hints off.
     */
    private void updateHintPosition() {
        if (!hintsEnabled) {
            return;
        }

        float hintX = 0;
        float hintY = 0;
        float matchX = 0;
        float matchY = 0;
        if (level.getLevelNumber() == 1) {
            hintX = equations.get(0).getSecond().getFirstDigit()[2][2].getRect().centerX();
            hintY = equations.get(0).getSecond().getFirstDigit()[2][2].getRect().centerY();
            matchX = equations.get(0).getSecond().getFirstDigit()[2][0].getRect().centerX();
            matchY = equations.get(0).getSecond().getFirstDigit()[2][0].getRect().centerY();
        } else if (level.getLevelNumber() == 2) {
            hintX = equations.get(0).getOperator().getMatch().getRect().centerX();
            hintY = equations.get(0).getOperator().getMatch().getRect().centerY();
            matchX = panelRect.centerX();
            matchY = panelRect.centerY();
        }

        listener.onHintPositionChanged(hintX, hintY, matchX, matchY);
    }

    /**
     * Turns the level's operator code into the symbol createOperator turns back into the same
     * code. Any other code gives null, and switching on a null String throws NullPointerException.
     */
    private String operatorTypeToSymbol(int operatorType) {
        switch (operatorType) {
            case 0:
                return "+";
            case 1:
                return "-";
            case 2:
                return "*";
            case 3:
                return "=";
            default:
                return null;
        }
    }
}
