/*
 * Binds the venue-selection view pager into the root fragment's pager field and clears it on
 * unbind. findRequiredView throws if the layout lacks that id.
 */
package com.melratro.fender.fragment.showadd;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;
import com.melratro.fender.widget.showadd.ShowAddVenueSelectionViewPager;

public class ShowAddVenueSelectionRootFragment$$ViewBinder<T extends ShowAddVenueSelectionRootFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.show_add_venue_selection_view_pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.show_add_venue_selection_view_pager, "field 'pager'");
  }

  @Override public void unbind(T target) {

    target.pager = null;
  }
}
