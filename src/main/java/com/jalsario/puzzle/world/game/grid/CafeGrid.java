/*
 * Runs a money-counting puzzle: setGoal stores a target in cents and resets the total.
 * restoreSuccessCells writes both labels and attaches nine click listeners, one per coin or note
 * view. Each click adds the coin's value in cents through addAmount, which reports to the
 * listener. animateIn and hideAllCells show or hide the nine views, and disableAllCells hides
 * them. Many PathGrid methods do nothing or return 0.
 */
package com.jalsario.puzzle.world.game.grid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalsario.puzzle.world.R;

import java.util.List;
import java.util.Locale;

public class CafeGrid extends FrameLayout implements PathGrid {

    @BindView(R.id.goal)
    TextView goal;
    @BindView(R.id.amount)
    TextView amount;

    @BindView(R.id.cent_25)
    View cent25;
    @BindView(R.id.cent_50)
    View cent50;
    @BindView(R.id.dollar_1)
    View dollar1;
    @BindView(R.id.dollar_2)
    View dollar2;
    @BindView(R.id.dollar_5)
    View dollar5;
    @BindView(R.id.dollar_10)
    View dollar10;
    @BindView(R.id.dollar_20)
    View dollar20;
    @BindView(R.id.dollar_50)
    View dollar50;
    @BindView(R.id.dollar_100)
    View dollar100;

    private GridEventsListener gridEventsListener;
    /**
     * Running total in cents, reset only by setGoal.
     */
    private int currentAmount;
    /**
     * Target in cents, compared against currentAmount on every click.
     */
    private int goalAmount;

    public CafeGrid(Context context) {
        super(context);
        initViews();
    }

    /**
     * Whole dollars print without cents and other amounts print two decimals: 400 gives "$4", 375
     * gives "$3.75".
     */
    private String formatAmount(int amount) {
        if (amount % 100 == 0) {
            return String.format(Locale.US, "$%d", amount / 100);
        }
        return String.format(Locale.US, "$%.2f", (amount / 100.0));
    }

    private void initViews() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_game_cafe, this, true);
        ButterKnife.bind(this, v);
    }

    /**
     * Reached when the total goes past the goal.
     */
    private void notifyOverpaid() {
        if (gridEventsListener != null) {
            gridEventsListener.onRoundFinished();
        }
    }

    /**
     * Only called with 0, when the total equals the goal.
     */
    private void notifyProgress(int progress) {
        if (gridEventsListener != null) {
            gridEventsListener.onCellClicked(progress);
        }
    }

    /**
     * Going past the goal reports onRoundFinished through notifyOverpaid, and reaching it exactly
     * reports onCellClicked(0); below it nothing is reported. With goal 375, $2, $1, 50c and 25c
     * hit it exactly, and one more 25c makes 400, past it. Clicks keep counting after either
     * report, since the listeners stay attached.
     */
    private void addAmount(int newAmount) {
        currentAmount += newAmount;
        amount.setText(formatAmount(currentAmount));
        if (currentAmount > goalAmount) {
            notifyOverpaid();
        } else if (currentAmount == goalAmount) {
            notifyProgress(0);
        }
    }

    @Override
    public void setGridEventsListener(GridEventsListener gridEventsListener) {
        this.gridEventsListener = gridEventsListener;
    }

    public void setDrawableIdsToUse(List<Integer> drawableIds) {
    }

    @Override
    public void setDrawablesToUse(List<Drawable> drawables) {
    }

    @Override
    public void setCellTypes(int successCellsCount) {
    }

    @Override
    public void setUserEachDrawableOnlyOnce(boolean alreadyUsedNodeEnabled) {
    }

    @Override
    public void animateOut() {

    }

    @Override
    public int addSuccessCell() {
        return 0;
    }

    @Override
    public void showHint() {

    }

    @Override
    public void setSuccessBackground(int backgroundId) {

    }

    @Override
    public void enableSuccessCells() {

    }

    @Override
    public void animateIn() {
        // Shows every coin and note view; the click listeners come from restoreSuccessCells
        // instead.
        cent25.setVisibility(VISIBLE);
        cent50.setVisibility(VISIBLE);
        dollar1.setVisibility(VISIBLE);
        dollar2.setVisibility(VISIBLE);
        dollar5.setVisibility(VISIBLE);
        dollar10.setVisibility(VISIBLE);
        dollar20.setVisibility(VISIBLE);
        dollar50.setVisibility(VISIBLE);
        dollar100.setVisibility(VISIBLE);
    }

    @Override
    public void hideAllCells() {
        cent25.setVisibility(GONE);
        cent50.setVisibility(GONE);
        dollar1.setVisibility(GONE);
        dollar2.setVisibility(GONE);
        dollar5.setVisibility(GONE);
        dollar10.setVisibility(GONE);
        dollar20.setVisibility(GONE);
        dollar50.setVisibility(GONE);
        dollar100.setVisibility(GONE);
    }

    /**
     * Call after setGoal so the goal label shows the new target; each call replaces all nine
     * listeners.
     */
    @Override
    public void restoreSuccessCells() {
        amount.setText(formatAmount(currentAmount));
        goal.setText(formatAmount(goalAmount));

        // Each listener adds its coin's value in cents: 25 and 50 for the coins and 100 times the
        // face value for each note.
        cent25.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addAmount(25);
            }
        });
        cent50.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addAmount(50);
            }
        });
        dollar1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addAmount(100);
            }
        });
        dollar2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addAmount(200);
            }
        });
        dollar5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addAmount(500);
            }
        });
        dollar10.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addAmount(1000);
            }
        });
        dollar20.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addAmount(2000);
            }
        });
        dollar50.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addAmount(5000);
            }
        });
        dollar100.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addAmount(10000);
            }
        });
    }

    @Override
    public void enableAllCells() {

    }

    @Override
    public void uncheckAllCells() {
        System.err.println("hideChallengeCells");
    }

    @Override
    public void rotateCell(int index, int successCellsClicked, View toClick, RotationCallback callback) {

    }

    @Override
    public void buildGrid() {
        System.err.println("buildGrid");
    }

    @Override
    public void disableAllCells() {
        // Hides the views, so they cannot be clicked, and leaves their listeners attached.
        hideAllCells();
    }

    @Override
    public int getCurrentSuccessCellsClicked() {
        return 0;
    }

    @Override
    public int getSuccessCells() {
        return 0;
    }

    /**
     * The goal is in cents. The running total restarts at 0, but the labels only update in
     * restoreSuccessCells or on a click.
     */
    public void setGoal(int goal) {
        this.goalAmount = goal;
        this.currentAmount = 0;
    }
}
