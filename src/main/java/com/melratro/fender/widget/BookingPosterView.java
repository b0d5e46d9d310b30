/*
 * Renders an event or posting as a poster card with its image, title, date, location, attendance,
 * artist format, price and status markers. Construction inflates the layout into the view and
 * binds the child fields. Callers set the public perspective and showStatusPill fields before
 * calling bindEvented or setEvented, because binding reads both. bindEvented fills the shared
 * fields, applies setStatus, and then lets the perspective switch override the status visibility
 * and pick either artist proceeds or total cost for the price.
 */
package com.melratro.fender.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melratro.fender.R;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Event;
import com.melratro.fender.model.EventBookingStatus;
import com.melratro.fender.model.Evented;
import com.melratro.fender.model.Format;
import com.melratro.fender.model.Posting;
import com.melratro.fender.model.VisualPerspective;
import com.melratro.fender.util.DateTimeUtil;
import com.melratro.fender.util.FormatUtil;
import com.melratro.fender.util.Log;

import java.util.List;

import org.threeten.bp.ZonedDateTime;

public class BookingPosterView extends FrameLayout {

    @Bind(R.id.poster) SimpleDraweeView poster;
    @Bind(R.id.month_date) TextView monthDate;
    @Bind(R.id.day_of_week) TextView dayOfWeek;
    @Bind(R.id.title) TextView title;
    @Bind(R.id.location) TextView location;
    @Bind(R.id.attendance_size) TextView attendanceSize;

    // Format layout
    @Bind(R.id.artist_format_icon) ImageView artistFormatIcon;
    @Bind(R.id.artist_format) TextView artistFormat;

    @Bind(R.id.price) TextView price;

    // Posting view status layout
    @Bind(R.id.status_indicator) View statusIndicator;
    @Bind(R.id.status_ribbon) RibbonView statusRibbon;
    @Bind(R.id.status_pill_textview) TextView statusPillTextView;
    @Bind(R.id.status_pill_view) View statusPillView;

    // Property
    public VisualPerspective perspective = VisualPerspective.HOST;

    @Bind(R.id.attendance_view) View attendanceView;
    @Bind(R.id.artist_format_view) View artistFormatView;
    @Bind(R.id.booking_status_view) BookingStatusView bookingStatusView;

    // Param
    public Boolean showStatusPill = Boolean.FALSE;

    /**
     * A status style that also supplies the pill background; setStatus reads its color, its
     * description with true passed, and this background.
     */
    public interface StatusDisplay extends StatusStyle {
        public Drawable getPillBackground();
    }

    public BookingPosterView(Context context) {
        super(context);
        init(null);
    }

