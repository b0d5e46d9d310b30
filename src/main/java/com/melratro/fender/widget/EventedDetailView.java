package com.melratro.fender.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melratro.fender.R;
import com.melratro.fender.activity.ArtistProfileActivity;
import com.melratro.fender.font.Font;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Event;
import com.melratro.fender.model.EventBookingStatus;
import com.melratro.fender.model.Evented;
import com.melratro.fender.model.Genre;
import com.melratro.fender.model.Posting;
import com.melratro.fender.model.User;
import com.melratro.fender.model.VisualPerspective;
import com.melratro.fender.util.FormatUtil;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.Collections;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Shows the details of an Evented in vertical rows inflated from view_evented_details. Any Evented
 * that is not a Posting is treated as an Event. Set perspective before populate, since it is only
 * read there.
 */
public class EventedDetailView extends LinearLayout {
    /**
     * Holds the last non-null evented passed to populate. A null call leaves it and all rows
     * unchanged.
     */
    Evented event;
    /**
     * Defaults to ARTIST. Changing it has no effect until the next populate call.
     */
    public VisualPerspective perspective = VisualPerspective.ARTIST;

    /**
     * The bound fields stay package-visible because EventedDetailView$$ViewBinder assigns them
     * directly. Making one private breaks binding.
     */
    @Bind(R.id.requested_genres)
    FlowLayout requestedGenresLayout;

    @Bind(R.id.selected_artist_row)
    View selectedArtistRow;

    @Bind(R.id.selected_artist_image)
    SimpleDraweeView selectedArtistImage;

    @Bind(R.id.selected_artist_name_text)
    TextView selectedArtistNameText;

    @Bind(R.id.location_row)
    View locationRow;

    @Bind(R.id.location_text)
    TextView locationText;

    @Bind(R.id.play_setting_text)
    TextView playSettingText;

    @Bind(R.id.attendance_size_text)
    TextView attendanceSizeText;

    @Bind(R.id.attendance_size_row)
    View attendanceSizeRow;

    @Bind(R.id.artist_type_row)
    View musicianPreferenceRow;

    @Bind(R.id.artist_type_text)
    TextView musicianPreferenceText;

    @Bind(R.id.sound_equipment_text)
    TextView soundEquipmentText;

    @Bind(R.id.sound_equipment_row)
    View soundEquipmentRow;

    @Bind(R.id.genres_row)
    View genresRow;

    @Bind(R.id.note_from_host)
    MessageView noteFromHostView;

    @Bind(R.id.total_cost_text)
    TextView totalCostText;

    @Bind(R.id.artist_proceeds_text)
    TextView artistProceedsText;

    @Bind(R.id.event_proceeds_row)
    View eventProceedsRow;

    @Bind(R.id.fan_requirement_text)
    TextView fanRequirementText;

    @Bind(R.id.fan_requirement_row)
    View fanRequirementRow;

    @Bind(R.id.rating_count_requirement_text)
    TextView ratingCountRequirementText;

    @Bind(R.id.rating_count_requirement_row)
    View ratingCountRequirementRow;

    @Bind(R.id.avg_rating_requirement_text)
    TextView avgRatingRequirementText;

    @Bind(R.id.avg_rating_requirement_row)
    View avgRatingRequirementRow;

    @Bind(R.id.checkins_requirement_text)
    TextView checkinsRequirementText;

    @Bind(R.id.checkins_requirement_row)
    View checkinsRequirementRow;

    @Bind(R.id.bookings_requirement_text)
    TextView bookingsRequirementText;

    @Bind(R.id.bookings_requirement_row)
    View bookingsRequirementRow;

    @Bind(R.id.shows_requirement_text)
    TextView showsRequirementText;

    @Bind(R.id.shows_requirement_row)
    View showsRequirementRow;

    public EventedDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EventedDetailView(Context context) {
        super(context);
        initViews();
    }

