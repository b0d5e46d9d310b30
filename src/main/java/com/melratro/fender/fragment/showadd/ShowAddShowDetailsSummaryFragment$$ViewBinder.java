/*
 * Binds the summary step's recycler view to showAddSummaryRecyclerView after the inherited
 * questionnaire views, and nulls it after the inherited unbind.
 */
package com.melratro.fender.fragment.showadd;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;
import com.melratro.fender.framework.app.GTQuestionnaireFragment$$ViewBinder;

public class ShowAddShowDetailsSummaryFragment$$ViewBinder<T extends ShowAddShowDetailsSummaryFragment> extends GTQuestionnaireFragment$$ViewBinder<T>{
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with a message naming the field if the layout lacks this id, so the
    // summary layout must contain it.
    view = finder.findRequiredView(source, R.id.show_add_summary_recycler_view, "field 'showAddSummaryRecyclerView'");
    target.showAddSummaryRecyclerView = (RecyclerView) finder.castView(view, R.id.show_add_summary_recycler_view, "field 'showAddSummaryRecyclerView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.showAddSummaryRecyclerView = null;
  }
}
