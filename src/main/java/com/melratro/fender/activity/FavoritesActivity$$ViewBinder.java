/*
 * Connects FavoritesActivity's view fields to its layout. bind looks up the pager, the tab strip
 * and the toolbar by id, failing with the quoted field name when one is missing, and casts each
 * view to its field's type. unbind sets the same three fields back to null.
 */
package com.melratro.fender.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class FavoritesActivity$$ViewBinder<T extends FavoritesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.favorites_viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.favorites_viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.favorites_tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.favorites_tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.tabLayout = null;
    target.toolbar = null;
  }
}
