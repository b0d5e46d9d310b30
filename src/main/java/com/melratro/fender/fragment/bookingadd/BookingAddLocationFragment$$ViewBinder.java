/*
 * Wires a BookingAddLocationFragment to its inflated views. The search field is looked up, stored
 * on the fragment and set to open the location search on click. The confirm button is set to call
 * onConfirmAction. findRequiredView fails when an id is absent, and unbind clears the stored field
 * so the fragment no longer holds the view.
 */
package com.melratro.fender.fragment.bookingadd;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melratro.fender.R;

public class BookingAddLocationFragment$$ViewBinder<T extends BookingAddLocationFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.search_location, "field 'searchLocationText' and method 'searchLocation'");
        target.searchLocationText = finder.castView(view, R.id.search_location, "field 'searchLocationText'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // opens the search screen only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.searchLocation();
            }
        });
        view = finder.findRequiredView(source, R.id.questionnaire_action_button, "method 'onConfirmAction'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onConfirmAction();
            }
        });
    }

    @Override public void unbind(T target) {
        target.searchLocationText = null;
    }
}
