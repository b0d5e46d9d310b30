/*
 * Binds GTTextInputFragment's message field and toolbar, and makes a tap on save_message call
 * saveMessage. The call goes through ButterKnife's debouncing listener, so rapid repeated taps
 * trigger only one call. unbind clears only the two fields; the click listener stays on the view.
 */
package com.melratro.fender.framework.app;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.melratro.fender.R;

public class GTTextInputFragment$$ViewBinder<T extends GTTextInputFragment> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.message_text, "field 'messageText'");
    target.messageText = finder.castView(view, R.id.message_text, "field 'messageText'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // This view is looked up only to attach the listener and is not stored on the target.
    view = finder.findRequiredView(source, R.id.save_message, "method 'saveMessage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.saveMessage();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.messageText = null;
    target.toolbar = null;
  }
}
