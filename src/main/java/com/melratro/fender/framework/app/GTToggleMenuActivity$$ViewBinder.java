/*
 * Binds the pager, the segmented control, both radio buttons and the toolbar of
 * GTToggleMenuActivity to its fields by id. A missing or mistyped view raises an error that names
 * the quoted field. unbind nulls all five fields. The activity's onCreate uses segmentedControl
 * right after setContentView, so this binding must have run by then.
 */
package com.melratro.fender.framework.app;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.melratro.fender.R;

public class GTToggleMenuActivity$$ViewBinder<T extends GTToggleMenuActivity> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    // castView checks against the custom pager type of the field, so the layout must use that type
    // for this id.
    view = finder.findRequiredView(source, R.id.toggle_menu_activity_view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.toggle_menu_activity_view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.segmented_control, "field 'segmentedControl'");
    target.segmentedControl = finder.castView(view, R.id.segmented_control, "field 'segmentedControl'");
    view = finder.findRequiredView(source, R.id.left_button, "field 'leftButton'");
    target.leftButton = finder.castView(view, R.id.left_button, "field 'leftButton'");
    view = finder.findRequiredView(source, R.id.right_button, "field 'rightButton'");
    target.rightButton = finder.castView(view, R.id.right_button, "field 'rightButton'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override
  public void unbind(T target) {
    target.viewPager = null;
    target.segmentedControl = null;
    target.leftButton = null;
    target.rightButton = null;
    target.toolbar = null;
  }
}
