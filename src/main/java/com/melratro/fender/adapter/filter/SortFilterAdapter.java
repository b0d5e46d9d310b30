/*
 * Lists every sort method as a filter row in a RecyclerView. The row position is turned into a
 * SortMethod by SortMethod.fromInt, every row uses the shared filter item layout, and selections
 * go to the listener passed in.
 */
package com.melratro.fender.adapter.filter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melratro.fender.R;
import com.melratro.fender.model.SortMethod;
import com.melratro.fender.viewholder.FilterItemViewHolder;

public class SortFilterAdapter extends RecyclerView.Adapter {
    Context context;
    FilterItemViewHolder.ItemSelectionListener listener;

    public SortFilterAdapter(Context context, FilterItemViewHolder.ItemSelectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates FilterItemViewHolder instances.
        bindSortMethod((FilterItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSortViewHolder(parent, viewType);
    }

    public FilterItemViewHolder<SortMethod> createSortViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_filter_item, parent, false);

        return new FilterItemViewHolder<>(view, listener);
    }

    public void bindSortMethod(FilterItemViewHolder<SortMethod> vh, int position) {
        // Relies on fromInt accepting each position from 0 to SortMethod.values().length - 1, the
        // range that getItemCount sets.
        vh.bindItem(SortMethod.fromInt(position));
    }

    @Override
    public int getItemCount() {
        // One row per enum constant, so a new SortMethod shows up without changes here.
        return SortMethod.values().length;
    }
}
