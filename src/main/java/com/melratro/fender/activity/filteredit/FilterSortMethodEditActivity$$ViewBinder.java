/*
 * Copies the view with id filter_select_recycler_view from the source into the target's
 * checkListRecyclerView field, failing through findRequiredView if it is absent, and clears that
 * field again on unbind.
 */
package com.melratro.fender.activity.filteredit;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class FilterSortMethodEditActivity$$ViewBinder<T extends FilterSortMethodEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.filter_select_recycler_view, "field 'checkListRecyclerView'");
    target.checkListRecyclerView = finder.castView(view, R.id.filter_select_recycler_view, "field 'checkListRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.checkListRecyclerView = null;
  }
}
