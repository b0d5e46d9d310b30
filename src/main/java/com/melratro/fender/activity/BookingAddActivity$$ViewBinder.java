/*
 * Binds BookingAddActivity's toolbar, pager and cancel button by id, each required to be in the
 * layout, and sets those fields back to null on unbind.
 */
package com.melratro.fender.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;
import com.melratro.fender.view.GTNonSwipeableViewPager;
import com.melratro.fender.widget.GTToolbar;

public class BookingAddActivity$$ViewBinder<T extends BookingAddActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.posting_add_root_view_pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.posting_add_root_view_pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.cancel_button, "field 'cancelButton'");
    // The cancel button is kept as a plain View, so it needs no cast.
    target.cancelButton = view;
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.pager = null;
    target.cancelButton = null;
  }
}
