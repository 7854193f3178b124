/*
 * Finds a level cell's card root, level-number text and play-button image inside the inflated item
 * view and stores them in the holder's fields. The playBtn field is filled from the playLevelBtn
 * id, so the field name and the view id differ. The unbind method leaves all three fields set.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class BlockLevelsAdapter$LevelViewHolder_ViewBinding implements Unbinder {
  public BlockLevelsAdapter$LevelViewHolder_ViewBinding(BlockLevelsAdapter.LevelViewHolder target,
      View source) {
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", CardView.class);
    target.levelNumber = Utils.findRequiredViewAsType(source, R.id.levelNumber, "field 'levelNumber'", TextView.class);
    target.playBtn = Utils.findRequiredViewAsType(source, R.id.playLevelBtn, "field 'playBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
