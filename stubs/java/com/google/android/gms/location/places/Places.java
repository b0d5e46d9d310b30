// Stand-in for Google Play services (not served here; legacy Places API): there is no place service here, so
// every call answers an empty buffer with a success status (no predictions, no place, no likely
// place), delivered like any PendingResult.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Collections;

public final class Places {
    public static final Api GEO_DATA_API = new Api("Places.GEO_DATA_API");
    public static final Api PLACE_DETECTION_API = new Api("Places.PLACE_DETECTION_API");

    public static final GeoDataApi GeoDataApi = new GeoDataApi() {
        @Override
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                      LatLngBounds bounds, AutocompleteFilter filter) {
            return PendingResults.immediatePendingResult(
                    new AutocompletePredictionBuffer(Collections.<AutocompletePrediction>emptyList(), new Status(0)));
        }

        @Override
        public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
            return PendingResults.immediatePendingResult(
                    new PlaceBuffer(Collections.<Place>emptyList(), new Status(0)));
        }
    };

    public static final PlaceDetectionApi PlaceDetectionApi = new PlaceDetectionApi() {
        @Override
        public PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(GoogleApiClient client, PlaceFilter filter) {
            return PendingResults.immediatePendingResult(
                    new PlaceLikelihoodBuffer(Collections.<PlaceLikelihood>emptyList(), new Status(0)));
        }
    };

    private Places() {
    }
}
