/*
 * Pages the two top-level steps of adding a show, venue selection and show details, using
 * ShowAddStep to fix each step's pager position. NONE is a sentinel left out of both the page
 * array and the count, so both come to values().length - 1, which is 2.
 */
package com.melratro.fender.adapter.showadd;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melratro.fender.fragment.showadd.ShowAddShowDetailsRootFragment;
import com.melratro.fender.fragment.showadd.ShowAddVenueSelectionRootFragment;
import com.melratro.fender.framework.app.BaseFragment;

public class ShowAddPagerAdapter extends FragmentPagerAdapter {
    /**
     * Sized without NONE; every real step's position must be below this length.
     */
    BaseFragment[] pages = new BaseFragment[ShowAddStep.values().length - 1];

    public enum ShowAddStep {
        SHOW_VENUE_SELECTION("Select Venue", 0),
        SHOW_DETAILS("Show Details", 1),
        NONE("none", 2);

        private final String title;
        private final int position;

        ShowAddStep(String s, int position) {
            title = s;
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }

    public ShowAddPagerAdapter(FragmentManager fm) {
        super(fm);
        // Each step's position is its array slot, and so its place in the pager.
        pages[ShowAddStep.SHOW_VENUE_SELECTION.getPosition()] = new ShowAddVenueSelectionRootFragment();
        pages[ShowAddStep.SHOW_DETAILS.getPosition()] = new ShowAddShowDetailsRootFragment();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 1 throw ArrayIndexOutOfBoundsException.
        return pages[position];
    }

    @Override
    public int getCount() {
        // Same value as pages.length, since both drop NONE from the enum count.
        return ShowAddStep.values().length - 1;
    }
}
