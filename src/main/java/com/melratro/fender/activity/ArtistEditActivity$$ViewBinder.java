/*
 * Connects an ArtistEditActivity to its inflated layout. bind looks up each view by id in the
 * given source, casts it into the matching activity field, and attaches click listeners that call
 * the activity's handlers for the poster image and the save button. unbind clears the same fields
 * so the activity stops holding the views.
 */
package com.melratro.fender.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melratro.fender.R;

public class ArtistEditActivity$$ViewBinder<T extends ArtistEditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted description if the id is absent from the
   * source, so every listed id must exist in the layout being bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.artist_poster_image_view, "field 'selectedArtistImageView' and method 'selectedArtistImageViewClicked'");
    target.selectedArtistImageView = finder.castView(view, R.id.artist_poster_image_view, "field 'selectedArtistImageView'");
    // The debouncing listener makes a quick double tap run the handler once, so the image picker
    // is not opened twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.selectedArtistImageViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.artist_edit_root_layout, "field 'artistEditRootCoordinatorLayout'");
    target.artistEditRootCoordinatorLayout = finder.castView(view, R.id.artist_edit_root_layout, "field 'artistEditRootCoordinatorLayout'");
    view = finder.findRequiredView(source, R.id.artist_name_edit_text, "field 'artistNameEditText'");
    target.artistNameEditText = finder.castView(view, R.id.artist_name_edit_text, "field 'artistNameEditText'");
    view = finder.findRequiredView(source, R.id.artist_city_edit_text, "field 'artistCityEditText'");
    target.artistCityEditText = finder.castView(view, R.id.artist_city_edit_text, "field 'artistCityEditText'");
    view = finder.findRequiredView(source, R.id.artist_state_edit_text, "field 'artistStateEditText'");
    target.artistStateEditText = finder.castView(view, R.id.artist_state_edit_text, "field 'artistStateEditText'");
    // The save button is looked up only to attach its listener. No field keeps it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.save_artist_button, "method 'setSaveArtistButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.setSaveArtistButtonClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.selectedArtistImageView = null;
    target.artistEditRootCoordinatorLayout = null;
    target.artistNameEditText = null;
    target.artistCityEditText = null;
    target.artistStateEditText = null;
  }
}
