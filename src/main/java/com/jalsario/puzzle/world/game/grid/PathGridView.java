/*
 * Builds a columns-by-rows grid of toggle buttons, picks random cells as success cells and tracks
 * the player's clicks on them. Callers set drawables and options, call buildGrid, then animateIn
 * and enable the cells, which start fully transparent and disabled. Success cells carry the tag
 * "Success" and report each check change through CellClickListener to the GridEventsListener. A
 * change on any other cell ends the round through UncheckedCellListener. The button tags are the
 * shared state that the enable, restore and background methods read, and addSuccessCell sets one
 * expected cell that cellType 0 clicks are checked against.
 */
package com.jalsario.puzzle.world.game.grid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.util.SeededRandom;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class PathGridView extends GridLayout implements PathGrid {
    /**
     * Grid dimensions. Cells are added column by column, so the cell at column x, row y is child x
     * * rows + y; for example, with 4 rows, cell (2, 1) is child 9, the index passed to the
     * listener.
     */
    private int rows;
    private int columns;
    /**
     * Number of success cells: buildGrid tags this many, addSuccessCell raises it by one, and
     * click handling compares the click count against it.
     */
    private int successCells;
    /**
     * Child index of the cell added by addSuccessCell, or -1 until then; cellType 0 clicks are
     * judged against it only once it is set.
     */
    private int expectedCellIndex;
    /**
     * Side length in pixels that the whole grid must fit in, used to derive cell size, margins and
     * padding.
     */
    private int gridSize;
    /**
     * Incremented on every success-cell check change and only reset when a new view is
     * constructed.
     */
    private int clickedSuccessCount;
    /**
     * Selects click handling in CellClickListener: 0 compares against expectedCellIndex, 1 retags
     * the clicked cell as SuccessClicked, and other values do neither.
     */
    private int cellType;
    private List<Drawable> drawables;
    /**
     * Holds only the cells added by addSuccessCell, in order, which are the cells showHint
     * numbers.
     */
    private List<ToggleButton> toggleButtons;
    /**
     * Indexed [column][row] and used to order the fade animations.
     */
    private View[][] cells;
    private GridEventsListener listener;
    /**
     * One instance of each listener is shared by all success cells and all other cells
     * respectively.
     */
    private CellClickListener cellClickListener;
    private UncheckedCellListener uncheckedCellListener;
    private boolean useCustomDrawables;
    private boolean drawableOnlyOnce;
    /**
     * Last angle passed to rotateCell, read by rotateGrid to counter-rotate the cells.
     */
    private int rotation;
	
	/**
	 * Only stores sizes and defaults; no cells exist until buildGrid runs.
	 */
	public PathGridView (
			Context context, 
			int columns, 
			int rows, 
			int successCells, 
			int gridSize)
	{
		super(context);
		
		this.expectedCellIndex = -1;
		this.clickedSuccessCount = 0;
		this.cellClickListener = new CellClickListener();
		this.uncheckedCellListener = new UncheckedCellListener();
        this.columns = columns;
        this.rows = rows;
        this.successCells = successCells;
        this.gridSize = gridSize;
        this.useCustomDrawables = false;
        this.drawableOnlyOnce = false;
        this.cellType = 0;
        this.rotation = 0;
	}

    @Override
    public void setGridEventsListener(GridEventsListener listener) {
        this.listener = listener;
    }
	
	@Override
	public void buildGrid()
	{
		// Starts empty even though this method tags success cells, so showHint does nothing until
		// addSuccessCell fills it.
		toggleButtons = new ArrayList<ToggleButton>();
		
		this.setColumnCount(columns);
		this.setRowCount(rows);
		
		
		// Width in cell units: columns cells plus columns + 1 gaps of a tenth of a cell. With 4
		// columns and gridSize 1000 the ratio is 4.5, cellSize 222, cellMargin 22, halfMargin 11
		// and padding (1000 - (888 + 88)) / 2 = 12.
		float elementsRatio = columns + (columns + 1) * 0.1f;
		int cellMargin = (int) ((gridSize / elementsRatio) * 0.1f);
		int cellSize = (int) (gridSize / elementsRatio);
		int halfMargin = cellMargin / 2;
		// Padding takes the width left over after the cells and their margins and splits it
		// between both sides, so the cells sit centered.
		int gridPadding = (gridSize - (columns * cellSize + columns * 2 * halfMargin)) / 2;
		
		this.setPadding(gridPadding, gridPadding, gridPadding, gridPadding);
	
		cells = new View[columns][rows];
		
		for (int x = 0; x < columns; x++)
		{
			for (int y = 0; y < rows; y++)
			{
				LayoutParams currentParams = new GridLayout.LayoutParams();
				currentParams.columnSpec = GridLayout.spec(x);
				currentParams.rowSpec = GridLayout.spec(y);
				// Cells are 1.4 times taller than wide; for example, 222 wide gives 310 high after
				// truncation.
				currentParams.height = (int) (cellSize * 1.4f);
				currentParams.width = cellSize;
				currentParams.setMargins(halfMargin, halfMargin, halfMargin, halfMargin);
				
				final ToggleButton currentToggleButton = new ToggleButton(this.getContext());

				currentToggleButton.setText("");
				currentToggleButton.setTextOff("");
				currentToggleButton.setTextOn("");
                currentToggleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                currentToggleButton.setHeight(cellSize);
                currentToggleButton.setWidth(cellSize);
                currentToggleButton.setSoundEffectsEnabled(false);
				// Every cell starts as a wrong cell with the round-ending listener, and the
				// success cells are picked from these below.
				currentToggleButton.setBackgroundResource(R.drawable.drawable_follow_the_path_wrong);
                currentToggleButton.setOnCheckedChangeListener(this.uncheckedCellListener);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Drops the button's default pressed-state animator, an API available from
                    // Lollipop on.
                    currentToggleButton.setStateListAnimator(null);
                }

				// Cells start disabled and fully transparent: animateIn fades them in, and an
				// enable method must run before they react.
				currentToggleButton.setEnabled(false);
				currentToggleButton.setAlpha(0);
                currentToggleButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                // Top padding of one margin places any hint number near the top of the cell.
                currentToggleButton.setPadding(0, cellMargin, 0, 0);
				
				this.addView(currentToggleButton, currentParams);
				
				cells[x][y] = currentToggleButton;
			}
		}

        // Position in the custom drawable list for the next success cell.
        int currentCustomDrawableIndex = 0;

		// The counter advances only when an untagged cell is picked. Picks that land on a tagged
		// cell just retry, until successCells distinct cells carry the Success tag.
		for (int selectedSuccessCells = 0; selectedSuccessCells < successCells;) {
            int nextRandomSuccessCellIndex = SeededRandom.nextInt(this.getChildCount() - 1);

            // Only untagged cells can become new success cells
            ToggleButton nextSuccessCell = (ToggleButton)this.getChildAt(nextRandomSuccessCellIndex);
            if (nextSuccessCell.getTag() == null) {
                nextSuccessCell.setTag("Success");
                // A single drawable is used for every success cell. With more, they are handed out
                // in list order while entries remain and then at random, unless drawableOnlyOnce
                // is set, in which case the in-order branch is taken every time. Drawables set
                // after buildGrid do not reach these cells.
                if (this.useCustomDrawables) {
                    if (this.drawables.size() == 1) {
                        nextSuccessCell.setBackgroundDrawable(this.drawables.get(0));
                    } else if (drawableOnlyOnce || currentCustomDrawableIndex < drawables.size()) {
                        nextSuccessCell.setBackgroundDrawable(this.drawables.get(currentCustomDrawableIndex));
                        currentCustomDrawableIndex = currentCustomDrawableIndex + 1;
                    } else {
                        int randomDrawableIndex = SeededRandom.nextInt(this.drawables.size() - 1);
                        nextSuccessCell.setBackgroundDrawable(this.drawables.get(randomDrawableIndex));
                    }
                } else {
                    nextSuccessCell.setBackgroundResource(R.drawable.drawable_follow_the_path_default);
                }

                // Swapping in the success listener is what makes this cell count as a success cell
                // when clicked.
                nextSuccessCell.setOnCheckedChangeListener(this.cellClickListener);

                selectedSuccessCells++;
            }
        }
	}

    /**
     * Works like the build loop but for one cell. It retries random picks until an untagged cell
     * is found, always uses the default background, and records the cell in toggleButtons for
     * hints.
     */
    @Override
	public int addSuccessCell() {
		boolean applied = false;
        int nextSuccessCellIndex = -1;
		
		while (!applied) {
            nextSuccessCellIndex = SeededRandom.nextInt(this.getChildCount() - 1);

			// Only untagged cells can become new success cells
            ToggleButton nextSuccessCell = (ToggleButton)this.getChildAt(nextSuccessCellIndex);

			if (nextSuccessCell.getTag() == null) {
                nextSuccessCell.setTag("Success");
                nextSuccessCell.setBackgroundResource(R.drawable.drawable_follow_the_path_default);
                nextSuccessCell.setOnCheckedChangeListener(this.cellClickListener);
				this.toggleButtons.add(nextSuccessCell);
				
				applied = true;
			}
		}

        // The new cell counts toward the total and becomes the expected cell for cellType 0 click
        // checks.
        this.successCells = this.successCells + 1;
        this.expectedCellIndex = nextSuccessCellIndex;
		
		return nextSuccessCellIndex;
	}

    @Override
	public void disableAllCells() {
		// Listeners stay attached; disabled buttons simply stop taking touches.
		for (int i = 0; i < this.getChildCount(); i++) {
			View currentButton = this.getChildAt(i);
			currentButton.setEnabled(false);
		}
	}

    @Override
	public void enableAllCells() {
		for (int i = 0; i < this.getChildCount(); i++) {
			ToggleButton currentButton = (ToggleButton)this.getChildAt(i);
            // Listeners are reassigned from scratch because uncheckAllCells leaves every cell with
            // none.
            currentButton.setOnCheckedChangeListener(null);
            currentButton.setEnabled(true);

            // Success cells get the click listener, all other cells end the round
            if (currentButton.getTag() != null && currentButton.getTag().equals("Success")) {
                currentButton.setOnCheckedChangeListener(this.cellClickListener);
            } else {
                currentButton.setOnCheckedChangeListener(this.uncheckedCellListener);
            }
		}
	}

    /**
     * Non-success cells lose their listener and keep whatever enabled state they had, so only
     * success cells react.
     */
    @Override
	public void enableSuccessCells() {
		for (int i = 0; i < this.getChildCount(); i++) {
			ToggleButton currentButton = (ToggleButton)this.getChildAt(i);
            currentButton.setOnCheckedChangeListener(null);
            if (currentButton.getTag() != null && currentButton.getTag().equals("Success")) {
                currentButton.setOnCheckedChangeListener(this.cellClickListener);
                currentButton.setEnabled(true);
			}
		}
	}

    @Override
	public void uncheckAllCells() {
		for (int i = 0; i < this.getChildCount(); i++) {
			ToggleButton currentButton = (ToggleButton)this.getChildAt(i);
            // Detaching first keeps setChecked(false) from firing either listener. Cells are left
            // with no listener until one of the enable or restore methods runs.
            currentButton.setOnCheckedChangeListener(null);
            currentButton.setChecked(false);
		}
	}

    @Override
	public void hideAllCells() {
		for (int i = 0; i < this.getChildCount(); i++) {
			View currentButton = this.getChildAt(i);
			currentButton.setVisibility(View.INVISIBLE);
		}
	}

    @Override
	public void restoreSuccessCells() {
		for (int i = 0; i < this.getChildCount(); i++) {
		    ToggleButton currentButton = (ToggleButton)this.getChildAt(i);
            // Detached so the setChecked(true) calls below fire no callbacks.
            currentButton.setOnCheckedChangeListener(null);

            if (currentButton.getTag() != null && currentButton.getTag().equals("Success")) {
                currentButton.setChecked(true);
                currentButton.setVisibility(View.VISIBLE);
			}

			// Cells tagged ChangedBackgroud by a correct cellType 0 click go back to being
			// ordinary success cells with the default background.
			if (currentButton.getTag() != null && currentButton.getTag().equals("ChangedBackgroud")) {
                currentButton.setTag("Success");
                currentButton.setBackgroundResource(R.drawable.drawable_follow_the_path_default);
                currentButton.setChecked(true);
                currentButton.setVisibility(View.VISIBLE);
            }

            // Runs for every cell, so after a restore even non-success cells report as success
            // clicks.
            currentButton.setOnCheckedChangeListener(this.cellClickListener);
		}
	}

    /**
     * Rotates puzzleElement over duration milliseconds. When the animation stops, rotateGrid turns
     * this grid to the same angle and then calls back.
     */
    @Override
	public void rotateCell(
			final int amount,
			int duration, 
			View puzzleElement, 
			final RotationCallback callback) 
	{
        this.rotation = amount;
		AnimationBuilder rotateAnimation = ViewAnimator.animate(puzzleElement);

		rotateAnimation.rotation(amount);
		rotateAnimation.duration(duration);
		rotateAnimation.onStop(() -> rotateGrid(amount, callback));
		rotateAnimation.start();
	}
	
	private void rotateGrid (
			int amount,
			RotationCallback callback)
	{
		this.setRotation(amount);
		
		for (int i = 0; i < this.getChildCount(); i++)
		{
			View child = this.getChildAt(i);
			
			// Each cell is turned the other way by the same angle so its contents stay upright on
			// screen: for 90 the cells get 270, which equals -90. At 0 the children keep their
			// previous rotation.
			if (this.rotation != 0) {     
                child.setRotation(360 - this.rotation);
            }
		}
		callback.onRotationFinished();
	}

    @Override
	public void animateIn() {
		// The per-cell delay step is 400 / columns squared, and the delays follow child order.
		// With 4 columns and 4 rows the step is 25 ms, so the last cell (3, 3) starts at (12 + 3)
		// * 25 = 375 ms and is fully shown after 675 ms.
		double columnElementsDuration = 400d / ((double)columns * (double)columns * 1d);
		
		for (int i = 0; i < columns; i++)
		{
			for (int j = 0; j < rows; j++)
			{
				View currentElement = this.cells[i][j];
			
				AnimationBuilder showTransition = ViewAnimator.animate(currentElement);
				showTransition.fadeIn();
				showTransition.duration(300);
				showTransition.startDelay((int) ((rows * i + j) * columnElementsDuration));
				showTransition.start();
			}
		}
	}

    @Override
	public void animateOut() {
		// Same stagger with a 300 ms base and 200 ms fades: for a 4 by 4 grid the step is 18.75 ms
		// and the last cell starts at 281 ms.
		double columnElementsDuration = 300d / ((double)columns * (double)columns * 1d);
		
		for (int i = 0; i < columns; i++)
		{
			for (int j = 0; j < rows; j++)
			{
				View currentElement = this.cells[i][j];
			
				AnimationBuilder showTransition = ViewAnimator.animate(currentElement);
				showTransition.fadeOut();
				showTransition.duration(200);
				showTransition.startDelay((int) ((rows * i + j) * columnElementsDuration));
				showTransition.start();
			}
		}
	}

    /**
     * Gives each cell added by addSuccessCell the hint background. Enabled ones show their 1-based
     * order of addition in the wrong-cell color.
     */
    @Override
	public void showHint() {
        final Typeface defaultTypeface = ResourcesCompat.getFont(this.getContext(), R.font.carlito_bold);
        for (int i = 0; i < this.toggleButtons.size(); i++) {
            final ToggleButton currentCell = this.toggleButtons.get(i);
            currentCell.setBackgroundResource(R.drawable.drawable_follow_the_path_hint);
            currentCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            currentCell.setTypeface(defaultTypeface);

            if (currentCell.isEnabled()) {
                final int index = i;
                currentCell.setText(String.valueOf(index + 1));
                currentCell.setTextColor(ContextCompat.getColor(this.getContext(), R.color.grid_wrong));
            }

        }

        // After three seconds resetCellStyles hides the hints again. It checks the enabled state
        // at that later time, so a cell disabled in between keeps its number text.
        postDelayed(() -> resetCellStyles(defaultTypeface), 3000);
	}


    private void resetCellStyles(Typeface defaultTypeface) {
        for (int i = 0; i < this.toggleButtons.size(); i++) {
            final ToggleButton currentCell = this.toggleButtons.get(i);
            // Hinted cells end on the hidden circle background rather than the background they had
            // before the hint.
            currentCell.setBackgroundResource(R.drawable.drawable_circle_hidden);
            currentCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            currentCell.setTypeface(defaultTypeface);
            if (currentCell.isEnabled()) {
                currentCell.setText("");
                currentCell.setTextColor(ContextCompat.getColor(this.getContext(), R.color.blue_fill));
            }
        }
    }

    /**
     * The listener is optional; without one, clicks and round ends still update the cells but are
     * reported to no one.
     */
    private void notifyCellClicked(int index) {
        if (listener != null) {
            listener.onCellClicked(index);
        }
    }
	
	private void notifyRoundFinished() {
        if (listener != null) {
            listener.onRoundFinished();
        }
	}
	
	/**
	 * Runs on every check change of a success cell, checked or unchecked, since the checked flag
	 * is not read. The cell is disabled so it counts only once, and the count is compared to
	 * successCells: with 3 success cells, the third click gets the success background.
	 */
	private class CellClickListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton view, boolean checked) {
			view.setEnabled(false);
			clickedSuccessCount++;
			
			int index = indexOfChild(view);

			if (clickedSuccessCount >= successCells) {
                view.setBackgroundResource(R.drawable.drawable_follow_the_path_success_state);
			}
			
			if (cellType == 0) {
                // expectedCellIndex stays -1 unless addSuccessCell ran, so grids without an added
                // cell skip this check.
                if (expectedCellIndex != -1) {
                    // If user choose the selected position he will have the same result as if
                    // it has find all the elements
                    if (expectedCellIndex == index) {
                        view.setBackgroundResource(R.drawable.drawable_follow_the_path_success_state);
                        // The tag change stops later Success-tag checks from matching this cell
                        // until restoreSuccessCells turns it back.
                        view.setTag("ChangedBackgroud");
                    } else {
                        view.setBackgroundResource(R.drawable.drawable_follow_the_path_state_wrong);
                        // On a wrong pick the expected cell is revealed with the unclicked
                        // background.
                        getChildAt(expectedCellIndex).setBackgroundResource(R.drawable.drawable_follow_the_path_state_unclicked);
                    }
                }
			} else if (cellType == 1)  {
				view.setTag("SuccessClicked");
			}
			
			// Reported after the backgrounds and tags are updated, so the listener sees the new
			// state.
			notifyCellClicked(index);
		}
	}
	
	/**
	 * Attached to every non-success cell and, after enableAllCells, also to success cells carrying
	 * another tag. Any check change marks each unchecked Success cell with the unclicked
	 * background, disables the touched cell and ends the round.
	 */
	private class UncheckedCellListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton view, boolean checked) {
            for (int i = 0; i < getChildCount(); i++) {
                final ToggleButton current = (ToggleButton)getChildAt(i);
                if (current.getTag() != null && current.getTag().equals("Success") && current.isChecked() == false) {
                    current.setBackgroundResource(R.drawable.drawable_follow_the_path_state_unclicked);
                }
            }

		    view.setEnabled(false);
			notifyRoundFinished();
		}
	}

	@Override
	public void setCellTypes(int type) {
		this.cellType = type;
	}

    /**
     * Resolves resource ids to drawables at once, so, like setDrawablesToUse, it only affects
     * success cells if called before buildGrid. It is not part of PathGrid, so callers need the
     * concrete type.
     */
    public void setDrawableIdsToUse(List<Integer> drawables) {
        List<Drawable> loadedDrawables = new ArrayList<Drawable>();
        for (Integer drawable : drawables) {
            loadedDrawables.add(this.getContext().getResources().getDrawable(drawable));
        }

        this.drawables = loadedDrawables;
        this.useCustomDrawables = true;
    }

    @Override
    public void setDrawablesToUse(List<Drawable> drawables) {
        this.drawables = drawables;
        this.useCustomDrawables = true;
    }

    @Override
    public void setUserEachDrawableOnlyOnce(boolean drawableOnlyOnce) {
        this.drawableOnlyOnce = drawableOnlyOnce;
    }

    /**
     * Marks the cell at the given child index as wrong and every other Success-tagged cell as
     * unclicked; cells with other tags keep their background.
     */
    public void setWrongCell(int index) {
        getChildAt(index).setBackgroundResource(R.drawable.drawable_follow_the_path_state_wrong);

        for (int i = 0; i < getChildCount(); i++) {
            if (i != index) {
                final ToggleButton current = (ToggleButton)getChildAt(i);
                if (current.getTag() != null && current.getTag().toString().equals("Success")) {
                    current.setBackgroundResource(R.drawable.drawable_follow_the_path_state_unclicked);
                }
            }
        }
    }

    /**
     * Only cells tagged exactly Success change, so cells retagged by clicks keep their current
     * background.
     */
    @Override
	public void setSuccessBackground(int backgroundId) {
		for (int i = 0; i < this.getChildCount(); i++) {
			View currentButton = this.getChildAt(i);

            if (currentButton.getTag() != null && currentButton.getTag().equals("Success")) {
                currentButton.setBackgroundResource(backgroundId);
			}
		}
	}

    /**
     * Includes cells added by addSuccessCell, not just those from buildGrid.
     */
    @Override
	public int getSuccessCells() {
		return this.successCells;
	}
	
	@Override
	public int getCurrentSuccessCellsClicked() {
		return this.clickedSuccessCount;
	}
}
