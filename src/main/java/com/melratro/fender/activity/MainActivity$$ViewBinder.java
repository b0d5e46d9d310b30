/*
 * Copies the four required views from a layout source into the matching fields of a MainActivity,
 * casting each one to its field's type. unbind clears the same fields again.
 */
package com.melratro.fender.activity;

import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class MainActivity$$ViewBinder<T extends com.melratro.fender.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is missing, and the quoted
    // text names the field in that error. So once bind returns, all four fields are set.
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.nav_view, "field 'navigationView'");
    target.navigationView = finder.castView(view, R.id.nav_view, "field 'navigationView'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.version_info, "field 'versionInfo'");
    target.versionInfo = finder.castView(view, R.id.version_info, "field 'versionInfo'");
  }

  /**
   * Nulls exactly the four fields that bind assigned, so the target keeps no references to the
   * views after unbinding.
   */
  @Override public void unbind(T target) {
    target.drawerLayout = null;
    target.navigationView = null;
    target.viewPager = null;
    target.versionInfo = null;
  }
}
