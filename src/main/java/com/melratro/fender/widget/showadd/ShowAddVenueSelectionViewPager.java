package com.melratro.fender.widget.showadd;

import android.content.Context;
import android.util.AttributeSet;

import com.melratro.fender.util.BackButtonSupport;
import com.melratro.fender.view.GTNonSwipeableViewPager;

/**
 * Pager of the venue-selection steps. Steps change only from code, not by swiping, and back goes to the
 * previous step.
 */
public class ShowAddVenueSelectionViewPager extends GTNonSwipeableViewPager implements BackButtonSupport {
    public ShowAddVenueSelectionViewPager(Context context) {
        super(context);
    }

    public ShowAddVenueSelectionViewPager(Context context, AttributeSet attrs) {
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
