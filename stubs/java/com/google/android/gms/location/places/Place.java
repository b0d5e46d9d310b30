// Stand-in for Google Play services (not served here; legacy Places API): a place as answered by
// GeoDataApi / PlaceDetectionApi. The stand-in answers no places, so nothing implements it here.
package com.google.android.gms.location.places;

import android.net.Uri;

import com.google.android.gms.common.data.Freezable;
import com.google.android.gms.maps.model.LatLng;

public interface Place extends Freezable<Place> {
    String getId();

    CharSequence getAddress();

    CharSequence getName();

    LatLng getLatLng();

    CharSequence getPhoneNumber();

    Uri getWebsiteUri();
}
