/*
 * ButterKnife view binder for ToggleMenuFragment. bind finds and casts five required views: the
 * view pager, the segmented group, its left and right radio buttons and the toolbar. A missing
 * view fails the lookup, with the field name given in the description string. unbind sets the same
 * five fields back to null.
 */
package com.melratro.fender.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class ToggleMenuFragment$$ViewBinder<T extends ToggleMenuFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toggle_menu_fragment_view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.toggle_menu_fragment_view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.segmented_control, "field 'segmentedControl'");
    target.segmentedControl = finder.castView(view, R.id.segmented_control, "field 'segmentedControl'");
    view = finder.findRequiredView(source, R.id.left_button, "field 'leftButton'");
    target.leftButton = finder.castView(view, R.id.left_button, "field 'leftButton'");
    view = finder.findRequiredView(source, R.id.right_button, "field 'rightButton'");
    target.rightButton = finder.castView(view, R.id.right_button, "field 'rightButton'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.segmentedControl = null;
    target.leftButton = null;
    target.rightButton = null;
    target.toolbar = null;
  }
}
