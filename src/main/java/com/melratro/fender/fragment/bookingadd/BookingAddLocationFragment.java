/*
 * Lets the user choose where a booking takes place and writes that choice onto the host activity's
 * event. A tap on the search field opens a search screen, and the place or venue picked there
 * comes back as a sticky bus event. A place triggers a details lookup that fills address, city and
 * state, while a venue's fields are copied at once. When the map is ready, location permission is
 * requested or the current place is detected as a first choice. Selections redraw the map's one
 * marker, and confirming looks up the time zone before the pager moves to the next page.
 */
package com.melratro.fender.fragment.bookingadd;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.OnClick;

import com.melratro.fender.R;
import com.melratro.fender.activity.BookingAddActivity;
import com.melratro.fender.activity.SearchLocationActivity;
import com.melratro.fender.framework.app.BaseFragment;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.model.Venue;
import com.melratro.fender.util.BackButtonSupport;
import com.melratro.fender.util.DisplayUtil;
import com.melratro.fender.util.LocationUtil;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.MapUtils;
import com.melratro.fender.widget.edittext.GTEditText;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.parse.ParseGeoPoint;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookingAddLocationFragment extends BaseFragment implements BackButtonSupport, GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.maps.OnMapReadyCallback {
    /**
     * Null until onMapReady runs, so updateMapMarker does nothing before the map is ready.
     */
    private com.google.android.gms.maps.GoogleMap googleMap;
    /**
     * Built once per fragment instance in onCreateView and kept when the view is re-created;
     * fetchCurrentPlace uses it for place detection.
     */
    private GoogleApiClient googleApiClient;
    /**
     * The place last chosen in search or detected at start; lookUpPlaceDetails compares against it
     * to drop results that belong to an older choice.
     */
    private com.google.android.gms.location.places.Place selectedPlace;
    /**
     * Set only by handleEvent; used as the last fallback for the marker position.
     */
    private Venue selectedVenue;

    /**
     * Host set in onAttach, where the cast fails for any other activity type; it holds the event
     * being built, the toolbar and the pager.
     */
    private BookingAddActivity activity;

    @Bind(R.id.search_location)
    GTEditText searchLocationText;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can arrive before the view exists or before attach, so the title is set only
        // once the view and toolbar are available.
        if (isVisibleToUser && isViewCreated() && activity != null && activity.toolbar != null) {
            activity.toolbar.setText("Select Location");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BookingAddActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_booking_location, container, false);

        // The null check stops a second client being built when the view is re-created.
        // enableAutoManage ties connecting and disconnecting to the activity's lifecycle and
        // reports failures to this fragment.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(getContext())
                    .enableAutoManage(getActivity(), 0, this)
                    .addApi(Places.PLACE_DETECTION_API)
                    .build();
        }

        // A new map fragment is added into R.id.map_fragment each time the view is created;
        // getMapAsync calls onMapReady once the map can be used.
        SupportMapFragment mapFragment = new SupportMapFragment();
        getChildFragmentManager().beginTransaction().add(R.id.map_fragment, mapFragment).commit();
        mapFragment.getMapAsync(this);

        return rootView;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void handleBackButtonPress() {

    }

    @OnClick(R.id.search_location)
    void searchLocation() {
        // The current field text, possibly null, is handed to the search screen as its starting
        // query.
        String text = getSearchText();
        Intent intent = SearchLocationActivity.getStartIntent(getContext(), text);
        startActivityForResult(intent, 0);
    }

    private String getSearchText() {
        // Stays null when the view is not bound or the field has no text object.
        String text = null;
        if (searchLocationText != null && searchLocationText.getText() != null) {
            text = searchLocationText.getText().toString();
        }
        return text;
    }

    /**
     * Sticky delivery hands over the last posted selection even if it was posted while this
     * fragment was not subscribed. Removing it first keeps the same selection from being applied
     * again on a later subscription.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleEvent(SearchLocationActivity.VenueSelectedEvent event) {
        EventBus.getDefault().removeStickyEvent(SearchLocationActivity.VenueSelectedEvent.class);

        if (event == null) return;

        // Reset selected items in order to re-set them.
        selectedVenue = null;
        selectedPlace = null;

        // A place is used ahead of a venue when an event carries both.
        if (event.place != null) {
            selectedPlace = event.place;
            if (searchLocationText != null) {
                searchLocationText.setText(selectedPlace.getAddress());
            }
            // ParseObject.put refuses null, so the earlier venue's fields are removed instead.
            activity.event.remove("venue");
            activity.event.remove("city");
            activity.event.remove("state");
            // Progress stays up until the details callback in lookUpPlaceDetails hides it.
            showHostProgress();
            lookUpPlaceDetails();
        }
        else if (event.venue != null) {
            selectedVenue = event.venue;
            if (searchLocationText != null) {
                searchLocationText.setText(selectedVenue.getFullAddress());
            }
            // A venue already has its parts, so the event is filled at once with no lookup. A
            // venue without coordinates also clears any earlier location, so the marker and the
            // confirm check do not use a stale point.
            activity.event.setVenue(selectedVenue);
            if (selectedVenue.getLocation() != null) {
                activity.event.setLocation(selectedVenue.getLocation());
            } else {
                activity.event.remove("location");
            }
            activity.event.setAddress(selectedVenue.getAddress());
            activity.event.setCity(selectedVenue.getCity());
            activity.event.setState(selectedVenue.getState());
        }

        // Runs for both branches; for a place, the event already holds its coordinates, which
        // lookUpPlaceDetails sets before it returns.
        updateMapMarker();
    }

    /**
     * Looks up the details of the selectedPlace by its ID and stores the
     * address, city and state on the event.  Falls back to the place's
     * address text when the details are incomplete.
     */
    private void lookUpPlaceDetails() {
        if (selectedPlace != null && activity.event != null) {
            // Coordinates are stored at once, before the lookup returns, so the marker and the
            // confirm check can use them right away.
            activity.event.setLocation(selectedPlace.getLatLng());
            // Captured so the callback can tell whether selectedPlace has changed since this
            // lookup began.
            com.google.android.gms.location.places.Place place = selectedPlace;
            MapUtils.getDetailsFromPlaceId(
                    selectedPlace.getId(),
                    selectedPlace.getAddress() != null ? selectedPlace.getAddress().toString() : null,
                    activity.getString(R.string.map_utils_api_key),
                    (address, cityName, stateName, zipCode) -> {
                        // Progress is hidden for every callback, including ones for a stale place.
                        hideHostProgress();
                        // Identity comparison: a newer selection replaces selectedPlace, so an
                        // older lookup that finishes late leaves the event alone.
                        if (activity != null && activity.event != null && selectedPlace == place) {
                            // All three parts must be present to be used; otherwise only the
                            // address text is kept, and city and state stay as they were.
                            if (address != null && cityName != null && stateName != null) {
                                activity.event.setAddress(address);
                                activity.event.setCity(cityName);
                                activity.event.setState(stateName);
                            } else {
                                if (selectedPlace.getAddress() != null) {
                                    String addressText = selectedPlace.getAddress().toString();
                                    // Only one country suffix is cut: text ending in ", United
                                    // States" loses those 15 characters, and text ending in ",
                                    // USA" loses 5.
                                    if (addressText.endsWith(", United States")) {
                                        addressText = addressText.substring(0, addressText.length() - ", United States".length());
                                    } else if (addressText.endsWith(", USA")) {
                                        addressText = addressText.substring(0, addressText.length() - ", USA".length());
                                    }
                                    activity.event.setAddress(addressText);
                                } else {
                                    // Shown only when there is neither a complete lookup result
                                    // nor any address text to fall back on.
                                    GTDialog.show(getActivity(), "Error retrieving address", "Failed to look up address", view -> {}, null, GTDialog.DialogType.ERROR);
                                }
                            }
                            Log.d("BookingAddLocationFragment", "Selected location for event: " + activity.event.getFullAddress());
                        }
                    }
            );
        }
    }

    /**
     * Draws a drawable into a 20 by 24 dp bitmap, converted to pixels for this screen, for use as
     * a marker icon. The bounds are set before drawing so the drawable fills the whole bitmap.
     */
    private com.google.android.gms.maps.model.BitmapDescriptor createMarkerIcon(int iconId) {
        Drawable vectorDrawable = android.support.v4.content.ContextCompat.getDrawable(getContext(), iconId);
        int height = (int) DisplayUtil.convertDpToPixel(getContext(), 24);
        int width = (int) DisplayUtil.convertDpToPixel(getContext(), 20);
        vectorDrawable.setBounds(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        vectorDrawable.draw(new Canvas(bitmap));
        return com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    private void updateMapMarker() {
        if (googleMap != null) {
            // Clearing first leaves at most one marker on the map.
            googleMap.clear();

            LatLng latLng = null;
            // The event's stored coordinates come first, then the selected place, then the
            // selected venue's geo point; with none of these the map is left empty.
            if (activity.event != null && activity.event.getLatLng() != null) {
                latLng = activity.event.getLatLng();
            } else if (selectedPlace != null) {
                latLng = selectedPlace.getLatLng();
            } else if (selectedVenue != null && selectedVenue.getLocation() != null) {
                ParseGeoPoint point = selectedVenue.getLocation();
                latLng = new LatLng(point.getLatitude(), point.getLongitude());
            }

            if (latLng != null) {
                googleMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(createMarkerIcon(R.drawable.ic_location)));

                // Moves the camera to the chosen point at zoom level 15.
                googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                        latLng,
                        15));
            }
        }
    }

    @OnClick(R.id.questionnaire_action_button)
    void onConfirmAction() {
        // The address and coordinates are checked before the time-zone lookup starts.
        if (activity != null && activity.event != null && activity.event.getAddress() != null
                && activity.event.getLatLng() != null) {
            // The time-zone lookup is asynchronous, and the pager advances only inside its
            // callback, after the time zone has been stored.
            MapUtils.getTimeZoneFromLatLon(
                    activity.event.getLatLng().latitude,
                    activity.event.getLatLng().longitude,
                    0,
                    activity.getString(R.string.map_utils_api_key),
                    gtTimeZone -> {
                        // A missing result still lets the user move on, and the event keeps
                        // whatever time zone it had.
                        if (gtTimeZone != null && gtTimeZone.id != null) {
                            activity.event.setTimeZone(gtTimeZone.id);
                        }

                        // Moves one page forward from the pager's current page.
                        int index = activity.pager.getCurrentItem();
                        activity.pager.setCurrentItem(index + 1);
                    }
            );
        } else {
            GTDialog.show(getActivity(), "Address required", "Please provide an address for your event.", GTDialog.DialogType.ERROR);
        }
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        // Stored before anything else so the updateMapMarker call at the end can draw.
        this.googleMap = googleMap;
        // The request is made only when neither coarse nor fine location is granted; holding
        // either one skips to the branches below.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale should be shown, the dialog explains first and
            // requests only from its button. Request code 100 matches the case in
            // onRequestPermissionsResult.
            if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                GTDialog.show(getActivity(), "Location Permission", "Need location to get your address", view -> {
                    LocationUtil.requestLocationPermission(this, 100);
                });
            } else {
                LocationUtil.requestLocationPermission(this, 100);
            }
        } else if (activity.event != null && activity.event.getLatLng() != null) {
            searchLocationText.setText(activity.event.getFullAddress());
        } else {
            fetchCurrentPlace();
        }
        // Runs on every branch, drawing the event's point if one is set.
        updateMapMarker();
    }

    // Uses the most likely current place as the initial selection.
    private void fetchCurrentPlace() {
        // Fine location is required here, so with only coarse location granted this returns and no
        // place is detected.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Places.PlaceDetectionApi.getCurrentPlace(googleApiClient, null).setResultCallback((com.google.android.gms.common.api.ResultCallback<com.google.android.gms.location.places.PlaceLikelihoodBuffer>) likelyPlaces -> {
            // The result can arrive after the view is gone; the buffer is still released so its
            // data is freed.
            if (!isViewCreated()) {
                if (likelyPlaces != null) likelyPlaces.release();
                return;
            }

            if (likelyPlaces != null) {
                if (likelyPlaces.getStatus().isSuccess()) {
                    // Only the first entry is taken as the choice, and an empty result changes
                    // nothing.
                    if (likelyPlaces.getCount() > 0) {
                        com.google.android.gms.location.places.Place curPlace = likelyPlaces.get(0).getPlace();
                        if (searchLocationText != null) {
                            searchLocationText.setText(curPlace.getAddress());
                        }
                        // freeze copies the place out of the buffer, so selectedPlace stays valid
                        // after the release below.
                        selectedPlace = curPlace.freeze();
                        lookUpPlaceDetails();
                        Log.i("BookingAddLocationFragment", String.format("GTPlace '%s' has likelihood: %g",
                                curPlace.getName(),
                                likelyPlaces.get(0).getLikelihood()));

                        updateMapMarker();
                    }
                }
                // Released whether or not the status was a success, once the result has been read.
                likelyPlaces.release();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and only request 100 starts the lookup, which
        // still needs fine location.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 100:
                    fetchCurrentPlace();
                    break;
            }
        }
    }
}
