/*
 * Carries a Boolean flag across an asynchronous Parse find over messages. It passes the flag
 * first, then the list and exception, to EventSummaryActivity.onMessagesFetched.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.Message;
import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

final class EventSummaryBooleanFindCallback implements FindCallback<Message> {

    private final EventSummaryActivity activity;
    /**
     * The flag is boxed, so null is a possible value besides true and false, and the handler
     * receives whatever was given.
     */
    private final Boolean enableChat;

    EventSummaryBooleanFindCallback(final EventSummaryActivity activity, final Boolean enableChat) {
        this.activity = activity;
        this.enableChat = enableChat;
    }

    @Override
    public void done(final List list, final ParseException e) {
        this.activity.onMessagesFetched(this.enableChat, list, e);
    }

}
