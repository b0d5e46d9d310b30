/*
 * Connects a UserProfileActivity to its inflated layout. bind looks up each view by resource id in
 * the source, casts it to the type of the matching target field and stores it. It then attaches
 * debounced click listeners that call the activity's facebookConnect and editProfile. Every lookup
 * is required, so a layout lacking any of these ids fails at bind time, and the quoted string
 * names the field or method in the failure message.
 */
package com.melratro.fender.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melratro.fender.R;

public class UserProfileActivity$$ViewBinder<T extends UserProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rootview, "field 'rootView'");
    target.rootView = view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.profile_image, "field 'profileImage'");
    target.profileImage = finder.castView(view, R.id.profile_image, "field 'profileImage'");
    view = finder.findRequiredView(source, R.id.gt_profile_full_name, "field 'fullName'");
    target.fullName = finder.castView(view, R.id.gt_profile_full_name, "field 'fullName'");
    view = finder.findRequiredView(source, R.id.gt_profile_username, "field 'username'");
    target.username = finder.castView(view, R.id.gt_profile_username, "field 'username'");
    view = finder.findRequiredView(source, R.id.gt_profile_email, "field 'email'");
    target.email = finder.castView(view, R.id.gt_profile_email, "field 'email'");
    // The Facebook button is both stored as a field and wired to facebookConnect, so one lookup
    // serves both; the edit button is only wired, never stored.
    view = finder.findRequiredView(source, R.id.fb_login_button, "field 'fbLoginButton' and method 'facebookConnect'");
    target.fbLoginButton = finder.castView(view, R.id.fb_login_button, "field 'fbLoginButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.facebookConnect();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_profile_button, "method 'editProfile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.editProfile();
      }
    });
  }

  /**
   * Unbinding clears only the seven view fields; the click listeners set in bind stay attached to
   * their views.
   */
  @Override public void unbind(T target) {
    target.rootView = null;
    target.toolbar = null;
    target.profileImage = null;
    target.fullName = null;
    target.username = null;
    target.email = null;
    target.fbLoginButton = null;
  }
}
