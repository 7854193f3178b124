/*
 * Binds BaseGameActivity's fields to views found under a root view and routes clicks on four of
 * them to its handlers: the hint count and the bulb both call onHintClick, the hint button calls
 * onShopClick, and the pause button calls onPauseClick. Required lookups fail when the id is
 * missing or the view has the wrong type. Each click goes through DebouncingOnClickListener, which
 * drops a click that follows too closely on another.
 */
package com.jalsario.puzzle.world.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class BaseGameActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can remove the click listeners.
   */
  private View hintsCountView;
  private View bulbView;
  private View hintBtnView;
  private View pauseBtnView;

  public BaseGameActivity_ViewBinding(BaseGameActivity target, View source) {
    View view;
    target.gameTitle = Utils.findRequiredViewAsType(source, R.id.gameTitle, "field 'gameTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.hintsCount, "field 'hintsText' and method 'onHintClick'");
    target.hintsText = Utils.castView(view, R.id.hintsCount, "field 'hintsText'", TextView.class);
    hintsCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHintClick();
      }
    });
    // Optional lookup, so tutorialHand is null when the layout lacks the view.
    target.tutorialHand = Utils.findOptionalViewAsType(source, R.id.tutorialHand, "field 'tutorialHand'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bulb, "field 'bulb' and method 'onHintClick'");
    target.bulb = Utils.castView(view, R.id.bulb, "field 'bulb'", ImageView.class);
    bulbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHintClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.hintBtn, "field 'shopBtn' and method 'onShopClick'");
    target.shopBtn = Utils.castView(view, R.id.hintBtn, "field 'shopBtn'", ImageView.class);
    hintBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShopClick();
      }
    });
    target.hintBackground = Utils.findRequiredView(source, R.id.menuHintBackground, "field 'hintBackground'");
    view = Utils.findRequiredView(source, R.id.pauseBtn, "method 'onPauseClick'");
    pauseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPauseClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Removes each listener and drops the held view; the target's own fields stay assigned.
    hintsCountView.setOnClickListener(null);
    hintsCountView = null;
    bulbView.setOnClickListener(null);
    bulbView = null;
    hintBtnView.setOnClickListener(null);
    hintBtnView = null;
    pauseBtnView.setOnClickListener(null);
    pauseBtnView = null;
  }
}
