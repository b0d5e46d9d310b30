/*
 * Supplies the two pages of a fragment pager, each a new ArtistBookingsFragment whose section
 * field is set to the tab it should list. The page count comes from the length of tabTitles, while
 * ArtistTab maps each page position to a section. getItem looks up the tab for the position and
 * switches on it, falling back to a blank Fragment for any position with no matching case.
 */
package com.melratro.fender.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melratro.fender.fragment.ArtistBookingsFragment;

public class ArtistPagerAdapter extends FragmentPagerAdapter {

    // Class Variables
    private String tabTitles[] = new String[]{
            "Near Me", "Far Away"
    };

    /* Constructor */
    public ArtistPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        // Get the tab from the position
        ArtistTab tab = ArtistTab.fromPosition(position);

        // Get the correct fragment for the tab
        switch (tab) {
            // Position 0 gives SUBMITTED and position 1 gives EVENTS; any other position gives
            // NONE, which no case handles, so it reaches the fallback.
            case SUBMITTED: {
                ArtistBookingsFragment artistBookingsFragment = new ArtistBookingsFragment();
                artistBookingsFragment.section = ArtistTab.SUBMITTED;
                return artistBookingsFragment;
            }
            case EVENTS: {
                ArtistBookingsFragment artistBookingsFragment = new ArtistBookingsFragment();
                artistBookingsFragment.section = ArtistTab.EVENTS;
                return artistBookingsFragment;
            }
        }

        // Fallback
        return new Fragment();

    }

    @Override
    public int getCount() {
        // Only the length of tabTitles is read, which fixes the count at two; this class never
        // returns those strings as page titles.
        return tabTitles.length;
    }

    public enum ArtistTab {
        SUBMITTED("Submitted", 0),
        EVENTS("Contracts", 1),
        NONE("none", 2);

        // Static Methods
        public static ArtistTab fromPosition(int position) {
            // Linear scan over values(): for example, fromPosition(1) returns EVENTS, while
            // fromPosition(5) matches nothing and returns NONE.
            for (ArtistTab t : ArtistTab.values()) {
                if (t.getPosition() == position) {
                    return t;
                }
            }
            return NONE;
        }

        // Class Variables
        private final String label;
        private final int position;

        /* Constructor */
        ArtistTab(String label, int position) {
            this.label = label;
            this.position = position;
        }

        public String getLabel() {
            return label;
        }

        public int getPosition() {
            return position;
        }
    }
}
