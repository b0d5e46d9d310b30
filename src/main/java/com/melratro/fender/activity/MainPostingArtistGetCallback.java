/*
 * Carries a Posting and an Artist across an asynchronous Parse get. It then passes both, the
 * uncast fetched object and any exception to MainActivity.onPostingBidChecked.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Posting;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class MainPostingArtistGetCallback implements GetCallback<ParseObject> {

    private final MainActivity activity;
    private final Posting posting;
    private final Artist artist;

    MainPostingArtistGetCallback(final MainActivity activity, final Posting posting,
            final Artist artist) {
        this.activity = activity;
        this.posting = posting;
        this.artist = artist;
    }

    @Override
    public void done(final ParseObject parseObject,
            final ParseException parseException) {
        // The arguments go in the order posting, artist, fetched object, exception, and the
        // fetched object stays a plain ParseObject.
        this.activity.onPostingBidChecked(this.posting,
                this.artist,
                parseObject,
                parseException);
    }

}
