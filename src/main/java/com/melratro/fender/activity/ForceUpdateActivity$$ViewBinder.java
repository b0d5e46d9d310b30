/*
 * Wires ForceUpdateActivity's download button to its downloadUpdate method. The
 * DebouncingOnClickListener filters rapid repeat taps before the call reaches it. No fields are
 * bound, so unbind has nothing to clear.
 */
package com.melratro.fender.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melratro.fender.R;

public class ForceUpdateActivity$$ViewBinder<T extends ForceUpdateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.download_update, "method 'downloadUpdate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.downloadUpdate();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
