/*
 * Binds FavoriteSongsFragment's package-private view fields, looking up each id in the source as a
 * required view and casting it to the field type. It also wires a click on the shuffle action
 * layout to the fragment's toggleSelection. The quoted field or method description is used in
 * ButterKnife's error when an id is missing or a cast fails. unbind clears the five fields; it
 * does not touch the click listener.
 */
package com.melratro.fender.fragment.favorites;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melratro.fender.R;
import com.melratro.fender.widget.RecyclerViewEmptySupport;

public class FavoriteSongsFragment$$ViewBinder<T extends FavoriteSongsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.favorite_songs_recycler_view, "field 'favoriteSongsRecyclerView'");
    target.favoriteSongsRecyclerView = finder.castView(view, R.id.favorite_songs_recycler_view, "field 'favoriteSongsRecyclerView'");
    view = finder.findRequiredView(source, R.id.shuffle_button_icon, "field 'shuffleButtonIcon'");
    target.shuffleButtonIcon = finder.castView(view, R.id.shuffle_button_icon, "field 'shuffleButtonIcon'");
    view = finder.findRequiredView(source, R.id.empty_placeholder, "field 'emptyShowsListPlaceholder'");
    // Stored without a cast because the field is a plain View.
    target.emptyShowsListPlaceholder = view;
    view = finder.findRequiredView(source, R.id.placeholder_tip_image_view, "field 'placeholderImageView'");
    target.placeholderImageView = finder.castView(view, R.id.placeholder_tip_image_view, "field 'placeholderImageView'");
    view = finder.findRequiredView(source, R.id.placeholder_tip_text_view, "field 'placeholderTextView'");
    target.placeholderTextView = finder.castView(view, R.id.placeholder_tip_text_view, "field 'placeholderTextView'");
    // The layout is looked up only to attach the listener, so no field holds it.
    view = finder.findRequiredView(source, R.id.shuffle_action_layout, "method 'toggleSelection'");
    // DebouncingOnClickListener drops extra clicks that arrive before the next frame, so a double
    // tap flips shuffle only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.toggleSelection();
      }
    });
  }

  @Override public void unbind(T target) {
    target.favoriteSongsRecyclerView = null;
    target.shuffleButtonIcon = null;
    target.emptyShowsListPlaceholder = null;
    target.placeholderImageView = null;
    target.placeholderTextView = null;
  }
}
