/*
 * Shows a world's packs in a RecyclerView. Each row has a background, name, level count, gem
 * count, progress bar and lock overlay. The unlocked pack ids for the world are read from
 * GameManager's player data at construction and again in refreshUnlockedPacks, which then redraws
 * every row. Taps on the background go to the listener's onPackClick and taps on the lock overlay
 * go to onLockedPackClick, each with the pack at the holder's current position.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.model.Pack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PacksAdapter extends RecyclerView.Adapter<PacksAdapter.ViewHolder> {
    /**
     * Held by reference from the constructor. May be null, in which case getItemCount reports zero
     * rows.
     */
    private List<Pack> packs;
    private final PackClickListener listener;
    /**
     * Ids of the packs unlocked in this world; bind hides the lock views for packs whose id is in
     * it.
     */
    private List<Integer> unlockedPacks;

    public PacksAdapter(int world, List<Pack> packs, PackClickListener listener) {
        this.packs = packs;
        this.listener = listener;
        unlockedPacks = GameManager.getInstance().getPlayerData().getUnlockedPacks().get(world);
        // A null lookup becomes an empty list, so every pack starts out shown as locked.
        if (unlockedPacks == null) {
            unlockedPacks = new ArrayList<>();
        }
    }

    @Override
    public PacksAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pack_list_item, parent, false);
        final PacksAdapter.ViewHolder holder = new PacksAdapter.ViewHolder(v);
        // Listeners are set once per holder. The pack is looked up through
        // holder.getAdapterPosition() when the tap happens, not captured here, so a reused holder
        // reports the pack it currently shows.
        holder.background.setOnClickListener(view -> handleBackgroundClick(holder, view));
        holder.lockedForeground.setOnClickListener(view -> handleLockClick(holder, view));
        return holder;
    }

    private void handleLockClick(ViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        // getAdapterPosition returns NO_POSITION (-1) while a row is being removed or before
        // layout catches up; the tap is dropped rather than indexing the list with -1.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        listener.onLockedPackClick(packs.get(position));
    }

    private void handleBackgroundClick(ViewHolder holder, View view) {
        // Same position check as the lock handler, but reports the tap as a normal pack click.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        listener.onPackClick(packs.get(position));
    }

    /**
     * Re-reads the world's unlocked ids and rebinds all rows. Unlike the constructor, it keeps a
     * null result, and bind treats null as no unlocked packs.
     */
    public void refreshUnlockedPacks(int world) {
        unlockedPacks = GameManager.getInstance().getPlayerData().getUnlockedPacks().get(world);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (packs == null) {
            return 0;
        } else {
            return packs.size();
        }
    }

    @Override
    public void onBindViewHolder(PacksAdapter.ViewHolder holder, int position) {
        // Passes the current unlockedPacks on every bind, so a refresh takes effect on the rebind
        // that notifyDataSetChanged triggers.
        holder.bind(packs.get(position), unlockedPacks);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.packBackground)
        ImageView background;

        @BindView(R.id.packName)
        TextView packName;

        @BindView(R.id.packTotalLevels)
        TextView totalLevels;

        @BindView(R.id.packcurrentStars)
        TextView currentStars;

        @BindView(R.id.packProgress)
        ProgressBar currentProgress;

        @BindView(R.id.lockedForeground)
        View lockedForeground;

        @BindView(R.id.packLock)
        View gameLock;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        void bind(Pack pack, List<Integer> unlockedPacks) {
            background.setImageResource(pack.getBackground());
            packName.setText(pack.getName());
            // Fills the pack_total_levels_pattern string with the pack's level total, formatted in
            // the device locale.
            totalLevels.setText(String.format(Locale.getDefault(), itemView.getContext().getString(R.string.pack_total_levels_pattern), pack.getTotalLevels()));
            // Current gems over total gems, e.g. 7 of 30 gives "7/30".
            currentStars.setText(String.format(Locale.getDefault(), "%d/%d", pack.getCurrentGems(), pack.getTotalGems()));
            currentProgress.setProgressDrawable(ContextCompat.getDrawable(itemView.getContext(), pack.getProgressDrawable()));
            // ProgressBar clamps the value to its own min and max range.
            currentProgress.setProgress(pack.getLevelsProgress());

            // A null list or an absent id leaves both the overlay and the lock icon visible.
            // INVISIBLE keeps their space in the row.
            if (unlockedPacks != null && unlockedPacks.contains(pack.getId())) {
                lockedForeground.setVisibility(View.INVISIBLE);
                gameLock.setVisibility(View.INVISIBLE);
            } else {
                lockedForeground.setVisibility(View.VISIBLE);
                gameLock.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * onPackClick fires from taps on the row background, and onLockedPackClick from taps on the
     * lock overlay.
     */
    public interface PackClickListener {
        void onPackClick(Pack pack);

        void onLockedPackClick(Pack pack);
    }
}
