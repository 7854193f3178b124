/*
 * Wires a DialogShop to its inflated layout. It looks up the toolbar container, the shop list and
 * the loading overlay by id, stores them in the dialog's fields, and routes taps on the overlay to
 * the dialog's onProgressClick; unbind later detaches that listener.
 */
package com.jalsario.puzzle.world.dialog;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class DialogShop_ViewBinding implements Unbinder {
    private View videoLoadingContainerView;

    public DialogShop_ViewBinding(final DialogShop target, View source) {
        target.toolbarContainer = Utils.findRequiredViewAsType(source, R.id.toolbarContainer, "field 'toolbarContainer'", ViewGroup.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.shopRecyclerView, "field 'recyclerView'", RecyclerView.class);
        View view;
        // The overlay is looked up once and kept both in the dialog field and in this binding's
        // member, so unbind can clear its listener. A missing id makes the lookup throw an error
        // that quotes the description given here.
        view = Utils.findRequiredView(source, R.id.videoLoadingContainer, "field 'loadingContainer' and method 'onProgressClick'");
        target.loadingContainer = Utils.castView(view, R.id.videoLoadingContainer, "field 'loadingContainer'", ViewGroup.class);
        videoLoadingContainerView = view;
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onProgressClick();
            }
        });
    }

    @Override
    public void unbind() {
        videoLoadingContainerView.setOnClickListener(null);
        videoLoadingContainerView = null;
    }
}
