/*
 * Extends the icon-with-extra-text binding with the status view: bind lets the superclass fill
 * icon, title, subtitle and extra text first, then adds statusView, and unbind clears the
 * inherited fields before statusView.
 */
package com.melratro.fender.framework;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class IconWithExtraTextAndStatusViewHolder$$ViewBinder<T extends IconWithExtraTextAndStatusViewHolder> extends IconWithExtraTextViewHolder$$ViewBinder<T> {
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
