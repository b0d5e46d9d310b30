/*
 * Looks up the icon and text views by id in source and stores them in the target's fields,
 * throwing if either is missing or of the wrong type; unbind sets both fields back to null.
 */
package com.melratro.fender.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melratro.fender.R;

public class GTActionBarView$$ViewBinder<T extends GTActionBarView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.icon = (SimpleDraweeView) finder.castView((View) finder.findRequiredView(source, R.id.icon, "field 'icon'"), R.id.icon, "field 'icon'");
        target.textView = (GTTextView) finder.castView((View) finder.findRequiredView(source, R.id.textView, "field 'textView'"), R.id.textView, "field 'textView'");
    }

    @Override
    public void unbind(T target) {
        target.icon = null;
        target.textView = null;
    }
}
