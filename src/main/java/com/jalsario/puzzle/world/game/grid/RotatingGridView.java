/*
 * Builds a GridLayout of ToggleButton cells, picks some at random as targets, and turns taps on
 * them into hit or miss events for a GridEventsListener. buildGrid must run first: it creates the
 * cells, and it reads the drawable settings and showAnimation, so those setters belong before it.
 * A cell's tag holds its state: null for a plain cell, "Success" for a target, and
 * "ChangedBackgroud" or "SuccessClicked" once a target is hit. enableAllCells, enableSuccessCells,
 * restoreSuccessCells and uncheckAllCells change which listener each cell carries.
 * HitClickListener counts the hits and reports each index, and MissClickListener ends the round.
 */
package com.jalsario.puzzle.world.game.grid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ToggleButton;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.util.SeededRandom;

import java.util.ArrayList;
import java.util.List;

public class RotatingGridView extends GridLayout implements PathGrid {

    private GridEventsListener gridEventsListener;

    /**
     * Stays -1 until addSuccessCell runs; after that it holds the index of the newest target,
     * which HitClickListener checks taps against when cellType is 0.
     */
    private int expectedIndex = -1;
    /**
     * Raised once per hit and never reset anywhere in this class.
     */
    private int successCellsClicked = 0;
    private HitClickListener hitClickListener = new HitClickListener();
    private MissClickListener missClickListener = new MissClickListener();

    private int gridSize;
    private int rows;
    /**
     * The target count buildGrid places; addSuccessCell raises it by one.
     */
    private int successCells;
    /**
     * The side length of the whole grid in pixels, not of one cell; buildGrid divides it among the
     * columns.
     */
    private int cellSizePx;
    /**
     * Indexed [column][row]; animateIn and animateOut walk it in that order.
     */
    private View[][] cells;

    private List<Drawable> drawablesToUse;
    private boolean useDrawables = false;
    private boolean drawableOnlyOnce = false;
    private boolean showAnimation;
    private int cellType;
    private int defaultCellDrawable = R.drawable.drawable_cell_rotating_grid_default;
    private int hintCellDrawable = R.drawable.drawable_cell_rotating_grid_hint;
    private int lastSuccessCellDrawable = R.drawable.drawable_state_cell_rotating_grid_success_last;
    private int wrongCellDrawable = R.drawable.drawable_cell_rotating_grid_wrong;
    /**
     * The last angle given to rotateCell, which rotateGridView reads to counter-rotate the
     * children.
     */
    private int rotation = 0;

    /**
     * Stores the sizes only; no child views exist until buildGrid is called.
     */
    public RotatingGridView(Context context, int gridSize, int rows, int successCells, int cellSizePx, int cellType) {
        super(context);
        this.gridSize = gridSize;
        this.rows = rows;
        this.successCells = successCells;
        this.cellSizePx = cellSizePx;
        this.cellType = 0;
    }

    public void setCellDrawables(int defaultDrawable, int lastDrawable, int wrongDrawable){
        defaultCellDrawable = defaultDrawable;
        lastSuccessCellDrawable = lastDrawable;
        wrongCellDrawable = wrongDrawable;
    }

