/*
 * Attaches MessageViewHolder's messageView field. bind looks up the required view with id
 * message_view and casts it into the field, and unbind sets it back to null.
 */
package com.melratro.fender.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class MessageViewHolder$$ViewBinder<T extends MessageViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.message_view, "field 'messageView'");
    target.messageView = finder.castView(view, R.id.message_view, "field 'messageView'");
  }

  @Override public void unbind(T target) {
    target.messageView = null;
  }
}
