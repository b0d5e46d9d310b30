/*
 * Runs the wizard page for choosing the event date on a single-selection calendar. When shown, it
 * preselects the event's stored local start date-time and writes it as "Mon dd, yyyy" in the
 * detail line. Calendar selection actions update that line or show an error dialog. On NEXT or
 * back press, the first selected day is stored as that day at midnight. TimeSelectionFragment
 * later reads the date part of this same field.
 */
package com.melratro.fender.fragment.bookingadd;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.activity.BookingAddActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.framework.app.GTQuestionnaireFragment;
import com.melratro.fender.util.DateTimeUtil;
import com.melratro.fender.widget.CalendarView;
import com.melratro.fender.widget.InputType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class DateSelectionFragment extends GTQuestionnaireFragment {

    /**
     * Filled by the generated view binder once the view exists; it is null before binding and
     * after unbind.
     */
    @Bind(R.id.calendar) CalendarView calendarView;
    private BookingAddActivity bookingActivity;

    /**
     * Left empty because this page hides its question section and icon.
     */
    @Override
    protected final void onSetupQuestions() {}

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        bookingActivity = (BookingAddActivity) context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The superclass builds the frame that holds contentContainer, and the calendar layout is
        // added into it. The local variable only shadows the field, which the binder fills later.
        View answer = super.onCreateView(inflater, container, savedInstanceState);
        View calendarView = inflater.inflate(R.layout.view_date_selection, container, false);
        contentContainer.addView(calendarView);
        return answer;
    }



    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onSetupQuestions();
        calendarView.setSingleSelection(true);
        calendarView.setAvailable(null);
        setDetailText("No date currently selected.");
        // Action 1 shows an error dialog for a date that can't be selected, action 0 resets the
        // detail line, and all other codes are ignored.
        calendarView.setSelectionChangedListener(action -> {
            if (action == 1) {
                GTDialog.show(bookingActivity, "Invalid date", "This date can't be selected.", GTDialog.DialogType.ERROR);
            } else if(action == 0){
                setDetailText("No date currently selected.");
            }
        });
        // Each entry of the selection map is shown in turn, so with several entries the last one
        // shown stays in the detail line.
        calendarView.setOnActionTriggeredListener((action, selection) -> {
            for (InputType inputType : selection.keySet()) {
                showEventDate((Date) selection.get(inputType));
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isViewCreated()) {
            bookingActivity.toolbar.setText("Select Date");
            // The prompt is reset first; onDetailShown replaces it only when the event already has
            // a start date.
            setDetailText("No date currently selected.");
            onDetailShown();
        }
    }

    @Override
    protected Boolean isQuestionSectionVisible() {
        return false;
    }

    @Override
    protected Boolean isQuestionIconVisible() {
        return false;
    }

    @Override
    protected Boolean isDetailVisible() {
        return true;
    }

    @Override
    protected void onActionButtonVisible() {
        actionButton.setText("NEXT");
        actionButton.setOnClickListener(v -> {
            // Paging requires at least one selected date.
            if (calendarView.getSelectionDeconstructed().size() == 0) {
                GTDialog.show(bookingActivity, "Event Date", "Please select a date for your event.", GTDialog.DialogType.ERROR);
                return;
            }
            onPageIndicatorShown();
            int currentItem = bookingActivity.pager.getCurrentItem();
            bookingActivity.pager.setCurrentItem(currentItem + 1);
        });
    }

    @Override
    public void handleBackButtonPress() {
        onPageIndicatorShown();
    }

    @Override
    protected void onDetailShown() {
        // Does nothing before the view exists, before attachment, or while no start date is
        // stored.
        if (!isViewCreated() || bookingActivity == null || bookingActivity.event == null || bookingActivity.event.getStartDateTimeLocal() == null) return;

        // The stored local date-time is read in the device's default zone, so the calendar gets
        // the instant of that same wall-clock time.
        Date alreadySelectedDate = DateTimeUtils.toDate(ZonedDateTime.of(bookingActivity.event.getStartDateTimeLocal(), ZoneId.systemDefault()).toInstant());
        List<Date> selection = new ArrayList<>();
        if (alreadySelectedDate != null) {
            selection.add(alreadySelectedDate);
            calendarView.setSelection(selection);
            showEventDate(alreadySelectedDate);
        }
    }

    protected void showEventDate(Date selectedDate) {
        String displayDate;
        DateTimeUtil.GTDate selectionDate = DateTimeUtil.deconstructDate(selectedDate);
        // The month is incremented because LocalDateTime.of expects 1 to 12, so a deconstructed
        // month of 0 becomes January.
        LocalDateTime gEventTime = LocalDateTime.of(selectionDate.year, selectionDate.month+1, selectionDate.day, selectionDate.hourOfDay, selectionDate.min);
        gEventTime = DateTimeUtil.setLocalDateTimeWithTime(gEventTime,0,0);
        // Only the date parts are formatted. For example, day 5 of month 3 gives "Mar 05" plus the
        // four-digit year in an English locale.
        displayDate = DateTimeFormatter.ofPattern("MMM").format(gEventTime)
                + " "
                + DateTimeFormatter.ofPattern("dd").format(gEventTime)
                + ", "
                + DateTimeFormatter.ofPattern("yyyy").format(gEventTime);
        setDetailText("Event will take place on " + displayDate + ".");
    }

    @Override
    protected void onPageIndicatorShown() {
        // Set start date on the event
        List<DateTimeUtil.GTDate> selectedDate = calendarView.getSelectionDeconstructed();
        // Uses only the first selected date. With none selected, the event keeps its previous
        // start, which can happen on back press.
        if (selectedDate.size() > 0) {
            // The time of day is set to 00:00.
            LocalDateTime startDate = LocalDateTime.of(selectedDate.get(0).year, selectedDate.get(0).month+1, selectedDate.get(0).day, 0, 0);
            bookingActivity.event.setStartDateTimeLocal(startDate);
        }
    }
}
