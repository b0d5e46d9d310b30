/*
 * Shows a fixed menu of four artist rows. The static menuItems array sets both the row count and
 * the item each holder binds by position, so the list never changes size. Every row is a
 * TitledIconViewHolder that shares the click listener passed to the constructor. The Artist stored
 * by setModel is kept, but no method shown here reads it.
 */
package com.melratro.fender.adapter;

import android.view.ViewGroup;

import com.melratro.fender.R;
import com.melratro.fender.framework.BindableViewHolder;
import com.melratro.fender.model.Artist;
import com.melratro.fender.viewholder.TitledIconViewHolder;

public class ArtistMenuAdapter extends BaseListAdapter<BindableViewHolder<ArtistMenuAdapter.ArtistMenuItem>> {

    /**
     * Array order is display order: position 0 binds SHOWS and position 3 binds RATINGS. NONE has
     * no entry here, so it never appears as a row.
     */
    static final private ArtistMenuItem[] menuItems = new ArtistMenuItem[]{
            new ArtistMenuItem(ArtistMenuItem.ArtistMenuType.SHOWS, R.drawable.ic_tickets),
            new ArtistMenuItem(ArtistMenuItem.ArtistMenuType.POSTINGS, R.drawable.ic_inbox),
            new ArtistMenuItem(ArtistMenuItem.ArtistMenuType.BOOKINGS, R.drawable.ic_bookings),
            new ArtistMenuItem(ArtistMenuItem.ArtistMenuType.RATINGS, R.drawable.ic_star_round),
    };

    Artist artist;

    public void setModel(Artist model) {
        this.artist = model;
    }

    TitledIconViewHolder.OnItemClickListener listener;

    public ArtistMenuAdapter(TitledIconViewHolder.OnItemClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void retry() {
        /* Unused */
    }

    @Override
    public BindableViewHolder<ArtistMenuItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same holder class and the same listener.
        return new TitledIconViewHolder(parent, listener);
    }

    @Override
    public void onBindViewHolder(BindableViewHolder<ArtistMenuItem> holder, int position) {
        holder.bindItem(menuItems[position]);
    }

    @Override
    public int getItemCount() {
        return menuItems.length;
    }

    public static class ArtistMenuItem {

        public final String title;
        public final int iconRes;

        public final ArtistMenuType type;

        private ArtistMenuItem(ArtistMenuType type, int iconRes) {
            this.type = type;
            // The row title comes from the enum's description, not its label, so the POSTINGS row
            // reads "Browse Postings".
            this.title = type.getDescription();
            this.iconRes = iconRes;
        }

        public enum ArtistMenuType {
            SHOWS("Shows", "Add Upcoming Shows", 0),
            POSTINGS("Postings", "Browse Postings", 1),
            BOOKINGS("Bookings", "Active Bids", 2),
            RATINGS("Ratings", "Ratings", 3),
            /**
             * NONE gets position 4 and its own text, but menuItems never builds it.
             */
            NONE("none", "none", 4);

            private final String label;
            private final int position;
            private final String description;

            ArtistMenuType(String label, String description, int position) {
                this.label = label;
                this.position = position;
                this.description = description;
            }

            public String getDescription() {
                return description;
            }


        }
    }
}
