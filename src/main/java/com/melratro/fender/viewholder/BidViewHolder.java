/*
 * Renders one Bid as a list row and reports taps on it. The constructor inflates the row, sets
 * placeholder text and image, and registers the holder as the row's click listener. bindBid then
 * fills in the name and icon, and for rated artists it also fills the average, the count and a
 * recommended badge. The bound Bid is kept as the row's tag, and onClick reads it back from there
 * before calling the BidClickListener. The two chat setters drive the chat indicator apart from
 * bindBid.
 */
package com.melratro.fender.viewholder;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melratro.fender.R;
import com.melratro.fender.adapter.BidAdapter;
import com.melratro.fender.framework.BindableViewHolder;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Bid;
import com.melratro.fender.util.GTParseConfig;
import com.melratro.fender.widget.GTTextView;

public class BidViewHolder extends BindableViewHolder implements View.OnClickListener {

    @Bind(R.id.icon_image)
    protected SimpleDraweeView icon;
    @Bind(R.id.title_textview)
    protected TextView title;
    @Bind(R.id.subtitle_textview)
    protected TextView subtitle;
    @Bind(R.id.accessory_view)
    FrameLayout reviewedIndicator;
    @Bind(R.id.rating_view)
    LinearLayout ratingView;
    @Bind(R.id.rating_textview)
    public TextView ratingTextView;
    @Bind(R.id.num_ratings_description_view)
    LinearLayout numRatingsDescriptionView;
    @Bind(R.id.num_ratings_text_view)
    TextView numRatingsTextView;
    @Bind(R.id.recommended_view)
    TextView recommendedView;
    @Bind(R.id.chat_enabled_textview)
    public GTTextView chatEnabledTextView;

    @Bind(R.id.chat_enabled_textview_layout)
    public FrameLayout chatEnabledLayout;

    BidAdapter.BidClickListener clickListener;

    @Override
    public void bindItem(Object item) {
        bindBid((Bid) item);
    }

    public BidViewHolder(ViewGroup parent, LayoutInflater layoutInflater, BidAdapter.BidClickListener listener) {
        // The bound view fields are used right after this call, so they must already be set when
        // the super constructor returns.
        super(layoutInflater.inflate(R.layout.list_item_bid, parent, false));

        title.setText("Artist name goes here");
        icon.getHierarchy().setPlaceholderImage(R.drawable.artist_placeholder);
        subtitle.setVisibility(View.GONE);

        clickListener = listener;
        itemView.setOnClickListener(this);
    }

    public void bindBid(Bid bid) {
        // A null bid returns before anything is touched, so the tag and views keep whatever an
        // earlier bind left.
        if (bid == null) {
            return;
        }
        itemView.setTag(bid);
        title.setText(bid.getArtistName());
        if (null != bid.getArtistIconImage() && null != bid.getArtistIconImage().getUrl()) {
            icon.setImageURI(Uri.parse(bid.getArtistIconImage().getUrl()));
        } else {
            // The cast picks the String overload, and passing null clears any image a previous bid
            // left on this recycled row.
            icon.setImageURI((String)null);
        }
        Artist artist = bid.getArtist();
        // Set reviewed
        if (getContext() != null && artist != null && artist.getRatingCount() > 0) {
            ratingView.setVisibility(View.VISIBLE);
            // Uses the default locale and one decimal place, so a rating of 4.26 shows as 4.3.
            String formattedRating = String.format("%.1f", artist.getRating());
            ratingTextView.setText(formattedRating);
            // The count is passed twice: once to pick the plural form and once as the format
            // argument.
            numRatingsTextView.setText(getContext().getResources().getQuantityString(R.plurals.artist_ratings_count, artist.getRatingCount(), artist.getRatingCount()));
            numRatingsDescriptionView.setVisibility(View.VISIBLE);

            int highPriorityThreshold = GTParseConfig.getMinSortPriorityForEndorsement();
            // The comparison is strictly greater: with a threshold of 10, a priority of 10 hides
            // the badge and 11 shows it.
            if (bid.getSortPriority() > highPriorityThreshold) {
                recommendedView.setVisibility(View.VISIBLE);
            } else {
                recommendedView.setVisibility(View.GONE);
            }
        } else {
            // Reset views for non-reviewed artist
            recommendedView.setVisibility(View.GONE);
            ratingView.setVisibility(View.GONE);
        }

        // Not in use for now
        subtitle.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Reads the bid that bindBid set; before any bind the tag is null, and that null is passed
        // on.
        Bid bid = (Bid) itemView.getTag();
        if (clickListener != null) {
            clickListener.onBidClick(bid);
        }
    }

    public void setChatEnabledLayoutVisible(boolean chatEnabledLayoutVisible) {
        if (chatEnabledLayoutVisible) {
            this.chatEnabledLayout.setVisibility(View.VISIBLE);
        } else {
            this.chatEnabledLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The layout is always made visible, so calling this after setChatEnabledLayoutVisible(false)
     * shows the indicator again.
     */
    public void setChatEnabled(boolean chatEnabled) {
        if (chatEnabled) {
            this.chatEnabledTextView.setText("*");
            this.chatEnabledLayout.setSelected(true);
        } else {
            this.chatEnabledTextView.setText("");
            this.chatEnabledLayout.setSelected(false);
        }

        this.chatEnabledLayout.setVisibility(View.VISIBLE);
    }
}
