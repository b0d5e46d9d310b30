/*
 * Extends the ToggleMenuItemFragment binding for LocatableListToggleFragment. super.bind runs
 * first so inherited views are bound. Then the view switcher, list container and floating action
 * button are found and stored, and the button gets a debounced handler that calls switchView.
 * unbind reverses this, clearing the parent's fields and then these three.
 */
package com.melratro.fender.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melratro.fender.R;

public class LocatableListToggleFragment$$ViewBinder<T extends LocatableListToggleFragment> extends ToggleMenuItemFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.list_map_view_switcher, "field 'listMapViewSwitcher'");
    target.listMapViewSwitcher = finder.castView(view, R.id.list_map_view_switcher, "field 'listMapViewSwitcher'");
    view = finder.findRequiredView(source, R.id.locatable_list_view, "field 'locatableListView'");
    target.locatableListView = finder.castView(view, R.id.locatable_list_view, "field 'locatableListView'");
    // One lookup serves both the fab field and its click handler, so the listener sits on the same
    // view that was cast into the field.
    view = finder.findRequiredView(source, R.id.fab, "field 'fab' and method 'switchView'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.switchView();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.listMapViewSwitcher = null;
    target.locatableListView = null;
    target.fab = null;
  }
}
