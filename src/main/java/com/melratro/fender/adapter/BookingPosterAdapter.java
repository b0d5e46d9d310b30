/*
 * Lists Evented items as booking-poster rows. The adapter is generic over the item type, while its
 * holders bind the Evented base type. Each holder is built with the adapter's perspective and
 * artist, and forwards taps to BookingListener.onEventedSelected; retry requests also go to that
 * listener. setItems and clearItems notify only the RecyclerView, so the owner must call showData
 * or showError for StateCallbacks.onDataChanged to fire. Empty-state texts come from BookingState
 * or BidState.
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

public class BookingPosterAdapter<T extends Evented> extends BaseListAdapter<BindableViewHolder<Evented>> {

    BookingListener listener;
    Artist artist;
    /**
     * The only constructor overwrites this default with its argument.
     */
    VisualPerspective perspective = VisualPerspective.ARTIST;

    private List<T> items;

    public BookingPosterAdapter(Artist artist, BookingListener listener, VisualPerspective perspective) {
        this.items = new ArrayList<>();
        this.artist = artist;
        this.listener = listener;
        this.perspective = perspective;
    }

    @Override
    public BindableViewHolder<Evented> onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_booking_poster, parent, false);
        // The lambda checks listener on each tap, so a null listener makes taps do nothing.
        EventedViewHolder viewHolder = new EventedViewHolder(view, ev -> {
            if (listener != null) {
                listener.onEventedSelected(ev);
            }
        }, perspective, true);
        // Perspective is given both to the constructor and again through setPerspective. The
        // artist is handed over only here, at creation, and binding does not set it again.
        viewHolder.setPerspective(perspective);
        viewHolder.artist = artist;

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BindableViewHolder<Evented> holder, int position) {
        // Passes the T item as its Evented base type. setItems must not be given null, because
        // getItemCount calls size() without a check.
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

    /**
     * Keeps the caller's list by reference and redraws rows without calling showData.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Both setters only store the enum as the empty-state text; nothing is redrawn until a later
     * notify such as showData.
     */
    public void setBidState(BidState state) {
        setState(state);
    }

    public void setBookingState(BookingState state) {
        setState(state);
    }

    /**
     * Drops the current rows, so stale rows are not shown while reloading.
     */
    public void clearItems() {
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void clear() {
        clearItems();
    }

    public interface BookingListener {
        void onEventedSelected(Evented evented);
        void retry();
    }

    public enum BookingState implements EmptyStateText {
        LOADING("Loading Bookings Events...", null, null),
        ERROR("Error Loading Artist Bookings.", null, "Retry"),
        /**
         * Once stored with setBookingState, these texts reach the owner through getEmptyTitle,
         * getEmptySubtitle and getEmptyActionLabel.
         */
        READY("No Active Bookings.", "Gigs you have been selected for will show up here.", "Reload");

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

    public enum BidState implements EmptyStateText {
        LOADING("Loading Active Bids...", null, null),
        ERROR("Error Loading Active Bids.", null, "Retry"),
        /**
         * BidState mirrors BookingState for the bid list: LOADING has no subtitle or action, and
         * ERROR offers Retry.
         */
        READY("No Active Bids.", "You can submit for available gigs in the 'Open Postings' section.", "Reload");

        private final String title;
        private final String subtitle;
        private final String action;

        BidState(String title, String subtitle, String action) {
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
