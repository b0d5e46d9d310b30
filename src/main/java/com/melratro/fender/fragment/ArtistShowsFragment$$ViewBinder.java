/*
 * Connects the artist-shows fragment to its views. bind looks up each required view by id in the
 * source, casts it to the field's type and assigns it to the target fragment. unbind clears the
 * same five fields so the fragment no longer refers to views after its layout is gone. Each
 * description string names the field for the finder's message when a view is absent or has the
 * wrong type.
 */
package com.melratro.fender.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melratro.fender.R;
import com.melratro.fender.widget.RecyclerViewEmptySupport;

public class ArtistShowsFragment$$ViewBinder<T extends com.melratro.fender.fragment.ArtistShowsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.artist_shows_list, "field 'artistShowsList'");
    target.artistShowsList = (RecyclerViewEmptySupport) finder.castView(view, R.id.artist_shows_list, "field 'artistShowsList'");
    view = finder.findRequiredView(source, R.id.empty_placeholder, "field 'emptyShowsListPlaceholder'");
    // The placeholder field is declared as a plain View, so it is assigned without a cast.
    target.emptyShowsListPlaceholder = view;
    view = finder.findRequiredView(source, R.id.placeholder_tip_image_view, "field 'placeholderImageView'");
    target.placeholderImageView = (ImageView) finder.castView(view, R.id.placeholder_tip_image_view, "field 'placeholderImageView'");
    view = finder.findRequiredView(source, R.id.placeholder_tip_text_view, "field 'placeholderTextView'");
    target.placeholderTextView = (TextView) finder.castView(view, R.id.placeholder_tip_text_view, "field 'placeholderTextView'");
    view = finder.findRequiredView(source, R.id.add_shows_button, "field 'addShowsButtonLayout'");
    target.addShowsButtonLayout = (RelativeLayout) finder.castView(view, R.id.add_shows_button, "field 'addShowsButtonLayout'");
  }
  /**
   * Must null exactly the fields that bind assigns; a field added to bind without a matching line
   * here keeps its view reference after unbind.
   */
  @Override
  public void unbind(T target) {
    target.artistShowsList = null;
    target.emptyShowsListPlaceholder = null;
    target.placeholderImageView = null;
    target.placeholderTextView = null;
    target.addShowsButtonLayout = null;
  }
}
