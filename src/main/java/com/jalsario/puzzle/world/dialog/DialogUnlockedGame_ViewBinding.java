/*
 * Binds the unlocked-game dialog's name and preview views and its play and close handlers. Unlike
 * the other bindings in this package, it keeps a reference to the dialog, so unbind also clears
 * the dialog's view fields along with the listeners.
 */
package com.jalsario.puzzle.world.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class DialogUnlockedGame_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can null the dialog's bound view fields.
   */
  private DialogUnlockedGame target;

  private View playButton;

  private View closeButton;

  public DialogUnlockedGame_ViewBinding(final DialogUnlockedGame target, View source) {
    this.target = target;
    View view;
    target.gameName = Utils.findRequiredViewAsType(source, R.id.unlockGameName, "field 'gameName'", TextView.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.unlockGamePreview, "field 'preview'", ImageView.class);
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
    // closeButton is the binding-state marker; calling unbind a second time throws instead of
    // clearing again.
    if (closeButton == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, the dialog's view fields are null, so code that runs after unbind must not touch
    // them.
    target.gameName = null;
    target.preview = null;

    playButton.setOnClickListener(null);
    playButton = null;
    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
