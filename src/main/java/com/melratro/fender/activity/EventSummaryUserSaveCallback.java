/*
 * Carries a customer id and a User across an asynchronous Parse save, then reports them with the
 * save's exception to EventSummaryActivity.onCustomerIdSaved.
 */
package com.melratro.fender.activity;

import com.melratro.fender.model.User;
import com.parse.ParseException;
import com.parse.SaveCallback;

final class EventSummaryUserSaveCallback implements SaveCallback {

    private final EventSummaryActivity activity;
    /**
     * The id is captured at construction, and since a String cannot change, it stays the same
     * until done runs.
     */
    private final String customerId;
    private final User user;

    EventSummaryUserSaveCallback(final EventSummaryActivity activity, final String customerId, final User user) {
        this.activity = activity;
        this.customerId = customerId;
        this.user = user;
    }

    @Override
    public void done(final ParseException e) {
        this.activity.onCustomerIdSaved(this.customerId, this.user, e);
    }

}
