/*
 * Connects FilterItemViewHolder's three view fields to its row layout. bind looks up each view by
 * id in the source, failing if one is absent, and casts it into the matching field. unbind sets
 * the same three fields back to null so the holder no longer holds its views.
 */
package com.melratro.fender.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class FilterItemViewHolder$$ViewBinder<T extends FilterItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.filter_item_label, "field 'itemLabel'");
    target.itemLabel = finder.castView(view, R.id.filter_item_label, "field 'itemLabel'");
    view = finder.findRequiredView(source, R.id.filter_item_check_box, "field 'itemCheckBox'");
    target.itemCheckBox = finder.castView(view, R.id.filter_item_check_box, "field 'itemCheckBox'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
  }

  @Override public void unbind(T target) {
    target.itemLabel = null;
    target.itemCheckBox = null;
    target.icon = null;
  }
}
