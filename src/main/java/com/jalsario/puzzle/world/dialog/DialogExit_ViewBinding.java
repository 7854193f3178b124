/*
 * Looks up the no and yes buttons in a DialogExit's layout and routes taps to onNoClick and
 * onYexyClick. The routing uses debouncing listeners, which drop a tap that follows right after
 * another.
 */
package com.jalsario.puzzle.world.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class DialogExit_ViewBinding implements Unbinder {
  private View noView;
  private View yesView;

  public DialogExit_ViewBinding(final DialogExit target, View view) {
    noView = Utils.findRequiredView(view, R.id.no, "method 'onNoClick'");
    noView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoClick();
      }
    });
    // The description text only appears in the error raised when R.id.yes is missing from the
    // layout.
    yesView = Utils.findRequiredView(view, R.id.yes, "method 'onYexyClick'");
    yesView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onYexyClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
