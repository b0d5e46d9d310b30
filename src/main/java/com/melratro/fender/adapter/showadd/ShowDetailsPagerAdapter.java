/*
 * Pages the show detail sub-steps: date, start time and a summary. ShowDetailsStep maps each step
 * to a title and a pager position. The constructor creates the three fragments once and puts each
 * in the array slot given by its step's position; getItem returns that slot and getCount the array
 * length.
 */
package com.melratro.fender.adapter.showadd;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melratro.fender.fragment.showadd.ShowAddShowDateFragment;
import com.melratro.fender.fragment.showadd.ShowAddShowDetailsSummaryFragment;
import com.melratro.fender.fragment.showadd.ShowAddShowStartTimeFragment;
import com.melratro.fender.framework.app.BaseFragment;

public class ShowDetailsPagerAdapter extends FragmentPagerAdapter {
    /**
     * values().length - 1 leaves out NONE, giving 3 slots. final fixes the array reference only,
     * so its elements can still be replaced from outside.
     */
    public final BaseFragment[] pages = new BaseFragment[ShowDetailsStep.values().length - 1];

    public enum ShowDetailsStep {
        SHOW_DATE("Select Show Dates", 0),
        SHOW_START_TIME("Start Time", 1),
        SHOW_DETAILS_SUMMARY("Review Show Details", 2),
        /**
         * Position 4 lies outside the page range, so NONE never matches a real page index.
         */
        NONE("none", 4);

        private final String title;
        private final int position;

        ShowDetailsStep(String s, int position) {
            title = s;
            this.position = position;
        }

        /**
         * Linear search over the constants. Example: 2 gives SHOW_DETAILS_SUMMARY, while 3 matches
         * no constant and falls through to NONE.
         */
        public static ShowDetailsStep fromPosition(int position) {
            for (ShowDetailsStep op : ShowDetailsStep.values()) {
                if (op.position == position) {
                    return op;
                }
            }
            return ShowDetailsStep.NONE;
        }

        public String getTitle() { return title; }

        public int getPosition() { return position; }
    }

    public ShowDetailsPagerAdapter(FragmentManager fm) {
        super(fm);

        // Each page's array slot comes from its step's position, so the enum order and the pager
        // order must stay in step.
        pages[ShowDetailsStep.SHOW_DATE.getPosition()] = new ShowAddShowDateFragment();
        pages[ShowDetailsStep.SHOW_START_TIME.getPosition()] = new ShowAddShowStartTimeFragment();
        pages[ShowDetailsStep.SHOW_DETAILS_SUMMARY.getPosition()] = new ShowAddShowDetailsSummaryFragment();
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        // Counts array slots, so it is 3 even if a slot were left null.
        return pages.length;
    }
}
