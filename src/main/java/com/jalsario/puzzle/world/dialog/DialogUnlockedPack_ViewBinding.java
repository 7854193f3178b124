/*
 * Attaches click handlers for the unlocked-pack dialog: taps on play call onUnlockClick and taps
 * on close call onCloseClick. It assigns no view fields, so only the two button views are looked
 * up, and both are required. unbind detaches both listeners, and a repeat call throws.
 */
package com.jalsario.puzzle.world.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class DialogUnlockedPack_ViewBinding implements Unbinder {
  private View playButton;

  private View closeButton;

  public DialogUnlockedPack_ViewBinding(final DialogUnlockedPack target, View source) {
    View view;
    // The required lookup throws at construction if the layout has no playGameBtn.
    view = Utils.findRequiredView(source, R.id.playGameBtn, "method 'onUnlockClick'");
    playButton = view;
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
    // A null closeButton means the bindings were already cleared.
    if (closeButton == null) throw new IllegalStateException("Bindings already cleared.");

    playButton.setOnClickListener(null);
    playButton = null;
    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
