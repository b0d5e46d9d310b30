package com.melratro.fender.fragment;

import com.parse.FindCallback;
import com.parse.ParseException;

import java.util.List;

final class BidFindCallback implements FindCallback {
    private final OpenPostingsItemFragment.PostingListener nestedListener;

    BidFindCallback(OpenPostingsItemFragment.PostingListener nestedListener) {
        this.nestedListener = nestedListener;
    }

    @Override
    public void done(List list, ParseException e) {
        // Routes the bid search result back to the listener that started it.
        this.nestedListener.onBidsFound(list, e);
    }

    @Override
    public void done(Object t, Throwable e) {
        // Generic entry point: casts and forwards to the typed overload. Null values pass the
        // casts unchanged.
        this.done((List)t, (ParseException)e);
    }
}
