/*
 * One shared, stateless instance forwards a Parse cloud-function result and error to the bid
 * screen's static onBidReadMarked, so no activity instance is held.
 */
package com.melratro.fender.activity;

import com.parse.FunctionCallback;
import com.parse.ParseException;

final class ArtistBidStaticCallback implements FunctionCallback<Object> {

    static final FunctionCallback INSTANCE = new ArtistBidStaticCallback();

    private ArtistBidStaticCallback() {
    }

    @Override
    public void done(Object o, ParseException e) {
        ArtistBidLayoutActivity.onBidReadMarked(o, e);
    }
}
