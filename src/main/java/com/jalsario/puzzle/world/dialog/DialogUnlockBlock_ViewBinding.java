/*
 * Connects a DialogUnlockBlock to its inflated layout. The constructor looks up each required view
 * by id, casts it and assigns it to the dialog's field, and attaches debouncing click listeners
 * that forward to the dialog's handlers. The unlock, close and premium views are used only for
 * clicks, so they are kept solely in this binding, while the loading overlay is both a dialog
 * field and a click target. unbind removes all four listeners and drops this binding's references.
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

public class DialogUnlockBlock_ViewBinding implements Unbinder {
    private View videoLoadingContainerView;
    private View unlockGameBtnView;
    private View closeView;
    private View premiumBtnView;

    public DialogUnlockBlock_ViewBinding(final DialogUnlockBlock target, View source) {
        // Each lookup throws if the id is absent from the layout or the view has another type, and
        // the quoted text names the field in that error. The layout must therefore contain every
        // id used here.
        target.gameName = Utils.findRequiredViewAsType(source, R.id.unlockGameName, "field 'gameName'", TextView.class);
        target.gameDescription = Utils.findRequiredViewAsType(source, R.id.unlockGameDescription, "field 'gameDescription'", TextView.class);
        target.gameUnlockPrice = Utils.findRequiredViewAsType(source, R.id.unlockPrice, "field 'gameUnlockPrice'", TextView.class);
        target.gameIcon1 = Utils.findRequiredViewAsType(source, R.id.gameIcon1, "field 'gameIcon1'", ImageView.class);
        target.gameIcon2 = Utils.findRequiredViewAsType(source, R.id.gameIcon2, "field 'gameIcon2'", ImageView.class);
        target.gameIcon3 = Utils.findRequiredViewAsType(source, R.id.gameIcon3, "field 'gameIcon3'", ImageView.class);
        target.gameIcon4 = Utils.findRequiredViewAsType(source, R.id.gameIcon4, "field 'gameIcon4'", ImageView.class);
        target.gameName1 = Utils.findRequiredViewAsType(source, R.id.gameName1, "field 'gameName1'", TextView.class);
        target.gameName2 = Utils.findRequiredViewAsType(source, R.id.gameName2, "field 'gameName2'", TextView.class);
        target.gameName3 = Utils.findRequiredViewAsType(source, R.id.gameName3, "field 'gameName3'", TextView.class);
        target.gameName4 = Utils.findRequiredViewAsType(source, R.id.gameName4, "field 'gameName4'", TextView.class);
        View view;
        // A single local is reused for each view that needs a listener, and it is copied into a
        // member field before being reassigned so unbind can reach that view later.
        view = Utils.findRequiredView(source, R.id.videoLoadingContainer, "field 'loadingContainer' and method 'onProgressClick'");
        target.loadingContainer = Utils.castView(view, R.id.videoLoadingContainer, "field 'loadingContainer'", ViewGroup.class);
        videoLoadingContainerView = view;
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onProgressClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.unlockGameBtn, "method 'onUnlockClick'");
        unlockGameBtnView = view;
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUnlockClick();
            }
        });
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
        // Each listener is cleared before its reference is nulled. The references are null after
        // the first call, so unbind must run at most once.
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
