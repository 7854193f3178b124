/*
 * Connects DialogWin to its layout. The constructor looks up every bound view by resource id,
 * casts it to the field's type and assigns it to the dialog's package-visible fields. It also
 * wires seven clickable views to the dialog's click handlers through DebouncingOnClickListener,
 * keeping each of those views in a private field so its listener can be detached later. unbind
 * reverses all of it: it nulls every bound field on the dialog and clears the listeners, and it
 * may be called only once.
 */
package com.jalsario.puzzle.world.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class DialogWin_ViewBinding implements Unbinder {
  /**
   * The dialog being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private DialogWin target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View playView;

  private View loadingRootView;

  private View casinoImageView;

  private View buyPremiumView;

  private View giftGetView;

  private View removeAdsView;

  private View premiumSaleBackgroundView;

  /**
   * ButterKnife.bind in BaseDialog reaches this constructor with the dialog's root view as source.
   * Each required lookup throws, naming the field in its message, if the id is missing from the
   * layout or the view has a different type.
   */
  public DialogWin_ViewBinding(DialogWin target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener.
    View view;
    target.message = Utils.findRequiredViewAsType(source, R.id.messageText, "field 'message'", TextView.class);
    target.levelNumber = Utils.findRequiredViewAsType(source,  R.id.levelNumberText, "field 'levelNumber'", TextView.class);
    target.nextLevelNumber = Utils.findRequiredViewAsType(source, R.id.nextLevelNumberText, "field 'nextLevelNumber'", TextView.class);
    target.gemsCount = Utils.findRequiredViewAsType(source, R.id.gemsCount, "field 'gemsCount'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.levelProgress, "field 'progress'", ProgressBar.class);
    target.diamond = Utils.findRequiredViewAsType(source, R.id.diamond, "field 'diamond'", ImageView.class);
    // Looked up as a raw view and cast separately, because the raw view is also kept for removing
    // the listener.
    view = Utils.findRequiredView(source, R.id.play, "field 'play' and method 'onPlayClick'");
    target.play = Utils.castView(view, R.id.play, "field 'play'", ImageView.class);
    playView = view;
    // The anonymous listener captures the constructor parameter target, not the field, so clearing
    // the field does not stop it calling onPlayClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onPlayClick();
      }
    });
    target.frame = Utils.findRequiredViewAsType(source, R.id.levelFrame, "field 'frame'", ImageView.class);
    target.frame2 = Utils.findRequiredViewAsType(source, R.id.levelFrame2, "field 'frame2'", ImageView.class);
    target.levelElements = Utils.findRequiredViewAsType(source, R.id.levelElements, "field 'levelElements'", Group.class);
    target.giftDiamondsCount = Utils.findRequiredViewAsType(source, R.id.giftDiamondsCount, "field 'giftDiamondsCount'", TextView.class);
    target.giftElements = Utils.findRequiredViewAsType(source, R.id.giftElements, "field 'giftElements'", Group.class);
    target.premiumElements = Utils.findRequiredViewAsType(source, R.id.premiumElements, "field 'premiumElements'", Group.class);
    // loadingRoot gets an empty handler, which makes the overlay clickable so taps on it are
    // consumed.
    view = Utils.findRequiredView(source, R.id.loadingRoot, "field 'loadingRoot' and method 'onLoadingRootClick'");
    target.loadingRoot = Utils.castView(view, R.id.loadingRoot, "field 'loadingRoot'", ViewGroup.class);
    loadingRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onLoadingRootClick();
      }
    });
    target.premiumPrice = Utils.findRequiredViewAsType(source, R.id.premiumPrice, "field 'premiumPrice'", TextView.class);
    target.winRoot = Utils.findRequiredViewAsType(source, R.id.winRoot, "field 'winRoot'", ViewGroup.class);
    target.casinoElements = Utils.findRequiredViewAsType(source, R.id.casinoElements, "field 'casinoElements'", Group.class);
    target.casinoRoulette = Utils.findRequiredViewAsType(source, R.id.casinoSpinImage, "field 'casinoRoulette'", ImageView.class);
    // casinoImage is declared as a plain View, so it needs no cast.
    view = Utils.findRequiredView(source, R.id.casinoImage, "field 'casinoImage' and method 'onCasinoClick'");
    target.casinoImage = view;
    casinoImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onCasinoClick();
      }
    });
    // Views typed as plain View in the dialog are bound with findRequiredView alone.
    target.casinoBtn = Utils.findRequiredView(source, R.id.casinoBtn, "field 'casinoBtn'");
    target.casinoLabel = Utils.findRequiredView(source, R.id.casinoLabel, "field 'casinoLabel'");
    target.casinoTriangle = Utils.findRequiredView(source, R.id.casinoTriangle, "field 'casinoTriangle'");
    target.casinogift = Utils.findRequiredView(source, R.id.casinoGift, "field 'casinogift'");
    // Both buyPremiumBtn and premium_sale_background call onBuyPremiumClick.
    view = Utils.findRequiredView(source, R.id.buyPremiumBtn, "field 'buyPremiumBtn' and method 'onBuyPremiumClick'");
    target.buyPremiumBtn = Utils.castView(view, R.id.buyPremiumBtn, "field 'buyPremiumBtn'", ViewGroup.class);
    buyPremiumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onBuyPremiumClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gift_get_btn, "field 'giftGetBtn' and method 'onGetGiftClick'");
    target.giftGetBtn = Utils.castView(view, R.id.gift_get_btn, "field 'giftGetBtn'", ViewGroup.class);
    giftGetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onGetGiftClick();
      }
    });
    target.unlockAllGamesHintCount = Utils.findRequiredViewAsType(source, R.id.unlockAllGamesHintCount, "field 'unlockAllGamesHintCount'", TextView.class);
    target.unlockAllGamesPrice = Utils.findRequiredViewAsType(source, R.id.unlockAllGamesPrice, "field 'unlockAllGamesPrice'", TextView.class);
    target.removeAdsHintCount = Utils.findRequiredViewAsType(source, R.id.removeAdsHintCount, "field 'removeAdsHintCount'", TextView.class);
    target.removeAdsPrice = Utils.findRequiredViewAsType(source, R.id.removeAdsPrice, "field 'removeAdsPrice'", TextView.class);
    target.unlockAllGamesElements = Utils.findRequiredViewAsType(source, R.id.unlockAllGamesElements, "field 'unlockAllGamesElements'", Group.class);
    target.removeAdsElements = Utils.findRequiredViewAsType(source, R.id.removeAdsElements, "field 'removeAdsElements'", Group.class);
    view = Utils.findRequiredView(source, R.id.buyRemoveAdsBtn, "field 'removeAdsBtn' and method 'onRemoveAdsClick'");
    target.removeAdsBtn = Utils.castView(view, R.id.buyRemoveAdsBtn, "field 'removeAdsBtn'", ViewGroup.class);
    removeAdsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onRemoveAdsClick();
      }
    });
    // unlockAllGamesBtn is bound without a click handler.
    target.unlockAllGamesBtn = Utils.findRequiredViewAsType(source, R.id.buyUnlockAllGamesBtn, "field 'unlockAllGamesBtn'", ViewGroup.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.userTitle = Utils.findRequiredViewAsType(source, R.id.userTitle, "field 'userTitle'", TextView.class);
    target.avatarBg = Utils.findRequiredView(source, R.id.avatarBg, "field 'avatarBg'");
    target.bestScoreElements = Utils.findRequiredViewAsType(source, R.id.bestScoreElements, "field 'bestScoreElements'", Group.class);
    target.bestScoreRoot = Utils.findRequiredViewAsType(source, R.id.bestScoreRoot, "field 'bestScoreRoot'", ViewGroup.class);
    target.bestScoreText = Utils.findRequiredViewAsType(source, R.id.bestScoreText, "field 'bestScoreText'", TextView.class);
    target.bestScoreProgress = Utils.findRequiredViewAsType(source, R.id.bestScoreProgress, "field 'bestScoreProgress'", ProgressBar.class);
    // Bound only for its click; the dialog keeps no field for this view.
    view = Utils.findRequiredView(source, R.id.premium_sale_background, "method 'onBuyPremiumClick'");
    premiumSaleBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onBuyPremiumClick();
      }
    });
  }

  @Override
  public void unbind() {
    DialogWin target = this.target;
    // A second call throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer refers to the dialog.
    this.target = null;

    // Every bound field is nulled, including those with no click handler.
    target.message = null;
    target.levelNumber = null;
    target.nextLevelNumber = null;
    target.gemsCount = null;
    target.progress = null;
    target.diamond = null;
    target.play = null;
    target.frame = null;
    target.frame2 = null;
    target.levelElements = null;
    target.giftDiamondsCount = null;
    target.giftElements = null;
    target.premiumElements = null;
    target.loadingRoot = null;
    target.premiumPrice = null;
    target.winRoot = null;
    target.casinoElements = null;
    target.casinoRoulette = null;
    target.casinoImage = null;
    target.casinoBtn = null;
    target.casinoLabel = null;
    target.casinoTriangle = null;
    target.casinogift = null;
    target.buyPremiumBtn = null;
    target.giftGetBtn = null;
    target.unlockAllGamesHintCount = null;
    target.unlockAllGamesPrice = null;
    target.removeAdsHintCount = null;
    target.removeAdsPrice = null;
    target.unlockAllGamesElements = null;
    target.removeAdsElements = null;
    target.removeAdsBtn = null;
    target.unlockAllGamesBtn = null;
    target.avatar = null;
    target.userTitle = null;
    target.avatarBg = null;
    target.bestScoreElements = null;
    target.bestScoreRoot = null;
    target.bestScoreText = null;
    target.bestScoreProgress = null;

    // The listeners are removed from the kept views because they would otherwise still call into
    // the dialog they captured.
    playView.setOnClickListener(null);
    playView = null;
    loadingRootView.setOnClickListener(null);
    loadingRootView = null;
    casinoImageView.setOnClickListener(null);
    casinoImageView = null;
    buyPremiumView.setOnClickListener(null);
    buyPremiumView = null;
    giftGetView.setOnClickListener(null);
    giftGetView = null;
    removeAdsView.setOnClickListener(null);
    removeAdsView = null;
    premiumSaleBackgroundView.setOnClickListener(null);
    premiumSaleBackgroundView = null;
  }
}
