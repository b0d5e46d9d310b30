/*
 * Builds the ordered pages of a step-by-step booking questionnaire for a view pager. The
 * constructor fixes the page list once: a profile info page first if a current user is given whose
 * profile is incomplete, the full set of event questions only when no artist is given, and a note
 * page last in every case. getItem hands back the same fragment instances from that list, turning
 * on the FAB placeholder for questionnaire pages, and getCount reports the list size.
 */
package com.melratro.fender.adapter.bookingadd;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melratro.fender.fragment.bookingadd.AttendanceFragment;
import com.melratro.fender.fragment.bookingadd.ArtistFormatFragment;
import com.melratro.fender.fragment.bookingadd.BookingAddBudgetFragment;
import com.melratro.fender.fragment.bookingadd.BookingAddEventNameFragment;
import com.melratro.fender.fragment.bookingadd.BookingAddLocationFragment;
import com.melratro.fender.fragment.bookingadd.BookingAddNoteFragment;
import com.melratro.fender.fragment.bookingadd.BookingAddProfileInfoFragment;
import com.melratro.fender.fragment.bookingadd.DateSelectionFragment;
import com.melratro.fender.fragment.bookingadd.DurationFragment;
import com.melratro.fender.fragment.bookingadd.EquipmentFragment;
import com.melratro.fender.fragment.bookingadd.GenreSelectionFragment;
import com.melratro.fender.fragment.bookingadd.PlaySettingFragment;
import com.melratro.fender.fragment.bookingadd.TimeSelectionFragment;
import com.melratro.fender.framework.app.BaseFragment;
import com.melratro.fender.framework.app.GTQuestionnaireFragment;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.User;

import java.util.ArrayList;
import java.util.List;

public class BookingAddPagerAdapter extends FragmentPagerAdapter {

    /**
     * Filled only in the constructor and not changed afterwards, so the order of adds is the pager
     * order and positions stay stable.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    public BookingAddPagerAdapter(FragmentManager fm, Artist artist, User currentUser) {
        super(fm);

        // A null user skips the profile page instead of failing.
        if (currentUser != null) {
            if (!currentUser.isProfileInfoComplete()) {
                fragments.add(new BookingAddProfileInfoFragment());
            }
        }

        // Without a preselected artist the full questionnaire is shown
        if (artist == null) {
            fragments.add(new BookingAddEventNameFragment());
            fragments.add(new ArtistFormatFragment());
            fragments.add(new BookingAddLocationFragment());
            fragments.add(new DateSelectionFragment());
            fragments.add(new TimeSelectionFragment());
            fragments.add(new DurationFragment());
            fragments.add(new AttendanceFragment());
            fragments.add(new EquipmentFragment());
            fragments.add(new BookingAddBudgetFragment());
            fragments.add(new PlaySettingFragment());
            fragments.add(new GenreSelectionFragment());
        }

        // Added in every case, so the count is at least 1. Example: a complete profile with an
        // artist gives 1 page; an incomplete profile with no artist gives 1 + 11 + 1 = 13 pages.
        fragments.add(new BookingAddNoteFragment());
    }

    @Override
    public Fragment getItem(int position) {
        // The position must lie between 0 and getCount() - 1, or the list throws
        // IndexOutOfBoundsException.
        Fragment fragment = fragments.get(position);
        // The placeholder flag is set again on each request, and only for questionnaire fragments;
        // other pages are returned untouched.
        if (fragment instanceof GTQuestionnaireFragment) {
            ((GTQuestionnaireFragment) fragment).setFabPlaceholderVisible(true);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
