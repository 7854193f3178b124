/*
 * ButterKnife binding for DialogBuyPremiumV2. It fills the dialog's three text fields from the
 * source view and routes the buy and close buttons to the dialog's handlers through debouncing
 * listeners. All lookups are required, so a layout without any of these ids fails when the binding
 * is built.
 */
package com.jalsario.puzzle.world.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class DialogBuyPremiumV2_ViewBinding implements Unbinder {
    /**
     * Only the two clickable views are kept, because unbind needs them to remove their listeners.
     */
    private View buyView;
    private View closeDialogView;

    public DialogBuyPremiumV2_ViewBinding(final DialogBuyPremiumV2 target, View source) {
        target.premiumPrice = Utils.findRequiredViewAsType(source, R.id.premiumPrice, "field 'premiumPrice'", TextView.class);
        target.premiumPriceNew = Utils.findRequiredViewAsType(source, R.id.premiumPriceNew, "field 'premiumPriceNew'", TextView.class);
        target.hintsText = Utils.findRequiredViewAsType(source, R.id.hintsCount, "field 'hintsText'", TextView.class);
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
        // Removes each listener and then drops the view reference; the dialog's text fields keep
        // pointing at their views.
        buyView.setOnClickListener(null);
        buyView = null;
        closeDialogView.setOnClickListener(null);
        closeDialogView = null;
    }
}
