/*
 * Pages through one fragment per SectionType in enum order and gives each one the shared
 * DrawerLayout. getItem builds new fragments. instantiateItem also covers fragments that the
 * FragmentManager restores from saved state without calling getItem.
 */
package com.melratro.fender.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;

import com.melratro.fender.fragment.ArtistsSectionFragment;
import com.melratro.fender.fragment.ManageArtistsFragment;
import com.melratro.fender.fragment.ShowsToggleFragment;
import com.melratro.fender.framework.app.BaseFragment;

public class SectionPagerAdapter extends FragmentStatePagerAdapter {

    private final DrawerLayout drawerLayout;

    public SectionPagerAdapter(FragmentManager fm, DrawerLayout drawerLayout) {
        super(fm);
        this.drawerLayout = drawerLayout;
    }

    @Override
    public Fragment getItem(int position) {
        // The position indexes the enum directly, so reordering SectionType reorders the pages;
        // getCount keeps the position in range.
        SectionType type = SectionType.values()[position];
        BaseFragment fragment = null;

        switch (type) {
            case SHOWS:
                fragment = new ShowsToggleFragment();
                break;
            case ARTISTS:
                fragment = new ArtistsSectionFragment();
                break;
            case MANAGER:
                fragment = new ManageArtistsFragment();
                break;
        }

        fragment.setDrawerLayout(drawerLayout);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns either a fragment just built by getItem or one restored from saved state
        // that getItem never saw, so the drawer is set again on both paths.
        Object obj = super.instantiateItem(container, position);
        if ((obj instanceof BaseFragment)) {
            ((BaseFragment) obj).setDrawerLayout(drawerLayout);
        }
        return obj;
    }

    @Override
    public int getCount() {
        return SectionType.values().length;
    }

    public enum SectionType {
        SHOWS,
        ARTISTS,
        MANAGER
    }
}
