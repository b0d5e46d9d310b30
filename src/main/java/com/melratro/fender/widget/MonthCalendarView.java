/*
 * Draws one month as a grid of day cells onto a Canvas and maps taps back to days, keeping lists
 * of available and selected dates for that month. setMonth and setSize must come before draw,
 * getCalendarHeight or getDayAt, since all of them read calendar and the cell sizes;
 * setSelectedDates and setAvailableDates also need calendar, because they filter by its month and
 * year. Row 0 holds the month label over the first day's column, and day rows start at row 1 with
 * weeks beginning on Sunday. draw, getDayAt, getCalendarHeight and getSelectedPosition move
 * calendar's day of month as they work, so calendar is shared scratch state.
 */
package com.melratro.fender.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.melratro.fender.R;
import com.melratro.fender.font.Font;
import com.melratro.fender.util.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Renders a month calendar onto a canvas.
 */
public class MonthCalendarView {
    private static int gridColor = 0xFF8C8C8C;
    private static int outsideColor = 0xFF8C8C8C;

    private Paint paint;

    private float gridWidth;
    private float gridHeight;
    float cellWidth;
    float cellHeight;
    private Calendar calendar;
    /**
     * The Date from the selected or available list touched by the last getDayAt call that returned
     * 0 or 2.
     */
    private Date lastTapped;
    /**
     * Zero means stale; setSize and setMonth reset it, and getCalendarHeight fills it in again.
     */
    private int cachedHeight = 0;

    /**
     * Taken once at construction; isToday and getDayAt compare against it by day and year.
     */
    Calendar today = DateTimeUtil.nowCalendar(null);
    /**
     * Dates are matched to cells only by getDate(), the day of month, so they must belong to the
     * shown month; the setters filter for that.
     */
    private List<Date> selectedDates = new ArrayList<>();
    private List<Date> availableDates = new ArrayList<>();

    public MonthCalendarView(Context context) {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setTypeface(Font.BRANDON_REGULAR.getTypeface(context));
        // Text size is 20 times the R.dimen.dip dimension.
        this.paint.setTextSize(20.0f * context.getResources().getDimension(R.dimen.dip));
    }

    /**
     * Size of this widget on screen, in pixels.
     *
     * @param width  pixels
     * @param height pixels
     */
    public void setSize(float width, float height) {
        this.gridWidth = width;
        this.gridHeight = height;
        // Seven columns, each cell 1.4 times taller than wide; e.g. a width of 700 gives cells of
        // 100 by 140.
        this.cellWidth = this.gridWidth / 7;
        this.cellHeight = cellWidth * 1.4F;
        this.cachedHeight = 0;
    }

    /**
     * Keeps the Calendar itself, so drawing and tap handling change the day of month in the
     * caller's object too.
     */
    public void setMonth(Calendar aCalendar) {
        calendar = aCalendar;
        cachedHeight = 0;
    }

