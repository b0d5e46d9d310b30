/*
 * Forwards a Parse get result to BidLayoutActivity.confirmHire as an Artist, together with the
 * exception.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Artist;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class BidLayoutArtistOnlyGetCallback implements GetCallback<ParseObject> {

    private final BidLayoutActivity activity;

    BidLayoutArtistOnlyGetCallback(final BidLayoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final ParseObject parseObject,
            final ParseException e) {
        // An object that is not an Artist throws ClassCastException inside done, and null is
        // passed on unchanged.
        this.activity.confirmHire((Artist) parseObject, e);
    }

}
