/*
 * Shop row holder with a background view, title, buy and hint texts and an image, all bound by id
 * through the base holder. Its bind and recycle leave every view unchanged.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.model.ShopItem;

class ShopAdapterV2$ShopViewHolder extends BaseListAdapter.BaseViewHolder<ShopItem> {
  @BindView(R.id.background)
  View background;
  @BindView(R.id.title)
  TextView title;
  @BindView(R.id.buy)
  TextView buy;
  @BindView(R.id.image)
  ImageView image;
  @BindView(R.id.hint)
  TextView hint;
  protected ShopAdapterV2$ShopViewHolder() {
    super((View) null);
  }

  @Override
  public void bind(ShopItem item) {
  }

  @Override
  public void recycle() {
  }
}
