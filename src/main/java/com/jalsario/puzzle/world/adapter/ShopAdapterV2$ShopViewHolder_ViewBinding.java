/*
 * Assigns the shop holder's fields from views found by id under the given root. The background
 * stays a plain View, the image is cast to ImageView, and the title, buy and hint views to
 * TextView. Each lookup is required and fails with the field's name when the id is absent or the
 * view has another class.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class ShopAdapterV2$ShopViewHolder_ViewBinding implements Unbinder {
    @Override // butterknife.Unbinder
    public void unbind() {
    }
    public ShopAdapterV2$ShopViewHolder_ViewBinding(ShopAdapterV2$ShopViewHolder target, View source) {
        target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.buy = Utils.findRequiredViewAsType(source, R.id.buy, "field 'buy'", TextView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    }
}
