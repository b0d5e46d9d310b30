/*
 * Displays a show as a banner card with artist, title, relative day, distance or check-in marker,
 * poster, artist icon and a song player. The constructor stores the user's location, installs a
 * row click that passes the tag to the selection listener and blanks the texts. bindShow fills
 * every view from a Show and saves it both in the show field and as the row tag. artistInfo reads
 * the show from the tag while addShowToCalendar reads the field, so both rely on bindShow having
 * run first.
 */
package com.melratro.fender.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melratro.fender.R;
import com.melratro.fender.adapter.SongAdapter;
import com.melratro.fender.framework.BindableViewHolder;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.model.MelraTro;
import com.melratro.fender.model.Show;
import com.melratro.fender.model.User;
import com.melratro.fender.util.DateTimeUtil;
import com.melratro.fender.util.GTParseConfig;
import com.melratro.fender.util.LocationUtil;
import com.melratro.fender.widget.PlayerView;
import com.melratro.fender.widget.RibbonView;
import com.parse.ParseGeoPoint;

import java.util.HashMap;
import java.util.Map;

public class ShowBannerViewHolder extends BindableViewHolder {
  @Bind(R.id.show_artist_name_textview) TextView artistName;
  @Bind(R.id.show_name_textview) TextView showName;
  @Bind(R.id.show_datetime_textview) TextView showDatetime;
  @Bind(R.id.show_poster_imageview) SimpleDraweeView showPosterImage;
  @Bind(R.id.show_artist_icon_imageview) SimpleDraweeView artistIconImage;
  @Bind(R.id.show_distance_textview) TextView showDistance;
  @Bind(R.id.checkin_placemark) ImageView checkinPlacemark;
  @Bind(R.id.player_view) PlayerView playerView;
  @Bind(R.id.staff_pick_ribbon) RibbonView staffPickRibbon;
  @Bind(R.id.add_calendar_imageview) ImageView addCalendarImage;

  public interface ShowSelectionListener {
    void onShowSelected(Show show);
  }

  Show show;
  /**
   * Fixed at construction and reused for every distance and check-in range test on later binds.
   */
  private final ParseGeoPoint userLocation;
  private SongAdapter.SongPlayListener songListener;

  @Override public void bindItem(Object item) {
    bindShow((Show) item);
  }

  public ShowBannerViewHolder(View itemView, ParseGeoPoint location, ShowSelectionListener listener, SongAdapter.SongPlayListener songListener) {
    super(itemView);
    userLocation = location;

    // The tag is read when the tap happens, so the listener receives whichever show was bound
    // last; a null listener makes the tap do nothing.
    itemView.setOnClickListener(v -> {
      if (listener != null) {
        listener.onShowSelected((Show) v.getTag());
      }
    });

    // Set a default item.
    itemView.setTag(null);
    artistName.setText("");
    showName.setText("");
    showDatetime.setText("");
    showDistance.setText("");
    staffPickRibbon.setVisibility(View.GONE);

    this.songListener = songListener;
  }

  public void bindShow(Show item) {
    if (item == null) {
      return;
    }

    show = item;
    artistName.setText(item.getArtistName() != null ? item.getArtistName() : "Unknown");
    showName.setText(item.getName() != null ? item.getName() : "Unknown");
    showDatetime.setText(DateTimeUtil.getRelativeDayString(item.getStartDateZoned(), null));

    // Inside the configured nearby threshold, given in miles, the placemark replaces the distance
    // text. Otherwise the distance from userLocation to the show's location is formatted and
    // shown.
    if (item.isWithinCheckInLocationRange(userLocation, GTParseConfig.getNearbyProximityThresholdMiles())) {
      showDistance.setVisibility(View.GONE);
      checkinPlacemark.setVisibility(View.VISIBLE);
    } else {
      showDistance.setVisibility(View.VISIBLE);
      checkinPlacemark.setVisibility(View.GONE);
      String formattedDistanceText = LocationUtil.getFormattedDistanceBetweenGeopoints(userLocation, item.getLocation());
      showDistance.setText(formattedDistanceText);
    }

    // Each image resets to no image when its source is missing, so a recycled row does not keep
    // the previous show's poster or icon.
    if (item.getPosterImage() != null) {
      showPosterImage.setImageURI(Uri.parse(item.getPosterImage().getUrl()));
    } else {
      showPosterImage.setImageURI((String) null);
    }

    if (item.getArtistIconImage() != null && item.getArtistIconImage().getUrl() != null) {
      artistIconImage.setImageURI(Uri.parse(item.getArtistIconImage().getUrl()));
    } else {
      artistIconImage.setImageURI((String) null);
    }

    // The ribbon is hidden on every bind, so a recycled row never keeps it visible.
    staffPickRibbon.setVisibility(View.GONE);
    playerView.setSong(item.getSong());

    // Save show as view's tag for when the user taps on this holder's view.
    itemView.setTag(item);
  }

  @OnClick(R.id.artist_info_view) public void artistInfo() {
    Show show = (Show) itemView.getTag();
    if (show != null) {
      // A placeholder artist gets an explanatory dialog, but only when the context is a
      // BaseActivity. An artist with a song asks the song listener to play it; any other case does
      // nothing.
      if (show.getArtist().isPlaceholder()) {
        if (getContext() instanceof BaseActivity) {
          GTDialog.show((BaseActivity) getContext(), "Artist Not Signed Up", "This artist is not yet signed up for StageHub. Go to the show and tell them to get on board!");
        }
      } else if (show.getSong() != null) {
        songListener.onPlayRequested(show.getSong());
      }
    }
  }

  @OnClick(R.id.add_calendar_imageview) void addShowToCalendar() {
    // Reports the calendar add to the backend in the background with the show and user ids and no
    // callback. It then opens the system calendar insert screen, prefilled with start time, title,
    // description, venue and tentative availability, where the user still confirms the event.
    Map<String, Object> params = new HashMap<>();
    params.put("show_id", show.getObjectId());
    params.put("user_id", User.getCurrentUser().getObjectId());
    MelraTro.callInBackground(MelraTro.ParseFunction.UPDATE_CALENDAR_ADDS, params, null);

    Intent calendarIntent = new Intent(Intent.ACTION_INSERT)
        .setData(CalendarContract.Events.CONTENT_URI)
        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, show.getStartDate().getTime())
        .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false)
        .putExtra(CalendarContract.Events.TITLE, show.getTitle())
        .putExtra(CalendarContract.Events.DESCRIPTION, "StageHub Event: " + show.getArtistName() + " @ " + show.getVenueName())
        .putExtra(CalendarContract.Events.EVENT_LOCATION, show.getVenueName())
        .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_TENTATIVE);
    getContext().startActivity(calendarIntent);
  }
}
