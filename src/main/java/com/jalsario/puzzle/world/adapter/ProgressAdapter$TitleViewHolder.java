package com.jalsario.puzzle.world.adapter;

import android.widget.TextView;

import butterknife.BindView;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.model.GameListItem;

/**
 * Holder for a single title text. bind and recycle do nothing, so the text stays as inflated.
 */
class ProgressAdapter$TitleViewHolder extends BaseListAdapter.BaseViewHolder<GameListItem> {
    @BindView(R.id.title)
    TextView title;
    protected ProgressAdapter$TitleViewHolder() {
        super(null);
    }

    @Override
    public void bind(GameListItem item) {
    }

    @Override
    public void recycle() {
    }
}
