/*
 * Pages the two ways of choosing a venue when adding a show: picking a recent venue or searching.
 * VenueStep maps each way to a title and a pager position, with NONE as a sentinel left out of the
 * page array. The constructor creates the two fragments once and places them by position; getItem
 * returns a slot and getCount the array length.
 */
package com.melratro.fender.adapter.showadd;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melratro.fender.fragment.showadd.ShowAddSearchVenueFragment;
import com.melratro.fender.fragment.showadd.ShowAddSelectVenueFragment;
import com.melratro.fender.framework.app.BaseFragment;

public class VenuePagerAdapter extends FragmentPagerAdapter {
    /**
     * values().length - 1 gives 2 slots. final fixes only the reference, so its elements can still
     * be replaced from outside.
     */
    public final BaseFragment[] pages = new BaseFragment[VenueStep.values().length - 1];

    public enum VenueStep {
        SELECT_RECENT_VENUE("Select Venue", 0),
        SEARCH_VENUE("Search Venues", 1),
        NONE("none", 2);

        private final String title;
        private final int position;

        VenueStep(String s, int position) {
            title = s;
            this.position = position;
        }

        /**
         * Linear search by position. Example: 1 gives SEARCH_VENUE, 2 gives NONE by matching
         * NONE's own position, and any other value also falls back to NONE.
         */
        public static VenueStep fromPosition(int position) {
            for (VenueStep po : VenueStep.values()) {
                if (po.position == position) {
                    return po;
                }
            }
            return VenueStep.NONE;
        }

        public String getTitle() {
            return title;
        }

        public int getPosition() {
            return position;
        }
    }

    public VenuePagerAdapter(FragmentManager fm) {
        super(fm);

        // Slots come from the enum positions, so SELECT_RECENT_VENUE is the first page shown.
        pages[VenueStep.SELECT_RECENT_VENUE.getPosition()] = new ShowAddSelectVenueFragment();
        pages[VenueStep.SEARCH_VENUE.getPosition()] = new ShowAddSearchVenueFragment();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 1 throw ArrayIndexOutOfBoundsException.
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }
}
