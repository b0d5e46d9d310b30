/*
 * Binds IconWithTextAndStatusViewHolder: icon, title and subtitle come from the superclass binder,
 * then the required status_view is cast to the StatusView field, and unbind nulls the inherited
 * fields before statusView.
 */
package com.melratro.fender.framework;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class IconWithTextAndStatusViewHolder$$ViewBinder<T extends IconWithTextAndStatusViewHolder> extends IconWithTextViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.status_view, "field 'statusView'");
    target.statusView = finder.castView(view, R.id.status_view, "field 'statusView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.statusView = null;
  }
}
