/*
 * Asks when a gig starts and applies that time to every show in ShowStore. On view creation,
 * startDateTime is seeded from the store's current show and shown as 12-hour text. Tapping the
 * page opens a TimePickerDialog, and its onTimeSet callback updates both the labels and
 * startDateTime. Pressing NEXT checks that shows exist and that the first one has a venue. It then
 * stamps the chosen hour and minute onto each show's own date, recomputes the zoned time, marks
 * the store dirty and moves the details pager to the summary step.
 */
package com.melratro.fender.fragment.showadd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.activity.ShowAddActivity;
import com.melratro.fender.adapter.showadd.ShowDetailsPagerAdapter;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.framework.app.GTQuestionnaireFragment;
import com.melratro.fender.model.Show;
import com.melratro.fender.store.ShowStore;
import com.melratro.fender.util.DataHolderPresenter;
import com.melratro.fender.util.DateTimeUtil;
import com.melratro.fender.widget.datetimepicker.time.RadialPickerLayout;
import com.melratro.fender.widget.datetimepicker.time.TimePickerDialog;

import java.util.ArrayList;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

public class ShowAddShowStartTimeFragment extends GTQuestionnaireFragment implements DataHolderPresenter, TimePickerDialog.OnTimeSetListener {

    @Bind(R.id.start_time) TextView startTime;
    @Bind(R.id.start_am_pm) TextView startAmPm;

