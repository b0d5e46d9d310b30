/*
 * Shows a vertically scrolling stack of month grids, starting with the current month, drawn onto
 * one canvas with a weekday header pinned to the top. Touches go through a GestureDetector: drags
 * scroll directly, flings run a Scroller that draw advances frame by frame, and taps are mapped
 * into month-local coordinates to change selection and raise add or remove actions. Selection
 * state lives in the MonthCalendarView objects, which the query methods scan in month order.
 * onLayout sizes every month to this view and then jumps to the first selection.
 */
package com.melratro.fender.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.melratro.fender.R;
import com.melratro.fender.Styleables;
import com.melratro.fender.util.DateTimeUtil;
import com.melratro.fender.util.data.Action;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends View implements GestureDetector.OnGestureListener {

    GestureDetector gestureDetector = new GestureDetector(this);
    /**
     * Key paired with the selected date in getData. It stays null unless the XML attribute gives a
     * non-zero code or setDataKey is called.
     */
    InputType dataKey = null;

    private MotionEvent lastEvent;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ActionListener actionListener;
    private Scroller scroller;
    private int monthCount = 12;
    private int dayTextColor = 0xff8c8c8c;
    private int dayTextColorMuted = 0xff8c8c8c;
    private int backgroundColor = 0xff595952;
    /**
     * When true, a tap first clears every month's selection, and availability lists are passed on
     * to the months.
     */
    boolean singleSelection = true;
    /**
     * One grid per month, in calendar order, drawn and hit-tested from top to bottom.
     */
    List<MonthCalendarView> months = new ArrayList<>();
    private ValueListener selectionListener;
    private PointF touchPoint;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of the styleable holds the data key code, and 0 means unset. The TypedArray must
        // be recycled after reading.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.MessageViewStyleable.CalendarView, 0, 0);
        int dataKeyCode = a.getInt(0, 0);
        if (dataKeyCode != 0) dataKey = InputType.fromCode(dataKeyCode);
        a.recycle();
        initMonths();
    }

    private void initMonths() {
        GregorianCalendar calendar = DateTimeUtil.nowGregorianCalendar();
        scroller = new Scroller(getContext());
        for (int i = 0; i < monthCount; i++) {
            MonthCalendarView monthCalendarView = new MonthCalendarView(getContext());
            Calendar month = Calendar.getInstance();
            month.clear();
            // MONTH is zero-based, so month+i-1 is the target's zero-based index minus one, and
            // the +1 restores it. For March (MONTH 2) and i 0 this gives month 2, March of this
            // year. Past December the division adds a year, and a value of exactly 12 is rolled by
            // the lenient Calendar into January of the next year, so the months run on from the
            // current one.
            month.set(calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + i - 1) / 12, (calendar.get(Calendar.MONTH) + i - 1) % 12 + 1, 1);
            monthCalendarView.setMonth(month);
            months.add(monthCalendarView
            );
        }
    }

    public void setDataKey(InputType key) {
        this.dataKey = key;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every month gets this view's full size before scrolling, since the month heights feed
        // the scroll position.
        for (int i = 0; i < monthCount; i++) {
            MonthCalendarView monthCalendarView = months.get(i);
            monthCalendarView.setSize(getWidth(), getHeight());
        }
        scrollToCurrentMonth();
    }

    /**
     * Scrolls to the first month that has a selection, offset by the selected day's position
     * inside it; with no selection the scroll is left unchanged. Example: with months 600 high and
     * a selection at y 120 in the third month, the scroll is 1320.
     */
    private void scrollToCurrentMonth() {
        int position = 0;
        for (int i = 0; i < months.size(); i++) {
            MonthCalendarView month = months.get(i);
            if (!month.getSelectedDates().isEmpty()) {
                scrollTo(0, position + month.getSelectedPosition().y);
                return;
            }
            position += month.getCalendarHeight();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(2f);
        paint.setTextSize(16f * getResources().getDimension(R.dimen.dip));
        canvas.save();
        int yy = 0;
        for (int i = 0; i < months.size(); i++) {
            MonthCalendarView monthCalendarView = months.get(i);
            // Months lying wholly above or below the visible band from scrollY to scrollY+height
            // are skipped. The canvas is still translated, so later months land at their stacked
            // offsets.
            if (getScrollY() > yy + monthCalendarView.getCalendarHeight() || getScrollY() + getHeight() < yy) {

            } else {
                monthCalendarView.draw(canvas);
            }
            canvas.translate(0f, monthCalendarView.getCalendarHeight());
            yy += monthCalendarView.getCalendarHeight();
        }
        canvas.restore();

        canvas.save();
        // Translating by scrollY cancels the view's scroll, which keeps the 24dip week header
        // fixed at the top of the visible area.
        canvas.translate(0f, getScrollY());

        // draw week header
        paint.setStrokeWidth(1f);
        paint.setTextSize(14f * getResources().getDimension(R.dimen.dip));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xff73706b);
        canvas.drawRect(0f, 0f, getWidth(), 24f * getResources().getDimension(R.dimen.dip), paint);
        paint.setColor(0xffffffff);
        // Each weekday letter is centred in one seventh of the width.
        float charWidth = getWidth() / 7f;

        String[] week = new String[]{"S", "M", "T", "W", "T", "F", "S"};
        for (int i = 0; i < 7; i++) {
            float f = paint.measureText(week[i]);
            canvas.drawText(week[i], charWidth * i + charWidth / 2f - f / 2f, 17f * getResources().getDimension(R.dimen.dip), paint);
        }
        canvas.restore();
        // Advancing the fling from draw makes each frame request the next one until the Scroller
        // finishes.
        updateScrollOffset();
        touchPoint = null;
    }

    private void notifyDayAction(int dayAt) {
        if (selectionListener != null) selectionListener.onValue(dayAt);
    }

    public void setSelectionChangedListener(ValueListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When the detector reports an event unhandled, a down or move stops any running fling so
        // the finger takes over. Returning true keeps the rest of the gesture coming here.
        if (gestureDetector.onTouchEvent(event)) return true;
        else {
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                stopFling();
            }
        }
        lastEvent = event;
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        // In single selection mode the tap replaces the selection, so every month is cleared and
        // the listener hears 0 first.
        if (singleSelection) {
            for (int i = 0; i < months.size(); i++) {
                months.get(i).setSelectedDates((List<Date>) null);
            }
            notifyDayAction(0);
        }
        int yy = 0;
        for (int i = 0; i < months.size(); i++) {
            // The tap is shifted by the scroll and by yy, the top of month i, into that month's
            // own coordinates. With scrollY 500, a tap at y 100 and a first month 400 high, month
            // 1 is asked about y 200. Code 2 raises CALENDAR_ADD and code 0 raises
            // CALENDAR_REMOVE, each with the month's last tapped date, and any hit code goes to
            // the selection listener.
            int dayAt = months.get(i).getDayAt(e.getX(), e.getY() + getScrollY() - yy);
            // 3 means no day was hit in this month
            if (dayAt != 3) {
                if (dayAt == 2) {
                    if (actionListener != null) {
                        Map<InputType, Object> kv = new HashMap<>();
                        kv.put(InputType.DATE, months.get(i).getLastTapped());
                        actionListener.onClick(Action.CALENDAR_ADD, kv);
                    }
                } else if (dayAt == 0) {
                    if (actionListener != null) {
                        Map<InputType, Object> kv = new HashMap<>();
                        kv.put(InputType.DATE, months.get(i).getLastTapped());
                        actionListener.onClick(Action.CALENDAR_REMOVE, kv);
                    }
                }
                notifyDayAction(dayAt);
            }
            yy += months.get(i).getCalendarHeight();
        }
        invalidate();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The scroll is clamped to the range from 0 to the total height minus the view height.
        // With 4800 of months in an 800 view the limit is 4000, and content shorter than the view
        // pins the scroll at 0. Returning false leaves the move unhandled, so drags also stop a
        // fling.
        scrollTo(0, (int) Math.max(0f, Math.min(getScrollY() + distanceY, getCalendarHeight() - getHeight())));
        return false;
    }

    private int getCalendarHeight() {
        int h = 0;
        for (int i = 0; i < months.size(); i++) {
            h += months.get(i).getCalendarHeight();
        }
        return h;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The velocity is negated because the content scrolls opposite to the finger.
        fling(-velocityY);
        return true;
    }

    void fling(float velocityY) {
        // The Scroller runs with no bounds, and updateScrollOffset clamps each step to the
        // content. The invalidate starts the draw-driven animation.
        scroller.fling(getScrollX(), getScrollY(), 0, (int) velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        invalidate();
    }

    private void updateScrollOffset() {
        if (scroller.isFinished()) return;
        boolean needsInvalidate = scroller.computeScrollOffset();
        scrollTo(0, Math.max(0, Math.min(scroller.getCurrY(), getCalendarHeight() - getHeight())));
        if (needsInvalidate) {
            invalidate();
        }
    }

    void stopFling() {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
    }

    /**
     * Returns the first date of the first month with a selection, as epoch milliseconds, under
     * dataKey; null when nothing is selected.
     */
    public Pair<InputType, Object> getData() {
        if (hasSelection()) {
            for (int i = 0; i < months.size(); i++) {
                if (!months.get(i).getSelectedDates().isEmpty()) {
                    return new Pair<InputType, Object>(dataKey, months.get(i).getSelectedDates().iterator().next().getTime());
                }
            }
        }
        return null;
    }

    public boolean hasSelection() {
        for (int i = 0; i < months.size(); i++) {
            if (!months.get(i).getSelectedDates().isEmpty()) return true;
        }
        return false;
    }

    public void setSelection(List<Date> selection) {
        for (int i = 0; i < months.size(); i++) {
            MonthCalendarView monthCalendarView = months.get(i);
            monthCalendarView.setSelectedDates(selection);
        }
        // postInvalidate schedules the redraw and may be called from any thread.
        this.postInvalidate();
    }

    /**
     * Dates are collected month by month, and the list is empty when nothing is selected.
     */
    public List<Date> getSelection() {
        List<Date> result = new ArrayList<>();
        if (hasSelection()) {
            for (MonthCalendarView monthCalendarView : months) {
                result.addAll(monthCalendarView.getSelectedDates());
            }
        }
        return result;
    }

    public List<DateTimeUtil.GTDate> getSelectionDeconstructed() {
        List<DateTimeUtil.GTDate> result = new ArrayList<>();
        if (hasSelection()) {
            for (MonthCalendarView monthCalendarView : months) {
                for (Date date : monthCalendarView.getSelectedDates()) {
                    result.add(DateTimeUtil.deconstructDate(date));
                }
            }
        }
        return result;
    }

    public void setAvailable(List<Date> available) {
        for (int i = 0; i < months.size(); i++) {
            MonthCalendarView monthCalendarView = months.get(i);
            // In multi-selection mode every month receives null instead of the list.
            monthCalendarView.setAvailableDates(singleSelection ? available : null);
        }
        this.postInvalidate();
    }

    public void setSingleSelection(boolean singleSelection) {
        this.singleSelection = singleSelection;
    }

    public void setOnActionTriggeredListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }
}
