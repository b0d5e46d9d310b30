package com.melratro.fender.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that ignores swipes: pages change only through setCurrentItem.
 */
public class GTNonSwipeableViewPager extends ViewPager {

    public GTNonSwipeableViewPager(Context context) {
        super(context);
    }

    public GTNonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Touches are never taken from the children, so they still get their taps and scrolls.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
