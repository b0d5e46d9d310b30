/*
 * Shows a venue row with name, full address and icon, taken from a VenueAdapter.VenueItem wrapper.
 * bindVenue unwraps the venue and picks the icon from its image object, its plain icon URL, or
 * neither. It stores the Venue as the tag, which onClick hands to the listener. The click listener
 * is attached only in bindVenue, so a row never bound with a venue does not respond to clicks.
 */
package com.melratro.fender.viewholder;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.melratro.fender.R;
import com.melratro.fender.adapter.VenueAdapter;
import com.melratro.fender.framework.IconWithTextViewHolder;
import com.melratro.fender.model.Venue;

public class VenueViewHolder extends IconWithTextViewHolder implements View.OnClickListener {

    OnVenueClickListener clickListener;

    public VenueViewHolder(ViewGroup parent, OnVenueClickListener clickListener) {
        super(IconWithTextViewHolder.inflate(parent.getContext(), parent));
        title.setText("Venue name goes here");
        icon.getHierarchy().setPlaceholderImage(R.drawable.venue_placeholder);
        subtitle.setText("");

        this.clickListener = clickListener;
    }

    @Override
    public void bindItem(Object model) {
        bindVenue((VenueAdapter.VenueItem)model);
    }

    public void bindVenue(VenueAdapter.VenueItem venueItem) {
        // A wrapper without a venue leaves the row's previous content, tag and click listener
        // untouched.
        if (venueItem.venue == null) { return; }
        Venue venue = venueItem.venue;
        title.setText(venue.getName());
        subtitle.setText(venue.getFullAddress());
        // An image object with a URL takes precedence over the plain icon URL.
        if (venue.getIconImage() != null && venue.getIconImage().getUrl() != null) {
            icon.setImageURI(Uri.parse(venue.getIconImage().getUrl()));
        } else if (venue.getIconUrl() != null){
            icon.setImageURI(Uri.parse(venue.getIconUrl()));
        } else {
            // Clearing the URI drops a recycled image, so the placeholder set in the constructor
            // is shown.
            icon.setImageURI((String)null);
        }
        itemView.setOnClickListener(this);
        // The tag holds the Venue itself, so the listener receives a Venue, not the VenueItem
        // wrapper.
        itemView.setTag(venue);
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            // The listener is attached only after bindVenue sets the tag, so the tag is a Venue
            // whenever this runs.
            clickListener.onVenueClick((Venue)view.getTag());
        }
    }

    public interface OnVenueClickListener {
        public void onVenueClick(Venue venue);
    }
}
