/*
 * Renders postings as booking-poster rows through EventedViewHolder. It builds on
 * EventedListAdapter and forwards a row tap to the inherited listener only when the tapped item is
 * a Posting. Two nested enums supply the title, subtitle and action label for the loading, error
 * and empty states of two posting lists.
 */
package com.melratro.fender.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melratro.fender.R;
import com.melratro.fender.framework.BindableViewHolder;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Evented;
import com.melratro.fender.model.Posting;
import com.melratro.fender.model.VisualPerspective;
import com.melratro.fender.viewholder.EventedViewHolder;

public class PostingAdapter extends EventedListAdapter {
    VisualPerspective perspective = VisualPerspective.ARTIST;
    Artist artist;

    public PostingAdapter(Artist artist, EventedListAdapter.EventedListener listener, VisualPerspective perspective) {
        super(listener);
        this.artist = artist;
        this.perspective = perspective;
    }

    @Override
    public BindableViewHolder<Evented> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets this same layout, and viewType is ignored.
        View unreadView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.list_item_booking_poster, parent, false);
        EventedViewHolder holder = new EventedViewHolder(unreadView, (evented) -> {
            // Taps on other Evented kinds are dropped, and so is any tap when the listener is
            // null.
            if (evented instanceof Posting) {
                if (listener != null) listener.onItemSelected(evented);
            }
        }, perspective, false);
        // Runs after the holder's constructor, which received the adapter's perspective, and sets
        // ARTIST on the holder.
        holder.setPerspective(VisualPerspective.ARTIST);
        holder.artist = artist;
        return holder;
    }

    /**
     * LOADING has only a title. ERROR adds the Retry label. READY is the empty-list text, with a
     * subtitle and a Reload label.
     */
    public enum OffersElsewhereState implements EmptyStateText {
        LOADING("Loading Gigs...", null, null),
        ERROR("Error Loading Gigs.", null, "Retry"),
        READY("No Offers Elsewhere.", "No other gig offers are available." +
                " Check back later or try the map!", "Reload");

        private final String title;
        private final String message;
        private final String actionLabel;

        OffersElsewhereState(String title, String message, String actionLabel) {
            this.title = title;
            this.message = message;
            this.actionLabel = actionLabel;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getSubtitle() {
            return message;
        }

        @Override
        public String getActionLabel() {
            return actionLabel;
        }
    }

    /**
     * Holds the same set of texts as OffersElsewhereState, worded for the nearby list.
     */
    public enum NearbyGigsState implements EmptyStateText {
        LOADING("Loading Nearby Gigs...", null, null),
        ERROR("Error Loading Gigs.", null, "Retry"),
        READY("No Offers Nearby.", "There are no gig offers near you." +
                " Use the toggle above to check in other places!", "Reload");

        private final String title;
        private final String message;
        private final String actionLabel;

        NearbyGigsState(String title, String message, String actionLabel) {
            this.title = title;
            this.message = message;
            this.actionLabel = actionLabel;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getSubtitle() {
            return message;
        }

        @Override
        public String getActionLabel() {
            return actionLabel;
        }
    }
}
