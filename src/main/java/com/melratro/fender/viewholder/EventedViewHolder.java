/*
 * Binds a Posting or an Event to a BookingPosterView row and reports row taps to an
 * OnEventedClickListener. bindEvented stores the item as the row tag, copies the holder's
 * perspective onto the poster and picks a status. A posting is APPLIED or OPEN depending on
 * whether it has a bid from the holder's artist, and an event gets the DisplayStatus matching its
 * booking status. Both status enums implement the poster's StatusDisplay, which supplies a color,
 * a pill background and a label. onClick reads the item back from the clicked view's tag.
 */
package com.melratro.fender.viewholder;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Bind;

import com.melratro.fender.MainApplication;
import com.melratro.fender.R;
import com.melratro.fender.adapter.PostingsPagerAdapter;
import com.melratro.fender.framework.BindableViewHolder;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Event;
import com.melratro.fender.model.EventBookingStatus;
import com.melratro.fender.model.Evented;
import com.melratro.fender.model.Posting;
import com.melratro.fender.model.VisualPerspective;
import com.melratro.fender.widget.BookingPosterView;

public class EventedViewHolder extends BindableViewHolder implements View.OnClickListener {

    public PostingsPagerAdapter.PostingsTab mode = PostingsPagerAdapter.PostingsTab.POSTINGS;

    /**
     * This class never sets this public field; bindEvented passes it to hasBidFromArtist to choose
     * between APPLIED and OPEN.
     */
    public Artist artist;

    @Bind(R.id.poster_view)
    BookingPosterView posterView;

    VisualPerspective perspective = VisualPerspective.ARTIST;

    Boolean compact = false;

    @Override
    public void bindItem(Object item) {
        bindEvented((Evented) item);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The listener is attached only to itemView, so v is the row and its tag is the item
            // from the last bindEvented; before any bind that tag is null.
            listener.onEventedClicked((Evented) v.getTag());
        }
    }

    public interface OnEventedClickListener {
        void onEventedClicked(Evented evented);
    }

    OnEventedClickListener listener;

    /**
     * The arguments replace the field defaults of ARTIST and false before any bind uses them.
     */
    public EventedViewHolder(View itemView, OnEventedClickListener clickListener, VisualPerspective p, Boolean compact) {
        super(itemView);

        this.listener = clickListener;
        this.perspective = p;
        this.compact = compact;

        itemView.setOnClickListener(this);
    }

    public void bindEvented(Evented item) {
        itemView.setTag(item);

        if (item instanceof Posting) {
            ApplicationStatus status = ((Posting)item).hasBidFromArtist(artist) ? ApplicationStatus.APPLIED : ApplicationStatus.OPEN;
            posterView.perspective = perspective;
            // Only postings set whether the poster shows its status pill, and the value is taken
            // from compact.
            posterView.showStatusPill = compact;
            posterView.bindEvented(item, status);
        }

        // The two checks are separate, so an Evented of neither type only gets its tag updated and
        // the poster keeps its previous content.
        if (item instanceof Event) {
            EventBookingStatus bookingStatus = ((Event) item).getBookingStatus();
            DisplayStatus status = DisplayStatus.fromBookingStatus(bookingStatus);
            posterView.perspective = perspective;
            posterView.bindEvented(item, status);
        }

    }

    public void setPerspective(VisualPerspective newPerspective) {
        // Changes only the poster's perspective; the holder's own field is untouched, and
        // bindEvented copies that field onto the poster on every bind.
        if (itemView.findViewById(R.id.poster_view) instanceof BookingPosterView) {
            ((BookingPosterView)itemView.findViewById(R.id.poster_view)).perspective = newPerspective;
        }
    }

    public enum DisplayStatus implements BookingPosterView.StatusDisplay {
        DRAFT(R.color.light_gray,R.color.selector_light_gray_rounded),
        SUBMITTED(R.color.festival, R.color.selector_festival_rounded),
        CONFIRMED(R.color.olivine, R.color.selector_olivine_rounded),
        COMPLETED(R.color.malibu, R.color.selector_malibu_rounded),
        DECLINED(R.color.burgundy, R.color.selector_burgundy_rounded),
        CANCELED(R.color.disabled_gray, R.color.selector_disabled_gray_rounded),
        ARCHIVED(R.color.light_gray, R.color.selector_light_gray_rounded),
        NONE(R.color.light_gray, R.color.selector_light_gray_rounded);

        /**
         * Maps each booking status to the constant of the same name, and any other value falls to
         * NONE.
         */
        public static DisplayStatus fromBookingStatus(EventBookingStatus eventBookingStatus) {
            switch (eventBookingStatus) {
                case DRAFT:
                    return DRAFT;
                case SUBMITTED:
                    return SUBMITTED;
                case CONFIRMED:
                    return CONFIRMED;
                case COMPLETED:
                    return COMPLETED;
                case DECLINED:
                    return DECLINED;
                case CANCELED:
                    return CANCELED;
                case ARCHIVED:
                    return ARCHIVED;
                default:
                    return NONE;
            }
        }

        private final int colorRes;
        private final int drawableRes;

        DisplayStatus(int colorRes, int drawableRes) {
            this.colorRes = colorRes;
            this.drawableRes = drawableRes;
        }

        @Override
        public int getColor() {
            // Resolves the color through the application context on each call instead of storing
            // it.
            return ContextCompat.getColor(MainApplication.getAppContext(), colorRes);
        }

        @Override
        public String getDescription(boolean isServerSide) {
            // SUBMITTED is labelled INQUIRY, and the other constants show their own name; for
            // example, DECLINED shows DECLINED.
            switch (this) {
                case SUBMITTED: return "INQUIRY";
                case CONFIRMED: return "CONFIRMED";
                default: return this.toString();
            }
        }

        @Override
        public Drawable getPillBackground() {
            return ContextCompat.getDrawable(MainApplication.getAppContext(), drawableRes);
        }

    }

    public enum ApplicationStatus implements BookingPosterView.StatusDisplay {

        /**
         * Each constant supplies its own label, so an applied posting reads SUBMITTED, while
         * DisplayStatus.SUBMITTED reads INQUIRY.
         */
        APPLIED(R.color.grayish_blue) {
            @Override
            public String getDescription(boolean isServerSide) {
                return "SUBMITTED";
            }
        },
        OPEN(R.color.festival) {
            @Override
            public String getDescription(boolean isServerSide) {
                return "OPEN";
            }
        };

        private final int colorRes;

        ApplicationStatus(int colorRes) {
            this.colorRes = colorRes;
        }

        @Override
        public int getColor() {
            return ContextCompat.getColor(MainApplication.getAppContext(), colorRes);
        }

        /**
         * Both constants share this pill background; only their color differs.
         */
        @Override
        public Drawable getPillBackground() {
            return ContextCompat.getDrawable(MainApplication.getAppContext(), R.color.selector_grayish_blue_rounded);
        }

    }

}
