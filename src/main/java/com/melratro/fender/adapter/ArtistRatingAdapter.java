/*
 * Shows artist ratings in a RecyclerView, one inflated row per rating, each bound through
 * ArtistRatingViewHolder. The owner passes the loaded list to setRatings, which swaps the list and
 * redraws through the base adapter's showData. A pull-to-refresh or retry goes back to the owner
 * through RatingListener.onRefresh. RatingState holds the empty-state texts for the loading, error
 * and ready cases, which the owner passes to setState.
 */
package com.melratro.fender.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melratro.fender.R;
import com.melratro.fender.framework.BindableViewHolder;
import com.melratro.fender.model.ArtistRating;
import com.melratro.fender.viewholder.ArtistRatingViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ArtistRatingAdapter extends BaseListAdapter<BindableViewHolder<ArtistRating>>
{

    RatingListener listener;
    private List<ArtistRating> ratings;

    /* Constructor */
    public ArtistRatingAdapter(RatingListener listener)
    {
        // Starts with an empty list, so binding and counting work before the first load arrives.
        this.ratings = new ArrayList<>();
        this.listener = listener;
        showLoading();
    }

    /**
     * Reached from the base onRefresh after it has shown loading; with a null listener, nothing
     * happens beyond that loading step.
     */
    @Override
    public void retry()
    {
        if (listener != null)
        {
            listener.onRefresh();
        }
    }


    @Override
    public BindableViewHolder<ArtistRating> onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_artist_rating, parent, false);
        ArtistRatingViewHolder viewHolder = new ArtistRatingViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BindableViewHolder<ArtistRating> holder, int position)
    {
        holder.bindItem(ratings.get(position));
    }

    @Override
    public int getItemCount()
    {
        if (ratings != null)
        {
            return ratings.size();
        }
        return 0;
    }

    /* Setters */
    public void setRatings(List<ArtistRating> ratings)
    {
        // The caller's list is kept by reference. A null list is allowed, because getItemCount
        // then reports 0; showData both notifies the StateCallbacks and redraws the RecyclerView.
        this.ratings = ratings;
        showData();
        notifyDataSetChanged();
    }

    public interface RatingListener
    {
        void onRefresh();
    }

    public enum RatingState implements EmptyStateText
    {
        /**
         * LOADING and ERROR have no subtitle. A null action here is returned as is, because the
         * base getters fall back to their defaults only when no state has been set at all.
         */
        LOADING("Loading Artist Ratings ...", null, null),
        ERROR("Error Loading Artist Ratings.", null, "Retry"),
        READY("No Ratings Yet.", "Hosts will leave rating feedback after your gigs have completed.", "Reload");

        private final String title;
        private final String subtitle;
        private final String action;

        /* Constructor */
        private RatingState(String title, String subtitle, String action)
        {
            this.title = title;
            this.subtitle = subtitle;
            this.action = action;
        }

        @Override
        public String getTitle()
        {
            return title;
        }

        @Override
        public String getSubtitle()
        {
            return subtitle;
        }

        @Override
        public String getActionLabel()
        {
            return action;
        }
    }
}
