/*
 * On bind, sets ArtistRatingsActivity's rv, emptyPlaceholder and toolbar fields from the views
 * with matching ids, and fails with a message naming the field if a required view is missing. On
 * unbind, sets the same three fields to null so the activity keeps no view references.
 */
package com.melratro.fender.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class ArtistRatingsActivity$$ViewBinder<T extends ArtistRatingsActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.artist_ratings_recycler_view, "field 'rv'");
        target.rv = finder.castView(view, R.id.artist_ratings_recycler_view, "field 'rv'");
        view = finder.findRequiredView(source, R.id.empty_placeholder, "field 'emptyPlaceholder'");
        target.emptyPlaceholder = finder.castView(view, R.id.empty_placeholder, "field 'emptyPlaceholder'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    }

    @Override public void unbind(T target) {
        target.rv = null;
        target.emptyPlaceholder = null;
        target.toolbar = null;
    }
}
