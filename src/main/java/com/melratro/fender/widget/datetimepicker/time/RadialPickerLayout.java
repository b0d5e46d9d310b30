/*
 * Wraps a platform TimePicker, centered in this frame, and passes hours and minutes straight
 * through to it. Each time change reported by the picker plays a clock-tick haptic while vibrate,
 * set through setVibrate, is true.
 */
package com.melratro.fender.widget.datetimepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.widget.FrameLayout;
import android.widget.TimePicker;

/**
 * Holds the clock face on which an hour and a minute are picked. Hours are always given and read
 * in 24-hour form; is24HourMode only changes how the face shows them.
 */
public class RadialPickerLayout extends FrameLayout {
    private final TimePicker timePicker;
    private boolean vibrate = true;

    public RadialPickerLayout(Context context) {
        this(context, null);
    }

    public RadialPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        timePicker = new TimePicker(context);
        addView(timePicker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER));
        timePicker.setOnTimeChangedListener((view, hourOfDay, minute) -> {
            if (vibrate) {
                // Whether the device actually vibrates also depends on the view's and the system's
                // haptic settings.
                performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
            }
        });
    }

    public void initialize(int hourOfDay, int minute, boolean is24HourMode) {
        // The mode is set before the time. For example, hour 15 shows as 3 PM when is24HourMode is
        // false.
        timePicker.setIs24HourView(is24HourMode);
        setTime(hourOfDay, minute);
    }

    public void setTime(int hourOfDay, int minute) {
        // TimePicker takes hourOfDay as 0 to 23 and minute as 0 to 59.
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minute);
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public int getHours() {
        return timePicker.getCurrentHour();
    }

    public int getMinutes() {
        return timePicker.getCurrentMinute();
    }
}
