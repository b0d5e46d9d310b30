/*
 * Binds and clears the icon and text fields of a TabViewWithIcon for ButterKnife. findRequiredView
 * throws when tab_icon or tab_text is absent under source.
 */
package com.melratro.fender.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class TabViewWithIcon$$ViewBinder<T extends com.melratro.fender.widget.TabViewWithIcon> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tab_icon, "field 'icon'");
        target.icon = finder.<ImageView>castView(view, R.id.tab_icon, "field 'icon'");
        view = finder.findRequiredView(source, R.id.tab_text, "field 'textView'");
        target.textView = finder.castView(view, R.id.tab_text, "field 'textView'");
    }

    /**
     * unbind nulls both fields, so they need another bind before reuse.
     */
    @Override public void unbind(T target) {
        target.icon = null;
        target.textView = null;
    }
}
