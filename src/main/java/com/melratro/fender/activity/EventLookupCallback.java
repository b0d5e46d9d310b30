/*
 * Returns a typed event lookup to the main activity with the user and an Android Pair captured at
 * query time; the Pair is raw, so its element types are not checked here.
 */
package com.melratro.fender.activity;

import android.util.Pair;

import com.melratro.fender.model.Event;
import com.melratro.fender.model.User;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class EventLookupCallback implements GetCallback<Event>
{
    private final MainActivity activity;
    private final User user;
    private final Pair pair;

    EventLookupCallback(MainActivity activity, User user, Pair pair)
    {
        this.activity = activity;
        this.user = user;
        this.pair = pair;
    }

    @Override
    public void done(Event object, ParseException e)
    {
        activity.onEventFetched(user, pair, object, e);
    }
}
