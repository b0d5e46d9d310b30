package com.melratro.fender.widget.showadd;

import android.content.Context;
import android.util.AttributeSet;

import com.melratro.fender.util.BackButtonSupport;
import com.melratro.fender.view.GTNonSwipeableViewPager;

/**
 * Pager of the show-details steps. Steps change only from code, not by swiping, and back goes to the
 * previous step.
 */
public class ShowAddShowDetailsViewPager extends GTNonSwipeableViewPager implements BackButtonSupport {
    public ShowAddShowDetailsViewPager(Context context) {
        super(context);
    }

    public ShowAddShowDetailsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves to the previous step. On the first step nothing changes.
     */
    @Override
    public void handleBackButtonPress() {
        if (getCurrentItem() > 0) {
            setCurrentItem(getCurrentItem() - 1);
        }
    }
}
