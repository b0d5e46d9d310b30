/*
 * Builds a preview row for a show, with a title, icon, address line and date line, on the layout
 * from IconWithExtraTextViewHolder.inflate4. The constructor fills placeholder texts and hides the
 * extra views. bindShow then replaces the title, icon, address and date from a Show and stores the
 * show as the row's tag.
 */
package com.melratro.fender.viewholder;

import android.net.Uri;
import android.support.v4.widget.Space;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.framework.IconWithExtraTextViewHolder;
import com.melratro.fender.model.Show;
import com.melratro.fender.util.DateTimeUtil;
import com.melratro.fender.util.Log;

import java.util.TimeZone;

import org.threeten.bp.format.DateTimeFormatter;

public class ShowAddShowPreviewViewHolder extends IconWithExtraTextViewHolder {
  @Bind(R.id.accessory_icon) ImageView accessoryIcon;
  @Bind(R.id.space) Space space;

  @Override public void bindItem(Object item) {
    bindShow((Show) item);
  }

  public ShowAddShowPreviewViewHolder(ViewGroup parent) {
    super(IconWithExtraTextViewHolder.inflate4(parent.getContext(), parent));

    // Set a default item.
    title.setText("Show name");
    icon.getHierarchy().setPlaceholderImage(R.drawable.venue_placeholder);
    subtitle.setText("Address goes here");
    extraText.setText("Date goes here");
    // The tag starts null and the background is forced white. The accessory icon and spacer stay
    // hidden on every later bind, because bindShow never touches them.
    itemView.setTag(null);
    itemView.setBackgroundColor(itemView.getResources().getColor(R.color.white));
    accessoryIcon.setVisibility(View.GONE);
    space.setVisibility(View.GONE);
  }

  /**
   * The title falls back from the show name to its venue-name string, then to the loaded venue's
   * name; if all three are null, the previous title stays.
   */
  public void bindShow(Show item) {
    if (item.getName() != null) {
      title.setText(item.getName());
    } else if (item.getVenueName() != null) {
      title.setText(item.getVenueName());
    } else if (item.getVenue() != null && item.getVenue().isDataAvailable() && item.getVenue().getName() != null) {
      title.setText(item.getVenue().getName());
    }

    // The icon follows the same order, show image then venue image, and is cleared when neither
    // has a URL.
    if (item.getIconImage() != null && item.getIconImage().getUrl() != null) {
      icon.setImageURI(Uri.parse(item.getIconImage().getUrl()));
    } else if (item.getVenue() != null && item.getVenue().isDataAvailable() && item.getVenue().getIconImage() != null && item.getVenue().getIconImage().getUrl() != null) {
      icon.setImageURI(Uri.parse(item.getVenue().getIconImage().getUrl()));
    } else {
      icon.setImageURI((String) null);
    }

    String address = "";

    // Venue fields count only when isDataAvailable is true. Address A, city C and state S give "A,
    // C, S"; without an address, "C, S"; with only a state, "S".
    if (item.getVenue() != null && item.getVenue().isDataAvailable() && item.getVenue().getAddress() != null) {
      address = item.getVenue().getAddress();
    }

    if (item.getVenue() != null && item.getVenue().isDataAvailable() && item.getVenue().getCity() != null) {
      address += address.isEmpty() ? "" : ", ";
      address += item.getVenue().getCity();

      if (item.getVenue().getState() != null) {
        address += ", " + item.getVenue().getState();
      }
    } else if (item.getVenue() != null && item.getVenue().isDataAvailable() && item.getVenue().getState() != null) {
      address += address.isEmpty() ? "" : ", ";
      address += item.getVenue().getState();
    }
    subtitle.setText(address);

    String formattedDate = DateTimeFormatter
        .ofPattern("MMM d, yyyy")
        .format(item.getStartDateZoned());
    String formattedTime = DateTimeFormatter
        .ofPattern("h:mm a")
        .format(item.getStartDateZoned());

    // A short zone name is appended only when the show's zone differs from the device's. The
    // daylight flag picks the summer or standard abbreviation and stays standard when there is no
    // start date.
    if (item.getTimeZone() != null) {
      TimeZone timeZone = TimeZone.getTimeZone(item.getTimeZone());
      if (timeZone != null) {
        if (!DateTimeUtil.isCurrentTimeZone(timeZone)) {
          formattedTime += " " + timeZone.getDisplayName(
              item.getStartDate() != null &&
              timeZone.inDaylightTime(item.getStartDate()),
              TimeZone.SHORT);
        }
      }
    }
    extraText.setText(formattedDate + " " + formattedTime);

    itemView.setTag(item);

    Log.d("ShowAddShowPreviewViewHolder", "show visibility: " + item.isVisible());
  }
}
