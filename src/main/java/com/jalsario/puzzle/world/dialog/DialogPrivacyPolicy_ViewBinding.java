/*
 * Binds DialogPrivacyPolicy's text field to R.id.privacyText, checking that it is a TextView, and
 * sends debounced taps on R.id.acceptBtn to onAcceptClick. If either id is missing from the
 * layout, binding fails with an error naming the member.
 */
package com.jalsario.puzzle.world.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class DialogPrivacyPolicy_ViewBinding implements Unbinder {
  private View acceptBtnView;

  public DialogPrivacyPolicy_ViewBinding(final DialogPrivacyPolicy target, View view) {
    target.text = Utils.findRequiredViewAsType(view, R.id.privacyText, "field 'text'", TextView.class);
    acceptBtnView = Utils.findRequiredView(view, R.id.acceptBtn, "method 'onAcceptClick'");
    acceptBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAcceptClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
