/*
 * Lists shop items in a RecyclerView with three row kinds chosen by each item's type. Hint and
 * video items share one layout, hints-for-gems items use a second, and any other type uses an ads
 * layout. Every row reports a tap by passing the item's SKU to the listener, looked up by the
 * holder's position at tap time. onBindViewHolder picks the bind method by holder class, so the
 * holder created for a view type decides how its item is drawn.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.model.ShopItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference; its order gives the row positions, and getItemViewType reads each item's
     * type from it.
     */
    private List<ShopItem> items;
    private SkuClickListener listener;

    public ShopAdapter(List<ShopItem> items, SkuClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Video items reuse the hint layout; HintViewHolder.bind then swaps the price for the
        // watch-video control based on the SKU.
        if (viewType == ShopItem.SHOP_ITEM_TYPE_HINT || viewType == ShopItem.SHOP_ITEM_TYPE_VIDEO) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_list_item, parent, false);
            final HintViewHolder holder = new HintViewHolder(v);
            // Both the price and the watch-video view get listeners, but bind leaves only one of
            // them visible per row.
            holder.price.setOnClickListener(view -> handleHintClick(holder, view));
            holder.watchVideo.setOnClickListener(view -> handleWatchVideoClick(holder, view));
            return holder;
        } else if (viewType == ShopItem.SHOP_ITEM_TYPE_HINTS_FOR_GEMS) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_list_item_gems, parent, false);
            final GemsViewHolder holder = new GemsViewHolder(v);
            holder.price.setOnClickListener(view -> handleGemsClick(holder, view));
            return holder;
        } else {
            // Fallback for every type value not matched above.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_list_item_ads, parent, false);
            final AdsViewHolder holder = new AdsViewHolder(v);
            holder.price.setOnClickListener(view -> handleAdsClick(holder, view));
            return holder;
        }
    }

    /**
     * Reports the SKU of the item at the holder's current position. All four handlers do the same
     * lookup and differ only in the view they serve.
     */
    private void handleAdsClick(AdsViewHolder holder, View view) {
        listener.onSkuClick(items.get(holder.getAdapterPosition()).getSku());
    }

    private void handleHintClick(HintViewHolder holder, View view) {
        listener.onSkuClick(items.get(holder.getAdapterPosition()).getSku());
    }

    /**
     * watchVideo is visible only when the item's SKU is "REWARDED_VIDEO", so this handler reports
     * that SKU.
     */
    private void handleWatchVideoClick(HintViewHolder holder, View view) {
        listener.onSkuClick(items.get(holder.getAdapterPosition()).getSku());
    }

    private void handleGemsClick(GemsViewHolder holder, View view) {
        listener.onSkuClick(items.get(holder.getAdapterPosition()).getSku());
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type is the view type, which onCreateViewHolder maps to a layout.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class; a holder of any other class is left unbound.
        if (holder instanceof HintViewHolder) {
            ((HintViewHolder) holder).bind(items.get(position));
        } else if (holder instanceof AdsViewHolder) {
            ((AdsViewHolder) holder).bind(items.get(position));
        } else if (holder instanceof GemsViewHolder) {
            ((GemsViewHolder) holder).bind(items.get(position));
        }
    }

    /**
     * Receives the SKU string of the tapped item for every row kind.
     */
    public interface SkuClickListener {
        void onSkuClick(String sku);
    }

    /**
     * Holder for hint and video rows inflated from shop_list_item; fields are bound in the
     * constructor.
     */
    static class HintViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tipIcon)
        ImageView tipIcon;

        @BindView(R.id.hintsText)
        TextView hintsText;

        @BindView(R.id.price)
        TextView price;

        @BindView(R.id.sticker)
        TextView sticker;

        @BindView(R.id.sticker2)
        TextView sticker2;

        @BindView(R.id.watchVideo)
        ViewGroup watchVideo;

        public HintViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(ShopItem item) {
            // Picasso loads the icon into the image view asynchronously; count and price are shown
            // as plain numbers through String.valueOf.
            Picasso.get().load(item.getIcon()).into(tipIcon);
            hintsText.setText(String.valueOf(item.getItemCount()));
            price.setText(String.valueOf(item.getPrice()));

            // A sticker of 0 or less hides both texts. The sticker drawable id shows the first
            // text, and any other positive id shows the second, e.g. a positive id other than
            // R.drawable.sticker shows sticker2 only.
            if (item.getSticker() > 0) {
                if (item.getSticker() == R.drawable.sticker) {
                    sticker.setVisibility(View.VISIBLE);
                    sticker2.setVisibility(View.GONE);
                } else {
                    sticker.setVisibility(View.GONE);
                    sticker2.setVisibility(View.VISIBLE);
                }
            } else {
                sticker.setVisibility(View.GONE);
                sticker2.setVisibility(View.GONE);
            }

            // Rewarded-video rows show the watch-video control in place of the price, and every
            // other SKU shows the price. Both visibilities are set on every bind because holders
            // are reused across items.
            watchVideo.setVisibility(item.getSku().equals("REWARDED_VIDEO") ? View.VISIBLE : View.GONE);
            price.setVisibility(item.getSku().equals("REWARDED_VIDEO") ? View.GONE : View.VISIBLE);
        }
    }

    static class AdsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tipIcon)
        ImageView tipIcon;

        @BindView(R.id.hintsText)
        TextView hintsText;

        @BindView(R.id.price)
        TextView price;

        public AdsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Same display as the hint row, without stickers or a video control.
         */
        public void bind(ShopItem item) {
            Picasso.get().load(item.getIcon()).into(tipIcon);
            hintsText.setText(String.valueOf(item.getItemCount()));
            price.setText(String.valueOf(item.getPrice()));
        }
    }

    static class GemsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tipIcon)
        ImageView tipIcon;

        @BindView(R.id.hintsText)
        TextView hintsText;

        @BindView(R.id.price)
        TextView price;

        public GemsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(ShopItem item) {
            Picasso.get().load(item.getIcon()).into(tipIcon);
            hintsText.setText(String.valueOf(item.getItemCount()));
            // Shows a fixed 50 whatever the item's own price, unlike the other two row kinds.
            price.setText(String.valueOf(50));
        }
    }
}
