/*
 * A compound view that inflates a status pill and an artist icon into itself and fills them from
 * an Evented and a status display. updateStatus sets the pill's text and background. When the
 * event has an artist with an icon URL, it also loads that URL into the icon.
 */
package com.melratro.fender.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melratro.fender.MainApplication;
import com.melratro.fender.R;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Evented;
import com.melratro.fender.viewholder.EventedViewHolder;

public class BookingStatusView extends FrameLayout {

    @Bind(R.id.status_pill_textview)
    TextView statusPillTextView;
    @Bind(R.id.status_pill_view)
    View statusPillView;
    @Bind(R.id.artist_icon_imageview)
    SimpleDraweeView artistIcon;

    public BookingStatusView(Context context) {
        super(context);
        bindViews(null);
    }

    public BookingStatusView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        bindViews(attributeSet);
    }

    private void bindViews(AttributeSet attributeSet) {
        View v = inflate(getContext(), R.layout.view_booking_status, this);
        ButterKnife.bind(v);
    }

    /**
     * Does nothing when statusDisplay is null; otherwise evented must be non-null. Parts not reset
     * here, such as an earlier artist icon, stay as they were when the new event has no artist.
     */
    public void updateStatus(Evented evented, BookingPosterView.StatusDisplay statusDisplay) {
        if (statusDisplay != null) {
            statusPillTextView.setText(statusDisplay.getDescription(true));
            if (evented.getArtist() != null) setArtist(evented.getArtist());
            // Only the OPEN application status uses the drawable loaded through the application
            // context; every other status supplies its own pill background.
            if (statusDisplay instanceof EventedViewHolder.ApplicationStatus && statusDisplay == EventedViewHolder.ApplicationStatus.OPEN) {
                Drawable greenCircle = ContextCompat.getDrawable(MainApplication.getAppContext(), R.color.selector_festival_rounded);
                statusPillView.setBackground(greenCircle);
            } else {
                statusPillView.setBackground(statusDisplay.getPillBackground());
            }
        }
    }

    /**
     * Returns at the first missing link among the artist, its icon image or the URL, so the icon
     * keeps whatever image it showed before.
     */
    private void setArtist(Artist artist) {
        if (artist == null) return;
        if (artist.getIconImage() == null) return;
		if (artist.getIconImage().getUrl() == null) return;
		String artistIconUrl= artist.getIconImage().getUrl();

		artistIcon.setImageURI(artistIconUrl);
	}
}
