/*
 * Connects a DialogUnlockGame to its inflated layout. The constructor assigns the name,
 * description, price and preview views to the dialog's fields and attaches debouncing click
 * listeners for the loading overlay, unlock, close and premium controls. Each view with a listener
 * is held here so unbind can detach all four listeners afterwards.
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

public class DialogUnlockGame_ViewBinding implements Unbinder {
    private View videoLoadingContainerView;
    private View unlockGameBtnView;
    private View closeView;
    private View premiumBtnView;

    public DialogUnlockGame_ViewBinding(final DialogUnlockGame target, View source) {
        // Each lookup throws if the id is missing or the view has another type, and the error
        // names the quoted field.
        target.gameName = Utils.findRequiredViewAsType(source, R.id.unlockGameName, "field 'gameName'", TextView.class);
        target.gameDescription = Utils.findRequiredViewAsType(source, R.id.unlockGameDescription, "field 'gameDescription'", TextView.class);
        target.gameUnlockPrice = Utils.findRequiredViewAsType(source, R.id.unlockPrice, "field 'gameUnlockPrice'", TextView.class);
        target.preview = Utils.findRequiredViewAsType(source, R.id.unlockGamePreview, "field 'preview'", ImageView.class);
        View view;
        // The overlay is both the dialog's loadingContainer field and a click target routed to
        // onProgressClick, which does nothing, so the overlay absorbs its own taps.
        view = Utils.findRequiredView(source, R.id.videoLoadingContainer, "field 'loadingContainer' and method 'onProgressClick'");
        target.loadingContainer = Utils.castView(view, R.id.videoLoadingContainer, "field 'loadingContainer'", ViewGroup.class);
        videoLoadingContainerView = view;
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onProgressClick();
            }
        });
        // Unlock, close and premium exist only as click targets. The reused local is saved to a
        // member field before each reassignment so unbind can reach every view.
        view = Utils.findRequiredView(source, R.id.unlockGameBtn, "method 'onUnlockClick'");
        unlockGameBtnView = view;
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUnlockClick();
            }
        });
        // Close, like the other click-only views, is held just by this binding, so unbind is the
        // only place its listener is removed.
        view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
        closeView = view;
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.premiumBtn, "method 'onPremiumClick'");
        premiumBtnView = view;
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPremiumClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Each listener is cleared before its reference is nulled. The references are null
        // afterwards, so unbind must run at most once.
        videoLoadingContainerView.setOnClickListener(null);
        videoLoadingContainerView = null;
        unlockGameBtnView.setOnClickListener(null);
        unlockGameBtnView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        premiumBtnView.setOnClickListener(null);
        premiumBtnView = null;
    }
}
