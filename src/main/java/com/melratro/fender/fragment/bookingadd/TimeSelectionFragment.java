/*
 * Runs the wizard page for the event's start time. Tapping the page opens a TimePickerDialog
 * preset to the current choice. onTimeSet updates the 12-hour labels and combines the picked time
 * with the event's stored start date in selectedTime. On NEXT or back press, selectedTime,
 * defaulting to 17:30, is merged with the event's date and written as both local and zoned start
 * in the event's time zone. NEXT also refuses to advance when that time is already past in the
 * event's zone.
 */
package com.melratro.fender.fragment.bookingadd;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.activity.BookingAddActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.framework.app.GTQuestionnaireFragment;
import com.melratro.fender.widget.datetimepicker.time.RadialPickerLayout;
import com.melratro.fender.widget.datetimepicker.time.TimePickerDialog;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

public class TimeSelectionFragment extends GTQuestionnaireFragment implements TimePickerDialog.OnTimeSetListener {

    @Bind(R.id.time) TextView timeTextView;
    @Bind(R.id.start_am_pm) TextView startAmPm;
    /**
     * Stays null until a time is picked or onPageIndicatorShown fills in the default.
     */
    LocalDateTime selectedTime;
    private BookingAddActivity bookingActivity;
    /**
     * Recreated by each onDetailShown call, preset to the current or default time; it stays null
     * if the event was unavailable then.
     */
    private TimePickerDialog timePicker;

    @Override
    protected void onSetupQuestions() {}

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        bookingActivity = (BookingAddActivity) context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View answer = super.onCreateView(inflater, container, savedInstanceState);
        // Despite the local variable's name, this inflates the time selection layout into the
        // content container.
        View calendarView = inflater.inflate(R.layout.time_selection_view, container, false);
        contentContainer.addView(calendarView);
        return answer;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setQuestionText("When should the music\nstart?");
        onDetailShown();
        view.setOnClickListener(v -> {
            // The picker only exists once the booking event is available
            if (timePicker == null) return;
            // When the picker isn't already showing, it is preset to the last picked time.
            if (!timePicker.isVisible() && selectedTime != null) {
                timePicker.setStartTime(selectedTime.getHour(), selectedTime.getMinute());
            }
            // Not cancelable, so the dialog is closed through the picker itself rather than by
            // back press or an outside tap.
            timePicker.setCancelable(false);
            timePicker.show(getFragmentManager(), "TIME_PICKER");
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isViewCreated()) {
            bookingActivity.toolbar.setText("Start Time");
            setDetailText("");
            onDetailShown();
        }
    }

    @Override
    protected void onActionButtonVisible() {
        actionButton.setText("NEXT");
        actionButton.setOnClickListener(v -> {
            // Saves first so that selectedTime is non-null and the event start is written before
            // the comparison.
            onPageIndicatorShown();
            // ZoneId.of throws if the event's time zone string is not a valid zone id.
            ZoneId eventTimeZone = ZoneId.of(bookingActivity.event.getTimeZone());
            // A past time keeps the user on this page, but the event start has already been
            // updated.
            if (selectedTime.isBefore(LocalDateTime.now(eventTimeZone))) {
                GTDialog.show(getActivity(), "Time has passed", "Please select time in future");
                return;
            }

            int currentItem = bookingActivity.pager.getCurrentItem();
            bookingActivity.pager.setCurrentItem(currentItem + 1);
        });
    }

    @Override
    public void onQuestionIconShown() {
        questionSectionIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_clock, null));
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // For example, hour 0 shows "12 AM", 12 shows "12 PM" and 13 shows "1 PM".
        String amPmLabel = hourOfDay < 12 ? "AM" : "PM";
        int hourToDisplay = hourOfDay % 12;
        hourToDisplay = hourToDisplay == 0 ? 12 : hourToDisplay;
        // Returns before the labels and selectedTime are updated, so a time set before the view
        // exists is ignored.
        if (!isViewCreated()) return;
        // Minutes under 10 get a leading zero, so 5 shows as "05".
        timeTextView.setText(hourToDisplay + ":" + (minute>9?"":"0") + minute);
        startAmPm.setText(amPmLabel);
        startAmPm.invalidate();
        // The picked hour and minute are attached to the year, month and day already stored as the
        // event start.
        selectedTime = LocalDateTime.of(bookingActivity.event.getStartDateTimeLocal().getYear(),
                bookingActivity.event.getStartDateTimeLocal().getMonthValue(),
                bookingActivity.event.getStartDateTimeLocal().getDayOfMonth(), hourOfDay, minute);
    }

    @Override
    protected void onDetailShown() {
        if(bookingActivity == null ||bookingActivity.event == null) return;
        int hour, minuteToSet;
        if (selectedTime != null) {
            hour = selectedTime.getHour();
            // Converted to 12-hour form for the label; the 24-hour value still decides AM or PM
            // below.
            hour = hour % 12;
            hour = hour == 0 ? 12 : hour;
            minuteToSet = selectedTime.getMinute();
            timePicker = TimePickerDialog.newInstance(this, hour, minuteToSet, false);
            timeTextView.setText(hour + ":" + (minuteToSet>9?"":"0") + minuteToSet);
            startAmPm.setText(selectedTime.getHour() < 12 ? " AM" : " PM");
        } else {
            // With nothing picked yet, the default is 17:30, shown as "5:30" with "PM".
            hour = 17;
            minuteToSet = 30;
            timePicker = TimePickerDialog.newInstance(this, hour, minuteToSet, false);
            timeTextView.setText("5:30");
            startAmPm.setText("PM");
        }
    }

    @Override
    public void handleBackButtonPress() {
        onPageIndicatorShown();
    }

    @Override
    protected void onPageIndicatorShown() {
        // With no pick, the same 17:30 default is used on the stored start date.
        if (selectedTime == null) {
            selectedTime = LocalDateTime.of(bookingActivity.event.getStartDateTimeLocal().getYear(),
                    bookingActivity.event.getStartDateTimeLocal().getMonthValue(),
                    bookingActivity.event.getStartDateTimeLocal().getDayOfMonth(), 17, 30);
        }

        // Rebuilt from the event's current date, so a date changed on the date page wins over the
        // date held in selectedTime.
        LocalDateTime startDate = LocalDateTime.of(bookingActivity.event.getStartDateTimeLocal().getYear(),
                bookingActivity.event.getStartDateTimeLocal().getMonthValue(),
                bookingActivity.event.getStartDateTimeLocal().getDayOfMonth(),
                selectedTime.getHour(), selectedTime.getMinute());
        bookingActivity.event.setStartDateTimeLocal(startDate);
        // The zoned start pairs the same wall-clock time with the event's zone id.
        bookingActivity.event.setStartDateZoned(ZonedDateTime.of(startDate, ZoneId.of(bookingActivity.event.getTimeZone())));
    }
}
