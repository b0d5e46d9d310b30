/*
 * Assigns and clears the four child views of a MessageView. bind requires each id to be present in
 * the layout MessageView inflated, casts the view to the field type and stores it. unbind nulls
 * the same fields, and because MessageView's setters don't check for null, they must not be called
 * after that.
 */
package com.melratro.fender.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class MessageView$$ViewBinder<T extends com.melratro.fender.widget.MessageView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The inflated chat layout must contain every id looked up below, or binding fails at that
    // lookup.
    view = finder.findRequiredView(source, R.id.date_time_textview, "field 'dateTimeText'");
    target.dateTimeText = finder.castView(view, R.id.date_time_textview, "field 'dateTimeText'");
    view = finder.findRequiredView(source, R.id.message_textview, "field 'messageText'");
    target.messageText = finder.castView(view, R.id.message_textview, "field 'messageText'");
    view = finder.findRequiredView(source, R.id.avatar_imageview, "field 'avatarImage'");
    target.avatarImage = finder.castView(view, R.id.avatar_imageview, "field 'avatarImage'");
    view = finder.findRequiredView(source, R.id.initials_textview, "field 'initialsText'");
    target.initialsText = finder.castView(view, R.id.initials_textview, "field 'initialsText'");
  }

  @Override public void unbind(T target) {
    target.dateTimeText = null;
    target.messageText = null;
    target.avatarImage = null;
    target.initialsText = null;
  }
}
