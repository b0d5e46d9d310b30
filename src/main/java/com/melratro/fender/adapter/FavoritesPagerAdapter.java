/*
 * Supplies two pager pages, favorite songs and favorite artists, with titles taken from tabTitles.
 * getItem compares the position with the indices of FavoritesActivity.Tab rather than fixed
 * numbers, and returns a blank Fragment when neither index matches.
 */
package com.melratro.fender.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melratro.fender.activity.FavoritesActivity;
import com.melratro.fender.fragment.favorites.FavoriteArtistsFragment;
import com.melratro.fender.fragment.favorites.FavoriteSongsFragment;

public class FavoritesPagerAdapter extends FragmentPagerAdapter {

    // Class Variables
    private String tabTitles[] = new String[] {
            "Songs", "Artists"
    };

    Context context;

    /* Constructor */
    public FavoritesPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {

        if (position == FavoritesActivity.Tab.SONGS.getIndex()) {
            return new FavoriteSongsFragment();
        } else if (position == FavoritesActivity.Tab.ARTISTS.getIndex()) {
            return new FavoriteArtistsFragment();
        } else {
            return new Fragment();
        }
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 1 throws ArrayIndexOutOfBoundsException; the pager asks only for
        // positions below getCount.
        return tabTitles[position];
    }
}
