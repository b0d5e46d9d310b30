/*
 * Feeds a sectioned venue list to a RecyclerView laid out with SuperSLiM. A VenueItem is a section
 * header when it has a title, a venue row when it has a venue, and an attribution row when it has
 * neither. Each row's indent is written into its layout params as its section's first position, so
 * it must equal the index of that section's header. setVenues replaces everything with one flat
 * section. setRegisteredVenues and addGoogleVenues add titled sections and skip venues already
 * listed. setRegisteredVenues moves its section to the top and re-indexes the rows that were there
 * before.
 */
package com.melratro.fender.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melratro.fender.R;
import com.melratro.fender.framework.BindableViewHolder;
import com.melratro.fender.model.Venue;
import com.melratro.fender.util.Log;
import com.melratro.fender.viewholder.ListSectionViewHolder;
import com.melratro.fender.viewholder.VenueViewHolder;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.tonicartos.superslim.LayoutManager;
import com.tonicartos.superslim.LinearSLM;

import java.util.ArrayList;
import java.util.List;

public class VenueAdapter extends RecyclerView.Adapter<BindableViewHolder<VenueAdapter.VenueItem>> {

    Context context;
    VenueViewHolder.OnVenueClickListener listener;

    /**
     * Headers also carry a non-null empty Venue. getItemViewType tests the title first, so they
     * still count as headers.
     */
    public class VenueItem {
        public String sectionTitle = null;
        public Venue venue = null;
        /**
         * Holds the index of the row's section header, passed to SuperSLiM as that section's first
         * position.
         */
        public int indent = 0;

        public VenueItem(String sectionTitle, Venue venue, int indent) {
            this.sectionTitle = sectionTitle;
            this.venue = venue;
            this.indent = indent;
        }
    }

    private List<VenueItem> items = new ArrayList<VenueItem>();

