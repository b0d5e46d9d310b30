/*
 * Binds MapActivity's toolbar and open-in-maps button fields by id, failing with the field name
 * when a view is missing, and nulls both on unbind. The activity sets the button's click handler
 * itself.
 */
package com.melratro.fender.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class MapActivity$$ViewBinder<T extends MapActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.open_in_maps, "field 'openInMapsView'");
    target.openInMapsView = finder.castView(view, R.id.open_in_maps, "field 'openInMapsView'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.openInMapsView = null;
  }
}
