/*
 * Wires a BookingsWelcomeFragment to its layout: bind looks up the toolbar and app bar by id and
 * stores them in the fragment's fields. It then gives the book-now and learn-more buttons
 * debounced click handlers that call the fragment's matching methods. unbind clears only the two
 * view fields; the click listeners stay on the buttons.
 */
package com.melratro.fender.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melratro.fender.R;

public class BookingsWelcomeFragment$$ViewBinder<T extends BookingsWelcomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, so every view listed
    // here must exist in the layout passed as source.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'appBar'");
    target.appBar = finder.castView(view, R.id.appbar, "field 'appBar'");
    view = finder.findRequiredView(source, R.id.book_now_button, "method 'startBookingWorflow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.startBookingWorflow(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.learn_more_button, "method 'startBookingTutorial'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.startBookingTutorial(clickedView);
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.appBar = null;
  }
}
