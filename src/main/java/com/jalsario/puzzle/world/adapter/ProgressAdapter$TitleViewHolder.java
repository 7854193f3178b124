/*
 * Title row holder. The item supplies a string resource id that setText resolves against the
 * view's resources, so it must be a valid string id.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.model.GameListItem;

/**
 * Holder for a single title text.
 */
class ProgressAdapter$TitleViewHolder extends BaseListAdapter.BaseViewHolder<GameListItem> {
    @BindView(R.id.title)
    TextView title;
    ProgressAdapter$TitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(GameListItem item) {
        title.setText(item.getTitleResId());
    }

    @Override
    public void recycle() {
    }
}
