/*
 * Adds two views to the base icon-with-extra-text binder for the show preview row. bind and unbind
 * call super first so the inherited fields are handled. They then bind accessoryIcon and space by
 * id, or set both to null.
 */
package com.melratro.fender.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;
import com.melratro.fender.framework.IconWithExtraTextViewHolder$$ViewBinder;

public class ShowAddShowPreviewViewHolder$$ViewBinder<T extends ShowAddShowPreviewViewHolder> extends IconWithExtraTextViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.accessory_icon, "field 'accessoryIcon'");
    target.accessoryIcon = finder.castView(view, R.id.accessory_icon, "field 'accessoryIcon'");
    view = finder.findRequiredView(source, R.id.space, "field 'space'");
    target.space = finder.castView(view, R.id.space, "field 'space'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.accessoryIcon = null;
    target.space = null;
  }
}
