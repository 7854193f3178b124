/*
 * Row holder whose bind ignores the item passed in. Instead it hands the ProgressView the list
 * that GameManager returns at bind time, so each rebind picks up the current games; recycle does
 * nothing.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.View;

import butterknife.BindView;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.model.GameListItem;
import com.jalsario.puzzle.world.view.ProgressView;

/**
 * Holder for the progress view, drawn from every game of the games list.
 */
class ProgressAdapter$CircleStatsHolder extends BaseListAdapter.BaseViewHolder<GameListItem> {
    @BindView(R.id.progressView)
    ProgressView progressView;
    ProgressAdapter$CircleStatsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(GameListItem item) {
        progressView.setGames(GameManager.getInstance().getGameListItems());
    }

    @Override
    public void recycle() {
    }
}
