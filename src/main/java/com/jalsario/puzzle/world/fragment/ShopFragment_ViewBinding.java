/*
 * Connects ShopFragment to its inflated view. The list, the loading container and the title are
 * required, so a layout that lacks one fails at bind time. The price text and the two timer views
 * are optional and stay null when absent. unbind clears every field once and throws
 * IllegalStateException if called again.
 */
package com.jalsario.puzzle.world.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class ShopFragment_ViewBinding implements Unbinder {
    private ShopFragment target;

    public ShopFragment_ViewBinding(ShopFragment shopFragment, View view) {
        this.target = shopFragment;
        shopFragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.shopRecyclerView, "field 'recyclerView'", RecyclerView.class);
        shopFragment.loadingContainer = Utils.findRequiredViewAsType(view, R.id.videoLoadingContainer, "field 'loadingContainer'", ViewGroup.class);
        shopFragment.shopTitle = Utils.findRequiredViewAsType(view, R.id.shopTitle, "field 'shopTitle'", TextView.class);
        shopFragment.premiumPriceNew = Utils.findOptionalViewAsType(view, R.id.premiumPriceNew, "field 'premiumPriceNew'", TextView.class);
        shopFragment.timerRoot = Utils.findOptionalViewAsType(view, R.id.timerRoot, "field 'timerRoot'", ViewGroup.class);
        shopFragment.timerText = Utils.findOptionalViewAsType(view, R.id.timerTime, "field 'timerText'", TextView.class);
    }

    @Override
    public void unbind() {
        ShopFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields marks this binding as spent, which the null check
        // above relies on.
        this.target = null;

        target.recyclerView = null;
        target.loadingContainer = null;
        target.shopTitle = null;
        target.premiumPriceNew = null;
        target.timerRoot = null;
        target.timerText = null;
    }
}