    public BookingPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BookingPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BookingPosterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        View rootView = inflate(getContext(), R.layout.view_booking_poster, this);
        // Inflating with this as root returns this view, so binding rootView fills this instance's
        // fields.
        ButterKnife.bind(rootView);
    }

    /**
     * Binds with no status display, so setStatus hides the indicator and resets it to gray, and
     * the host branch passes null on to bookingStatusView.
     */
    public void setEvented(Evented evented) {
        bindEvented(evented, null);
    }

    /**
     * evented must be non-null, since its poster image is read first.
     */
    public void bindEvented(Evented evented, StatusDisplay statusDisplay) {
        if (evented.getPosterImage() != null && evented.getPosterImage().getUrl() != null) {
            poster.setImageURI(Uri.parse(evented.getPosterImage().getUrl()));
        } else {
            // With no poster URL, a map image URL is built from the evented using the Google Maps
            // API key string resource.
            Log.w("BookingPosterView", "Evented's posterImage is not available");
            poster.setImageURI(Uri.parse(evented.getMapPosterUrl(getResources().getString(R.string.google_maps_api_key))));
        }

        // Check if is an inquiry or not
        if (evented instanceof Event) {
            // Only a SUBMITTED booking is shown as an inquiry. The artist perspective names the
            // requesting user and any other perspective names the artist; every other case uses
            // the plain title.
            Event event = (Event) evented;

            // Only vary if inquiry
            if (event.getBookingStatus() == EventBookingStatus.SUBMITTED) {
                // Based on perspective
                if (perspective == VisualPerspective.ARTIST) {
                    title.setText("Inquiry from " + event.getUser().getFullDisplayName());
                } else {
                    title.setText("Inquiry for " + event.getArtist().getName());
                }
            } else {
                title.setText(evented.getTitle());
            }
        } else {
            title.setText(evented.getTitle());
        }

        // Date layout
        ZonedDateTime dateZoned = evented.getStartDateZoned();
        // A missing start date shows the fixed text Unknown and hides the weekday, so no values
        // from an earlier binding remain.
        if (dateZoned != null) {
            monthDate.setText(DateTimeUtil.getMonthDate(dateZoned).toUpperCase());
            dayOfWeek.setVisibility(View.VISIBLE);
            dayOfWeek.setText(DateTimeUtil.getDayOfWeekShort(dateZoned).toUpperCase());
        } else {
            monthDate.setText("Unknown");
            dayOfWeek.setVisibility(View.GONE);
        }

        // Location layout
        location.setText(evented.getLocality());

        attendanceSize.setText(evented.getAttendanceCategory().getTitle());

        // Show the format label only when there is exactly one format
        List<String> formats = evented.getArtistFormats();
        // formats must be non-null, and with zero or several formats both the icon and the label
        // are hidden. A single value equal to Format.BAND's value gets the band placeholder; any
        // other single value gets the artist placeholder.
        if (formats.size() == 1) {
            if (Format.BAND.getValue().equals(formats.get(0))) {
                artistFormatIcon.setImageResource(R.drawable.band_placeholder);
            } else {
                artistFormatIcon.setImageResource(R.drawable.artist_placeholder);
            }

            String formatLabel = Artist.labelFor(formats.get(0));
            artistFormat.setText(formatLabel);
            artistFormatIcon.setVisibility(VISIBLE);
            artistFormat.setVisibility(VISIBLE);
        } else {
            artistFormatIcon.setVisibility(GONE);
            artistFormat.setVisibility(GONE);
        }

        // Status
        setStatus(statusDisplay);

        // perspective must be non-null here, because switching on a null enum throws
        // NullPointerException.
        switch (perspective) {
            case ARTIST:
                double artistProceeds = evented.getArtistProceeds();
                // Amounts of zero or less read Other. From 10000 up they are rounded up to whole
                // thousands, so 12300 becomes 12.3, then 13 after ceil, giving $13k, and 10000
                // gives $10k. Smaller amounts go through FormatUtil.formatCost.
                if (artistProceeds <= 0) {
                    price.setText("Other");
                } else if (artistProceeds >= 10000) {
                    String kStr = (int) Math.ceil(artistProceeds / 1000) + "k";
                    price.setText("$" + kStr);
                } else {
                    price.setText("$" + FormatUtil.formatCost(artistProceeds));
                }

                // Status view
                if (evented instanceof Posting) {
                    // showStatusPill is unboxed here, so it must be non-null when a posting is
                    // bound. A non-posting always shows the indicator and leaves the pill's
                    // visibility unchanged.
                    if (showStatusPill.booleanValue()) {
                        statusPillView.setVisibility(View.VISIBLE);
                        statusIndicator.setVisibility(View.VISIBLE);
                    } else {
                        statusPillView.setVisibility(View.GONE);
                        statusIndicator.setVisibility(View.GONE);
                    }
                } else {
                    statusIndicator.setVisibility(View.VISIBLE);
                }

                bookingStatusView.setVisibility(View.GONE);
                // Visibility
                attendanceView.setVisibility(View.VISIBLE);
                break;
            case HOST:
                // Same price rule as the artist case, applied to total cost; for example, 9999
                // stays below the threshold and is formatted by FormatUtil.formatCost.
                double totalCost = evented.getTotalCost();
                if (totalCost <= 0) {
                    price.setText("Other");
                } else if (totalCost >= 10000) {
                    String kStr = (int) Math.ceil(totalCost / 1000) + "k";
                    price.setText("$" + kStr);
                } else {
                    price.setText("$" + FormatUtil.formatCost(totalCost));
                }

                // Host perspective shows the indicator but not the pill
                statusPillView.setVisibility(View.GONE);
                statusIndicator.setVisibility(View.VISIBLE);
                // Update indicators
                bookingStatusView.setVisibility(View.VISIBLE);
                // The booking status widget gets the same status display, which is null when the
                // view is bound through setEvented.
                bookingStatusView.updateStatus(evented, statusDisplay);
                // Visibility
                attendanceView.setVisibility(View.GONE);
                artistFormatView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A non-null display shows and colors the indicator and fills the pill's text and background.
     * Null hides the ribbon and the indicator and restores the gray_medium color. bindEvented
     * calls this before its perspective switch, so the switch's visibility choices win.
     */
    private void setStatus(StatusDisplay statusDisplay) {
        if (statusDisplay != null) {
            //
            // Pill status view, shown if there's an associated event with a status.
            //
            statusIndicator.setVisibility(View.VISIBLE);
            statusIndicator.setBackgroundColor(statusDisplay.getColor());
            statusPillTextView.setText(statusDisplay.getDescription(true));
            statusPillView.setBackground(statusDisplay.getPillBackground());
        } else {
            // Reset to the default gray
            statusRibbon.setVisibility(View.GONE);
            statusIndicator.setVisibility(View.GONE);
            statusIndicator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_medium));
        }
    }
}
