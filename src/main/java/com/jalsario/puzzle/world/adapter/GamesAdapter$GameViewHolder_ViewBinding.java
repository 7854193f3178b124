/*
 * Fills the view fields of a GameViewHolder from a game card's root view. Each lookup checks that
 * the view exists and has the right type, so a wrong layout fails when the holder is built rather
 * than at bind time. Field and id names differ in places: background comes from gameBackground,
 * preview from gamePreview and progress from gameProgress.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class GamesAdapter$GameViewHolder_ViewBinding implements Unbinder {
  public GamesAdapter$GameViewHolder_ViewBinding(GamesAdapter.GameViewHolder target, View source) {
    target.background = Utils.findRequiredViewAsType(source, R.id.gameBackground, "field 'background'", ImageView.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.gamePreview, "field 'preview'", ImageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.gameProgress, "field 'progress'", ProgressBar.class);
    target.gameName = Utils.findRequiredViewAsType(source, R.id.gameName, "field 'gameName'", TextView.class);
    // lockedForeground must be an ImageView: the holder sets a ripple drawable on it, and the
    // adapter attaches the locked-game click to it.
    target.lockedForeground = Utils.findRequiredViewAsType(source, R.id.lockedForeground, "field 'lockedForeground'", ImageView.class);
    target.gameLock = Utils.findRequiredViewAsType(source, R.id.gameLock, "field 'gameLock'", ImageView.class);
    target.premiumCrown = Utils.findRequiredViewAsType(source, R.id.premiumCrown, "field 'premiumCrown'", ImageView.class);
    target.timerIcon = Utils.findRequiredViewAsType(source, R.id.timerIcon, "field 'timerIcon'", ImageView.class);
    target.doneText = Utils.findRequiredViewAsType(source, R.id.doneText, "field 'doneText'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
