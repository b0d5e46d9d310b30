/*
 * Supplies a two-page fragment pager. Each position is mapped through Distance.fromCode to an
 * OpenPostingsItemFragment tagged with the matching section, and the page count comes from the tab
 * title array.
 */
package com.melratro.fender.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melratro.fender.fragment.OpenPostingsItemFragment;

public class DistancePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    /**
     * Only the length of this array is used here, and it fixes the page count at two, matching the
     * codes 0 and 1.
     */
    private String tabTitles[] = new String[] { "Near Me", "Far Away" };

    public DistancePagerAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        // The position is used directly as the enum code: 0 gives NEAR_ME, 1 gives FAR_AWAY and
        // any other value gives NONE.
        Distance distance = Distance.fromCode(position);
        switch (distance) {
            case NEAR_ME:
                OpenPostingsItemFragment nearby = new OpenPostingsItemFragment();
                nearby.postingSection = Distance.NEAR_ME;
                return nearby;

            case FAR_AWAY:
                OpenPostingsItemFragment faraway = new OpenPostingsItemFragment();
                faraway.postingSection = Distance.FAR_AWAY;
                return faraway;

        }
        // Reached for NONE, that is any position other than 0 or 1, and returns a blank fragment
        // rather than failing.
        return new Fragment();
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    public enum Distance {
        NEAR_ME("Near Me", 0),
        FAR_AWAY("Far Away", 1),
        NONE("none", 2);

        private final String label;
        private final int code;

        Distance(String label, int code) {
            this.label = label;
            this.code = code;
        }

        /**
         * A linear scan over the constants. An unmatched code returns NONE instead of null, so a
         * switch on the result never gets null.
         */
        public static Distance fromCode(int code) {
            for (Distance e : values()) {
                if (e.code == code) return e;
            }
            return NONE;
        }

        public String getLabel() {
            return label;
        }

        public int getCode() {
            return code;
        }
    }
}
