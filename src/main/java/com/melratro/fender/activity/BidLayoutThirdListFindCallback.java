/*
 * Forwards the song list and exception from a Parse find to BidLayoutActivity.onMediaFetched
 * unchanged, so that method handles empty lists and errors.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Song;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

final class BidLayoutThirdListFindCallback implements FindCallback<Song> {

    private final BidLayoutActivity activity;

    BidLayoutThirdListFindCallback(final BidLayoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final List list, final ParseException e) {
        this.activity.onMediaFetched(list, e);
    }

}
