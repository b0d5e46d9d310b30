/*
 * Shows one show as a row whose title and icon depend on the ShowType given at construction.
 * VENUE_UPCOMING titles the row with the artist. Any other type titles it with the venue. Each
 * branch walks its own chain of image fallbacks. The subtitle is the show's zoned start time as a
 * relative day string. A status badge appears only for shows that are not visible. The bound Show
 * is kept as the item tag and handed to the click listener.
 */
package com.melratro.fender.viewholder;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.melratro.fender.R;
import com.melratro.fender.framework.IconWithTextAndStatusViewHolder;
import com.melratro.fender.model.Show;
import com.melratro.fender.util.DateTimeUtil;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.ShowStatus;

public class ShowViewHolder extends IconWithTextAndStatusViewHolder implements View.OnClickListener {

    OnShowClickListener clickListener;
    /**
     * Fixed at construction. bindShow only compares it with VENUE_UPCOMING, so ARTIST_UPCOMING and
     * null both take the venue branch.
     */
    private ShowType type;

    public ShowViewHolder(ViewGroup parent, ShowType type, OnShowClickListener clickListener) {
        super(IconWithTextAndStatusViewHolder.inflate(parent.getContext(), parent));
        this.type = type;
        title.setText("Artist name goes here");
        icon.getHierarchy().setPlaceholderImage(R.drawable.venue_placeholder);
        subtitle.setText("Date and time goes here.");

        this.clickListener = clickListener;

        itemView.setTag(null);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bindItem(Object model) {
        bindShow((Show)model);
    }

    public void bindShow(Show show) {
        if(type == ShowType.VENUE_UPCOMING) {
            title.setText(show.getArtistName());
            // The artist image wins only when its URL is non-null and non-empty. Otherwise the
            // show's own icon is tried.
            if (show.getArtistIconImage() != null && show.getArtistIconImage().getUrl() != null && !show.getArtistIconImage().getUrl().isEmpty()) {
                icon.setImageURI(Uri.parse(show.getArtistIconImage().getUrl()));
            } else if (show.getIconImage() != null && show.getIconImage().getUrl() != null) {
                icon.setImageURI(Uri.parse(show.getIconImage().getUrl()));
            } else {
                // The null URI clears any image from the previously bound show, so the venue
                // placeholder set in the constructor shows through.
                icon.setImageURI((String) null);
            }

        } else {
            title.setText(show.getVenueName());

            if (show.getIconImage() != null && show.getIconImage().getUrl() != null) {
                icon.setImageURI(Uri.parse(show.getIconImage().getUrl()));
            } else if (show.getVenue() != null && show.getVenue().isDataAvailable() && show.getVenue().getIconImage() != null && show.getVenue().getIconImage().getUrl() != null) {
                icon.setImageURI(Uri.parse(show.getVenue().getIconImage().getUrl()));
            } else {
                icon.setImageURI((String) null);
            }

        }

        subtitle.setText(DateTimeUtil.getRelativeDayString(show.getStartDateZoned(), null));
        itemView.setTag(show);

        Log.d("ShowStripViewHolder", "show visibility: " + show.isVisible());

        // Visible shows hide the badge but still set VISIBLE status, so a recycled row does not
        // keep PENDING. Hidden shows display the badge as PENDING.
        if (show.isVisible()) {
            statusView.setVisibility(View.GONE);
            statusView.setStatus(ShowStatus.VISIBLE);

        } else {
            statusView.setVisibility(View.VISIBLE);
            statusView.setStatus(ShowStatus.PENDING);
        }
    }

    @Override
    public void onClick(View v) {
        // v is the item view, the only view this listener is attached to. Before any bind its tag
        // is null, and the listener receives null.
        if (clickListener != null) {
            clickListener.onShowClick((Show)v.getTag());
        }
    }

    public interface OnShowClickListener {
        public void onShowClick(Show show);
    }

    /**
     * Only VENUE_UPCOMING gets the artist title and the artist-first icon order; the other value
     * uses the venue title and the show-then-venue icon order.
     */
    public enum ShowType {
        VENUE_UPCOMING,
        ARTIST_UPCOMING
    }
}
