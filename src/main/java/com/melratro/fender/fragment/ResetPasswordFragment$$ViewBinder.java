/*
 * ButterKnife view binder for ResetPasswordFragment. bind looks up the required email field and
 * casts it, then wires the reset button to submit through a debouncing listener, which drops rapid
 * repeat taps. unbind clears only the email field, so the button's listener stays on the view.
 */
package com.melratro.fender.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melratro.fender.R;

public class ResetPasswordFragment$$ViewBinder<T extends ResetPasswordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reset_password_email_et, "field 'email'");
    target.email = finder.castView(view, R.id.reset_password_email_et, "field 'email'");
    view = finder.findRequiredView(source, R.id.reset_reset_btn, "method 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override public void unbind(T target) {
    target.email = null;
  }
}
