/*
 * Keeps a list across a Parse cloud-function call and passes it, along with the result and any
 * ParseException, to the summary fragment's onVenueChecked.
 */
package com.melratro.fender.fragment.showadd;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.ArrayList;

final class ShowDetailsListFunctionCallback implements FunctionCallback<Object> {
    private final ShowAddShowDetailsSummaryFragment fragment;
    private final ArrayList list;

    ShowDetailsListFunctionCallback(ShowAddShowDetailsSummaryFragment fragment, ArrayList list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void done(Object o, ParseException e) {
        fragment.onVenueChecked(list, o, e);
    }
}
