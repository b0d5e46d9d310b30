/*
 * Connects a UserProfileEditActivity to its inflated layout. Each required view is looked up by
 * resource id in the source, cast to the type of the matching target field and stored. Debounced
 * click listeners on the save button and the image container call save and changeProfileImage. A
 * missing id fails at bind time, and the quoted string names the field or method in the failure
 * message.
 */
package com.melratro.fender.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melratro.fender.R;

public class UserProfileEditActivity$$ViewBinder<T extends UserProfileEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rootview, "field 'rootView'");
    target.rootView = view;
    view = finder.findRequiredView(source, R.id.profile_image, "field 'profileImage'");
    target.profileImage = finder.castView(view, R.id.profile_image, "field 'profileImage'");
    view = finder.findRequiredView(source, R.id.first_name, "field 'firstName'");
    target.firstName = finder.castView(view, R.id.first_name, "field 'firstName'");
    view = finder.findRequiredView(source, R.id.last_name, "field 'lastName'");
    target.lastName = finder.castView(view, R.id.last_name, "field 'lastName'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'username'");
    target.username = finder.castView(view, R.id.user_name, "field 'username'");
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    // The save button and the image container are only wired to methods, never stored as fields.
    view = finder.findRequiredView(source, R.id.save_user_button, "method 'save'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.save();
      }
    });
    view = finder.findRequiredView(source, R.id.profile_image_container, "method 'changeProfileImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.changeProfileImage();
      }
    });
  }

  /**
   * Only the six view fields are cleared; the click listeners set in bind remain on their views.
   */
  @Override public void unbind(T target) {
    target.rootView = null;
    target.profileImage = null;
    target.firstName = null;
    target.lastName = null;
    target.username = null;
    target.email = null;
  }
}
