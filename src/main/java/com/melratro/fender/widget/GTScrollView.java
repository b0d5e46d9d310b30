package com.melratro.fender.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GTScrollView extends NestedScrollView {
    private ScrollListener scrollListener;
    private View.OnTouchListener touchListener;

    public GTScrollView(Context context) {
        super(context);
    }

    public GTScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GTScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
        super.onScrollChanged(newX, newY, oldX, oldY);
        if (scrollListener != null) {
            // Passes only the vertical delta, which is positive when scrolling down. For example,
            // oldY 120 and newY 150 give 30.
            scrollListener.onScroll(newY - oldY);
        }
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Sets an OnTouchListener to view which is invoked when a touch event is
     * dispatched to this view. This allows listeners to
     * get a chance to respond before the target view.
     *
     * @param listener The touch listener to attach to this view
     */
    public void setOnDispatchTouchEvent(View.OnTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener sees every event before the scroll view and its children do. Its return
        // value is ignored, so it cannot consume the event.
        if (touchListener != null) {
            touchListener.onTouch(this, event);
        }
        return super.dispatchTouchEvent(event);
    }
}
