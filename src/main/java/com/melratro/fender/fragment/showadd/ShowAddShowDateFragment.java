/*
 * Lets the user pick one or more show days on a calendar and turns them into show records in
 * ShowStore. When the view is created, the calendar is filled from the start days of the shows
 * already in the store, and each selection change enables or disables the NEXT button. Pressing
 * NEXT reads the calendar into selectedDates as midnight LocalDateTimes and rebuilds the store's
 * show list from them, copying artist and venue details from the store's current show. It then
 * moves the nested details pager to the start-time step. selectedDates carries the days between
 * the calendar and the store in both directions.
 */
package com.melratro.fender.fragment.showadd;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.activity.ShowAddActivity;
import com.melratro.fender.adapter.showadd.ShowDetailsPagerAdapter;
import com.melratro.fender.framework.app.GTQuestionnaireFragment;
import com.melratro.fender.model.Show;
import com.melratro.fender.store.ShowStore;
import com.melratro.fender.util.DataHolderPresenter;
import com.melratro.fender.util.DateTimeUtil;
import com.melratro.fender.util.Log;
import com.melratro.fender.widget.CalendarView;
import com.google.android.gms.maps.model.LatLng;
import com.parse.ParseGeoPoint;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

public class ShowAddShowDateFragment extends GTQuestionnaireFragment implements DataHolderPresenter {

    /**
     * Holds each day as local midnight; two stored shows on the same day give two equal entries
     * here.
     */
    private List<LocalDateTime> selectedDates = new ArrayList<>();

    @Bind(R.id.calendar)
    CalendarView calendarView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The questionnaire base builds the outer view; the calendar layout is inflated unattached
        // and added into contentContainer, which the base must have set by this point.
        View questionnaire = super.onCreateView(inflater, container, savedInstanceState);
        View child = inflater.inflate(R.layout.fragment_show_add_select_date, container, false);
        contentContainer.addView(child);
        return questionnaire;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Multiple selection lets one pass create several shows, one per day.
        calendarView.setSingleSelection(false);
        calendarView.setDataKey(null);
        calendarView.setAvailable(null);
        calendarView.setSelectionChangedListener(action -> {
            ShowAddShowDateFragment.this.updateFabPlaceholder(calendarView.hasSelection());
            // The button state is updated for every action first; action 1 additionally gets a
            // refusal snackbar.
            if (action == 1) {
                showSnackbar("This date can't be selected.", Snackbar.LENGTH_LONG);
            }
        });

