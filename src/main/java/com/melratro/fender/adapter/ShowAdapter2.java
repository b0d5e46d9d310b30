/*
 * Lists shows as ShowViewHolder rows, all created in the ARTIST_UPCOMING style, with taps going to
 * the given OnShowClickListener. setShows replaces the list and redraws through the base showData,
 * and retry requests are passed to RetryListener.
 */
package com.melratro.fender.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.melratro.fender.framework.BindableViewHolder;
import com.melratro.fender.model.Show;
import com.melratro.fender.viewholder.ShowViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShowAdapter2 extends BaseListAdapter<BindableViewHolder<Show>> {

    Context context;
    ShowViewHolder.OnShowClickListener showListener;
    RetryListener retryListener;

    private List<Show> shows;


    public ShowAdapter2(Context context, ShowViewHolder.OnShowClickListener showListener, RetryListener retryListener) {
        this.shows = new ArrayList<>();
        this.context = context;
        this.showListener = showListener;
        this.retryListener = retryListener;
    }

    @Override
    public BindableViewHolder<Show> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row gets the same style, whatever viewType is passed.
        return new ShowViewHolder(parent, ShowViewHolder.ShowType.ARTIST_UPCOMING, showListener);
    }

    @Override
    public void onBindViewHolder(BindableViewHolder<Show> holder, int position) {
        holder.bindItem(shows.get(position));
    }

    @Override
    public int getItemCount() {
        if (shows != null) {
            return shows.size();
        }
        return 0;
    }

    public void setShows(List<Show> shows) {
        // A null list is allowed, because getItemCount then reports 0; showData notifies the
        // StateCallbacks and redraws.
        this.shows = shows;
        showData();
    }

    @Override
    public void retry() {
        if (retryListener != null) {
            retryListener.retry();
        }
    }

    public interface RetryListener {
        void retry();
    }

}
