/*
 * Fills DialogFailed's five view fields from its layout and wires the home and replay buttons to
 * onHomeClick and onReplayClick. Every lookup is required, so a layout missing any of these ids
 * fails at bind time with an error naming the field or method. The typed lookups also check the
 * view's class.
 */
package com.jalsario.puzzle.world.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class DialogFailed_ViewBinding implements Unbinder {
  private View homeBtnView;
  private View replayBtnView;

  public DialogFailed_ViewBinding(final DialogFailed target, View view) {
    target.failedLevel = Utils.findRequiredViewAsType(view, R.id.failedLevel, "field 'failedLevel'", TextView.class);
    target.adContainer = Utils.findRequiredViewAsType(view, R.id.adContainer, "field 'adContainer'", ViewGroup.class);
    target.skipElements = Utils.findRequiredViewAsType(view, R.id.skipElements, "field 'skipElements'", Group.class);
    target.failedIcon = Utils.findRequiredView(view, R.id.failedIcon, "field 'failedIcon'");
    target.loadingRoot = Utils.findRequiredViewAsType(view, R.id.loadingRoot, "field 'loadingRoot'", ViewGroup.class);
    // The button views are kept in this binder because the dialog has no fields for them.
    homeBtnView = Utils.findRequiredView(view, R.id.failedHomeBtn, "method 'onHomeClick'");
    // Debouncing drops a tap that arrives right after another one. This sits on top of the
    // dialog's own guard, which clears its listener after one use.
    homeBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHomeClick();
      }
    });
    replayBtnView = Utils.findRequiredView(view, R.id.failedReplayBtn, "method 'onReplayClick'");
    replayBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReplayClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
