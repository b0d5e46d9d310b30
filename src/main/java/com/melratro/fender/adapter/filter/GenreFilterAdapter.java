/*
 * Shows one filter row per genre in a RecyclerView. A row's position maps straight to a genre
 * through Genre.getGenre, every row uses the same filter item layout, and selections go to the
 * listener passed in.
 */
package com.melratro.fender.adapter.filter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melratro.fender.R;
import com.melratro.fender.model.Genre;
import com.melratro.fender.viewholder.FilterItemViewHolder;

public class GenreFilterAdapter extends RecyclerView.Adapter {
    Context context;
    FilterItemViewHolder.ItemSelectionListener listener;

    public GenreFilterAdapter(Context context, FilterItemViewHolder.ItemSelectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates FilterItemViewHolder
        // instances.
        bindGenre((FilterItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGenreViewHolder(parent, viewType);
    }

    public FilterItemViewHolder<Genre> createGenreViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row layout params from
        // the parent while leaving RecyclerView to attach the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_filter_item, parent, false);

        return new FilterItemViewHolder<>(view, listener);
    }

    public void bindGenre(FilterItemViewHolder<Genre> vh, int position) {
        vh.bindItem(Genre.getGenre(position));
    }

    @Override
    public int getItemCount() {
        // Genre.size() sets the row count, so bindGenre receives positions from 0 to Genre.size()
        // - 1.
        return Genre.size();
    }
}
