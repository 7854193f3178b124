/*
 * Connects the three views of a level tile to LevelsAdapter.ViewHolder; ButterKnife.bind in that
 * holder's constructor runs this constructor, and a missing or mistyped view throws there.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class LevelsAdapter$ViewHolder_ViewBinding implements Unbinder {
  public LevelsAdapter$ViewHolder_ViewBinding(LevelsAdapter.ViewHolder target, View source) {
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", CardView.class);
    target.levelNumber = Utils.findRequiredViewAsType(source, R.id.levelNumber, "field 'levelNumber'", TextView.class);
    target.playBtn = Utils.findRequiredViewAsType(source, R.id.playLevelBtn, "field 'playBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
