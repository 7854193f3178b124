/*
 * Base RecyclerView adapter over a list of items that supply their own view types. getItemViewType
 * asks the subclass for a type per item. That type doubles as the layout to inflate, so
 * onCreateViewHolder inflates it and hands the view to the subclass's createViewHolder. Each
 * holder binds its views through ButterKnife when it is built, and gets a recycle call before
 * RecyclerView reuses it.
 */
package com.jalsario.puzzle.world.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T extends AdapterItem<T>> extends RecyclerView.Adapter<BaseListAdapter.BaseViewHolder> {

  /**
   * Subclasses fill this list; item count and view types read it directly.
   */
  protected List<T> items = new ArrayList<>();

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    return resolveViewType(position, items.get(position));
  }

  /**
   * Must return a layout resource id, since onCreateViewHolder inflates the returned value as a
   * layout.
   */
  protected abstract int resolveViewType(int position, T item);

  // The view type is the layout resource to inflate.
  @NonNull
  @Override
  public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return createViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false), viewType);
  }

  protected abstract BaseViewHolder createViewHolder(View itemView, int viewType);

  @Override
  public void onViewRecycled(@NonNull BaseViewHolder holder) {
    // Lets the holder drop its own per-item state before the framework's recycling runs.
    holder.recycle();
    super.onViewRecycled(holder);
  }

  abstract static class BaseViewHolder<T> extends RecyclerView.ViewHolder implements Bindable<T> {
    public BaseViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

  }

  interface Bindable<T> {
    void bind(T item);

    void recycle();
  }
}
