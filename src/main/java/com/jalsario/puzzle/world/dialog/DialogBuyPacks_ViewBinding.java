/*
 * Fills the DialogBuyPacks fields with views found under the source view and wires its three
 * buttons to the dialog's click handlers through ButterKnife helpers. Every lookup is required, so
 * a layout missing any of these ids fails while the binding is built, not later through a null
 * view. Each click goes through a DebouncingOnClickListener, which drops repeated taps that arrive
 * in quick succession. unbind undoes only the listener wiring.
 */
package com.jalsario.puzzle.world.dialog;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class DialogBuyPacks_ViewBinding implements Unbinder {
    /**
     * The three button views are kept so unbind can detach their listeners; the dialog's own view
     * fields are not tracked here.
     */
    private View buyUnlockAllGamesView;
    private View buyRemoveAdsView;
    private View closeView;

    public DialogBuyPacks_ViewBinding(final DialogBuyPacks target, View source) {
        // findRequiredViewAsType looks up the id and casts the result, naming the field in the
        // error if the view is absent or has the wrong type.
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ConstraintLayout.class);
        target.leftSpace = Utils.findRequiredViewAsType(source, R.id.leftSpace, "field 'leftSpace'", Space.class);
        target.rightSpace = Utils.findRequiredViewAsType(source, R.id.rightSpace, "field 'rightSpace'", Space.class);
        // The target field is a plain View, so no cast is needed and findRequiredView is enough.
        target.unlockAllGamesBackground = Utils.findRequiredView(source, R.id.packUnlockAllGamesBackground, "field 'unlockAllGamesBackground'");
        target.unlockAllGamesHintCount = Utils.findRequiredViewAsType(source, R.id.unlockAllGamesHintCount, "field 'unlockAllGamesHintCount'", TextView.class);
        target.unlockAllGamesPrice = Utils.findRequiredViewAsType(source, R.id.unlockAllGamesPrice, "field 'unlockAllGamesPrice'", TextView.class);
        target.removeAdsBackground = Utils.findRequiredView(source, R.id.packRemoveAdsBackground, "field 'removeAdsBackground'");
        target.removeAdsHintCount = Utils.findRequiredViewAsType(source, R.id.removeAdsHintCount, "field 'removeAdsHintCount'", TextView.class);
        target.removeAdsPrice = Utils.findRequiredViewAsType(source, R.id.removeAdsPrice, "field 'removeAdsPrice'", TextView.class);
        target.unlockAllGamesElements = Utils.findRequiredViewAsType(source, R.id.unlockAllGamesElements, "field 'unlockAllGamesElements'", Group.class);
        target.removeAdsElements = Utils.findRequiredViewAsType(source, R.id.removeAdsElements, "field 'removeAdsElements'", Group.class);
        // The description names the handler method, so a missing button is reported against that
        // method.
        buyUnlockAllGamesView = Utils.findRequiredView(source, R.id.buyUnlockAllGamesBtn, "method 'onUnlockAllGamesClick'");
        buyUnlockAllGamesView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUnlockAllGamesClick();
            }
        });
        buyRemoveAdsView = Utils.findRequiredView(source, R.id.buyRemoveAdsBtn, "method 'onRemoveAdsClick'");
        buyRemoveAdsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRemoveAdsClick();
            }
        });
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
        // Each listener is cleared before its reference is dropped, so the view no longer holds
        // the dialog through the anonymous listener; the target's view fields are left untouched.
        buyUnlockAllGamesView.setOnClickListener(null);
        buyUnlockAllGamesView = null;
        buyRemoveAdsView.setOnClickListener(null);
        buyRemoveAdsView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
