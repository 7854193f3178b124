package com.jalsario.puzzle.world.adapter;

import butterknife.BindView;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.model.GameListItem;
import com.jalsario.puzzle.world.view.ProgressView;

/**
 * Holder for the progress view. bind and recycle are empty, so it shows only what the layout sets.
 */
class ProgressAdapter$CircleStatsHolder extends BaseListAdapter.BaseViewHolder<GameListItem> {
    @BindView(R.id.progressView)
    ProgressView progressView;
    protected ProgressAdapter$CircleStatsHolder() {
        super(null);
    }

    @Override
    public void bind(GameListItem item) {
    }

    @Override
    public void recycle() {
    }
}
