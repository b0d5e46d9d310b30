/*
 * Adapts a Parse save callback for the profile-info fragment, passing the ParseException, null on
 * success, straight to its onSaveComplete.
 */
package com.melratro.fender.fragment.bookingadd;

import com.parse.ParseException;
import com.parse.SaveCallback;

final class ProfileInfoSaveCallback implements SaveCallback {
    private final BookingAddProfileInfoFragment fragment;

    ProfileInfoSaveCallback(BookingAddProfileInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(ParseException e) {
        this.fragment.onSaveComplete(e);
    }
}
