/*
 * Forwards an uncast ParseObject from a Parse get, together with any exception, to
 * BidLayoutActivity.onParseObjectFetched, which is left to narrow the object's type.
 */
package com.melratro.fender.activity;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class BidLayoutObjectGetCallback implements GetCallback<ParseObject> {

    private final BidLayoutActivity activity;

    BidLayoutObjectGetCallback(final BidLayoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(final ParseObject parseObject,
            final ParseException e) {
        this.activity.onParseObjectFetched(parseObject, e);
    }

}
