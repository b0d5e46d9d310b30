/*
 * Shows one location on a Google map. In exact mode it draws an icon marker; in approximate mode
 * it draws a translucent circle around a randomly shifted point. createIntent posts a sticky
 * MapEvent that handleMapEvent consumes, and onMapReady supplies the map. updateMap draws once
 * both the location and the map are present, whichever arrives last. Location, title and the
 * shifted point are saved in the instance state, and a button hands the point to an external maps
 * app.
 */
package com.melratro.fender.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.melratro.fender.R;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.widget.GTToolbar;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.security.SecureRandom;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MapActivity extends BaseActivity implements OnMapReadyCallback {

	@Bind(R.id.toolbar)
	GTToolbar toolbar;

	@Bind(R.id.open_in_maps)
	ImageView openInMapsView;

	/**
	 * Null until onMapReady runs, and updateMap does nothing while it is null.
	 */
	private GoogleMap googleMap;
	private LatLng userLocation;
	/**
	 * The point actually shown: either the user location itself or its jittered copy in
	 * approximate mode. It is cleared on each new MapEvent so that a fresh offset is drawn.
	 */
	private LatLng markerLocation;
	private String title;
	private boolean approximate;
	private Bitmap markerIcon;

	public static Intent createIntent(Context context, LatLng location, String title, boolean approximate) {

		// The map data is handed over through the event bus and picked up by handleMapEvent
		EventBus.getDefault().postSticky(new MapEvent(location, title,approximate));
		return new Intent(context, MapActivity.class);
	}

	/**
	 * Returns a uniform value in [base - margin, base + margin). Example: base 10.0 and margin 0.5
	 * give the range 9.5 to 10.5, and a nextDouble of 0.25 yields 9.5 + 0.25 × 1.0 = 9.75.
	 */
	private static double jitter(double base, double distanceMargin) {
		double baseA = base - distanceMargin;
		double baseB = base + distanceMargin;

		Random randomPointOnMap = new SecureRandom();
		return baseA + randomPointOnMap.nextDouble() * (baseB - baseA);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		// On recreation the fields come back from the bundle, because the sticky event was removed
		// on its first delivery and will not refill them.
		if (savedInstanceState != null) {
			userLocation = savedInstanceState.getParcelable("userLocation");
			markerLocation = savedInstanceState.getParcelable("markerLocation");
			title = savedInstanceState.getString("title");
			approximate = savedInstanceState.getBoolean("approximate");
		}
		toolbar.setText(title);

		openInMapsView.setOnClickListener(v -> {
			if (markerLocation != null) {

				// Approximate locations get a generic label so the title is not attached to the
				// shifted point. Example: point 40.0, -74.0 titled "Venue" gives
				// geo:0,0?q=40.0,-74.0(Venue).
				String destDescription = !approximate ? title : "Approximate Location";
				Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + markerLocation.latitude + "," + markerLocation.longitude + "(" + destDescription + ")");

				Intent mapIntent = new Intent(Intent.ACTION_VIEW);
				mapIntent.setData(gmmIntentUri);
				if (mapIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
					startActivity(mapIntent);
				} else {
					Toast.makeText(this, "No application present to handle this action", Toast.LENGTH_SHORT).show();
				}
			}
		});

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// The map arrives later through onMapReady, which is the only place googleMap is set.
		mapFragment.getMapAsync(this);

		loadMarkerIcon();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("userLocation", userLocation);
		outState.putParcelable("markerLocation", markerLocation);
		outState.putString("title", title);
		outState.putBoolean("approximate", approximate);
	}

	private void loadMarkerIcon() {

		try {
			SVG svg = SVG.getFromResource(this, R.raw.ic_location);
			// The dimension is truncated to whole pixels and used for both sides, so the SVG is
			// scaled into a square bitmap.
			int iconSize = (int) getResources().getDimension(R.dimen.ic_size);
			svg.setDocumentWidth((float) iconSize);
			svg.setDocumentHeight((float) iconSize);

			markerIcon = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(markerIcon);
			svg.renderToCanvas(canvas);

		} catch (SVGParseException e) {
			e.printStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void handleMapEvent(MapEvent event) {

		// Consume the sticky event so it is not delivered again
		EventBus.getDefault().removeStickyEvent(MapEvent.class);

		if (event != null) {

			userLocation = event.location;
			// Reset so that updateMap draws a new random offset for this location instead of
			// reusing one from an earlier event.
			markerLocation = null;
			approximate = event.approximate;
			title = event.title;

			updateMap();
		}
	}

	private void updateMap() {
		if (userLocation != null && googleMap != null) {

			// The random offset is drawn once per location and kept across recreation, so the
			// approximate point stays put when the map is redrawn.
			if (approximate) {

				// Offset the marker randomly so the exact location is not shown
				if (markerLocation == null) {
					// Each coordinate is shifted independently by up to the margin in either
					// direction, so the point lands in a square around the user location.
					double latitude = jitter(userLocation.latitude, 0.004499640028797696);
					double longitude = jitter(userLocation.longitude, 0.004499640028797696);
					markerLocation = new LatLng(latitude, longitude);
				}

				int orangeColor = getCompatColor(R.color.orange);
				// Keeps the orange resource colour but sets alpha to 140 of 255, so the circle is
				// partly see-through.
				int orangeColorTransparent = Color.argb(140, Color.red(orangeColor), Color.green(orangeColor), Color.blue(orangeColor));

				// Draw a translucent circle around the approximate location
				googleMap.addCircle(new CircleOptions()
						.center(markerLocation)
						.radius(1500.0)
						.strokeWidth(0.0F)
						.fillColor(orangeColorTransparent)
				);

			} else {

				// Exact mode shows the real location with the loaded icon and the title as the
				// marker's info text.
				markerLocation = userLocation;

				// Provide the marker icon at specified location
				googleMap.addMarker(new MarkerOptions()
						.icon(BitmapDescriptorFactory.fromBitmap(markerIcon))
						.position(markerLocation)
						.title(title)
				);
			}

			// My-location display is enabled only when both coarse and fine location permissions
			// are already granted. Nothing here requests them.
			if (ActivityCompat.checkSelfPermission((Context) this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
					ActivityCompat.checkSelfPermission((Context) this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				googleMap.setMyLocationEnabled(true);
			}
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markerLocation, 13.5f));
			googleMap.getUiSettings().setZoomControlsEnabled(true);

			if (toolbar != null) {
				toolbar.setText(title);
			}
		}
	}

	@Override
	public void onMapReady(GoogleMap map) {
		googleMap = map;
		updateMap();
	}

	private static class MapEvent {
		private final LatLng location;
		private final String title;
		private final boolean approximate;

		public MapEvent(LatLng location, String title, boolean approximate) {
			this.location = location;
			this.title = title;
			this.approximate = approximate;
		}
	}
}
