/*
 * Adds the extra text view to the icon-with-text binding: the superclass fills icon, title and
 * subtitle, then extraText is looked up, and unbind clears in the same order so further binders
 * can chain on top.
 */
package com.melratro.fender.framework;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class IconWithExtraTextViewHolder$$ViewBinder<T extends IconWithExtraTextViewHolder> extends IconWithTextViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.extra_textview, "field 'extraText'");
    target.extraText = finder.castView(view, R.id.extra_textview, "field 'extraText'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.extraText = null;
  }
}
