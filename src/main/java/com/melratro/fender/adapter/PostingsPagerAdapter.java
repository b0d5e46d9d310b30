package com.melratro.fender.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.melratro.fender.fragment.BookingsFragment;

/**
 * Every page is a BookingsFragment. Which section it shows is set per position in instantiateItem.
 */
public class PostingsPagerAdapter extends FragmentPagerAdapter {

    // Class Variables
    private String titles[];

    /* Constructor */
    protected PostingsPagerAdapter(FragmentManager fm) {
        super(fm);
        titles = new String[]{PostingsTab.POSTINGS.label, PostingsTab.BOOKINGS.label};
    }

    @Override
    public Fragment getItem(int position) {

        // Create fragment instance
        return new BookingsFragment();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    /**
     * The section is set here rather than in getItem because this also runs for fragments the
     * system restores, which never pass through getItem.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Get the instance already created by the system.
        // If the fragment has not yet been created, the system will call getItem().
        Object result = super.instantiateItem(container, position);

        // Check to make sure the instance is of correct type
        if (result instanceof BookingsFragment) {

            // Get the target tab
            PostingsTab tab = PostingsTab.fromPosition(position);

            // Set the tab for the fragment
            ((BookingsFragment) result).setBookingSection(tab);

        }

        return result;
    }

    public static class PagerHolder {

    }

    public enum PostingsTab {
        POSTINGS("Postings", 0),
        BOOKINGS("Bookings", 1),
        NONE("none", 2);

        // Static Methods
        public static PostingsTab fromPosition(int position) {
            // Position 0 gives POSTINGS and 1 gives BOOKINGS. Anything else, such as 3, falls back
            // to NONE instead of throwing.
            for (PostingsTab t : PostingsTab.values()) {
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
        PostingsTab(String label, int position) {
            this.label = label;
            this.position = position;
        }

        /* Getters */
        public int getPosition() {
            return position;
        }


    }
}
