/*
 * Returns a typed Show lookup and its error to the main activity; unlike the bid, event and
 * posting lookups for the main activity, it carries no user.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Show;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

final class ShowLookupCallback implements GetCallback<Show>
{
    private final MainActivity activity;

    ShowLookupCallback(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void done(Show object, ParseException e)
    {
        activity.onRelevantShowFetched(object, e);
    }

}
