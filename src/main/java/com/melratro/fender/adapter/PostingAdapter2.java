/*
 * Lists Evented items as booking-poster rows, with taps and retries going to PostingListener.
 * setItems and refresh go through the base showData, so StateCallbacks.onDataChanged fires and the
 * RecyclerView redraws; reset only notifies the RecyclerView. BookingState and PostingState
 * provide the empty-state texts, chosen through setBookingState and setPostingState, and they take
 * effect at the next redraw.
 */
package com.melratro.fender.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melratro.fender.R;
import com.melratro.fender.framework.BindableViewHolder;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Evented;
import com.melratro.fender.model.VisualPerspective;
import com.melratro.fender.viewholder.EventedViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PostingAdapter2<T extends Evented> extends BaseListAdapter<BindableViewHolder<Evented>> {

    PostingListener listener;
    /**
     * No method here assigns it and the constructor takes no artist, so holders receive whatever
     * it holds when they are created.
     */
    Artist artist;
    VisualPerspective perspective = VisualPerspective.ARTIST;

    private List<T> items;

    public PostingAdapter2(PostingListener listener, VisualPerspective perspective) {
        this.items = new ArrayList<>();
        this.listener = listener;
        this.perspective = perspective;
    }

    @Override
    public BindableViewHolder<Evented> onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_booking_poster, parent, false);
        // Taps are dropped while listener is null.
        EventedViewHolder viewHolder = new EventedViewHolder(view, ev -> {
            if (listener != null) {
                listener.onEventedSelected(ev);
            }
        }, perspective, true);
        viewHolder.setPerspective(perspective);
        viewHolder.artist = artist;

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BindableViewHolder<Evented> holder, int position) {
        // items must not be null, because getItemCount calls size() on it without a check.
        holder.bindItem(this.items.get(position));
    }

    @Override
    public void retry() {
        if (listener != null) {
            listener.retry();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<T> items) {
        // Holds the caller's list by reference; showData both notifies the StateCallbacks and
        // redraws.
        this.items = items;
        showData();
    }

    public void setBookingState(BookingState state) {
        setState(state);
    }

    public void setPostingState(PostingState state) {
        setState(state);
    }

    /**
     * Redraws with the current rows and state texts.
     */
    public void refresh() {
        // This public refresh only redraws. The base class's private refresh is separate: it shows
        // loading and then calls retry.
        showData();
    }

    /**
     * Drops the current rows before a reload.
     */
    public void reset() {
        // Unlike setItems, this does not call showData, so the StateCallbacks are not told that
        // the list was emptied.
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public interface PostingListener {
        void onEventedSelected(Evented evented);
        void retry();
    }

    public enum BookingState implements EmptyStateText {
        LOADING("Loading Bookings...", null, null),
        ERROR("Error Loading Bookings.", null, "Retry"),
        /**
         * The newline splits the ready subtitle across two lines.
         */
        READY("No Active Bookings.", "Get started by creating your first live music" + "\n" +
                "booking. To hire an artist, tap + to get started" , "Questions? Tap here.");

        private final String title;
        private final String subtitle;
        private final String action;

        BookingState(String title, String subtitle, String action) {
            this.title = title;
            this.subtitle = subtitle;
            this.action = action;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getSubtitle() {
            return subtitle;
        }

        @Override
        public String getActionLabel() {
            return action;
        }
    }

    public enum PostingState implements EmptyStateText {
        LOADING("Loading Postings...", null, null),
        ERROR("Error Loading Postings.", null, "Reload"),
        /**
         * PostingState's ERROR offers Reload where BookingState offers Retry; both LOADING values
         * have no subtitle or action.
         */
        READY("Hire an Artist", "What are you waiting for? Get started by" + "\n" +
                "creating your first live music booking." , "Questions? Tap here.");

        private final String title;
        private final String subtitle;
        private final String action;

        PostingState(String title, String subtitle, String action) {
            this.title = title;
            this.subtitle = subtitle;
            this.action = action;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getSubtitle() {
            return subtitle;
        }

        @Override
        public String getActionLabel() {
            return action;
        }
    }
}
