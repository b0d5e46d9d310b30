/*
 * Binds a LoginFragment to its views: the username field, password field and sign-in button are
 * found by id and stored. The reset-password view gets a debounced handler that calls
 * resetPassword. The sign-in button's click behaviour is set by the fragment itself. unbind nulls
 * the three fields.
 */
package com.melratro.fender.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melratro.fender.R;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gt_id_login_sign_btn, "field 'loginButton'");
    target.loginButton = finder.castView(view, R.id.gt_id_login_sign_btn, "field 'loginButton'");
    view = finder.findRequiredView(source, R.id.gt_id_login_username_et, "field 'login'");
    target.login = finder.castView(view, R.id.gt_id_login_username_et, "field 'login'");
    view = finder.findRequiredView(source, R.id.gt_id_login_password_et, "field 'password'");
    target.password = finder.castView(view, R.id.gt_id_login_password_et, "field 'password'");
    // The reset view is only wired for clicks and is not kept in a field.
    view = finder.findRequiredView(source, R.id.gt_id_login_reset_password, "method 'resetPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.resetPassword();
      }
    });
  }

  @Override public void unbind(T target) {
    target.loginButton = null;
    target.login = null;
    target.password = null;
  }
}
