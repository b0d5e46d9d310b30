/*
 * Binds FavoriteArtistsFragment's package-private view fields, looking up each id in the source as
 * a required view and casting it to the field's type. The quoted field description goes into
 * ButterKnife's error when an id is absent or the type does not match. unbind sets every bound
 * field back to null, so no destroyed view stays referenced.
 */
package com.melratro.fender.fragment.favorites;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melratro.fender.R;
import com.melratro.fender.widget.RecyclerViewEmptySupport;

public class FavoriteArtistsFragment$$ViewBinder<T extends FavoriteArtistsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.favorite_artists_recycler_view, "field 'favoriteArtistsRecyclerView'");
    target.favoriteArtistsRecyclerView = finder.castView(view, R.id.favorite_artists_recycler_view, "field 'favoriteArtistsRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty_placeholder, "field 'emptyShowsListPlaceholder'");
    // No cast is needed because the placeholder field is declared as a plain View.
    target.emptyShowsListPlaceholder = view;
    view = finder.findRequiredView(source, R.id.placeholder_tip_image_view, "field 'placeholderImageView'");
    target.placeholderImageView = finder.castView(view, R.id.placeholder_tip_image_view, "field 'placeholderImageView'");
    view = finder.findRequiredView(source, R.id.placeholder_tip_text_view, "field 'placeholderTextView'");
    target.placeholderTextView = finder.castView(view, R.id.placeholder_tip_text_view, "field 'placeholderTextView'");
  }

  @Override public void unbind(T target) {
    target.favoriteArtistsRecyclerView = null;
    target.emptyShowsListPlaceholder = null;
    target.placeholderImageView = null;
    target.placeholderTextView = null;
  }
}
