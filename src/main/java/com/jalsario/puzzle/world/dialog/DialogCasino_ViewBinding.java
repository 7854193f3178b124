/*
 * Binds every DialogCasino view field from the casino layout and attaches debouncing click
 * listeners to the main casino button, the premium buy button and the close button. Two views are
 * both fields and click sources, so each is looked up once, cast into its field and given its
 * listener. All lookups are required, so a missing id or a wrong view type fails while the binding
 * is built, not when the dialog later uses the view.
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

public class DialogCasino_ViewBinding implements Unbinder {
    /**
     * These three views are kept only for unbind, which detaches their listeners.
     */
    private View casinoBtnView;
    private View buyPremiumView;
    private View closeView;

    public DialogCasino_ViewBinding(final DialogCasino target, View source) {
        target.root = Utils.findRequiredViewAsType(source, R.id.casinoRoot, "field 'root'", ViewGroup.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.casinoSpinner, "field 'spinner'", ImageView.class);
        target.spinnerBoard = Utils.findRequiredViewAsType(source, R.id.casinoSpinnerBoard, "field 'spinnerBoard'", ImageView.class);
        target.spinnerPointer = Utils.findRequiredViewAsType(source, R.id.spinPointer, "field 'spinnerPointer'", ImageView.class);
        target.giftImage = Utils.findRequiredViewAsType(source, R.id.casinoGiftImage, "field 'giftImage'", ImageView.class);
        target.giftCount = Utils.findRequiredViewAsType(source, R.id.casinoGiftCount, "field 'giftCount'", TextView.class);
        target.giftDescription = Utils.findRequiredViewAsType(source, R.id.casinoGiftDescription, "field 'giftDescription'", TextView.class);
        // The description names both the field and the handler, so an error for a missing id
        // points to both uses.
        casinoBtnView = Utils.findRequiredView(source, R.id.casinoBtn, "field 'casinoBtn' and method 'onCasinoBtnClick'");
        target.casinoBtn = Utils.castView(casinoBtnView, R.id.casinoBtn, "field 'casinoBtn'", TextView.class);
        // Debouncing drops a second tap that arrives in quick succession, so a burst of taps
        // reaches onCasinoBtnClick only once.
        casinoBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCasinoBtnClick();
            }
        });
        // Like casinoBtn, this view is both a field and a click source, so one lookup serves both.
        buyPremiumView = Utils.findRequiredView(source, R.id.buyPremiumBtn, "field 'buyPremiumBtn' and method 'onBuyProClick'");
        target.buyPremiumBtn = Utils.castView(buyPremiumView, R.id.buyPremiumBtn, "field 'buyPremiumBtn'", ViewGroup.class);
        buyPremiumView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBuyProClick();
            }
        });
        target.premiumPrice = Utils.findRequiredViewAsType(source, R.id.premiumPrice, "field 'premiumPrice'", TextView.class);
        target.bulb = Utils.findRequiredViewAsType(source, R.id.bulb, "field 'bulb'", ImageView.class);
        target.gemsBackground = Utils.findRequiredViewAsType(source, R.id.gemsBackground, "field 'gemsBackground'", ImageView.class);
        target.gemsCount = Utils.findRequiredViewAsType(source, R.id.gemsCount, "field 'gemsCount'", TextView.class);
        target.hintCount = Utils.findRequiredViewAsType(source, R.id.hintsCount, "field 'hintCount'", TextView.class);
        // The dialog constructor hides settingsBtn and shopBtn right after binding, so both ids
        // must still exist in the layout.
        target.settingsBtn = Utils.findRequiredViewAsType(source, R.id.settingsBtn, "field 'settingsBtn'", ImageView.class);
        target.shopBtn = Utils.findRequiredViewAsType(source, R.id.hintBtn, "field 'shopBtn'", ImageView.class);
        closeView = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Only the listeners are removed; the dialog fields still point at their views after
        // unbind.
        casinoBtnView.setOnClickListener(null);
        casinoBtnView = null;
        buyPremiumView.setOnClickListener(null);
        buyPremiumView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
