/*
 * Carries an Artist across an asynchronous Parse find over bids, then passes it with the bid list
 * and any exception to MainActivity.onArtistBidFetched.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Bid;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

final class MainArtistFindCallback implements FindCallback<Bid> {

    private final MainActivity activity;
    /**
     * The artist is stored at construction, so the handler gets it back alongside the find's
     * results.
     */
    private final Artist artist;

    MainArtistFindCallback(final MainActivity activity, final Artist artist) {
        this.activity = activity;
        this.artist = artist;
    }

    @Override
    public void done(final List list, final ParseException e) {
        this.activity.onArtistBidFetched(this.artist, list, e);
    }

}
