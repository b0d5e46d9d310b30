/*
 * Connects a main show row's nine views to the holder's fields and routes taps on the artist info
 * area to the holder's artistInfo method. bind finds and casts each view by id. unbind clears the
 * nine fields but leaves the click listener attached to the view.
 */
package com.melratro.fender.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melratro.fender.R;
import com.melratro.fender.widget.PlayerView;
import com.melratro.fender.widget.RibbonView;

public class ShowAdapter$MainShowViewHolder$$ViewBinder<T extends ShowAdapter.MainShowViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.show_artist_name_textview, "field 'artistName'");
    target.artistName = finder.castView(view, R.id.show_artist_name_textview, "field 'artistName'");
    view = finder.findRequiredView(source, R.id.show_name_textview, "field 'showName'");
    target.showName = finder.castView(view, R.id.show_name_textview, "field 'showName'");
    view = finder.findRequiredView(source, R.id.show_datetime_textview, "field 'showDatetime'");
    target.showDatetime = finder.castView(view, R.id.show_datetime_textview, "field 'showDatetime'");
    view = finder.findRequiredView(source, R.id.show_poster_imageview, "field 'showPosterImage'");
    target.showPosterImage = finder.castView(view, R.id.show_poster_imageview, "field 'showPosterImage'");
    view = finder.findRequiredView(source, R.id.show_artist_icon_imageview, "field 'artistIconImage'");
    target.artistIconImage = finder.castView(view, R.id.show_artist_icon_imageview, "field 'artistIconImage'");
    view = finder.findRequiredView(source, R.id.show_distance_textview, "field 'showDistance'");
    target.showDistance = finder.castView(view, R.id.show_distance_textview, "field 'showDistance'");
    view = finder.findRequiredView(source, R.id.checkin_placemark, "field 'checkinPlacemark'");
    target.checkinPlacemark = finder.castView(view, R.id.checkin_placemark, "field 'checkinPlacemark'");
    view = finder.findRequiredView(source, R.id.player_view, "field 'playerView'");
    target.playerView = finder.castView(view, R.id.player_view, "field 'playerView'");
    view = finder.findRequiredView(source, R.id.staff_pick_ribbon, "field 'staffPickRibbon'");
    target.staffPickRibbon = finder.castView(view, R.id.staff_pick_ribbon, "field 'staffPickRibbon'");
    // This view is looked up only to attach a listener, so no field holds it and unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.artist_info_view, "method 'artistInfo'");
    // A debouncing listener calls doClick for a tap and ignores further clicks until a re-enable
    // posted to the main thread has run, so a quick double tap does not call artistInfo twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.artistInfo();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // After these fields are nulled, any holder method that reads them, such as bindShow, would
    // hit null.
    target.artistName = null;
    target.showName = null;
    target.showDatetime = null;
    target.showPosterImage = null;
    target.artistIconImage = null;
    target.showDistance = null;
    target.checkinPlacemark = null;
    target.playerView = null;
    target.staffPickRibbon = null;
  }
}
