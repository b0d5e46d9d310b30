/*
 * Copies three views from the inflated source into the ShowAddActivity target's fields by resource
 * ID, casting each one to its field's type. unbind clears the same three fields again.
 */
package com.melratro.fender.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class ShowAddActivity$$ViewBinder<T extends ShowAddActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the ID is absent, so the
    // layout must contain all three IDs.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.show_add_root_view_pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.show_add_root_view_pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.search_venue_button, "field 'searchVenueButton'");
    target.searchVenueButton = finder.castView(view, R.id.search_venue_button, "field 'searchVenueButton'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.pager = null;
    target.searchVenueButton = null;
  }
}
