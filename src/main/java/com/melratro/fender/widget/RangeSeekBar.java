/*
 * Draws a horizontal track with two round thumbs and turns touches into integer values. Its state
 * is leftValue and rightValue, kept within minValue..maxValue, with left never above right.
 * valueToX and xToValue map between values and pixels along a track inset by the thumb radius at
 * each end; onDraw, onTouchEvent and the setters all go through them. Drags update the values and
 * notify the listener, while the setters change the values without calling it.
 */
package com.melratro.fender.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melratro.fender.R;

/**
 * Used to pick a range of numbers, 0 to 1000 by default, with two thumbs. The listener hears
 * every change while dragging, and lifting the finger performs a click.
 */
public class RangeSeekBar extends View {

    public interface RangeChangedListener {
        void onRangeChanged();
    }

    /**
     * valueToX divides by maxValue - minValue, so equal bounds make that division yield infinity
     * or NaN.
     */
    int minValue = 0;
    int maxValue = 1000;
    /**
     * Field initializers run in order, so the thumbs start at the full range, 0 and 1000.
     */
    int leftValue = minValue;
    int rightValue = maxValue;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set once from the screen density. It is also the inset of the track at each end, so a thumb
     * at either end stays fully inside the padding.
     */
    private final float thumbRadius;

    /**
     * The thumb being dragged: true for the left one.
     */
    private boolean draggingLeft;

    RangeChangedListener rangeListener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float density = getResources().getDisplayMetrics().density;
        // For example, at density 2 this gives a 24 px radius, so onMeasure asks for 48 px of
        // height plus padding.
        thumbRadius = 12 * density;
        trackPaint.setColor(getResources().getColor(R.color.light_gray));
        trackPaint.setStrokeWidth(4 * density);
        selectionPaint.setColor(getResources().getColor(R.color.gt_orange));
        selectionPaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(getResources().getColor(R.color.gt_orange));
        // Clickable, so the performClick on release reaches the click listener and accessibility.
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the thumb diameter plus vertical padding; resolveSize respects an exact or
        // at-most limit from the parent.
        final int height = resolveSize((int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom()), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float valueToX(int value) {
        // A linear map. With width 500, no padding and radius 24, the track runs from 24 to 476,
        // so value 250 of 0..1000 lands at 24 + 0.25 * 452 = 137.
        return trackStart() + (float) (value - minValue) / (maxValue - minValue) * (trackEnd() - trackStart());
    }

    private int xToValue(float x) {
        final float length = trackEnd() - trackStart();
        // Before layout the width is 0 and length is negative; returning minValue here avoids
        // dividing by it.
        if (length <= 0) return minValue;
        // Clamped, so touches past either end give minValue or maxValue. In the example above, x =
        // 137 gives a fraction of 0.25 and a value of 250.
        final float fraction = Math.max(0f, Math.min(1f, (x - trackStart()) / length));
        return Math.round(minValue + fraction * (maxValue - minValue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        final float leftX = valueToX(leftValue);
        final float rightX = valueToX(rightValue);

        // Drawn in this order so the selection covers the gray track and the thumbs sit on top of
        // both.
        canvas.drawLine(trackStart(), centerY, trackEnd(), centerY, trackPaint);
        canvas.drawLine(leftX, centerY, rightX, centerY, selectionPaint);
        canvas.drawCircle(leftX, centerY, thumbRadius, thumbPaint);
        canvas.drawCircle(rightX, centerY, thumbRadius, thumbPaint);
    }

    /**
     * A touch down picks the nearer thumb. Moves drag it without passing the other thumb, and the
     * release performs a click.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                final float x = event.getX();
                // Ties go to the right thumb, except when both thumbs share a value and the touch
                // is left of them; then the left thumb moves. This lets stacked thumbs be pulled
                // apart in either direction.
                draggingLeft = Math.abs(x - valueToX(leftValue)) < Math.abs(x - valueToX(rightValue))
                        || (leftValue == rightValue && x < valueToX(leftValue));
                // Keeps a scrolling parent from taking over the drag; this is released again on up
                // and on cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Moving on down makes a tap jump the nearer thumb straight to the touched spot.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                moveThumb(event.getX());
                getParent().requestDisallowInterceptTouchEvent(false);
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // A cancel keeps whatever values the drag reached and performs no click.
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(float x) {
        final int value = xToValue(x);
        if (draggingLeft) {
            // Clamped against the other thumb, so the thumbs can meet but never cross.
            leftValue = Math.min(value, rightValue);
        } else {
            rightValue = Math.max(value, leftValue);
        }
        // Fires on every down, move and up, even when the value did not change.
        if (rangeListener != null) {
            rangeListener.onRangeChanged();
        }
        invalidate();
    }

    public int getLeftValue() {
        return leftValue;
    }

    public int getRightValue() {
        return rightValue;
    }

    /**
     * Clamped to the bar's range. A left value above the right one moves the right one with it.
     */
    public void setLeftValue(int value) {
        leftValue = Math.max(minValue, Math.min(value, maxValue));
        rightValue = Math.max(rightValue, leftValue);
        invalidate();
    }

    /**
     * Clamped to the bar's range. A right value below the left one moves the left one with it.
     */
    public void setRightValue(int value) {
        rightValue = Math.max(minValue, Math.min(value, maxValue));
        leftValue = Math.min(leftValue, rightValue);
        invalidate();
    }

    public void setOnRangeChanged(RangeChangedListener rangeChangedListener) {
        rangeListener = rangeChangedListener;
    }
}
