/*
 * Fills GTHintView's title, subtitle and action button fields by looking up each id in source
 * through the finder and casting the view to the field's type; unbind clears the same three
 * fields. Every lookup is required, so a layout without one of these ids fails during bind, and
 * the string names the field in that failure.
 */
package com.melratro.fender.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class GTHintView$$ViewBinder<T extends GTHintView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_message, "field 'titleMessageText'");
        target.titleMessageText = finder.castView(view, R.id.title_message, "field 'titleMessageText'");
        view = finder.findRequiredView(source, R.id.subtitle_message, "field 'subtitleMessageText'");
        target.subtitleMessageText = finder.castView(view, R.id.subtitle_message, "field 'subtitleMessageText'");
        view = finder.findRequiredView(source, R.id.action_button, "field 'actionButton'");
        target.actionButton = finder.castView(view, R.id.action_button, "field 'actionButton'");
    }

    @Override public void unbind(T target) {
        target.titleMessageText = null;
        target.subtitleMessageText = null;
        target.actionButton = null;
    }
}
