/*
 * Shows a dialog over an 80% dim with a transparent window background, offering a resume button
 * and a close button that report the user's choice through ClickListener. Each click handler
 * forwards to the listener and then clears it, so only the first click on either button reaches
 * the listener; the clicked button also drops its own click listener.
 */
package com.jalsario.crosspromo.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.jalsario.crosspromo.R;

public class DialogCancelRewardedAd extends AppCompatDialog {
  private ClickListener listener;

  public DialogCancelRewardedAd(Context context, ClickListener listener) {
    super(context);

    setContentView(R.layout.dialog_cancel_rewarded_ad);
    this.listener = listener;

    getWindow().getAttributes().dimAmount = 0.80f;
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    View button;
    button = findViewById(R.id.resumeBtn);
    // Each button is wired only if the layout contains that id; a missing view is skipped rather
    // than dereferenced.
    if (button != null) {
      button.setOnClickListener(this::handleResumeClick);
    }

    button = findViewById(R.id.closeBtn);
    if (button != null) {
      button.setOnClickListener(this::handleCloseClick);
    }
  }

  private void handleResumeClick(View view) {
    onResumeBtnClick();
    view.setOnClickListener(null);
  }

  private void handleCloseClick(View view) {
    onCloseBtnClick();
    view.setOnClickListener(null);
  }

  private void onCloseBtnClick() {
    if (listener != null) {
      listener.onClose();
      // Clearing the listener makes the callbacks one-shot: after onClose, a later resume click
      // finds null and does nothing, and the reverse also holds.
      listener = null;
    }
  }

  private void onResumeBtnClick() {
    if (listener != null) {
      listener.onResume();
      listener = null;
    }
  }

  public interface ClickListener {
    void onClose();
    void onResume();
  }
}