    // Member variables
    LocalDateTime startDateTime = DateTimeUtil.setLocalDateTimeWithTime(LocalDateTime.now(), 17, 30);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass builds the questionnaire frame. This layout goes inside its
        // contentContainer, and the method returns the frame root rather than the inner view.
        View root = super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_show_add_select_time, container, false);
        contentContainer.addView(view);

        return root;
    }

    /**
     * Left empty because the question text is set in onViewCreated.
     */
    @Override
    protected void onSetupQuestions() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Initialize our TimePickerDialog.
        final TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(ShowAddShowStartTimeFragment.this
                                                                              , 20, 0, false);
        setQuestionText("When does the\ngig start?");

        // Loads the time from the store and renders it through updateTimeDisplay and onTimeSet.
        updateUIWithDataHolder();

        //Setting the OnClickListener on the root View so we can show the TimePickerDialog whenever this View is clicked.
        view.setOnClickListener(v -> {
            //If the TimePickerDialog is already open, don't reset its time.
            if (timePickerDialog != null && !timePickerDialog.isVisible()) {
                // Preselect the current start time
                if (startDateTime == null) {
                    // Covers the case where updateUIWithDataHolder copied a null time from the
                    // store's show; the picker then falls back to 17:30.
                    startDateTime = DateTimeUtil.setLocalDateTimeWithTime(LocalDateTime.now(), 17, 30);
                }

                timePickerDialog.setTime(startDateTime.getHour(),
                                         startDateTime.getMinute());
            }

            timePickerDialog.setVibrate(false);
            timePickerDialog.show(getFragmentManager(), "TIME_PICKER");
        });
    }

    @Override
    protected Boolean isPageIndicatorVisible() {
        return false;
    }

    @Override
    protected void onActionButtonVisible() {
        actionButton.setText("NEXT");
        actionButton.setOnClickListener(v -> {
            ArrayList<Show> shows = ShowStore.getShows();
            // Only the first show's venue is checked. An empty list or a missing venue shows an
            // error dialog, and nothing is written.
            if (shows.isEmpty() || (shows.get(0).getVenue() == null)) {
                GTDialog.show(getActivity(),
                              "Show Details Missing",
                              "Make sure you have selected a venue and show dates before trying to proceed.",
                              GTDialog.DialogType.ERROR);
            } else {
                // The time is written into the store before navigating, so the summary page reads
                // the updated shows.
                updateDataHolderWithUIInfo();
                showSummaryStep();
            }
        });
    }

    @Override
    public void onQuestionIconShown() {
        questionSectionIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_clock));
    }

    private void showSummaryStep() {
        // If the host is not a ShowAddActivity, the data is still saved but no navigation happens.
        if (!(getActivity() instanceof ShowAddActivity)) return;

        ShowAddActivity activity = (ShowAddActivity) getActivity();
        activity.getPage(ShowAddActivity.ShowAddPage.SHOW_ADD_SHOW_DETAILS).setCurrentItem(
                ShowDetailsPagerAdapter.ShowDetailsStep.SHOW_DETAILS_SUMMARY.getPosition());
    }

    @Override
    public void updateUIWithDataHolder() {
        Show show = ShowStore.getCurrentShow();
        if (show != null) {
            // A dirty store means updateDataHolderWithUIInfo already applied a time, so that time
            // is shown as it is. Otherwise the show's date is kept and its time is reset to 17:30.
            if (ShowStore.isDirty()) {
                startDateTime = show.getStartDateTimeLocal();
            } else if (show.getStartDate() != null) {
                startDateTime = DateTimeUtil.setLocalDateTimeWithTime(show.getStartDateTimeLocal(),
                                                                      17,
                                                                      30);
            }
        }

        // Runs even when there is no current show, so the default 17:30 is rendered.
        updateTimeDisplay();
    }

    @Override
    public void updateDataHolderWithUIInfo() {
        ArrayList<Show> shows = ShowStore.getShows();
        LocalDateTime startDateLocal;
        ZonedDateTime startDateZoned;

        for (Show s : shows) {
            // Each show keeps its own date and only the clock time changes; for example, a show at
            // 17:30 with 21:15 chosen becomes the same date at 21:15.
            startDateLocal = DateTimeUtil.setLocalDateTimeWithTime(s.getStartDateTimeLocal(),
                                                                   startDateTime.getHour(),
                                                                   startDateTime.getMinute());
            s.setStartDateTimeLocal(startDateLocal);
            // The zoned time uses each show's own time-zone id, so shows in different zones share
            // a local time but represent different instants.
            startDateZoned = ZonedDateTime.of(startDateLocal, ZoneId.of(s.getTimeZone()));
            s.setStartDateZoned(startDateZoned);
        }

        ShowStore.setShows(shows);

        // With an empty list the loop does nothing and the current show is left unchanged, but the
        // store is still marked dirty.
        if (shows.size() > 0) {
            ShowStore.setCurrentShow(shows.get(0));
        }

        // Marking the store dirty makes updateUIWithDataHolder trust the stored time later instead
        // of resetting it to 17:30.
        ShowStore.markDirty();
    }

    //========================================================================
    // Interface methods
    //========================================================================

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // Converts the 24-hour input for display: 0 gives 12 AM, 12 gives 12 PM and 17 gives 5 PM.
        String am_pm = (hourOfDay >= 12) ? "PM" : "AM";
        int hour = hourOfDay % 12;
        if (hour == 0) {
            hour = 12;
        }

        if (isViewCreated()) {
            // Minutes below 10 get a leading zero, so 17:05 shows as 5:05.
            startTime.setText(hour + ":" + (minute <= 9 ? "0" : "") + minute);
            startAmPm.setText(am_pm);

            startAmPm.invalidate();

            // startDateTime changes only inside this check, so a time set while there is no view
            // is dropped.
            startDateTime = DateTimeUtil.setLocalDateTimeWithTime(startDateTime,
                                                                  hourOfDay,
                                                                  minute);
        }
    }

    //========================================================================
    // Private methods
    //========================================================================

    private void updateTimeDisplay() {
        // Reuses onTimeSet with a null picker view to render the labels; this also reassigns
        // startDateTime to the same hour and minute.
        if (startDateTime != null) {
            onTimeSet(null,
                      startDateTime.getHour(),
                      startDateTime.getMinute());
        }
    }
}
