/*
 * Narrows the object from a Parse get to Artist and forwards it, with any exception, to
 * BidLayoutActivity.onArtistFetched.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Artist;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class BidLayoutArtistResultGetCallback implements GetCallback<ParseObject> {

    private final BidLayoutActivity activity;

    BidLayoutArtistResultGetCallback(final BidLayoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final ParseObject parseObject,
            final ParseException parseException) {
        // Casting null yields null, so a null object still reaches the handler, but any other type
        // that is not an Artist throws ClassCastException.
        this.activity.onArtistFetched((Artist) parseObject, parseException);
    }


}
