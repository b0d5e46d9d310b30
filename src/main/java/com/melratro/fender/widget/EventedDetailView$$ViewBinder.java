/*
 * Binds the views of an inflated EventedDetailView layout to its package-private fields and clears
 * them again. bind looks up each view by its resource id in source through the Finder and writes
 * it into the matching field of target, and unbind sets all thirty of those fields back to null.
 * EventedDetailView's populate and fetch callbacks read these fields, so bind must run before any
 * of them. The quoted field names only describe the field in the error ButterKnife raises when a
 * view is missing or has the wrong type.
 */
package com.melratro.fender.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melratro.fender.R;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Typed on T so the same binder also serves subclasses of EventedDetailView; only fields declared
 * in EventedDetailView are touched.
 */
public class EventedDetailView$$ViewBinder<T extends EventedDetailView> implements ButterKnife.ViewBinder<T> {
    /**
     * Each required lookup throws as soon as an id is absent from source, so a single missing view
     * stops the binding and leaves the fields after it unset.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Rows are typed as plain View, so they need no castView step; populate only changes their
        // visibility and click handling.
        target.selectedArtistRow = (View) finder.findRequiredView(source, R.id.selected_artist_row, "field 'selectedArtistRow'");
        // Typed widgets also go through castView, which turns a view of the wrong class into an
        // error that names this field instead of a bare ClassCastException.
        target.selectedArtistImage = (SimpleDraweeView) finder.castView((View) finder.findRequiredView(source, R.id.selected_artist_image, "field 'selectedArtistImage'"), R.id.selected_artist_image, "field 'selectedArtistImage'");
        target.selectedArtistNameText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.selected_artist_name_text, "field 'selectedArtistNameText'"), R.id.selected_artist_name_text, "field 'selectedArtistNameText'");
        target.locationRow = (View) finder.findRequiredView(source, R.id.location_row, "field 'locationRow'");
        target.locationText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.location_text, "field 'locationText'"), R.id.location_text, "field 'locationText'");
        target.playSettingText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.play_setting_text, "field 'playSettingText'"), R.id.play_setting_text, "field 'playSettingText'");
        target.attendanceSizeText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.attendance_size_text, "field 'attendanceSizeText'"), R.id.attendance_size_text, "field 'attendanceSizeText'");
        target.attendanceSizeRow = (View) finder.findRequiredView(source, R.id.attendance_size_row, "field 'attendanceSizeRow'");
        // The field names and the ids differ here: musicianPreferenceRow and
        // musicianPreferenceText are found under the artist_type ids, so a rename on either side
        // must keep these lines in step.
        target.musicianPreferenceRow = (View) finder.findRequiredView(source, R.id.artist_type_row, "field 'musicianPreferenceRow'");
        target.musicianPreferenceText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.artist_type_text, "field 'musicianPreferenceText'"), R.id.artist_type_text, "field 'musicianPreferenceText'");
        target.soundEquipmentText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sound_equipment_text, "field 'soundEquipmentText'"), R.id.sound_equipment_text, "field 'soundEquipmentText'");
        target.soundEquipmentRow = (View) finder.findRequiredView(source, R.id.sound_equipment_row, "field 'soundEquipmentRow'");
        target.genresRow = (View) finder.findRequiredView(source, R.id.genres_row, "field 'genresRow'");
        // The layout must put a FlowLayout under this id, because populate clears it and adds one
        // genre tag view per genre.
        target.requestedGenresLayout = (FlowLayout) finder.castView((View) finder.findRequiredView(source, R.id.requested_genres, "field 'requestedGenresLayout'"), R.id.requested_genres, "field 'requestedGenresLayout'");
        // populate sets this view's text and visibility, and the host fetch callback sets its icon
        // or initials.
        target.noteFromHostView = (MessageView) finder.castView((View) finder.findRequiredView(source, R.id.note_from_host, "field 'noteFromHostView'"), R.id.note_from_host, "field 'noteFromHostView'");
        target.totalCostText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.total_cost_text, "field 'totalCostText'"), R.id.total_cost_text, "field 'totalCostText'");
        target.artistProceedsText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.artist_proceeds_text, "field 'artistProceedsText'"), R.id.artist_proceeds_text, "field 'artistProceedsText'");
        // Bound even though populate hides this row in every perspective.
        target.eventProceedsRow = (View) finder.findRequiredView(source, R.id.event_proceeds_row, "field 'eventProceedsRow'");
        // populate only fills the requirement text and row pairs below for a Posting; for an Event
        // it hides every row.
        target.fanRequirementText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.fan_requirement_text, "field 'fanRequirementText'"), R.id.fan_requirement_text, "field 'fanRequirementText'");
        target.fanRequirementRow = (View) finder.findRequiredView(source, R.id.fan_requirement_row, "field 'fanRequirementRow'");
        target.ratingCountRequirementText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.rating_count_requirement_text, "field 'ratingCountRequirementText'"), R.id.rating_count_requirement_text, "field 'ratingCountRequirementText'");
        target.ratingCountRequirementRow = (View) finder.findRequiredView(source, R.id.rating_count_requirement_row, "field 'ratingCountRequirementRow'");
        target.avgRatingRequirementText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.avg_rating_requirement_text, "field 'avgRatingRequirementText'"), R.id.avg_rating_requirement_text, "field 'avgRatingRequirementText'");
        target.avgRatingRequirementRow = (View) finder.findRequiredView(source, R.id.avg_rating_requirement_row, "field 'avgRatingRequirementRow'");
        target.checkinsRequirementText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.checkins_requirement_text, "field 'checkinsRequirementText'"), R.id.checkins_requirement_text, "field 'checkinsRequirementText'");
        target.checkinsRequirementRow = (View) finder.findRequiredView(source, R.id.checkins_requirement_row, "field 'checkinsRequirementRow'");
        target.bookingsRequirementText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.bookings_requirement_text, "field 'bookingsRequirementText'"), R.id.bookings_requirement_text, "field 'bookingsRequirementText'");
        target.bookingsRequirementRow = (View) finder.findRequiredView(source, R.id.bookings_requirement_row, "field 'bookingsRequirementRow'");
        target.showsRequirementText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.shows_requirement_text, "field 'showsRequirementText'"), R.id.shows_requirement_text, "field 'showsRequirementText'");
        target.showsRequirementRow = (View) finder.findRequiredView(source, R.id.shows_requirement_row, "field 'showsRequirementRow'");
    }

    /**
     * Clears every field set by bind, in the same order, so target no longer holds the inflated
     * views; populate must not be called on the target afterwards.
     */
    @Override
    public void unbind(T target) {
        target.selectedArtistRow = null;
        target.selectedArtistImage = null;
        target.selectedArtistNameText = null;
        target.locationRow = null;
        target.locationText = null;
        target.playSettingText = null;
        target.attendanceSizeText = null;
        target.attendanceSizeRow = null;
        target.musicianPreferenceRow = null;
        target.musicianPreferenceText = null;
        target.soundEquipmentText = null;
        target.soundEquipmentRow = null;
        target.genresRow = null;
        target.requestedGenresLayout = null;
        target.noteFromHostView = null;
        target.totalCostText = null;
        target.artistProceedsText = null;
        target.eventProceedsRow = null;
        target.fanRequirementText = null;
        target.fanRequirementRow = null;
        target.ratingCountRequirementText = null;
        target.ratingCountRequirementRow = null;
        target.avgRatingRequirementText = null;
        target.avgRatingRequirementRow = null;
        target.checkinsRequirementText = null;
        target.checkinsRequirementRow = null;
        target.bookingsRequirementText = null;
        target.bookingsRequirementRow = null;
        target.showsRequirementText = null;
        target.showsRequirementRow = null;
    }
}
