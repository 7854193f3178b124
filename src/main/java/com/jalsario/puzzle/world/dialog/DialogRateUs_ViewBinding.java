/*
 * Binds DialogRateUs's title and rating bar from its layout and attaches a debounced tap handler
 * to the close view.
 */
package com.jalsario.puzzle.world.dialog;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class DialogRateUs_ViewBinding implements Unbinder {
  private View closeView;

  public DialogRateUs_ViewBinding(final DialogRateUs target, View view) {
    target.title = Utils.findRequiredViewAsType(view, R.id.unlockGameName, "field 'title'", TextView.class);
    target.rateBar = Utils.findRequiredViewAsType(view, R.id.rateBar, "field 'rateBar'", RatingBar.class);
    // The close view is stored both in the dialog's closeBtn field, which the dialog animates, and
    // locally here for the listener. If the id is missing, the error names both uses.
    closeView = target.closeBtn = Utils.findRequiredView(view, R.id.close, "field 'closeBtn' and method 'onCloseClick'");
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
