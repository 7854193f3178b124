/*
 * Finds the header row's background image and title text views inside the inflated item view and
 * stores them in the holder's fields. A missing or mistyped view makes the lookup throw rather
 * than leave a field null.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class BlockLevelsAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  public BlockLevelsAdapter$HeaderViewHolder_ViewBinding(BlockLevelsAdapter.HeaderViewHolder target,
      View source) {
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
