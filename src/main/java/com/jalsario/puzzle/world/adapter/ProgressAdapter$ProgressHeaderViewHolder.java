package com.jalsario.puzzle.world.adapter;

import android.widget.TextView;

import butterknife.BindView;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.model.GameListItem;

/**
 * Smaller header holding only the user level text. bind and recycle are empty.
 */
class ProgressAdapter$ProgressHeaderViewHolder extends BaseListAdapter.BaseViewHolder<GameListItem> {
    @BindView(R.id.progressUserLevel)
    TextView userLevel;
    protected ProgressAdapter$ProgressHeaderViewHolder() {
        super(null);
    }

    @Override
    public void bind(GameListItem item) {
    }

    @Override
    public void recycle() {
    }
}
