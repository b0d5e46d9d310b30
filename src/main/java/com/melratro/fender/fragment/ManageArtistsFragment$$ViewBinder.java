/*
 * Wires ManageArtistsFragment's views from a layout source. bind finds each required view by id
 * and stores it in the fragment's field, casting it where the field has a narrower type. unbind
 * sets all five fields back to null.
 */
package com.melratro.fender.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.melratro.fender.R;

public class ManageArtistsFragment$$ViewBinder<T extends ManageArtistsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.artist_list, "field 'artistList'");
    target.artistList = finder.castView(view, R.id.artist_list, "field 'artistList'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.empty_placeholder, "field 'emptyArtistsListPlaceholder'");
    // No cast is needed here because the placeholder field is declared as a plain View.
    target.emptyArtistsListPlaceholder = view;
    view = finder.findRequiredView(source, R.id.placeholder_tip_image_view, "field 'placeholderImageView'");
    target.placeholderImageView = finder.castView(view, R.id.placeholder_tip_image_view, "field 'placeholderImageView'");
    view = finder.findRequiredView(source, R.id.placeholder_tip_text_view, "field 'placeholderTextView'");
    target.placeholderTextView = finder.castView(view, R.id.placeholder_tip_text_view, "field 'placeholderTextView'");
  }

  @Override
  public void unbind(T target) {
    target.artistList = null;
    target.toolbar = null;
    target.emptyArtistsListPlaceholder = null;
    target.placeholderImageView = null;
    target.placeholderTextView = null;
  }
}
