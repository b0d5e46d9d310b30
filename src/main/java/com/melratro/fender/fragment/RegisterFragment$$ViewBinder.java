/*
 * Wires RegisterFragment's form views from a layout source. bind finds each required view by id,
 * casts it and stores it in the fragment's field. unbind sets the four fields back to null, and
 * RegisterFragment's delayed focus task checks for that null.
 */
package com.melratro.fender.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class RegisterFragment$$ViewBinder<T extends RegisterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gt_register_join_btn, "field 'joinButton'");
    target.joinButton = finder.castView(view, R.id.gt_register_join_btn, "field 'joinButton'");
    view = finder.findRequiredView(source, R.id.gt_login_username_et, "field 'usernameEt'");
    target.usernameEt = finder.castView(view, R.id.gt_login_username_et, "field 'usernameEt'");
    view = finder.findRequiredView(source, R.id.gt_login_email, "field 'emailEt'");
    target.emailEt = finder.castView(view, R.id.gt_login_email, "field 'emailEt'");
    view = finder.findRequiredView(source, R.id.gt_register_password_et, "field 'passwordEt'");
    target.passwordEt = finder.castView(view, R.id.gt_register_password_et, "field 'passwordEt'");
  }

  @Override
  public void unbind(T target) {
    target.joinButton = null;
    target.usernameEt = null;
    target.emailEt = null;
    target.passwordEt = null;
  }
}
