/*
 * ButterKnife view binder for ToggleMenuItemFragment. bind finds and casts the required recycler
 * view, empty placeholder and swipe-refresh layout. unbind sets all three fields back to null.
 */
package com.melratro.fender.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class ToggleMenuItemFragment$$ViewBinder<T extends ToggleMenuItemFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toggle_menu_fragment_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.toggle_menu_fragment_recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.empty_placeholder, "field 'emptyPlaceholder'");
    target.emptyPlaceholder = finder.castView(view, R.id.empty_placeholder, "field 'emptyPlaceholder'");
    view = finder.findRequiredView(source, R.id.swiperefresh, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swiperefresh, "field 'swipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.emptyPlaceholder = null;
    target.swipeRefreshLayout = null;
  }
}
