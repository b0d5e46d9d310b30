/*
 * Assigns TapToReplyViewHolder's three button fields to views found by resource id in the source
 * layout, and clears them on unbind. The description string given to findRequiredView names the
 * field, so a missing id fails binding with a message that points at that field.
 */
package com.melratro.fender.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class TapToReplyViewHolder$$ViewBinder<T extends TapToReplyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.message_button, "field 'messageButton'");
    target.messageButton = view;
    view = finder.findRequiredView(source, R.id.call_button, "field 'callButton'");
    target.callButton = view;
    view = finder.findRequiredView(source, R.id.email_button, "field 'emailButton'");
    target.emailButton = view;
  }

  /**
   * Nulling the fields drops the holder's references to the button views once unbinding is done.
   */
  @Override public void unbind(T target) {
    target.messageButton = null;
    target.callButton = null;
    target.emailButton = null;
  }
}
