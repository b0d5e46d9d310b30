/*
 * Carries a user across a cloud function call, then returns it with the function's map result and
 * error to the posting summary activity's customer id handler.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.User;
import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.Map;

final class SummaryUserMapCallback implements FunctionCallback<Map<String, Object>>
{
    private final User user;
    private final PostingSummaryActivity activity;

    SummaryUserMapCallback(PostingSummaryActivity activity, User user)
    {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void done(Map<String, Object> object, ParseException e)
    {
        activity.onCustomerIdCreated(user, (Map)object, e);
    }

}