    /**
     * Draw the calendar view.
     */
    public void draw(Canvas canvas) {
        // First draw month of year. Use a arbitrary date
        // with the right month and format it.
        Date tempdate = new Date();
        // The day is set to 1 before the month so that, on the 31st, setting February does not
        // roll over into March; only the month feeds the label.
        tempdate.setDate(1);
        tempdate.setMonth(calendar.get(Calendar.MONTH));

        final int firstRow = 1;
        // A three-letter US month name in upper case, e.g. JAN.
        String moy = new SimpleDateFormat("MMM", Locale.US).format(tempdate).toUpperCase();
        final int moy_width = (int) paint.measureText(moy);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Sunday is 1 and Saturday 7, so the label is centred over the first day's column; a month
        // starting on Wednesday (4) centres it at 3.5 cell widths.
        final int firstDOW = calendar.get(Calendar.DAY_OF_WEEK);
        float offset = -paint.getFontMetrics().ascent;

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(moy,
                firstDOW * cellWidth - cellWidth / 2.f - moy_width / 2,
                firstRow * cellHeight - offset / 2.0f, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(gridColor);

        // The line under the header row runs from the first day's column to the right edge.
        canvas.drawLine(cellWidth * (firstDOW - 1),
                firstRow * cellHeight,
                gridWidth,
                firstRow * cellHeight, paint);

        int row = firstRow;
        // Each pass moves calendar to day i, so it ends the loop on the last day of the month.
        for (int i = 1; i <= calendar.getActualMaximum(Calendar.DATE); i++) {
            calendar.set(Calendar.DAY_OF_MONTH, i);

            final boolean isAvailable = isAvailableDay();

            final int dow = calendar.get(Calendar.DAY_OF_WEEK);
            // A new row starts at each Sunday except day 1, which already sits in row 1.
            if (dow == Calendar.SUNDAY && i != 1) {
                row++;
                paint.setColor(gridColor);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(0, row * cellHeight, gridWidth, row * cellHeight, paint);
            }

            String str = i + "";
            if (isToday()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFF000000);
                // Today's cell gets a black fill inset one pixel from the grid lines.
                canvas.drawRect(cellWidth * (dow - 1), row * cellHeight + 1.0f,
                        cellWidth * dow, (row + 1) * cellHeight - 1.0f, paint);
            }

            // Unavailable days are crossed by a diagonal from the cell's bottom left to its top
            // right.
            if (!isAvailable) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(outsideColor);
                canvas.drawLine(cellWidth * (dow - 1), (row + 1) * cellHeight - 1.0f,
                        cellWidth * (dow), row * cellHeight + 1.0f, paint);
            }

            // Check if we've selected this item
            if (hasSelectedDay() && (calendar.after(today) || isToday())) {
                // Selected days get a fill only from today on; past selected days are not filled.
                paint.setColor(0xFFD47151);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(cellWidth * (dow - 1), row * cellHeight + 1.0f,
                        cellWidth * dow, (row + 1) * cellHeight - 1.0f, paint);
            }

            final int str_width = (int) paint.measureText(str);
            // Past days use the grid grey and others white; unavailable days are turned grey on
            // the next line either way.
            paint.setColor(calendar.before(today) && !isToday() ? gridColor : Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            if (!isAvailable) paint.setColor(outsideColor);
            canvas.drawText(str, (dow) * cellWidth - cellWidth / 2.f - str_width / 2,
                    row * cellHeight + cellHeight / 2.f + offset / 2, paint);
        }
    }

    /**
     * Counts the leading blank cells plus the days, divides by 7, adds the header row and rounds
     * up; e.g. 31 days starting Friday gives (31 + 5) / 7 = 5.14, and ceil(6.14) = 7 rows times
     * cellHeight. The day of month is restored afterwards.
     */
    public int getCalendarHeight() {
        if (cachedHeight == 0) {
            int maxDOM = calendar.getActualMaximum(Calendar.DATE);
            final int today = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            int firstDOW = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            calendar.set(Calendar.DAY_OF_MONTH, today);
            maxDOM += firstDOW;
            final float rows = maxDOM / 7.0f;
            cachedHeight = (int) (cellHeight * (Math.ceil(1 + rows)));
        }
        return cachedHeight;
    }

