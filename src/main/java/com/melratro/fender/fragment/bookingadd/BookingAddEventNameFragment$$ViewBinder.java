/*
 * Binds and releases the event name field of BookingAddEventNameFragment: after the parent binder
 * runs, bind looks up the required view posting_add_event_name through the finder and casts it to
 * GTEditText, and unbind clears the field again after the parent's unbind.
 */
package com.melratro.fender.fragment.bookingadd;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;
import com.melratro.fender.framework.app.GTQuestionnaireFragment$$ViewBinder;
import com.melratro.fender.widget.edittext.GTEditText;

public class BookingAddEventNameFragment$$ViewBinder<T extends BookingAddEventNameFragment> extends GTQuestionnaireFragment$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);

        View view = (View) finder.findRequiredView(source, R.id.posting_add_event_name, "field 'eventNameEditText'");
        target.eventNameEditText = (GTEditText) finder.castView(view, R.id.posting_add_event_name, "field 'eventNameEditText'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.eventNameEditText = null;
    }
}
