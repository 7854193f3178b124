/*
 * Looks up every view of a block card by resource id and stores it in the matching field of a
 * BlockGameViewHolder, so the holder's bind code can use the fields directly. The constructor does
 * all the work in one pass over the given root view. Each lookup is required, so a layout lacking
 * any of these ids stops construction with an exception whose message carries the quoted field
 * description. unbind() leaves the fields set.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class GamesAdapter$BlockGameViewHolder_ViewBinding implements Unbinder {
  public GamesAdapter$BlockGameViewHolder_ViewBinding(GamesAdapter.BlockGameViewHolder target, View source) {
    // blockBackground is looked up as a plain View, with no type check; the adapter only sets a
    // click listener on it.
    target.blockBackground = Utils.findRequiredView(source, R.id.blockBackground, "field 'blockBackground'");
    target.gameName1 = Utils.findRequiredViewAsType(source, R.id.gameName1, "field 'gameName1'", TextView.class);
    target.gameName2 = Utils.findRequiredViewAsType(source, R.id.gameName2, "field 'gameName2'", TextView.class);
    target.gameName3 = Utils.findRequiredViewAsType(source, R.id.gameName3, "field 'gameName3'", TextView.class);
    target.gameName4 = Utils.findRequiredViewAsType(source, R.id.gameName4, "field 'gameName4'", TextView.class);
    target.gameIcon1 = Utils.findRequiredViewAsType(source, R.id.gameIcon1, "field 'gameIcon1'", ImageView.class);
    target.gameIcon2 = Utils.findRequiredViewAsType(source, R.id.gameIcon2, "field 'gameIcon2'", ImageView.class);
    target.gameIcon3 = Utils.findRequiredViewAsType(source, R.id.gameIcon3, "field 'gameIcon3'", ImageView.class);
    target.gameIcon4 = Utils.findRequiredViewAsType(source, R.id.gameIcon4, "field 'gameIcon4'", ImageView.class);
    target.iqText = Utils.findRequiredViewAsType(source, R.id.iqText, "field 'iqText'", TextView.class);
    target.blockName = Utils.findRequiredViewAsType(source, R.id.blockName, "field 'blockName'", TextView.class);
    // lockedImage gets its own click listener in the adapter, separate from blockBackground, so
    // the card layout must contain both.
    target.lockedImage = Utils.findRequiredViewAsType(source, R.id.lockedImage, "field 'lockedImage'", ImageView.class);
    target.lock = Utils.findRequiredViewAsType(source, R.id.lock, "field 'lock'", ImageView.class);
    target.lockText = Utils.findRequiredViewAsType(source, R.id.lockText, "field 'lockText'", TextView.class);
    target.lockProgressBar = Utils.findRequiredViewAsType(source, R.id.lockProgressBar, "field 'lockProgressBar'", ProgressBar.class);
    target.passedPercent = Utils.findRequiredViewAsType(source, R.id.passedPercent, "field 'passedPercent'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
