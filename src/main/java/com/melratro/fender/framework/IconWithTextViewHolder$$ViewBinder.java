/*
 * Base binder for the icon-with-text holders: bind finds the icon, title and subtitle views by id
 * and casts each to its field's type, failing with the quoted field name if one is missing or
 * mistyped. The extra-text, status and left-and-right binders extend it and call it first.
 */
package com.melratro.fender.framework;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class IconWithTextViewHolder$$ViewBinder<T extends IconWithTextViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon_image, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon_image, "field 'icon'");
    view = finder.findRequiredView(source, R.id.title_textview, "field 'title'");
    target.title = finder.castView(view, R.id.title_textview, "field 'title'");
    view = finder.findRequiredView(source, R.id.subtitle_textview, "field 'subtitle'");
    target.subtitle = finder.castView(view, R.id.subtitle_textview, "field 'subtitle'");
  }

  @Override public void unbind(T target) {
    target.icon = null;
    target.title = null;
    target.subtitle = null;
  }
}
