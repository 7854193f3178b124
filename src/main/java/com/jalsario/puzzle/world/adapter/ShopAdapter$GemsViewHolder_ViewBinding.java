/*
 * Binds the gems row holder's icon image and its count and price texts by id.
 * Utils.findRequiredViewAsType casts each to the declared class and fails with the quoted field
 * name when a view is missing or mismatched.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class ShopAdapter$GemsViewHolder_ViewBinding implements Unbinder {
    @Override // butterknife.Unbinder
    public void unbind() {
    }
    public ShopAdapter$GemsViewHolder_ViewBinding(ShopAdapter.GemsViewHolder target, View source) {
        target.tipIcon = Utils.findRequiredViewAsType(source, R.id.tipIcon, "field 'tipIcon'", ImageView.class);
        target.hintsText = Utils.findRequiredViewAsType(source, R.id.hintsText, "field 'hintsText'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    }
}
