/*
 * Binds the right-hand text of IconWithTextLeftAndRightViewHolder on top of the icon, title and
 * subtitle set by the superclass; the view found under accessory_textview is stored in rightText,
 * and unbind clears it last.
 */
package com.melratro.fender.framework;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class IconWithTextLeftAndRightViewHolder$$ViewBinder<T extends IconWithTextLeftAndRightViewHolder> extends IconWithTextViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.accessory_textview, "field 'rightText'");
    target.rightText = finder.castView(view, R.id.accessory_textview, "field 'rightText'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.rightText = null;
  }
}
