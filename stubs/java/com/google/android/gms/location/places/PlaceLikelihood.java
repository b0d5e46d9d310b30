// Stand-in for Google Play services (not served here; legacy Places API): a place the device is likely at, with
// its likelihood (0..1).
package com.google.android.gms.location.places;

public interface PlaceLikelihood {
    Place getPlace();

    float getLikelihood();
}
