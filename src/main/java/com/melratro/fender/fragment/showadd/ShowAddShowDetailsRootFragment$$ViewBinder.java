/*
 * Binds the root fragment's nested pager to its pager field and nulls it on unbind; it implements
 * the ViewBinder interface directly, so there are no inherited views to bind first.
 */
package com.melratro.fender.fragment.showadd;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;
import com.melratro.fender.widget.showadd.ShowAddShowDetailsViewPager;

public class ShowAddShowDetailsRootFragment$$ViewBinder<T extends ShowAddShowDetailsRootFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.show_add_show_details_root_view_pager, "field 'pager'");
    target.pager = (ShowAddShowDetailsViewPager) finder.castView(view, R.id.show_add_show_details_root_view_pager, "field 'pager'");
  }

  @Override public void unbind(T target) {
    target.pager = null;
  }
}
