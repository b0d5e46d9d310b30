/*
 * Builds one ShowsItemFragment page per ShowSection value. Each time the pager instantiates a
 * page, the adapter tells that page its section, using the page position as the section index.
 */
package com.melratro.fender.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.melratro.fender.fragment.ShowsItemFragment;
import com.melratro.fender.fragment.ShowsToggleFragment;

public class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new ShowsItemFragment();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter can return a fragment already held by the FragmentManager without
        // calling getItem. Setting the section here covers both reused and new fragments.
        Object fragment = super.instantiateItem(container, position);
        if (fragment instanceof ShowsItemFragment) {
            ShowsToggleFragment.ShowSection tab = ShowsToggleFragment.ShowSection.fromIndex(position);
            ((ShowsItemFragment)fragment).setShowSection(tab);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count follows the number of ShowSection constants, so fromIndex gets only
        // indexes in that range.
        return ShowsToggleFragment.ShowSection.values().length;
    }
}
