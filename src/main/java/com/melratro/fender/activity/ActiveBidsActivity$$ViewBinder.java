/*
 * Binds ActiveBidsActivity's four view fields from its layout and clears them again. bind looks up
 * each view by id and casts it to the field's type, and unbind nulls each field so the activity no
 * longer holds the views.
 */
package com.melratro.fender.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class ActiveBidsActivity$$ViewBinder<T extends com.melratro.fender.activity.ActiveBidsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is required. A missing id fails at lookup, and the quoted field name identifies it
   * in the error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toggle_menu_fragment_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.toggle_menu_fragment_recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.empty_placeholder, "field 'emptyPlaceholder'");
    target.emptyPlaceholder = finder.castView(view, R.id.empty_placeholder, "field 'emptyPlaceholder'");
    view = finder.findRequiredView(source, R.id.swiperefresh, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swiperefresh, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.emptyPlaceholder = null;
    target.swipeRefreshLayout = null;
    target.toolbar = null;
  }
}
