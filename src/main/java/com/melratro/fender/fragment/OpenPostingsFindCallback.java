/*
 * Returns a Parse posting query's list and error to OpenPostingsItemFragment.onPostingsResult,
 * which drops results that arrive after the view is gone and otherwise updates the adapter and
 * map.
 */
package com.melratro.fender.fragment;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;
import com.melratro.fender.model.Posting;

final class OpenPostingsFindCallback implements FindCallback<Posting> {
    private final OpenPostingsItemFragment fragment;

    OpenPostingsFindCallback(OpenPostingsItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void done(List list, ParseException e) {
        fragment.onPostingsResult(list, e);
    }
}
