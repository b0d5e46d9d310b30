/*
 * Binds RadioWelcomeFragment's intro video surface, toolbar and app bar into its fields. Debounced
 * clicks on the radio_play view go to playRadio along with the clicked view, and unbind nulls the
 * three fields again.
 */
package com.melratro.fender.fragment.radio;

import android.support.design.widget.AppBarLayout;
import android.view.SurfaceView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melratro.fender.R;
import com.melratro.fender.widget.GTToolbar;

public class RadioWelcomeFragment$$ViewBinder<T extends RadioWelcomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id or a wrong view type fails binding, and the quoted text names the field
    // concerned.
    view = finder.findRequiredView(source, R.id.radio_intro_movie, "field 'surfaceView'");
    target.surfaceView = finder.castView(view, R.id.radio_intro_movie, "field 'surfaceView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'appBar'");
    target.appBar = finder.castView(view, R.id.appbar, "field 'appBar'");
    // radio_play has no field and only gets a listener, so unbind leaves it alone.
    view = finder.findRequiredView(source, R.id.radio_play, "method 'playRadio'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.playRadio(view);
      }
    });
  }

  @Override public void unbind(T target) {
    target.surfaceView = null;
    target.toolbar = null;
    target.appBar = null;
  }
}
