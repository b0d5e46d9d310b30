/*
 * Fills the view fields of a HeroPosterView from its inflated layout and clears them again. bind
 * looks up each id in the source, requiring it to exist, casts it to the field's type and assigns
 * it. unbind sets the same fields back to null, after which the null checks in HeroPosterView's
 * setters make those setters do nothing.
 */
package com.melratro.fender.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class HeroPosterView$$ViewBinder<T extends com.melratro.fender.widget.HeroPosterView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.poster_imageview, "field 'posterImage'");
    target.posterImage = finder.castView(view, R.id.poster_imageview, "field 'posterImage'");
    view = finder.findRequiredView(source, R.id.title_textview, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_textview, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.subtitle_textview, "field 'subtitleText'");
    target.subtitleText = finder.castView(view, R.id.subtitle_textview, "field 'subtitleText'");
    view = finder.findRequiredView(source, R.id.price, "field 'priceView'");
    target.priceView = finder.castView(view, R.id.price, "field 'priceView'");
    view = finder.findRequiredView(source, R.id.titles_price_overlay, "field 'titlesPriceOverlay'");
    // The overlay field is a plain View, so the found view is assigned without a cast.
    target.titlesPriceOverlay = view;
  }

  @Override public void unbind(T target) {
    target.posterImage = null;
    target.titleText = null;
    target.subtitleText = null;
    target.priceView = null;
    target.titlesPriceOverlay = null;
  }
}
