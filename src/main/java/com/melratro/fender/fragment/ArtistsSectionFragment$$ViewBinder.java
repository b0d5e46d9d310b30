/*
 * Connects the artists section fragment to its views and clicks. Six views are looked up by id,
 * cast and stored on the target. The empty placeholder, floating button, search button and
 * favorites button get debouncing click listeners that call the fragment's methods. Both the
 * placeholder and the floating button open the filter editor. unbind nulls only the six stored
 * fields.
 */
package com.melratro.fender.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melratro.fender.R;
import com.melratro.fender.widget.GTToolbar;
import com.melratro.fender.widget.RecyclerViewEmptySupport;

public class ArtistsSectionFragment$$ViewBinder<T extends com.melratro.fender.fragment.ArtistsSectionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.artists_list, "field 'songsRv'");
    target.songsRv = (RecyclerViewEmptySupport) finder.castView(view, R.id.artists_list, "field 'songsRv'");
    // The placeholder is both a stored field and a click target, so the same view gets a field
    // assignment and a listener.
    view = finder.findRequiredView(source, R.id.empty_placeholder, "field 'emptyView' and method 'startFilterEditActivity'");
    target.emptyView = view;
    // The debouncing listener ignores a click that arrives right after another, so a quick double
    // tap starts the filter editor once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startFilterEditActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.placeholder_tip_image_view, "field 'placeholderImageView'");
    target.placeholderImageView = (ImageView) finder.castView(view, R.id.placeholder_tip_image_view, "field 'placeholderImageView'");
    view = finder.findRequiredView(source, R.id.placeholder_tip_text_view, "field 'placeholderTip'");
    target.placeholderTip = (TextView) finder.castView(view, R.id.placeholder_tip_text_view, "field 'placeholderTip'");
    view = finder.findRequiredView(source, R.id.songs_swiperefresh, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.songs_swiperefresh, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (GTToolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // The floating, search and favorites views are used only for their listeners, so they are
    // found but neither cast nor stored.
    view = finder.findRequiredView(source, R.id.fab, "method 'startFilterEditActivity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startFilterEditActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.artist_search, "method 'searchArtist'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchArtist();
      }
    });
    view = finder.findRequiredView(source, R.id.favorites_button, "method 'openFavorites'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openFavorites();
      }
    });
  }
  /**
   * Clears the stored fields only; the listeners set in bind stay on their views.
   */
  @Override
  public void unbind(T target) {
    target.songsRv = null;
    target.emptyView = null;
    target.placeholderImageView = null;
    target.placeholderTip = null;
    target.swipeRefreshLayout = null;
    target.toolbar = null;
  }
}
