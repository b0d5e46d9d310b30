/*
 * Delivers the artists found by a Parse query, and any error, to onArtistsFetched on the
 * ManageArtistsFragment passed in, so that fragment handles both success and failure in one place.
 */
package com.melratro.fender.fragment;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;
import com.melratro.fender.model.Artist;

final class ManageArtistsFindCallback implements FindCallback<Artist> {
    private final ManageArtistsFragment manageArtistsFragment;

    ManageArtistsFindCallback(ManageArtistsFragment manageArtistsFragment) {
        this.manageArtistsFragment = manageArtistsFragment;
    }

    @Override
    public void done(List list, ParseException e) {
        manageArtistsFragment.onArtistsFetched(list, e);
    }
}