        // Loading from the store fills selectedDates before showSelectedDates applies them and
        // turns the action button on.
        updateUIWithDataHolder();
        showSelectedDates();
    }

    @Override
    protected void onActionButtonVisible() {
        actionButton.setText("NEXT");
        actionButton.setOnClickListener((v) -> {
            List<DateTimeUtil.GTDate> localDates = calendarView.getSelectionDeconstructed();
            LocalDateTime startOfDayDate;
            // Clearing first makes the list match exactly the current calendar selection instead
            // of adding to the stored days.
            selectedDates.clear();
            for (DateTimeUtil.GTDate date : localDates) {
                // GTDate months are taken as zero-based, hence the +1 for LocalDateTime.of, which
                // wants 1 to 12: month 0, day 15 becomes the 15th of January at 00:00.
                startOfDayDate = LocalDateTime.of(date.year, date.month + 1, date.day, 0, 0);
                selectedDates.add(startOfDayDate);
            }
            // The store must be rebuilt before the page changes so that the start-time step sees
            // the new shows.
            updateDataHolderWithUIInfo();
            showStartTimeStep();
        });
    }

    private void showStartTimeStep() {
        // Without a ShowAddActivity host there is no pager to move, so NEXT only updates the
        // store.
        if (!(getActivity() instanceof ShowAddActivity)) {
            return;
        }
        ((ShowAddActivity) getActivity()).getPage(ShowAddActivity.ShowAddPage.SHOW_ADD_SHOW_DETAILS)
                .setCurrentItem(ShowDetailsPagerAdapter.ShowDetailsStep.SHOW_START_TIME.getPosition());
    }

    /**
     * Sets selection in calendar view.
     */
    private void showSelectedDates() {
        Log.d("ShowAddShowDateFragment", "showData() - dates: " + selectedDates);
        // With no dates or no view yet, the calendar and the button state are left as they are.
        if (selectedDates == null || selectedDates.isEmpty() || !isViewCreated()) {
            return;
        }

        List<Date> dates = new ArrayList<>();
        Date d;
        ZonedDateTime zdt;
        for (LocalDateTime localDate : selectedDates) {
            // Each local midnight is read in the device's default zone to get an instant, and
            // DateTimeUtils.toDate turns that into the Date form the calendar takes.
            zdt = ZonedDateTime.of(localDate, ZoneId.systemDefault());
            d = DateTimeUtils.toDate(zdt.toInstant());
            if (d != null) {
                dates.add(d);
            }
        }

        calendarView.setSelection(dates);
        this.setActionButtonState(true);
    }

    /**
     * 1. grab existing shows from datastore
     * 2. parse selected dates
     * 3. updates calendar selection
     */
    @Override
    public void updateUIWithDataHolder() {
        /**
         * 1. grab shows from datastore
         */
        ArrayList<Show> shows = ShowStore.getShows();
        // The list is rebuilt from the store each time, so any selection not yet written back with
        // NEXT is discarded.
        selectedDates.clear();

        /**
         * 2. grab start dates of shows
         */
        LocalDateTime startOfDayOfShow;
        for (Show show : shows) {
            // start of day of show local date
            startOfDayOfShow = DateTimeUtil.getStartOfDay(show.getStartDateZoned().toLocalDateTime());
            selectedDates.add(startOfDayOfShow);
        }

        // Without a view only selectedDates is refreshed, and showSelectedDates applies it later.
        if (isViewCreated()) {
            Date d;
            List<Date> dates = new ArrayList<>();
            ZonedDateTime zdt;
            for (LocalDateTime localDate : selectedDates) {
                zdt = ZonedDateTime.of(localDate, ZoneId.systemDefault());
                d = DateTimeUtils.toDate(zdt.toInstant());
                if (d != null) {
                    dates.add(d);
                }
            }
            calendarView.setSelection(dates);
        }
        this.updateFabPlaceholder(calendarView.hasSelection());
    }

    /**
     * replace existing shows with one show per selected start date
     */
    @Override
    public void updateDataHolderWithUIInfo() {
        ArrayList<Show> shows = ShowStore.getShows();
        Show currentShow = ShowStore.getCurrentShow();

        Show show;

        // Only the hour and minute of this value are used, and only when the store is dirty; a
        // dirty but empty store falls back to the current clock time.
        LocalDateTime localTime = LocalDateTime.now();
        if (ShowStore.isDirty() && shows.size() > 0) {
            // This must be read before the clear below, which removes the first show and its time.
            localTime = shows.get(0).getStartDateTimeLocal();
        }

        // The store's list is emptied and refilled, one new show per selected day.
        shows.clear();
        for (LocalDateTime date : this.selectedDates) {
            show = new Show();

            // Each field is copied only when present, so a missing artist or venue leaves the new
            // show's field unset.
            if (currentShow.getArtist() != null) {
                show.setArtist(currentShow.getArtist());
            }
            if (currentShow.getVenue() != null) {
                show.setVenue(currentShow.getVenue());
            }
            if (currentShow.getArtist() != null && currentShow.getArtist().getName() != null) {
                show.setArtistName(currentShow.getArtist().getName());
            }
            if (currentShow.getArtist() != null && currentShow.getArtist().getIconImage() != null) {
                show.setArtistIconImage(currentShow.getArtist().getIconImage());
            }
            if (currentShow.getVenue() != null && currentShow.getVenue().getIconImage() != null) {
                show.setIconImage(currentShow.getVenue().getIconImage());
            }
            if (currentShow.getVenue() != null && currentShow.getVenue().getPosterImage() != null) {
                show.setPosterImage(currentShow.getVenue().getPosterImage());
            }
            if (currentShow.getVenue() != null && currentShow.getVenue().getSourceImage() != null) {
                show.setSourceImage(currentShow.getVenue().getSourceImage());
            }
            if (currentShow.getVenue() != null && currentShow.getVenue().getName() != null) {
                show.setVenueName(currentShow.getVenue().getName());
                show.setName(currentShow.getVenue().getName());
            }
            if (currentShow.getVenue() != null && currentShow.getVenue().getLocation() != null) {
                ParseGeoPoint geoPoint = currentShow.getVenue().getLocation();
                show.setLocation(new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude()));
            }
            // Prefers the venue's zone and falls back to the current show's; ZoneId.of below
            // throws for a missing or unknown zone id.
            if (currentShow.getVenue() != null && currentShow.getVenue().getTimeZone() != null) {
                show.setTimeZone(currentShow.getVenue().getTimeZone());
            } else {
                show.setTimeZone(currentShow.getTimeZone());
            }

            /**
             * for each selected date create a show record;
             *    start at "midnight" unless the store is dirty
             */
            if (ShowStore.isDirty()) {
                // Example: if the first existing show started at 20:30, every selected day gets
                // 20:30 local time in the show's zone.
                LocalDateTime localDateTime = DateTimeUtil.setLocalDateTimeWithTime(date, localTime.getHour(), localTime.getMinute());
                // keep the start time of the first existing show
                show.setStartDateTimeLocal(localDateTime);
                show.setStartDateZoned(ZonedDateTime.of(localDateTime, ZoneId.of(show.getTimeZone())));
            } else {
                show.setStartDateTimeLocal(DateTimeUtil.getStartOfDay(date));
                show.setStartDateZoned(ZonedDateTime.of(DateTimeUtil.getStartOfDay(date), ZoneId.of(show.getTimeZone())));
            }

            if (currentShow.getArtist() != null && currentShow.getArtist().getFeaturedSong() != null) {
                show.setSong(currentShow.getArtist().getFeaturedSong());
            }
            show.setVisibleAsTrue();
            shows.add(show);
        }

        ShowStore.setShows(shows);

        // The current show takes the first new show's start; with no selected days it keeps its
        // old start.
        if (shows.size() > 0) {
            currentShow.setStartDateTimeLocal(shows.get(0).getStartDateTimeLocal());
            currentShow.setStartDateZoned(
                    ZonedDateTime.of(shows.get(0).getStartDateTimeLocal(), ZoneId.of(shows.get(0).getTimeZone()))
            );
        }

    }

    @Override
    public void handleBackButtonPress() {
        super.handleBackButtonPress();
        if (getActivity() instanceof ShowAddActivity) {
            // Leaving this step re-shows the activity's venue search button unless the stored
            // query is "search".
            if (!"search".equals(ShowStore.getQuery())) {
                ((ShowAddActivity) getActivity()).searchVenueButton.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    protected void onSetupQuestions() {
    }

    /**
     * No questions are set up and both visibility hooks return false, so the step relies on the
     * calendar alone.
     */
    @Override
    protected Boolean isQuestionSectionVisible() {
        return false;
    }

    @Override
    protected Boolean isPageIndicatorVisible() {
        return false;
    }

    public void updateFabPlaceholder(boolean isEnabled) {
        // White text goes with enabled and dark gray with disabled, driven by whether the calendar
        // has any selection.
        if (isEnabled) {
            actionButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            actionButton.setTextColor(getResources().getColor(R.color.gray_dark));
        }
        actionButton.setEnabled(isEnabled);
    }



}