    /**
     * Call this when the user taps on the screen.
     *
     * @param x screen coordinate
     * @param y screen coordinate
     * @return clicked state, one of:
     * 0 -- clicked on a selected day, which is now deselected
     * 1 -- clicked on a day of this month that is not available
     * 2 -- clicked on an available day, which is now selected
     * 3 -- clicked outside the days of the month or on a past day
     */
    public int getDayAt(float x, float y) {
        // y below cellHeight is the header row, so label taps count as outside.
        if (x < 0 || x > gridWidth || y < cellHeight || y > getCalendarHeight())
            return 3;

        int dow = (int) Math.floor(x / cellWidth);
        int row = (int) Math.floor(y / cellHeight);
        // Read out the first DOW of the month to see how much we need to offset
        final int today = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int firstDOM = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        calendar.set(Calendar.DAY_OF_MONTH, today);

        // With a month starting Wednesday (firstDOM 3), a tap in row 1, column 3 gives 0 * 7 + 4 -
        // 3 = 1, the first.
        int d = (row - 1) * 7 + (dow + 1) - firstDOM;

        // Don't register clicks outside the month.
        if (d < 1 || d > calendar.getActualMaximum(Calendar.DATE))
            return 3;

        // Days before today are refused.
        final int shownMonth = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
        final int todayMonth = this.today.get(Calendar.YEAR) * 12 + this.today.get(Calendar.MONTH);
        // year * 12 + month orders months across years, so December (11) of one year comes before
        // January (0) of the next.
        if (shownMonth < todayMonth || (shownMonth == todayMonth
                && d < this.today.get(Calendar.DAY_OF_MONTH))) {
            return 3;    // Disabled day, in the past
        }

        // Check if this is a already selected date
        for (Date selectedDate : selectedDates) {
            // Matched by day of month only; the first matching date is removed.
            if (selectedDate.getDate() == d) {
                // Returning right after the removal leaves the loop before the list is iterated
                // again.
                selectedDates.remove(selectedDate);
                lastTapped = selectedDate;
                return 0;
            }
        }

        // It isn't selected, check if it's available.
        for (Date availableDate : availableDates) {
            if (availableDate.getDate() == d) {
                // The available Date object itself is added to selectedDates.
                selectedDates.add(availableDate);
                lastTapped = availableDate;
                return 2;
            }
        }

        // The day is in this month and not past, but neither selected nor available.
        return 1;
    }

    /**
     * Compares today with whatever day calendar currently points at, which draw moves through the
     * month.
     */
    public boolean isToday() {
        return today.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)
                && today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);
    }

    /**
     * Keeps only dates in calendar's month and year; Date.getYear counts from 1900, hence the
     * subtraction. A null list simply clears the selection.
     */
    public void setSelectedDates(List<Date> dates) {
        selectedDates.clear();
        if (dates != null) {
            for (Date date : dates) {
                if (date.getMonth() == calendar.get(Calendar.MONTH)
                        && date.getYear() == calendar.get(Calendar.YEAR) - 1900) {
                    selectedDates.add(date);
                }
            }
        }
    }

    public List<Date> getSelectedDates() {
        return selectedDates;
    }

    public void setAvailableDates(List<Date> dates) {
        availableDates.clear();
        if (dates != null) {
            for (Date date : dates) {
                if (date.getMonth() == calendar.get(Calendar.MONTH)
                        && date.getYear() == calendar.get(Calendar.YEAR) - 1900) {
                    availableDates.add(date);
                }
            }
        } else {
            // A null list marks every day of the month available, each at local midnight.
            for (int i = 1; i <= calendar.getActualMaximum(Calendar.DATE); i++) {
                availableDates.add(new Date(calendar.get(Calendar.YEAR) - 1900,
                        calendar.get(Calendar.MONTH), i));
            }
        }
    }

    /**
     * Checks calendar's current day against the selected dates by day of month only.
     */
    public boolean hasSelectedDay() {
        for (Date date : selectedDates) {
            if (date.getDate() == calendar.get(Calendar.DAY_OF_MONTH)) return true;
        }
        return false;
    }

    public boolean isAvailableDay() {
        for (Date date : availableDates) {
            if (date.getDate() == calendar.get(Calendar.DAY_OF_MONTH)) return true;
        }
        return false;
    }

    public Date getLastTapped() {
        return lastTapped;
    }

    /**
     * Pixel offset of the first selected date's cell, with rows counted from 0 for the first week
     * and the label row not included; e.g. the 10th of a month starting Wednesday (lom 4) gives
     * row (10 + 4 - 2) / 7 = 1. This moves calendar to that date.
     */
    public Point getSelectedPosition() {
        // Special case: If we don't have a selected date, return the top left corner.
        if (selectedDates.isEmpty()) return new Point(0, 0);
        calendar.setTime(selectedDates.get(0));
        final int wom = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        final int dom = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        final int lom = calendar.get(Calendar.DAY_OF_WEEK);
        final int row = (dom + lom - 2) / 7;
        return new Point((int) (wom * cellWidth), (int) (row * cellHeight));
    }
}
