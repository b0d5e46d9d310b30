/*
 * Binds LoginActivity's surfaceView field to the video surface in its layout, throwing with the
 * field name if the id is absent, and clears the field again on unbind.
 */
package com.melratro.fender.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.melratro_id_login_movie, "field 'surfaceView'");
    target.surfaceView = finder.castView(view, R.id.melratro_id_login_movie, "field 'surfaceView'");
  }

  @Override public void unbind(T target) {
    target.surfaceView = null;
  }
}
