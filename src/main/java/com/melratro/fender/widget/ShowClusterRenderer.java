/*
 * Shows Show items as clustered map markers and handles taps on their info windows. The marker
 * configurer titles each marker with artist and title and adds a relative-day snippet. Single
 * markers and cluster markers both get an info-window adapter that lists up to three shows. A
 * tapped single show, or a cluster whose items all lie within 10 metres of its first item, opens
 * ShowLayoutActivity for that show. A spread-out cluster zooms the camera to fit it instead.
 * clusterManager, map, renderer and markerIcon come from the LocatableMapView base class.
 */
package com.melratro.fender.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melratro.fender.R;
import com.melratro.fender.activity.ShowLayoutActivity;
import com.melratro.fender.model.Show;
import com.melratro.fender.util.DateTimeUtil;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Iterator;
import java.util.List;

public class ShowClusterRenderer extends LocatableMapView<Show> {

    public ShowClusterRenderer(Context context) {
        super(context);
    }

    @Override
    protected void initRenderer() {
        // The cast names the listener type that the lambda implements.
        clusterManager.setOnClusterItemInfoWindowClickListener((ClusterManager.OnClusterItemInfoWindowClickListener<LocatableItem>) locatableItem -> {
            // getContext() must be an Activity, or the cast below fails. The activity is started
            // with request code 0.
            final Show show = locatableItem.getItem();
            if (show != null) {
                ((Activity) getContext()).startActivityForResult(ShowLayoutActivity.createIntent(getContext(), show, false), 0);
            }
        });

        clusterManager.setOnClusterInfoWindowClickListener((ClusterManager.OnClusterInfoWindowClickListener<LocatableItem>) cluster -> {
            LatLngBounds.Builder clBuilder = new LatLngBounds.Builder();

            // moveInto and lastLatLng hold the first item only. lastLatLng is never advanced, so
            // each later item is measured against the first item, not against its neighbour.
            Show moveInto = null;
            LatLng lastLatLng = null;
            boolean sameVenue = true;
            for (Iterator iterator = cluster.getItems().iterator(); iterator.hasNext();) {
                LocatableItem c = (LocatableItem) iterator.next();
                if (moveInto == null) {
                    moveInto = c.getItem();
                    lastLatLng = c.getPosition();
                } else {
                    // items more than 10 apart are not at the same venue
                    if (SphericalUtil.computeDistanceBetween(c.getPosition(), lastLatLng) > 10) {
                        sameVenue = false;
                    }
                }
                // The bounds take in every item on both branches, so they are ready if the camera
                // has to zoom.
                clBuilder.include(c.getItem().getLatLng());
            }

            // An empty cluster leaves moveInto null and falls to the zoom branch, where the
            // isEmpty check then does nothing.
            if (sameVenue && moveInto != null) {
                ((Activity) getContext()).startActivityForResult(ShowLayoutActivity.createIntent(getContext(), moveInto, false), 0);
            } else {
                // newLatLngBounds with an explicit size needs a positive width and height, and
                // build() throws when no point was included, so both of these cases are skipped.
                if (map != null && clusterManager != null && !cluster.getItems().isEmpty() && getWidth() > 0 && getHeight() > 0) {
                    setUserInteractionEnabled(false);
                    final LatLngBounds builtBounds = clBuilder.build();
                    // Padding is a quarter of the shorter side, capped at 200 px. A 600 x 400 view
                    // gets 100, and a 1080 x 1920 view gets 200.
                    final int padding = Math.min(Math.min(getWidth(), getHeight()) / 4, 200);
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(builtBounds, getWidth(), getHeight(), padding));
                    clusterManager.cluster();
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        clusterManager.getMarkerCollection().setOnInfoWindowAdapter(new ShowClusterInfoAdapter());
        clusterManager.getClusterMarkerCollection().setOnInfoWindowAdapter(new ShowClusterInfoAdapter());
    }

    @Override
    protected void initClusterManager() {
        renderer = new ShowMarkerConfigurer();
    }

    private class ShowMarkerConfigurer extends ClusterItemRenderer {

        @Override
        protected void onBeforeClusterItemRendered(LocatableItem item, MarkerOptions markerOptions) {
            // The title is "artist @ title" when the artist name has any non-blank character,
            // otherwise just the title. For example, an artist of "  " gives the title alone.
            final Show show = item.getItem();
            final String title = show.getTitle();
            final String artistAndTitle = show.getArtistName() != null && !show.getArtistName().trim()
                    .isEmpty() ? show.getArtistName() + " @ " + show.getTitle() : title;

            markerOptions
                    .icon(BitmapDescriptorFactory.fromBitmap(markerIcon))
                    .title(artistAndTitle)
                    .snippet(DateTimeUtil.getRelativeDayString(show.getStartDateZoned(), null));
        }
    }

    private class ShowClusterInfoAdapter extends LocatableMapView<Show>.ClusterInfoWindowAdapter {

        private Drawable bubbleBackground;

        public ShowClusterInfoAdapter() {
            super();
            // mutate() gives this copy its own drawable state, so the white tint does not reach
            // other drawables loaded from bubble_mask.
            bubbleBackground = android.support.v4.graphics.drawable.DrawableCompat.wrap(getResources().getDrawable(R.drawable.bubble_mask)).mutate();
            android.support.v4.graphics.drawable.DrawableCompat.setTint(bubbleBackground, Color.WHITE);
            bubbleBackground = android.support.v4.graphics.drawable.DrawableCompat.unwrap(bubbleBackground);
        }

        @Override
        protected View buildInfoView(List<Show> items) {
            final int size = items.size();
            if (size <= 0) {
                return null;
            }
            LinearLayout infoView = (LinearLayout) ((Activity) getContext()).getLayoutInflater().inflate(R.layout.view_map_info_show, null);
            // Every info view this adapter builds shares this one background drawable.
            infoView.setBackground(bubbleBackground);

            // Limit max count to 3 shows
            int count = size;
            // More than three shows reveal the "more" label, and only the first three are bound. A
            // list of 5 binds items 0 to 2.
            if (size > 3) {
                infoView.findViewById(R.id.more_textview).setVisibility(VISIBLE);
                count = 3;
            }

            // The cases have no break and fall through. Count 3 binds view3, view2 and view1,
            // while count 2 binds only view2 and view1. Rows left unbound keep the visibility set
            // in the layout.
            switch (count) {
                case 3:
                    View View3 = infoView.findViewById(R.id.view3);
                    bindShowInfo(View3, items.get(2));
                case 2:
                    View View2 = infoView.findViewById(R.id.view2);
                    bindShowInfo(View2, items.get(1));
                case 1:
                    View View1 = infoView.findViewById(R.id.view1);
                    bindShowInfo(View1, items.get(0));
            }

            return infoView;
        }

        /**
         * Shows the row, sets its image from the artist icon URL or clears it, and titles it
         * "artist @ name" or the name alone. It uses getName where the markers use getTitle.
         */
        protected void bindShowInfo(View view, Show show) {
            view.setVisibility(VISIBLE);
            SimpleDraweeView artistIcon = (SimpleDraweeView) view.findViewById(R.id.image);
            if (show.getArtistIconImage() != null && show.getArtistIconImage().getUrl() != null) {
                artistIcon.setImageURI(Uri.parse(show.getArtistIconImage().getUrl()));
            } else {
                // The String cast selects the setImageURI(String) overload, which clears the
                // image.
                artistIcon.setImageURI((String) null);
            }

            TextView title = (TextView) view.findViewById(R.id.title_textview);
            final String titleString = show.getName();
            title.setText(show.getArtistName() != null && !show.getArtistName().trim()
                    .isEmpty() ? show.getArtistName() + " @ " + show.getName() : titleString);

            TextView subtitle = (TextView) view.findViewById(R.id.subtitle_textview);
            subtitle.setText(DateTimeUtil.getRelativeDayString(show.getStartDateZoned(), null));
        }
    }
}
