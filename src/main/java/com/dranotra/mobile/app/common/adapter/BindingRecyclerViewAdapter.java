package com.dranotra.mobile.app.common.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose rows all use one data-binding layout: subclasses get the row's
 * binding and the item to show in {@link #bind}, and the binding of a row that leaves the screen
 * in {@link #recycle}.
 *
 * @param <T> the item shown by one row
 * @param <B> the binding class of the row layout
 */
public abstract class BindingRecyclerViewAdapter<T, B extends ViewDataBinding>
        extends RecyclerView.Adapter<BindingRecyclerViewAdapter.BindingViewHolder<B>> {

    @LayoutRes
    private final int layoutId;
    private final List<T> items = new ArrayList<>();

    protected BindingRecyclerViewAdapter(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Shows exactly {@code newItems} (a null list clears the adapter).
     */
    public void setItems(List<? extends T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Puts {@code item}, shown at {@code position}, on the row's binding.
     */
    protected abstract void bind(B binding, T item, int position);

    /**
     * Called when the row of {@code binding} is recycled, to drop what {@link #bind} attached.
     */
    protected abstract void recycle(B binding);

    @NonNull
    @Override
    public BindingViewHolder<B> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        B binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        return new BindingViewHolder<>(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull BindingViewHolder<B> holder, int position) {
        bind(holder.binding, items.get(position), position);
        holder.binding.executePendingBindings();
    }

    @Override
    public void onViewRecycled(@NonNull BindingViewHolder<B> holder) {
        recycle(holder.binding);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the binding of one row.
     */
    public static class BindingViewHolder<B extends ViewDataBinding> extends RecyclerView.ViewHolder {
        public final B binding;

        public BindingViewHolder(@NonNull B binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
