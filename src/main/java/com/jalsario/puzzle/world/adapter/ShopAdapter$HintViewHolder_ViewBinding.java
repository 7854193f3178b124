/*
 * Binds the hint row holder's views by id under its root. These are the icon, count and price as
 * in the other shop rows, plus two sticker texts and the watchVideo container typed as ViewGroup.
 * Every lookup is required, so shop_list_item must contain all six ids, or construction fails with
 * the missing field's name.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class ShopAdapter$HintViewHolder_ViewBinding implements Unbinder {
    @Override // butterknife.Unbinder
    public void unbind() {
    }
    public ShopAdapter$HintViewHolder_ViewBinding(ShopAdapter.HintViewHolder target, View source) {
        target.tipIcon = Utils.findRequiredViewAsType(source, R.id.tipIcon, "field 'tipIcon'", ImageView.class);
        target.hintsText = Utils.findRequiredViewAsType(source, R.id.hintsText, "field 'hintsText'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
        target.sticker = Utils.findRequiredViewAsType(source, R.id.sticker, "field 'sticker'", TextView.class);
        target.sticker2 = Utils.findRequiredViewAsType(source, R.id.sticker2, "field 'sticker2'", TextView.class);
        target.watchVideo = Utils.findRequiredViewAsType(source, R.id.watchVideo, "field 'watchVideo'", ViewGroup.class);
    }
}
