/*
 * Connects the unlocked-block dialog to its layout: it assigns the title, the four icon views and
 * the four name views to the dialog, then routes play and close taps to onUnlockClick and
 * onCloseClick. Every lookup is required, so each of these ids must exist in the layout with a
 * matching view type. unbind removes the two click listeners but does not clear the dialog's view
 * fields.
 */
package com.jalsario.puzzle.world.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class DialogUnlockedBlock_ViewBinding implements Unbinder {
  /**
   * Both button views are kept only so unbind can detach their listeners.
   */
  private View playButton;

  private View closeButton;

  /**
   * The nine field lookups run before any listener is attached, so a missing view fails before the
   * buttons become clickable.
   */
  public DialogUnlockedBlock_ViewBinding(final DialogUnlockedBlock target, View source) {
    View view;
    target.gameName = Utils.findRequiredViewAsType(source, R.id.unlockGameName, "field 'gameName'", TextView.class);
    target.gameIcon1 = Utils.findRequiredViewAsType(source, R.id.gameIcon1, "field 'gameIcon1'", ImageView.class);
    target.gameIcon2 = Utils.findRequiredViewAsType(source, R.id.gameIcon2, "field 'gameIcon2'", ImageView.class);
    target.gameIcon3 = Utils.findRequiredViewAsType(source, R.id.gameIcon3, "field 'gameIcon3'", ImageView.class);
    target.gameIcon4 = Utils.findRequiredViewAsType(source, R.id.gameIcon4, "field 'gameIcon4'", ImageView.class);
    target.gameName1 = Utils.findRequiredViewAsType(source, R.id.gameName1, "field 'gameName1'", TextView.class);
    target.gameName2 = Utils.findRequiredViewAsType(source, R.id.gameName2, "field 'gameName2'", TextView.class);
    target.gameName3 = Utils.findRequiredViewAsType(source, R.id.gameName3, "field 'gameName3'", TextView.class);
    target.gameName4 = Utils.findRequiredViewAsType(source, R.id.gameName4, "field 'gameName4'", TextView.class);
    view = Utils.findRequiredView(source, R.id.playGameBtn, "method 'onUnlockClick'");
    playButton = view;
    // Debouncing collapses rapid double taps, so the caller's unlock listener is not triggered
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUnlockClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws here, because closeButton, set last on binding, is cleared last in
    // unbind.
    if (closeButton == null) throw new IllegalStateException("Bindings already cleared.");

    playButton.setOnClickListener(null);
    playButton = null;
    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
