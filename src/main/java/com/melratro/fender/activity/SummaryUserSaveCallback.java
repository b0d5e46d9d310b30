/*
 * Keeps a user and a text value across a save so that the posting summary activity's customer id
 * handler receives both along with the save's exception.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.User;
import com.parse.ParseException;
import com.parse.SaveCallback;

final class SummaryUserSaveCallback implements SaveCallback
{
    private final String text;
    private final PostingSummaryActivity activity;

    private final User user;

    SummaryUserSaveCallback(PostingSummaryActivity activity, User user, String text)
    {
        this.activity = activity;
        this.user = user;
        this.text = text;
    }

    @Override
    public void done(ParseException e)
    {
        activity.onCustomerIdSaved(user, text, e);
    }

}
