/*
 * Copies the views with ids select_all_check_box and filter_select_recycler_view from the source
 * into the target's selectAllCheckBox and checkListRecyclerView fields, failing through
 * findRequiredView if either is absent.
 */
package com.melratro.fender.activity.filteredit;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class FilterGenreEditActivity$$ViewBinder<T extends FilterGenreEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.select_all_check_box, "field 'selectAllCheckBox'");
    target.selectAllCheckBox = finder.castView(view, R.id.select_all_check_box, "field 'selectAllCheckBox'");
    view = finder.findRequiredView(source, R.id.filter_select_recycler_view, "field 'checkListRecyclerView'");
    target.checkListRecyclerView = finder.castView(view, R.id.filter_select_recycler_view, "field 'checkListRecyclerView'");
  }

  /**
   * Nulling the fields drops the activity's references to its views so they are not used after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.selectAllCheckBox = null;
    target.checkListRecyclerView = null;
  }
}
