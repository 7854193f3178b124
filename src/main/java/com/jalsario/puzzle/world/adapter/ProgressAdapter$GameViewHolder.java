package com.jalsario.puzzle.world.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.model.GameListItem;

/**
 * Holder with a game name, background image and click view. bind and recycle are empty, so nothing
 * changes per item.
 */
class ProgressAdapter$GameViewHolder extends BaseListAdapter.BaseViewHolder<GameListItem> {
    @BindView(R.id.progressGameName)
    TextView gameName;
    @BindView(R.id.background)
    ImageView background;
    @BindView(R.id.clickView)
    View clickView;
    protected ProgressAdapter$GameViewHolder() {
        // The cast only selects the View parameter type. The item view passed up is null.
        super((View) null);
    }

    @Override
    public void bind(GameListItem item) {
    }

    @Override
    public void recycle() {
    }
}
