/*
 * Keeps the start time, the 24-hour flag and the vibrate flag in fields, builds a
 * RadialPickerLayout from them whenever onCreateDialog runs, and drops it in onDestroyView.
 * setStartTime and setVibrate update both the fields and any live picker. On recreation, onCreate
 * reads back what onSaveInstanceState stored, before onCreateDialog runs. The callback is not
 * saved, so after recreation the OK button calls nothing.
 */
package com.melratro.fender.widget.datetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Dialog for picking a time of day. The listener gets the picked time, in 24-hour form, when the
 * dialog is confirmed.
 */
public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private static final String KEY_HOUR_OF_DAY = "hour_of_day";
    private static final String KEY_MINUTE = "minute";
    private static final String KEY_IS_24_HOUR_VIEW = "is_24_hour_view";
    private static final String KEY_VIBRATE = "vibrate";

    private OnTimeSetListener callback;
    private RadialPickerLayout timePicker;

    private int initialHourOfDay;
    private int initialMinute;
    private boolean is24HourMode;
    private boolean vibrate = true;

    public TimePickerDialog() {
        // Empty constructor required for dialog fragment.
    }

    /**
     * The values go into fields, not fragment arguments, so only onSaveInstanceState carries them
     * across recreation.
     */
    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute,
                                               boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.callback = callback;
        dialog.initialHourOfDay = hourOfDay;
        dialog.initialMinute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    /**
     * The time shown when the dialog opens next. An open dialog shows it at once.
     */
    public void setStartTime(int hourOfDay, int minute) {
        initialHourOfDay = hourOfDay;
        initialMinute = minute;
        if (timePicker != null) {
            timePicker.setTime(hourOfDay, minute);
        }
    }

    /**
     * Same as setStartTime.
     */
    public void setTime(int hourOfDay, int minute) {
        setStartTime(hourOfDay, minute);
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        if (timePicker != null) {
            timePicker.setVibrate(vibrate);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Saved values override those from newInstance. getInt would default to 0 for an
            // absent key, but onSaveInstanceState always writes all four keys.
            initialHourOfDay = savedInstanceState.getInt(KEY_HOUR_OF_DAY);
            initialMinute = savedInstanceState.getInt(KEY_MINUTE);
            is24HourMode = savedInstanceState.getBoolean(KEY_IS_24_HOUR_VIEW);
            vibrate = savedInstanceState.getBoolean(KEY_VIBRATE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A new picker is built for each dialog from the fields, which OK never updates. A
        // reopened dialog therefore starts at the start time again, not at the last picked one.
        timePicker = new RadialPickerLayout(getActivity());
        timePicker.initialize(initialHourOfDay, initialMinute, is24HourMode);
        timePicker.setVibrate(vibrate);

        return new AlertDialog.Builder(getActivity())
                .setView(timePicker)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (callback != null) {
                        // Reads the picker when OK is pressed. A face left at 15:30 calls
                        // onTimeSet(picker, 15, 30) even in 12-hour mode.
                        callback.onTimeSet(timePicker, timePicker.getHours(), timePicker.getMinutes());
                    }
                })
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The picker holds what the user has turned to so far, so rotation keeps a choice that was
        // not yet confirmed.
        if (timePicker != null) {
            outState.putInt(KEY_HOUR_OF_DAY, timePicker.getHours());
            outState.putInt(KEY_MINUTE, timePicker.getMinutes());
        } else {
            outState.putInt(KEY_HOUR_OF_DAY, initialHourOfDay);
            outState.putInt(KEY_MINUTE, initialMinute);
        }
        outState.putBoolean(KEY_IS_24_HOUR_VIEW, is24HourMode);
        outState.putBoolean(KEY_VIBRATE, vibrate);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that setStartTime and setVibrate touch only the fields until a new picker
        // exists.
        timePicker = null;
    }
}
