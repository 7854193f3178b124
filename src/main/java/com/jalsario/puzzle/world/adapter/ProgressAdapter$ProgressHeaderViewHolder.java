/*
 * Header holder that writes the item's user level number as text. String.valueOf is needed because
 * an int passed straight to setText would be read as a string resource id.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.model.GameListItem;

/**
 * Smaller header holding only the user level text.
 */
class ProgressAdapter$ProgressHeaderViewHolder extends BaseListAdapter.BaseViewHolder<GameListItem> {
    @BindView(R.id.progressUserLevel)
    TextView userLevel;
    ProgressAdapter$ProgressHeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(GameListItem item) {
        userLevel.setText(String.valueOf(item.getUserLevel().getLevelNumber()));
    }

    @Override
    public void recycle() {
    }
}