    public VenueAdapter(Context context, VenueViewHolder.OnVenueClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Three view types: section headers (0), venues (1) and the Google attribution item (2).
     */
    @Override
    public int getItemViewType(int position) {
        VenueItem source = items.get(position);
        if (source.sectionTitle != null) {
            return 0;
        } else if (source.venue != null) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public BindableViewHolder<VenueItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.list_section_header, parent, false);
            return new ListSectionViewHolder<VenueItem>(view);
        } else if (viewType == 1) {
            return new VenueViewHolder(parent, listener);
        } else {
            View attribution = LayoutInflater.from(context).
                    inflate(R.layout.list_item_powered_by_google_attribution,
                            parent, false);
            return new BindableViewHolder(attribution) {
                @Override
                public void bindItem(Object item) {
                    bindAttribution((VenueItem)item);
                }

                public void bindAttribution(VenueItem item) {
                    Log.d("VenueAdapter", "nothing to do");
                }
            };
        }
    }

    @Override
    public void onBindViewHolder(BindableViewHolder<VenueItem> viewHolder, int position) {
        // Every row uses the linear section manager, and firstPosition ties the row to its header.
        LayoutManager.LayoutParams lp = LayoutManager.LayoutParams.from(viewHolder.itemView.getLayoutParams());
        lp.setSlm(LinearSLM.ID);
        VenueItem source = items.get(position);
        lp.setFirstPosition(source.indent);
        viewHolder.itemView.setLayoutParams(lp);
        viewHolder.bindItem(source);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setVenues(List<Venue> venues, String headtitle) {
        if (venues == null) return;
        items.clear();
        // The header is added only for a non-null title and a non-empty list. All rows get indent
        // 0, which is the header's index when there is one.
        if (headtitle != null && !venues.isEmpty()) {
            items.add(new VenueItem(headtitle, new Venue(), 0));
        }
        for (Venue venue : venues) {
            items.add(new VenueItem(null, venue, 0));
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike setVenues, this does not notify, so the caller must refresh the view.
     */
    public void clear() {
        items.clear();
    }

    public void addGoogleVenues(AutocompletePredictionBuffer places) {
        if (places == null) return;
        Log.d("VenueAdapter", "Google places: "+places.getCount());
        if (places.getCount() > 0) {
            String title = "Other Venues";
            // Example: if the list holds a header at 0 and two venues, this header lands at index
            // 3. headerPosition then finds it there, so each Google venue and the attribution row
            // get indent 3.
            addSection(title);
            for (int i=0; i < places.getCount(); i++) {
                // freeze returns an immutable copy that stays valid after the buffer is released.
                com.google.android.gms.location.places.AutocompletePrediction place = places.get(i).freeze();
                boolean shouldAdd = true;
                // Skips a prediction whose place id matches any row already listed, in any
                // section.
                loop: for (VenueItem item : items) {
                    if (item.venue != null && item.venue.getGooglePlaceId() != null &&
                            item.venue.getGooglePlaceId().equals(place.getPlaceId())) {
                        shouldAdd = false;
                        break loop;
                    }
                }
                if (shouldAdd) {
                    Venue newVenue = Venue.convertFromGoogleResult(place);
                    // The indent is the index of the section's header.
                    items.add(new VenueItem(null, newVenue, headerPosition(title)));
                }
            }
            // This trailing row has neither a title nor a venue, so getItemViewType gives it type
            // 2, the attribution. It shares the Google section's indent.
            items.add(new VenueItem(null, null, headerPosition(title)));
            notifyDataSetChanged();
        }

    }

    public void setRegisteredVenues(List<Venue> venues) {
        if (venues == null) return;

        // An empty list changes nothing and sends no notification.
        if (!venues.isEmpty()) {
            String title = "Stageline Venues";
            ArrayList<VenueItem> others = null;
            // Rows already present are set aside so the registered section can be rebuilt at the
            // top, then appended after it.
            if (!items.isEmpty()) {
                others = new ArrayList<>();
                for (VenueItem item: items) {
                    others.add(item);
                }
                items.clear();
            }
            addSection(title);
            for (Venue newVenue : venues) {
                boolean shouldAdd = true;
                loop: for (VenueItem item : items) {
                    // Drops a venue whose object id matches a row already added in this pass, so
                    // duplicates within the incoming list appear once.
                    if (item.venue.getObjectId() != null &&
                            item.venue.getObjectId().equals(newVenue.getObjectId())) {
                        shouldAdd = false;
                        break loop;
                    }
                }
                if (shouldAdd) {
                    // headerPosition returns 0 for this title, which is the header's index because
                    // the list was cleared before addSection.
                    items.add(new VenueItem(null, newVenue, headerPosition(title)));
                }
            }

            ArrayList<VenueItem> toAdd = new ArrayList<>();
            if (others != null) {
                for (VenueItem other : others) {
                    boolean shouldAdd = true;
                    for (VenueItem existing : items) {
                        // A set-aside header is dropped if a header with the same title is
                        // present. A set-aside venue row is dropped if a row with the same object
                        // id is present. A row with neither a title nor a venue never matches, so
                        // the attribution row is kept.
                        if ((other.sectionTitle != null && existing.sectionTitle != null &&
                                other.sectionTitle.equals(existing.sectionTitle)) ||
                                (other.sectionTitle == null && existing.sectionTitle == null &&
                                        other.venue != null && existing.venue != null &&
                                        other.venue.getObjectId() != null &&
                                        existing.venue.getObjectId() != null &&
                                        other.venue.getObjectId().equals(existing.venue.getObjectId()))) {
                            shouldAdd = false;
                        }
                    }
                    if (shouldAdd) {
                        toAdd.add(other);
                    }
                }
                // Re-indexes the kept rows. Each header sets first to the index it is about to
                // take, and the rows after it share that value. Example: with the registered
                // section at 0 to 2, a kept header goes to 3, and its venues and attribution row
                // get indent 3.
                int first = 0;
                for (VenueItem item : toAdd) {
                    if (item.sectionTitle != null) {
                        first = items.size();
                    }
                    item.indent = first;
                    items.add(item);
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Adds a header only if none with this title exists. Its indent comes from headerPosition
     * before the add, which is the index the header then takes.
     */
    private void addSection(String title) {
        int flag = 0;
        if (!items.isEmpty()) {
            for (VenueItem item : items) {
                if (item.sectionTitle != null && item.sectionTitle.equals(title)) {
                    flag = 1;
                }
            }
            if (flag == 0) {
                items.add(new VenueItem(title, new Venue(), headerPosition(title)));
            }
        } else {
            items.add(new VenueItem(title, new Venue(), headerPosition(title)));
        }
    }

    /**
     * The indent value. It is 0 for a null title, an empty list, or the registered section.
     * Otherwise it is the index of the header with that title, or the row count if there is none
     * yet.
     */
    private int headerPosition(String title) {
        // The registered title always maps to 0, because setRegisteredVenues clears the list
        // before adding its header.
        if (title == null || items.isEmpty() || title.equals("Stageline Venues")) {
            return 0;
        } else {
            for (int i = 0; i < items.size(); i++) {
                if (title.equals(items.get(i).sectionTitle)) {
                    return i;
                }
            }
            // When no header matches, the size is the index that a header appended next will take.
            return items.size();
        }
    }
}
