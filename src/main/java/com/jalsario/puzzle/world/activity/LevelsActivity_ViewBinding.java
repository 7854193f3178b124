/*
 * Binds LevelsActivity's views for a Butter Knife Unbinder. The constructor looks up each required
 * id in source, writes the result into the activity's package-private fields, and attaches
 * debouncing click listeners. hintsCount, bulb and hintBtn all forward to onShopClick, settingsBtn
 * to onSettingsClick, and achievementBtn to onAchievementClick. unbind clears those fields and
 * listeners, and a second call throws.
 */
package com.jalsario.puzzle.world.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class LevelsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a repeated unbind is detected.
   */
  private LevelsActivity target;

  /**
   * These clickable views are kept only so unbind can remove their listeners.
   */
  private View hintsCountView;

  private View bulbView;

  private View hintBtnView;

  private View settingsBtnView;

  private View achievementBtnView;

  public LevelsActivity_ViewBinding(final LevelsActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error raised when the id is absent or has
    // another type.
    target.root = Utils.findRequiredViewAsType(source, R.id.levelsRoot, "field 'root'", ConstraintLayout.class);
    target.topImage = Utils.findRequiredViewAsType(source, R.id.topBackgroundPart, "field 'topImage'", ImageView.class);
    target.bottomImage = Utils.findRequiredViewAsType(source, R.id.bottomBackgroundPart, "field 'bottomImage'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.levelsRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.gemsCount = Utils.findRequiredViewAsType(source, R.id.gemsCount, "field 'gemsCount'", TextView.class);
    target.updateView = Utils.findRequiredView(source, R.id.updateView, "field 'updateView'");
    // The view is looked up once, then cast for the field and also given a listener, because it
    // serves both the field and the click method.
    view = Utils.findRequiredView(source, R.id.hintsCount, "field 'hintCount' and method 'onShopClick'");
    target.hintCount = Utils.castView(view, R.id.hintsCount, "field 'hintCount'", TextView.class);
    hintsCountView = view;
    // Butter Knife's debouncing listener suppresses rapid repeated clicks before forwarding to the
    // activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShopClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bulb, "field 'bulb' and method 'onShopClick'");
    target.bulb = Utils.castView(view, R.id.bulb, "field 'bulb'", ImageView.class);
    bulbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShopClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.hintBtn, "field 'shopBtn' and method 'onShopClick'");
    target.shopBtn = Utils.castView(view, R.id.hintBtn, "field 'shopBtn'", ImageView.class);
    hintBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShopClick();
      }
    });
    // settingsBtn and achievementBtn get no field, only a listener, so they are looked up as plain
    // views.
    view = Utils.findRequiredView(source, R.id.settingsBtn, "method 'onSettingsClick'");
    settingsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSettingsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.achievementBtn, "method 'onAchievementClick'");
    achievementBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAchievementClick();
      }
    });
  }

  @Override
  public void unbind() {
    LevelsActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, and the local copy is used for the field resets below.
    this.target = null;

    target.root = null;
    target.topImage = null;
    target.bottomImage = null;
    target.recyclerView = null;
    target.gemsCount = null;
    target.updateView = null;
    target.hintCount = null;
    target.bulb = null;
    target.shopBtn = null;

    // Removing listeners stops these views from holding references to the activity through the
    // anonymous listener classes.
    hintsCountView.setOnClickListener(null);
    hintsCountView = null;
    bulbView.setOnClickListener(null);
    bulbView = null;
    hintBtnView.setOnClickListener(null);
    hintBtnView = null;
    settingsBtnView.setOnClickListener(null);
    settingsBtnView = null;
    achievementBtnView.setOnClickListener(null);
    achievementBtnView = null;
  }
}
