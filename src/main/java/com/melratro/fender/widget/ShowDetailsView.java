/*
 * A pull-to-refresh panel showing a show's venue: about text, address, phone, website and a map
 * pin. The constructors inflate the layout, bind the views and render the pin icon into a bitmap.
 * setShow fills each row, hides rows with empty data, attaches tap actions for maps, dialling and
 * the browser, and asks the MapView for its map. onMapReady then reads the stored show and
 * pinBitmap to place and centre the marker, so setShow must run first.
 */
package com.melratro.fender.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.caverock.androidsvg.SVGParseException;
import com.melratro.fender.R;
import com.melratro.fender.model.Show;
import com.melratro.fender.model.Venue;
import com.melratro.fender.util.Log;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class ShowDetailsView extends SwipeRefreshLayout implements OnMapReadyCallback {

    /**
     * ButterKnife.bind in initView fills these package-private fields; they are null before that
     * call.
     */
    @Bind(R.id.venue_about_textview) GTTextView venueAboutTextView;
    @Bind(R.id.venue_address_relativelayout) View venueAddressLayout;
    @Bind(R.id.venue_address_textview) GTTextView venueAddressTextView;
    @Bind(R.id.venue_phone_relativelayout) View venuePhoneLayout;
    @Bind(R.id.venue_phone_textview) GTTextView venuePhoneTextView;
    @Bind(R.id.website_linearlayout) View websiteLayout;
    @Bind(R.id.venue_website_textview) GTTextView venueWebsiteTextView;
    @Bind(R.id.venue_location_mapview) MapView venueLocationMapView;

    /**
     * Set only by setShow, and only for a venue whose data is available. onMapReady reads it.
     */
    private Show show;

    /**
     * Stays null when the SVG fails to parse.
     */
    private Bitmap pinBitmap;

    public ShowDetailsView(Context context) {
        super(context);
        initView();
    }

    public ShowDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // this is where we do the inflate stuff since this is a view not an activity or fragment
        inflate(getContext(), R.layout.view_show_details, this);
        // bind must come after inflate, because it looks the ids up among the inflated children.
        ButterKnife.bind(this);

        try {
            com.caverock.androidsvg.SVG svg = com.caverock.androidsvg.SVG.getFromResource(getContext(), R.raw.ic_location);
            // The pixel dimension is truncated to an int and used for both width and height, so
            // the pin is square.
            int iconSize = (int) getResources().getDimension(R.dimen.ic_size);
            svg.setDocumentWidth((float) iconSize);
            svg.setDocumentHeight((float) iconSize);

            // ARGB_8888 keeps the transparent area around the pin.
            pinBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(pinBitmap);
            svg.renderToCanvas(canvas);
        } catch (SVGParseException e) {
            e.printStackTrace();
        }
    }

    public void setShow(Show show) {
        // A null show, a null venue, or a venue without data leaves both the view and the stored
        // show unchanged.
        if (show == null || show.getVenue() == null || !show.getVenue().isDataAvailable()) {
            return;
        }

        // The show is stored before getMapAsync below, so the callback can find it.
        this.show = show;
        Venue venue = show.getVenue();

        String about = venue.getAbout();
        if (about != null && !about.isEmpty()) {
            venueAboutTextView.setText(about);
            venueAboutTextView.setVisibility(VISIBLE);
        } else {
            venueAboutTextView.setVisibility(GONE);
        }

        final String fullAddress = venue.getFullAddress();
        if (fullAddress != null && !fullAddress.isEmpty()) {
            venueAddressTextView.setText(fullAddress);
            venueAddressLayout.setVisibility(VISIBLE);
            venueAddressLayout.setOnClickListener(v -> {
                // The address goes in the geo URI's q parameter, so the maps app searches for it
                // rather than using the 0,0 point. Characters such as # and & are encoded, so they
                // cannot cut the query short; spaces and commas stay as they are.
                Uri mapUri = Uri.parse("geo:0,0" + "?q=" + Uri.encode(fullAddress, " ,"));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW);
                mapIntent.setData(mapUri);
                // resolveActivity returns null when no installed app handles the intent, and a
                // toast appears in place of the launch. The phone and website rows do the same.
                if (mapIntent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(mapIntent);
                } else {
                    Toast.makeText(getContext(), "No application present to handle this action", Toast.LENGTH_SHORT)
                            .show();
                }
            });
        } else {
            venueAddressLayout.setVisibility(GONE);
        }

        // MapView needs onCreate before getMapAsync. A null bundle means there is no saved map
        // state, and each setShow call repeats both steps.
        venueLocationMapView.onCreate((Bundle) null);
        venueLocationMapView.getMapAsync(this);
        venueLocationMapView.setVisibility(VISIBLE);

        final String phone = venue.getPhone();
        if (phone != null && !phone.isEmpty()) {
            venuePhoneTextView.setText(phone);
            venuePhoneLayout.setVisibility(VISIBLE);
            venuePhoneLayout.setOnClickListener(v -> {
                // ACTION_DIAL opens the dialler with the number filled in, without placing the
                // call.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + phone));
                if (dialIntent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(dialIntent);
                } else {
                    Toast.makeText(getContext(), "No application present to handle this action", Toast.LENGTH_SHORT)
                            .show();
                }
            });
        } else {
            venuePhoneLayout.setVisibility(GONE);
        }

        final String website = venue.getWebsite();
        if (website != null && !website.isEmpty()) {
            venueWebsiteTextView.setText(website);
            websiteLayout.setVisibility(VISIBLE);
            websiteLayout.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The website text is parsed as given, with no scheme added.
                intent.setData(Uri.parse("" + website));
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "No application present to handle this action", Toast.LENGTH_SHORT)
                            .show();
                }
            });
        } else {
            websiteLayout.setVisibility(GONE);
        }
    }

    // Map ready callback
    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        Log.d("ShowDetailsView", "onMapReady()");
        // Initializing the maps library first lets BitmapDescriptorFactory build the pin icon
        // below.
        MapsInitializer.initialize(this.getContext());
        if (googleMap == null || show == null) {
            return;
        }

        LatLng location = new LatLng(show.getLocation().getLatitude(), show.getLocation().getLongitude());
        // showInfoWindow opens the venue-name bubble at once, without waiting for a tap.
        googleMap.addMarker(new MarkerOptions()
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(pinBitmap))
                .position(location)
                .title(show.getVenueName()))
                .showInfoWindow();

        // moveCamera jumps to the location without animation and keeps the current zoom.
        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(location));
        // Turning off the map toolbar hides the buttons that open the location in another app.
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setMapType(1); // normal map type
    }
}
