package com.dranotra.mobile.app.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of {@link ViewItem}s: each item names its layout (used as the
 * view type) and binds itself to the inflated view.
 *
 * <p>{@link #getItems()} is the live backing list, so callers may also change it in place
 * ({@code items[i] = item}, {@code items.removeAt(i)}) and then send the matching notify call
 * themselves. Written in Java so that Kotlin callers get both {@code items} and
 * {@code getItems()}.
 */
public class BasicRecyclerAdapter<T extends ViewItem> extends RecyclerView.Adapter<BasicRecyclerAdapter.ViewHolder> {

    private final List<T> items = new ArrayList<>();

    /**
     * The items shown, in order; the same list the adapter reads from.
     */
    @NonNull
    public List<T> getItems() {
        return items;
    }

    /**
     * Shows exactly {@code newItems} (a null list clears the adapter).
     */
    public void replaceItems(List<? extends T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends {@code newItems} at the end.
     */
    public void addAll(List<? extends T> newItems) {
        if (newItems == null || newItems.isEmpty()) return;
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    /**
     * Inserts {@code newItems} so that the first of them ends up at {@code index} (0 puts them on
     * top, {@code getItemCount()} at the end).
     */
    public void insertAll(List<? extends T> newItems, int index) {
        if (newItems == null || newItems.isEmpty()) return;
        int position = Math.max(0, Math.min(index, items.size()));
        items.addAll(position, newItems);
        notifyItemRangeInserted(position, newItems.size());
    }

    /** Inserts {@code newItems} after the item whose {@code id()} is {@code afterItemId} (a section header). */
    public void insertAll(List<? extends T> newItems, String afterItemId) {
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            if (item instanceof ViewItem && afterItemId.equals(((ViewItem) item).id())) {
                insertAll(newItems, i + 1);
                return;
            }
        }
    }

    /**
     * Removes the first occurrence of {@code item}; an item that is not shown is ignored.
     *
     * <p>The whole list is redrawn rather than one removal announced: some callers announce the
     * removal themselves as well, and a removal announced twice would leave the RecyclerView out
     * of step with the list.
     */
    public void remove(T item) {
        if (items.remove(item)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes every item that is in {@code toRemove}.
     */
    public void removeAll(Collection<? extends T> toRemove) {
        if (toRemove == null || toRemove.isEmpty()) return;
        if (items.removeAll(toRemove)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Redraws {@code item}, e.g. after its data changed; an item that is not shown is ignored.
     */
    public void update(T item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /**
     * With stable ids, each item is a row of its own: the item's {@link ViewItem#id()} where it
     * has one, else the item object's identity.
     */
    @Override
    public long getItemId(int position) {
        T item = items.get(position);
        String id = item.id();
        return id != null ? id.hashCode() : System.identityHashCode(item);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getLayoutId();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        items.get(position).bind(holder.itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the inflated row; the item binds itself to {@code itemView}.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
