/*
 * Binds DialogBuyPremium to its layout and connects the buy, unlock and close buttons to the
 * dialog's handlers through debouncing listeners. Three fields use optional lookups, so the same
 * class works with layouts that omit the new-price text or the timer, and those fields are then
 * left null.
 */
package com.jalsario.puzzle.world.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class DialogBuyPremium_ViewBinding implements Unbinder {
    private View unlockGameView;
    private View buyView;
    private View closeDialogView;

    public DialogBuyPremium_ViewBinding(final DialogBuyPremium target, View source) {
        target.premiumPrice = Utils.findRequiredViewAsType(source, R.id.premiumPrice, "field 'premiumPrice'", TextView.class);
        // An optional lookup returns null instead of failing when the id is absent, so any code
        // that reads premiumPriceNew, timerRoot or timerText has to allow for null.
        target.premiumPriceNew = Utils.findOptionalViewAsType(source, R.id.premiumPriceNew, "field 'premiumPriceNew'", TextView.class);
        target.timerRoot = Utils.findOptionalViewAsType(source, R.id.timerRoot, "field 'timerRoot'", ViewGroup.class);
        target.timerText = Utils.findOptionalViewAsType(source, R.id.timerTime, "field 'timerText'", TextView.class);
        // This one view is both the unlockBtn field and the click source for onUnlockClick, so it
        // is looked up once and then cast into the field.
        unlockGameView = Utils.findRequiredView(source, R.id.unlockGameBtn, "field 'unlockBtn' and method 'onUnlockClick'");
        target.unlockBtn = Utils.castView(unlockGameView, R.id.unlockGameBtn, "field 'unlockBtn'", ViewGroup.class);
        unlockGameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUnlockClick();
            }
        });
        // Looked up after the unlock listener is attached; the order of these lookups does not
        // matter, because each one reads the same source view.
        target.unlockPrice = Utils.findRequiredViewAsType(source, R.id.unlockPrice, "field 'unlockPrice'", TextView.class);
        // Kept only so unbind can detach the buy listener; the dialog has no field for this view.
        buyView = Utils.findRequiredView(source, R.id.buyBtn, "method 'onBuyClick'");
        buyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBuyClick();
            }
        });
        closeDialogView = Utils.findRequiredView(source, R.id.closeDialog, "method 'onCloseClick'");
        closeDialogView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Only the listeners and this binding's own references are cleared; the dialog's fields
        // still hold their views.
        unlockGameView.setOnClickListener(null);
        unlockGameView = null;
        buyView.setOnClickListener(null);
        buyView = null;
        closeDialogView.setOnClickListener(null);
        closeDialogView = null;
    }
}
