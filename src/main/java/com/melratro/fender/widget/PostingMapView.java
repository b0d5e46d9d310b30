package com.melratro.fender.widget;

import android.content.Context;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melratro.fender.model.Posting;
import com.melratro.fender.util.DateTimeUtil;

/**
 * Map of postings grouped into clusters. A posting's marker shows its title and day, and a tap on
 * its info window goes to the listener set with setListener.
 */
public class PostingMapView extends LocatableMapView<Posting> {

    public PostingMapView(Context context) {
        super(context);
    }

    @Override
    protected void initClusterManager() {
        renderer = new PostingMarkerConfigurer();
    }

    @Override
    protected void initRenderer() {
    }

    @Override
    protected void initListeners() {
    }

    private class PostingMarkerConfigurer extends ClusterItemRenderer {

        @Override
        protected void onBeforeClusterItemRendered(LocatableItem item, MarkerOptions markerOptions) {
            final Posting posting = item.getItem();
            markerOptions
                    .icon(BitmapDescriptorFactory.fromBitmap(markerIcon))
                    .title(posting.getTitle())
                    .snippet(DateTimeUtil.getRelativeDayString(posting.getStartDateZoned(), null));
        }
    }
}
