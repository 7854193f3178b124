/*
 * Binds the single image view of a cross-promotion card into CrossPromoViewHolder.gameBackground,
 * where the adapter loads the banner; the lookup throws if the layout has no such id.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class GamesAdapter$CrossPromoViewHolder_ViewBinding implements Unbinder {
  public GamesAdapter$CrossPromoViewHolder_ViewBinding(GamesAdapter.CrossPromoViewHolder target,
      View source) {
    target.gameBackground = Utils.findRequiredViewAsType(source, R.id.gameBackground, "field 'gameBackground'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
