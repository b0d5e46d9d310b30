/*
 * Shows one artist rating as a card with the reviewer's icon and name, the star value, the date,
 * an optional comment and a booking marker. Construction inflates the layout into the view itself
 * and binds the child fields, after which setArtistRating can refill the same children any number
 * of times. The reviewer is taken from the rating's event venue when there is one, otherwise from
 * its user, and an anonymous rating keeps a generic label and placeholder icon.
 */
package com.melratro.fender.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melratro.fender.R;
import com.melratro.fender.model.ArtistRating;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ArtistRatingView extends FrameLayout {

    @Bind(R.id.reviewer_icon_imageview) SimpleDraweeView reviewerIcon;
    @Bind(R.id.rating_stars) RatingBar ratingStars;
    @Bind(R.id.reviewer_name_textview) TextView reviewerNameText;
    @Bind(R.id.rating_comment) TextView ratingComment;
    @Bind(R.id.booking_layout) LinearLayout bookingLayout;

    // Vars
    Uri venuePlaceholderUri;
    /**
     * Both placeholders use the res scheme with the drawable's resource id as the path, a form
     * Fresco image views load as a local resource.
     */
    Uri artistPlaceholderUri;

    public ArtistRatingView(Context context) {
        super(context);
        init(null);
    }

    public ArtistRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ArtistRatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ArtistRatingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Inflating with this as root returns this view, so binding rootView fills this instance's
        // fields.
        View rootView = inflate(getContext(), R.layout.view_artist_rating, this);
        ButterKnife.bind(rootView);

        venuePlaceholderUri = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.venue_placeholder)).build();
        artistPlaceholderUri = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.artist_placeholder)).build();
    }

    /**
     * Each call resets the icon and name before choosing a source, so a reused view does not keep
     * an earlier reviewer. Venue wins over user, and a rating with neither keeps the generic user
     * label and the artist placeholder.
     */
    public void setArtistRating(ArtistRating rating) {
        if (rating == null)
            return;

        String reviewerName = "Stagehall User";
        reviewerIcon.setImageURI(artistPlaceholderUri);

        if (rating.getEvent() != null && rating.getEvent().getVenue() != null) {
            reviewerName = "Stagehall Venue";
            reviewerIcon.setImageURI(venuePlaceholderUri);

            // An anonymous venue rating stops here with the generic venue label and venue
            // placeholder. A named venue without an icon image keeps the placeholder but still
            // shows its name.
            if (!rating.getAnonymous()) {
                if (rating.getEvent().getVenue().getIconImage() != null) {
                    reviewerIcon.setImageURI(rating.getEvent().getVenue().getIconImage().getUrl());
                }

                reviewerName = rating.getEvent().getVenue().getName();
            }
        } else if (rating.getUser() != null) {
            reviewerName = "Stagehall User";
            reviewerIcon.setImageURI(artistPlaceholderUri);

            if (!rating.getAnonymous()) {
                if (rating.getUser().getIconUrl() != null) {
                    reviewerIcon.setImageURI(Uri.parse(rating.getUser().getIconUrl()));
                }

                reviewerName = rating.getUser().getFullDisplayName();
            }
        }

        ratingStars.setRating( (float) rating.getRating());
        // Locale.US keeps the month abbreviation in English whatever the device locale.
        String dateText = new SimpleDateFormat("MMM dd, y", Locale.US).format(rating.getDate());
        reviewerNameText.setText(reviewerName + " - " + dateText);

        // Set comment
        if (rating.getComment() != null && !rating.getComment().isEmpty()) {
            // A comment is shown only when it is non-null and non-empty; a whitespace-only comment
            // still counts and is shown.
            ratingComment.setVisibility(View.VISIBLE);
            ratingComment.setText(rating.getComment());
        } else {
            ratingComment.setVisibility(View.GONE);
        }

        // Set category
        if (rating.getCategory() == ArtistRating.RatingCategory.BOOKING) {
            // Only the BOOKING category shows this row; any other category, including null, hides
            // it.
            bookingLayout.setVisibility(View.VISIBLE);
        } else {
            bookingLayout.setVisibility(View.GONE);
        }
    }
}
