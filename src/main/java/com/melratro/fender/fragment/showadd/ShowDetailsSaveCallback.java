/*
 * Reports the end of a Parse save to the summary fragment's onSaveFinished, passing null on
 * success or the ParseException on failure.
 */
package com.melratro.fender.fragment.showadd;

import com.parse.ParseException;
import com.parse.SaveCallback;

final class ShowDetailsSaveCallback implements SaveCallback {
    private final ShowAddShowDetailsSummaryFragment fragment;

    ShowDetailsSaveCallback(ShowAddShowDetailsSummaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(ParseException e) {
        fragment.onSaveFinished(e);
    }
}
