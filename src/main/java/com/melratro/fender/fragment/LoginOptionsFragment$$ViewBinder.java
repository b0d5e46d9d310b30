/*
 * Wires LoginOptionsFragment's views from a layout source. bind looks up each required view by id,
 * casts it and stores it in the matching fragment field; the Facebook button is not stored but
 * gets a debouncing click listener that calls loginWithFacebook. unbind sets the four stored
 * fields back to null.
 */
package com.melratro.fender.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melratro.fender.R;

public class LoginOptionsFragment$$ViewBinder<T extends LoginOptionsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is what ButterKnife reports if the view is missing or has the wrong
    // type.
    view = finder.findRequiredView(source, R.id.gt_skip_login_button, "field 'skipButton'");
    target.skipButton = finder.castView(view, R.id.gt_skip_login_button, "field 'skipButton'");
    view = finder.findRequiredView(source, R.id.gt_login_button, "field 'loginButton'");
    target.loginButton = finder.castView(view, R.id.gt_login_button, "field 'loginButton'");
    view = finder.findRequiredView(source, R.id.gt_join_button, "field 'joinButton'");
    target.joinButton = finder.castView(view, R.id.gt_join_button, "field 'joinButton'");
    view = finder.findRequiredView(source, R.id.gt_artist_instruction_button, "field 'artistInstructionButton'");
    target.artistInstructionButton = finder.castView(view, R.id.gt_artist_instruction_button, "field 'artistInstructionButton'");
    // Only this button's click is wired, with no field kept for it, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.gt_fb_login_button, "method 'loginWithFacebook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginWithFacebook();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.skipButton = null;
    target.loginButton = null;
    target.joinButton = null;
    target.artistInstructionButton = null;
  }
}
