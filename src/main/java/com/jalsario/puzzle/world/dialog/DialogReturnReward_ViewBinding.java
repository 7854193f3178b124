/*
 * Fills DialogReturnReward's six view fields from its layout and connects the ok and watch-video
 * buttons to onOkClick and onShowVideoClick. Every lookup is required. A missing id, or a view of
 * the wrong class for a typed lookup, stops binding with an error naming the member.
 */
package com.jalsario.puzzle.world.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class DialogReturnReward_ViewBinding implements Unbinder {
  private View okBtnView;
  private View watchVideoBtnView;

  public DialogReturnReward_ViewBinding(final DialogReturnReward target, View view) {
    target.gamePreview = Utils.findRequiredViewAsType(view, R.id.gamePreview, "field 'gamePreview'", ImageView.class);
    target.reward = Utils.findRequiredViewAsType(view, R.id.reward, "field 'reward'", TextView.class);
    target.bonusReward = Utils.findRequiredViewAsType(view, R.id.bonusReward, "field 'bonusReward'", TextView.class);
    // The layout id and the field name differ, so renaming either one must keep this pair in step.
    target.bonusBackground = Utils.findRequiredViewAsType(view, R.id.bonusRewardBackground, "field 'bonusBackground'", ImageView.class);
    target.loadingRoot = Utils.findRequiredViewAsType(view, R.id.loadingRoot, "field 'loadingRoot'", ViewGroup.class);
    target.bonusGroup = Utils.findRequiredViewAsType(view, R.id.bonusGroup, "field 'bonusGroup'", Group.class);
    okBtnView = Utils.findRequiredView(view, R.id.okBtn, "method 'onOkClick'");
    okBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOkClick();
      }
    });
    watchVideoBtnView = Utils.findRequiredView(view, R.id.return_reward_watch_video_btn, "method 'onShowVideoClick'");
    // Debouncing helps stop a quick double tap from starting the video flow twice.
    watchVideoBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowVideoClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