    public EventedDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Because this view is passed as the root, inflate attaches the layout to it and returns this
     * view, so bind(v) fills the fields of this view.
     */
    private void initViews() {
        View v = inflate(getContext(), R.layout.view_evented_details, this);
        ButterKnife.bind(v);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Same as populate with fetchArtist true, so a set artist is fetched for the selected artist
     * row.
     */
    public void setEvented(Evented evented) {
        populate(evented, true);
    }

    /**
     * fetchArtist is unboxed whenever the evented has an artist, so it must not be null then.
     * Apart from genresRow and the note, populate only ever hides rows. A row hidden by an earlier
     * call is never shown again here.
     */
    public void populate(Evented evented, Boolean fetchArtist) {
        if (evented == null) {
            return;
        }

        // Save the evented
        this.event = evented;
        // Spacing, colors and font of the genre tags
        int smallMargin = (int) getResources().getDimension(R.dimen.margin_xs);
        // getDimension returns pixels as a float and the cast truncates, so 12.75 becomes 12.
        int largeMargin = (int) getResources().getDimension(R.dimen.padding_medium);
        int mediumMargin = (int) getResources().getDimension(R.dimen.padding_xs);
        final int whiteColor = ContextCompat.getColor(getContext(), R.color.white);
        final int orangeColor = ContextCompat.getColor(getContext(), R.color.orange);
        final Typeface font = Font.SF_UI_TEXT_REGULAR.getTypeface(getContext());

        // Hide/Show the selected artist
        Artist selectedArtist = evented.getArtist();
        // With fetchArtist false the row is hidden even when an artist is set.
        if (selectedArtist != null && fetchArtist) {
            // Fetch the artist
            selectedArtist.fetchIfNeededInBackground(new ArtistEventedCallback(this, selectedArtist, evented));
        } else {
            // Hide the selected artist row
            selectedArtistRow.setVisibility(GONE);
        }

        // The current user decides how much of the location is shown
        User user = User.getCurrentUser();

        if (perspective == VisualPerspective.HOST) {
            // Hosts don't see the location row
            locationRow.setVisibility(GONE);
        } else {
            // Without a signed-in user or a selected artist only the locality is shown, even for
            // an Event.
            if (user != null && selectedArtist != null) {
                User manager = selectedArtist.getManager();
                // The manager check uses equals, so the current user must compare equal to the
                // stored manager.
                if ((manager != null && manager.equals(user)) || evented instanceof Event) {
                    // When the event is an actual Event, or the artist is managed by the current user,
                    // then we can show the full address
                    locationText.setText(evented.getFullAddress());
                } else {
                    // Otherwise only show the locality
                    locationText.setText(evented.getLocality());
                }
            } else {
                // Only show the locality
                locationText.setText(evented.getLocality());
            }
        }

        // Set the events play setting
        playSettingText.setText(evented.getPlaySetting().getLabel());

        // Set the musician type preference
        List<String> formats = evented.getArtistFormats();
        if (selectedArtist != null) {
            // Hide the preference row when an artist is selected
            musicianPreferenceRow.setVisibility(GONE);
        } else {
            // Some, but not all three, formats are listed by label
            if (formats.size() != 3 && formats.size() != 0) {
                // Labels are joined with ", " and no trailing separator. Two formats a and b give
                // "labelFor(a), labelFor(b)".
                String formatsAsLabels = "";
                for (int i = 0; i < formats.size(); i++) {
                    if(i == formats.size()-1) {
                        formatsAsLabels = formatsAsLabels + Artist.labelFor(formats.get(i));
                    } else {
                        formatsAsLabels = formatsAsLabels + Artist.labelFor(formats.get(i)) + ", ";
                    }
                }
                musicianPreferenceText.setText(formatsAsLabels);
            } else {
                // No formats or all three formats mean any
                musicianPreferenceText.setText("Any");
            }
        }

        // Set the sound equipment requirements
        soundEquipmentText.setText(evented.getEquipmentProvided() ? "Artist Provides" : "Host Provides");

        // Clear the requested genres to ensure we are always set appropriately
        requestedGenresLayout.removeAllViews();

        // Set the size of the event
        attendanceSizeText.setText(evented.getAttendanceCategory().getLabel());

        // Set the "notes" from the host
        String notes = evented.getNote();
        // A null or empty note gets the placeholder text. The view itself is only shown for an
        // Event seen by a host.
        if (notes != null && !notes.isEmpty()) {
            noteFromHostView.setText(notes);
        } else {
            noteFromHostView.setText("No additional information was provided.");
        }

        if (evented instanceof Event && perspective == VisualPerspective.HOST) {
            // The note is only shown to hosts of an event
            noteFromHostView.setVisibility(View.VISIBLE);
        } else {
            noteFromHostView.setVisibility(View.GONE);
        }

        // Fetch the host to show their icon on the note
        User eventHost = evented.getHost();
        // The fetch runs in the background, so the note's avatar can change after populate
        // returns.
        if (eventHost != null) {
            eventHost.fetchIfNeededInBackground(new UserEventedCallback(this, eventHost));
        }

        // The event proceeds row is hidden for every perspective
        if (perspective == VisualPerspective.ARTIST) {
            // Set the values
            totalCostText.setText("$" + FormatUtil.formatCost(evented.getTotalCost()));
            // These values are only filled for the ARTIST perspective. The row is hidden either
            // way.
            artistProceedsText.setText("$" + FormatUtil.formatCost(evented.getArtistProceeds()));
            eventProceedsRow.setVisibility(View.GONE);
        } else {
            eventProceedsRow.setVisibility(View.GONE);
        }

        // Set the requested genres
        List<Genre> genres = evented.getGenres();
        // getGenres must not return null, and an empty list hides the row. The sort below reorders
        // that list in place. Null genres and null labels compare equal to any genre.
        if (genres.isEmpty()) {
            genresRow.setVisibility(GONE);
        } else {
            // Sort the genres by label
            Collections.sort(genres, (genre1, genre2) -> {
                // Validate the genres
                if (genre1 != null && genre2 != null && genre1.getLabel() != null && genre2.getLabel() != null) {
                    // Alphabetical ordering
                    return genre1.getLabel().compareTo(genre2.getLabel());
                }
                // Unable to sort elements
                return 0;
            });

            // Show the genres
            genresRow.setVisibility(VISIBLE);

            // Create a status view for the requested genres
            for (Genre genre : genres) {
                // Creates one orange tag per genre, all sharing the font and colours read above.
                // The layout was cleared earlier, so repeated calls don't stack tags.
                StatusView genreText = new StatusView(getContext());
                genreText.setTypeface(font);
                genreText.setPadding(largeMargin, mediumMargin, largeMargin, mediumMargin);
                genreText.setTextColor(whiteColor);
                genreText.setStatus(new StatusStyle() {

                    @Override
                    public int getColor() {
                        return orangeColor;
                    }

                    @Override
                    public String getDescription(boolean isLogicallyDeducted) {
                        // The label is read when the tag asks for it, not when the tag is created.
                        return genre.getLabel();
                    }
                });
                FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                // The same small margin on all four sides spaces the tags apart in the flow.
                params.setMargins(smallMargin, smallMargin, smallMargin, smallMargin);
                genreText.setLayoutParams(params);
                requestedGenresLayout.addView(genreText);
            }
        }

        // Should show requirements - only if there are requirements
        if (evented instanceof Posting) {
            Posting posting = (Posting) evented;
            // Populate (or hide) the "extended" requirements
            if (posting.getMinFansRequired() == 0) {
                fanRequirementRow.setVisibility(GONE);
            } else {
                fanRequirementText.setText(Integer.toString(posting.getMinFansRequired()));
            }
            if (posting.getMinRatingCountRequired() == 0) {
                ratingCountRequirementRow.setVisibility(GONE);
            } else {
                ratingCountRequirementText.setText(Integer.toString(posting.getMinRatingCountRequired()));
            }
            if (posting.getMinAvgRatingRequired() == 0) {
                avgRatingRequirementRow.setVisibility(GONE);
            } else {
                // Double.toString always shows a decimal part, so 4.0 gives "4.0" and 4.25 gives
                // "4.25".
                avgRatingRequirementText.setText(Double.toString(posting.getMinAvgRatingRequired()));
            }
            if (posting.getMinCheckinsRequired() == 0) {
                checkinsRequirementRow.setVisibility(GONE);
            } else {
                checkinsRequirementText.setText(Integer.toString(posting.getMinCheckinsRequired()));
            }
            if (posting.getMinBookingsRequired() == 0) {
                bookingsRequirementRow.setVisibility(GONE);
            } else {
                bookingsRequirementText.setText(Integer.toString(posting.getMinBookingsRequired()));
            }
            if (posting.getMinUpcomingShowsRequired() == 0) {
                showsRequirementRow.setVisibility(GONE);
            } else {
                showsRequirementText.setText(Integer.toString(posting.getMinUpcomingShowsRequired()));
            }
        } else {
            // Events have no requirements
            fanRequirementRow.setVisibility(GONE);
            ratingCountRequirementRow.setVisibility(GONE);
            avgRatingRequirementRow.setVisibility(GONE);
            checkinsRequirementRow.setVisibility(GONE);
            bookingsRequirementRow.setVisibility(GONE);
            showsRequirementRow.setVisibility(GONE);

            // Any evented that is not a Posting must be an Event, or this cast throws
            // ClassCastException.
            Event event = (Event) evented;
            if (event.getBookingStatus() == EventBookingStatus.SUBMITTED ||
                    event.getBookingStatus() == EventBookingStatus.DRAFT) {
                // Don't show the equipment, the size, the play setting and the genres
                // of submitted or draft events
                soundEquipmentRow.setVisibility(GONE);
                attendanceSizeRow.setVisibility(GONE);
                // The play setting has no bound row here, so its text is cleared rather than
                // hidden.
                playSettingText.setText("");
                genresRow.setVisibility(GONE);
            }
        }
    }

    /**
     * Applies a fetched selected artist. Any error hides the row.
     */
    final void onSelectedArtistFetched(Artist selectedArtistKeys, Evented evented, Artist selectedArtist, ParseException error) {
        if (error == null) {
            selectedArtistRow.setVisibility(VISIBLE);
            // Show the artist's icon
            if (selectedArtist.getIconImage() != null && selectedArtist.getIconImage().getUrl() != null) {
                Uri imageUri = Uri.parse(selectedArtist.getIconImage().getUrl());
                selectedArtistImage.setImageURI(imageUri);
            } else {
                // A null URI clears any image left from an earlier artist.
                selectedArtistImage.setImageURI((String) null);
            }
            // Show the name, if there is one
            if (selectedArtistKeys.getName() != null) {
                selectedArtistNameText.setText(selectedArtist.getName());
            } else {
                selectedArtistNameText.setText("Unknown Artist");
            }
            // Without an object ID no click listener is set here, and the chevron is hidden if the
            // layout has one.
            if (evented.getObjectId() != null) {
                // Handle the layout clicking only if we have a valid object ID
                selectedArtistRow.setOnClickListener(v -> {
                    // Ensure we still have the valid context before trying to change activities
                    if (getContext() != null) {
                        Intent intent = ArtistProfileActivity.createIntent(getContext(), selectedArtist, true);
                        getContext().startActivity(intent);
                    }
                });
            } else {
                // Without an object ID the row is not clickable
                View chevron = selectedArtistRow.findViewById(R.id.chevron_right);
                if (chevron != null) {
                    chevron.setVisibility(GONE);
                }
            }
        } else {
            // Get rid of the associated view
            selectedArtistRow.setVisibility(GONE);
        }
    }

    /**
     * Applies the fetched host's avatar to the note. On error the note keeps whatever avatar it
     * already had.
     */
    final void onHostFetched(User host, ParseObject evented, ParseException error) {
        // Ignore failed fetches
        if (error != null) {
            return;
        }
        // Determine the type of avatar to display
        if (host.getIconUrl() != null) {
            noteFromHostView.setIconImageUrl(host.getIconUrl());
        } else {
            noteFromHostView.setInitials(host.getInitials());
        }
    }
}
