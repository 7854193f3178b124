/*
 * Binds the unlock-timer dialog's views and click handlers from its inflated layout. Four display
 * views are looked up and assigned to the dialog's fields. The try-demo button and the video
 * loading container each act as both a field and a click target: each is found once, cast to
 * ViewGroup, then given a listener. The close button only gets a listener. unbind detaches all
 * three listeners.
 */
package com.jalsario.puzzle.world.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class DialogUnlockTimer_ViewBinding implements Unbinder {
  /**
   * These three views are stored only so unbind can clear their listeners.
   */
  private View tryDemoButton;

  private View loadingView;

  private View closeButton;

  public DialogUnlockTimer_ViewBinding(final DialogUnlockTimer target, View source) {
    View view;
    target.gameName = Utils.findRequiredViewAsType(source, R.id.unlockGameName, "field 'gameName'", TextView.class);
    target.gameDescription = Utils.findRequiredViewAsType(source, R.id.unlockGameDescription, "field 'gameDescription'", TextView.class);
    target.gameUnlockTimer = Utils.findRequiredViewAsType(source, R.id.unlockTimer, "field 'gameUnlockTimer'", TextView.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.unlockGamePreview, "field 'preview'", ImageView.class);
    // The lookup description names both the field and the method, so an error for a missing id
    // points at both uses.
    view = Utils.findRequiredView(source, R.id.tryDemoBtn, "field 'tryDemoBtn' and method 'onShowVideoClick'");
    // castView throws if the view with this id is not a ViewGroup, so the layout must declare one
    // there.
    target.tryDemoBtn = Utils.castView(view, R.id.tryDemoBtn, "field 'tryDemoBtn'", ViewGroup.class);
    tryDemoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowVideoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.videoLoadingContainer, "field 'loadingContainer' and method 'onProgressClick'");
    target.loadingContainer = Utils.castView(view, R.id.videoLoadingContainer, "field 'loadingContainer'", ViewGroup.class);
    loadingView = view;
    // A listener on the overlay consumes taps, so they do not reach the controls beneath it while
    // a video loads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProgressClick();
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
    // closeButton is bound last and cleared last, so a null value means unbind already ran; a
    // repeat call throws.
    if (closeButton == null) throw new IllegalStateException("Bindings already cleared.");

    tryDemoButton.setOnClickListener(null);
    tryDemoButton = null;
    loadingView.setOnClickListener(null);
    loadingView = null;
    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
