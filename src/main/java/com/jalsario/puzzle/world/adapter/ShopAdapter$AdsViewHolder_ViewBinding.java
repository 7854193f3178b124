/*
 * Binds the ads row holder's icon, count text and price text by id under its root. The gems and
 * hint holders bind the same three ids, so each shop layout must declare them. A missing one fails
 * naming the field.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class ShopAdapter$AdsViewHolder_ViewBinding implements Unbinder {
    @Override // butterknife.Unbinder
    public void unbind() {
    }
    public ShopAdapter$AdsViewHolder_ViewBinding(ShopAdapter.AdsViewHolder target, View source) {
        target.tipIcon = Utils.findRequiredViewAsType(source, R.id.tipIcon, "field 'tipIcon'", ImageView.class);
        target.hintsText = Utils.findRequiredViewAsType(source, R.id.hintsText, "field 'hintsText'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    }
}
