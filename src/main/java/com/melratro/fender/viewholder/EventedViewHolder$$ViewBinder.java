/*
 * Stores the BookingPosterView found at poster_view in the holder's posterView field and clears it
 * on unbind.
 */
package com.melratro.fender.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;
import com.melratro.fender.widget.BookingPosterView;

public class EventedViewHolder$$ViewBinder<T extends com.melratro.fender.viewholder.EventedViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing id or a view of another type makes binding fail, and the error names the
        // field.
        view = finder.findRequiredView(source, R.id.poster_view, "field 'posterView'");
        target.posterView = (BookingPosterView) finder.castView(view, R.id.poster_view, "field 'posterView'");
    }

    @Override
    public void unbind(T target) {
        target.posterView = null;
    }
}