    @Override
    public void animateIn(){
        // Spreads the start times over about 400 ms. For gridSize 4 the step is 400/16 = 25 ms, so
        // with 4 rows cell (3,3) starts at 15*25 = 375 ms.
        double animationDelay = (400.0)/(gridSize * gridSize*1.0);
        for (int i = 0; i < gridSize; i++) {
            for (int j = 0; j < rows; j++) {
                AnimationBuilder builder = ViewAnimator.animate(cells[i][j]);
                builder.fadeIn();
                builder.duration( 300);
                builder.startDelay((int)((i*rows + j)*animationDelay));
                builder.start();
            }
        }
    }
    @Override
    public void showHint(){
        for (int i = 0; i < getChildCount(); i++) {
            ToggleButton cell = (ToggleButton) getChildAt(i);
            if (cell.getTag() != null && cell.getTag().equals("Success")) {
                if (!cell.isChecked()) {
                    cell.setVisibility(VISIBLE);
                    cell.setBackgroundResource(hintCellDrawable);
                }
            }
        }
        // The delayed pass checks the checked state again when it runs, so a target tapped during
        // the three seconds keeps the background its hit gave it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < getChildCount(); i++) {
                    ToggleButton cell = (ToggleButton) getChildAt(i);
                    if (cell.getTag() != null && cell.getTag().equals("Success")) {
                        if (!cell.isChecked()) {
                            cell.setVisibility(VISIBLE);
                            cell.setBackgroundResource(defaultCellDrawable);
                        }
                    }
                }
            }
        }, 3000);
    }
    @Override
    public int addSuccessCell(){
        boolean finished = false;
        int tempIdx = -1;
        while (!finished){
            int idx = SeededRandom.nextInt(getChildCount()-1);
            ToggleButton button = (ToggleButton)getChildAt(idx);
            if (button.getTag() == null){
                tempIdx = idx;
                finished = true;
                button.setTag("Success");
                button.setBackgroundResource(defaultCellDrawable);
                button.setOnCheckedChangeListener(hitClickListener);
            }
        }
        successCells++;
        expectedIndex = tempIdx;
        return tempIdx;
    }
    @Override
    public void animateOut(){
        // The same stagger as animateIn but quicker: 300/gridSize² ms per step, 200 ms fades, and
        // each delay cut to an int. For gridSize 4 the step is 18.75 ms.
        double animationDelay = (300.0)/(gridSize * gridSize*1.0);
        for (int i = 0; i < gridSize; i++) {
            for (int j = 0; j < rows; j++) {
                AnimationBuilder builder = ViewAnimator.animate(cells[i][j]);
                builder.fadeOut();
                builder.duration( 200);
                builder.startDelay((int)((i*rows + j)*animationDelay));
                builder.start();
            }
        }
    }
    @Override
    public void enableSuccessCells(){
        for (int i = 0; i < getChildCount(); i++) {
            ToggleButton cell = (ToggleButton) getChildAt(i);
            cell.setOnCheckedChangeListener(null);
            if (cell.getTag() != null && cell.getTag().equals("Success")) {
                cell.setOnCheckedChangeListener(hitClickListener);
                cell.setEnabled(true);
            }
        }
    }
    @Override
    public void setSuccessBackground(int resourceId){
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view.getTag() != null && view.getTag().equals("Success")) {
                view.setBackgroundResource(resourceId);
            }
        }
    }
    @Override
    public void disableAllCells(){
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.setEnabled(false);
        }
    }
    @Override
    public int getCurrentSuccessCellsClicked() {
        return successCellsClicked;
    }
    @Override
    public int getSuccessCells(){
        return successCells;
    }
    @Override
    public void hideAllCells(){
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.setVisibility(INVISIBLE);
        }
    }
    @Override
    public void restoreSuccessCells(){
        for (int i = 0; i < getChildCount(); i++) {
            ToggleButton cell = (ToggleButton) getChildAt(i);
            // Detached before setChecked(true), so the restore does not fire HitClickListener or
            // add to the hit count.
            cell.setOnCheckedChangeListener(null);
            if (cell.getTag() != null && cell.getTag().equals("Success")) {
                cell.setChecked(true);
                cell.setVisibility(VISIBLE);
            }
            if (cell.getTag() != null && cell.getTag().equals("ChangedBackgroud")) {
                cell.setTag("Success");
                cell.setBackgroundResource(defaultCellDrawable);
                cell.setChecked(true);
                cell.setVisibility(VISIBLE);
            }
            cell.setOnCheckedChangeListener(hitClickListener);
        }
    }
    @Override
    public void enableAllCells(){
        for (int i = 0; i < getChildCount(); i++) {
            ToggleButton cell = (ToggleButton) getChildAt(i);
            cell.setOnCheckedChangeListener(null);
            cell.setEnabled(true);
            if (cell.getTag() != null && cell.getTag().equals("Success")) {
                cell.setOnCheckedChangeListener(hitClickListener);
            }else{
                cell.setOnCheckedChangeListener(missClickListener);
            }
        }
    }

    @Override
    public void uncheckAllCells(){
        for (int i = 0; i < getChildCount(); i++) {
            ToggleButton cell = (ToggleButton) getChildAt(i);
            cell.setOnCheckedChangeListener(null);
            cell.setChecked(false);
        }
    }
    @Override
    public void rotateCell(int degrees,int duration, View view, RotationCallback callback){
        rotation = degrees;

        AnimationBuilder animatorBuilder = ViewAnimator.animate(view);
        animatorBuilder.rotation( degrees);
        animatorBuilder.duration( duration);
        animatorBuilder.onStop(() -> rotateGridView(degrees, callback));
        animatorBuilder.start();
    }

    /**
     * Turns the whole grid and turns each child by 360 minus that angle. For 90 the children sit
     * at 270, so their content stays upright on screen. At 0 the children are put back upright.
     */
    private void rotateGridView(int degrees, RotationCallback callback){
        setRotation(degrees);
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (rotation != 0){
                view.setRotation((360-rotation));
            } else {
                view.setRotation(0);
            }
        }
        // Called at once on the UI thread once the children are set, and with no null check, so
        // callers must pass a callback.
        callback.onRotationFinished();
    }
    @Override
    public void buildGrid() {
        setColumnCount(gridSize);
        setRowCount(rows);
        float idealTileSize = cellSizePx / (gridSize + (gridSize + 1)*0.1f);
        int cell = (int)idealTileSize;
        int padding = (int)(idealTileSize * 0.1f) / 2;
        int gridWidth = cell * gridSize + padding*2*gridSize;
        int gridPadding = (cellSizePx - gridWidth)/2;
        setPadding(gridPadding,gridPadding,gridPadding,gridPadding);
        cells = new View[gridSize][rows];

        for (int i = 0; i < gridSize; i++) {
            for (int j = 0; j < rows; j++) {
                LayoutParams params = new LayoutParams();
                params.columnSpec = GridLayout.spec(i);
                params.rowSpec = GridLayout.spec(j);
                params.height = cell;
                params.width = cell;
                params.setMargins(padding,padding,padding,padding);
                ToggleButton button = new ToggleButton(getContext());
                button.setText("");
                button.setTextOff("");
                button.setTextOn("");
                button.setHeight(cell);
                button.setWidth(cell);
                button.setSoundEffectsEnabled(false);
                // Plain cells show the wrong-cell drawable from the start; the target loop below
                // replaces it only on the chosen cells.
                button.setBackgroundResource(wrongCellDrawable);
                button.setOnCheckedChangeListener(missClickListener);
                // Removing the state list animator stops the default press elevation animation on
                // API 21 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    button.setStateListAnimator(null);
                }
                // Every cell starts disabled; taps do nothing until enableAllCells or
                // enableSuccessCells runs.
                button.setEnabled(false);
                // showAnimation must be set before this call; starting at alpha 0 lets animateIn
                // fade the cells in from invisible.
                if (showAnimation) {
                    button.setAlpha(0);
                }
                addView(button,params);
                cells[i][j] = button;
            }
        }
        boolean finished = false;
        int currentSuccessCells = 0;
        int drawableIndex = 0;
        // finished is set back to false after each pick, so only the count check ends the loop. A
        // pick that lands on a tagged cell simply tries again, and a successCells of 0 places no
        // targets.
        while (!finished){
            if (currentSuccessCells >= successCells){
                break;
            }
            int j = SeededRandom.nextInt(getChildCount()-1);
            ToggleButton button = (ToggleButton)getChildAt(j);
            if (button.getTag() == null){
                finished = true;
                button.setTag("Success");
                // With one drawable, every target shares it. Otherwise the drawables go out in
                // list order, and once the list runs out, drawableOnlyOnce being false switches to
                // random picks. For 3 drawables and 5 targets, targets 1–3 get drawables 0, 1 and
                // 2, and targets 4–5 get random ones.
                if (useDrawables){
                    if (drawablesToUse.size() == 1){
                        button.setBackgroundDrawable(drawablesToUse.get(0));
                    }else if (drawableOnlyOnce || drawableIndex < drawablesToUse.size()){
                        button.setBackgroundDrawable(drawablesToUse.get(drawableIndex));
                        drawableIndex++;
                    }else{
                        button.setBackgroundDrawable(drawablesToUse.get(SeededRandom.nextInt(drawablesToUse.size()-1)));
                    }
                }else{
                    button.setBackgroundResource(defaultCellDrawable);
                }
                button.setOnCheckedChangeListener(hitClickListener);
                currentSuccessCells++;
                finished = false;
            }
        }
    }

    @Override
    public void setCellTypes(int type) {
        cellType = type;
    }

    public void setDrawableIdsToUse(List<Integer> drawablesToUse){
        // Each resource id is resolved once here, and the result replaces any earlier list.
        List<Drawable> list = new ArrayList<>();
        for (Integer id:drawablesToUse){
            list.add(getContext().getResources().getDrawable(id));
        }
        this.drawablesToUse = list;
        useDrawables = true;
    }
    @Override
    public void setDrawablesToUse(List<Drawable> drawablesToUse){
        this.drawablesToUse = drawablesToUse;
        useDrawables = true;
    }

    @Override
    public void setGridEventsListener(GridEventsListener gridEventsListener) {
        this.gridEventsListener = gridEventsListener;
    }

    public void setShowAnimation(boolean showAnimation) {
        this.showAnimation = showAnimation;
    }

    @Override
    public void setUserEachDrawableOnlyOnce(boolean usage){
        drawableOnlyOnce = usage;
    }

    /**
     * Fires on any change of the checked state, then disables the button so it cannot be toggled
     * back. Once the hit count reaches successCells, the button gets the last-success drawable. In
     * mode 0, after addSuccessCell, a matching index turns that cell into "ChangedBackgroud" for
     * restoreSuccessCells to find. A mismatch marks the tapped cell as wrong and the expected cell
     * as unclicked. Every hit then reports its index.
     */
    private class HitClickListener implements CompoundButton.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            buttonView.setEnabled(false);
            successCellsClicked++;
            // Children were added column by column, so the index for cell (i,j) is i*rows + j.
            int index = indexOfChild(buttonView);
            if(successCellsClicked >= successCells) {
                buttonView.setBackgroundResource(lastSuccessCellDrawable);
            }
            if(cellType == 0){
                if (expectedIndex != -1) {
                    if (expectedIndex == index){
                        buttonView.setBackgroundResource(lastSuccessCellDrawable);
                        buttonView.setTag("ChangedBackgroud");
                    }else{
                        buttonView.setBackgroundResource(R.drawable.drawable_state_rotating_grid_cell_wrong);
                        getChildAt(expectedIndex).setBackgroundResource(R.drawable.drawable_memory_grid_state_cell_unclicked);
                    }
                }
            }else if(cellType == 1){
                buttonView.setTag("SuccessClicked");
            }
            notifyCellClicked(index);
        }
    }
    private class MissClickListener implements CompoundButton.OnCheckedChangeListener{
        /**
         * Any toggle of a non-target shows every unchecked target with the unclicked drawable,
         * disables the tapped cell, and ends the round. Other cells stay enabled.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            for (int i = 0; i < getChildCount(); i++) {
                ToggleButton cell = (ToggleButton) getChildAt(i);
                if (cell.getTag() != null && cell.getTag().equals("Success") && !cell.isChecked()) {
                    cell.setBackgroundResource(R.drawable.drawable_memory_grid_state_cell_unclicked);
                }
            }
            buttonView.setEnabled(false);
            notifyCompletion();
        }
    }

    private void notifyCompletion(){
        // With no listener set, the event is dropped.
        if (gridEventsListener != null){
            gridEventsListener.onRoundFinished();
        }
    }

    private void notifyCellClicked(int index){
        if (gridEventsListener != null){
            gridEventsListener.onCellClicked(index);
        }
    }
}
