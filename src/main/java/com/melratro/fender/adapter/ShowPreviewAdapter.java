/*
 * Lists shows in a RecyclerView with one view type. Each row is a ShowAddShowPreviewViewHolder
 * built from the parent and bound to the show at its position, and setShows swaps the whole list
 * and refreshes every row.
 */
package com.melratro.fender.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melratro.fender.framework.BindableViewHolder;
import com.melratro.fender.model.Show;
import com.melratro.fender.viewholder.ShowAddShowPreviewViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShowPreviewAdapter extends RecyclerView.Adapter<BindableViewHolder<Show>> {
    Context context;

    private List<Show> shows = new ArrayList<Show>();

    public ShowPreviewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BindableViewHolder<Show> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShowAddShowPreviewViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(BindableViewHolder<Show> viewHolder, int position) {
        // There is no bounds check here, because getItemCount keeps positions within the list
        // size.
        Show show = shows.get(position);
        viewHolder.bindItem(show);
    }

    @Override
    public int getItemCount() {
        // setShows can store null. The count is then 0, so onBindViewHolder is never called.
        if (shows != null) {
            return shows.size();
        } else {
            return 0;
        }
    }

    public void setShows(List<Show> shows) {
        // Keeps the caller's list reference itself.
        this.shows = shows;
        notifyDataSetChanged();
    }

}
