// Stand-in for Google Play services (not served here; legacy Places API): restricts which current places are
// answered; the code passes none.
package com.google.android.gms.location.places;

public final class PlaceFilter {
    public PlaceFilter() {
    }
}
