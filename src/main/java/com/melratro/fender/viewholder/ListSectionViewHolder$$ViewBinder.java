/*
 * Attaches ListSectionViewHolder's header label. bind finds the required view with id
 * section_header_label in the source and casts it into sectionHeaderLabel; unbind sets that field
 * back to null.
 */
package com.melratro.fender.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class ListSectionViewHolder$$ViewBinder<T extends ListSectionViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.section_header_label, "field 'sectionHeaderLabel'");
    target.sectionHeaderLabel = finder.castView(view, R.id.section_header_label, "field 'sectionHeaderLabel'");
  }

  @Override public void unbind(T target) {
    target.sectionHeaderLabel = null;
  }
}
