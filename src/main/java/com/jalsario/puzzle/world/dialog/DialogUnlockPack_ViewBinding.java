/*
 * Wires the unlock-pack dialog to its inflated layout: the constructor looks up four display views
 * and writes them straight into the dialog's fields, then attaches click handlers to the unlock
 * and close buttons. Each lookup is required, so a layout missing any of these ids fails at
 * construction. The button views are kept here only so that unbind can detach their listeners
 * later.
 */
package com.jalsario.puzzle.world.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class DialogUnlockPack_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can remove its click listener.
   */
  private View unlockButton;

  private View closeButton;

  /**
   * Field views are resolved before the listeners are attached; each required lookup throws if the
   * id is absent or has the wrong view type.
   */
  public DialogUnlockPack_ViewBinding(final DialogUnlockPack target, View source) {
    View view;
    target.gameName = Utils.findRequiredViewAsType(source, R.id.unlockGameName, "field 'gameName'", TextView.class);
    target.gameDescription = Utils.findRequiredViewAsType(source, R.id.unlockGameDescription, "field 'gameDescription'", TextView.class);
    target.gameUnlockPrice = Utils.findRequiredViewAsType(source, R.id.unlockPrice, "field 'gameUnlockPrice'", TextView.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.unlockGamePreview, "field 'preview'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.unlockGameBtn, "method 'onUnlockClick'");
    unlockButton = view;
    // The debouncing listener collapses rapid repeat taps into one call, so onUnlockClick is not
    // run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUnlockClick();
      }
    });
    // closeButton is assigned last here and cleared last in unbind, which is what makes it usable
    // as the "still bound" marker.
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
    // A second unbind finds closeButton already null and throws, instead of touching views that
    // were released.
    if (closeButton == null) throw new IllegalStateException("Bindings already cleared.");

    unlockButton.setOnClickListener(null);
    unlockButton = null;
    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
