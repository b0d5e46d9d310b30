/*
 * ButterKnife binder that fills the tip activity's pager, toolbar and cancelButton fields from the
 * inflated views, and clears them again on unbind.
 */
package com.melratro.fender.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;
import com.melratro.fender.view.GTNonSwipeableViewPager;
import com.melratro.fender.widget.GTToolbar;

public class TipWorkflowActivity$$ViewBinder<T extends TipWorkflowActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails with the quoted field name if the id is not in the layout. The pager
    // and toolbar are then cast to their declared types.
    view = finder.findRequiredView(source, R.id.tip_workflow_view_pager, "field 'pager'");
    target.pager = (GTNonSwipeableViewPager) finder.castView(view, R.id.tip_workflow_view_pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (GTToolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.cancel_button, "field 'cancelButton'");
    target.cancelButton = view;
  }

  /**
   * Clearing every bound field drops the view references once they are no longer needed.
   */
  @Override public void unbind(T target) {
    target.pager = null;
    target.toolbar = null;
    target.cancelButton = null;
  }
}
