// Stand-in for Google Play services (not served here; maps): receives the GoogleMap of a MapView or
// SupportMapFragment.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
