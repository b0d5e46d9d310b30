/*
 * ButterKnife view binder for TermsOfServiceFragment. bind looks up and casts the button bar, web
 * view and toolbar. It routes both the cancel and the agree button to onButtonClicked through
 * debouncing listeners, and castParam casts the clicked view to the Button the method expects.
 * unbind nulls the three fields and leaves the click listeners in place.
 */
package com.melratro.fender.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melratro.fender.R;

public class TermsOfServiceFragment$$ViewBinder<T extends TermsOfServiceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gt_id_buttons, "field 'buttons'");
    target.buttons = view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.cancel_action, "method 'onButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonClicked(finder.castParam(p0, "doClick", 0, "onButtonClicked", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.agree_action, "method 'onButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonClicked(finder.castParam(p0, "doClick", 0, "onButtonClicked", 0));
      }
    });
  }

  @Override public void unbind(T target) {
    target.buttons = null;
    target.webView = null;
    target.toolbar = null;
  }
}
