/*
 * Lets the user pick a location in one of two ways: as an address through Google Places
 * autocomplete, or as a stored Venue looked up by name through Parse. The pick is handed on as a
 * sticky EventBus VenueSelectedEvent, and then the screen finishes. The segmented control chooses
 * which adapter the list shows and which backend searchLocations queries. Switching modes
 * re-applies the current text so a new search runs. Typing is debounced through one shared
 * SearchRunnable, and Venue responses are applied only while their query tag still matches the
 * text.
 */
package com.melratro.fender.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.melratro.fender.R;
import com.melratro.fender.TaggedFindCallback;
import com.melratro.fender.adapter.PlacesAutocompleteAdapter;
import com.melratro.fender.adapter.SimpleTextWatcher;
import com.melratro.fender.adapter.VenueAdapter;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.model.Venue;
import com.melratro.fender.util.Log;
import com.melratro.fender.widget.RecyclerViewEmptySupport;
import com.melratro.fender.widget.edittext.GTClearableEditText;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.parse.ParseException;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchLocationActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener
{
	@Bind(R.id.results) RecyclerViewEmptySupport searchResultsRv;
	@Bind(R.id.search) GTClearableEditText search;
	@Bind(R.id.swipe_refresh) SwipeRefreshLayout swipeRefreshLayout;
	@Bind(R.id.empty_placeholder) View emptyPlaceholder;
	@Bind(R.id.segmented_control) SegmentedGroup segmentedGroup;
	@Bind(R.id.placeholder_tip_image_view) ImageView placeholderImage;
	@Bind(R.id.placeholder_tip_text_view) TextView placeholderText;

	private SearchRunnable                 searchRunnable;
	/**
	 * Built with enableAutoManage, so the client connects and disconnects with this activity's
	 * lifecycle, and connection failures arrive in onConnectionFailed.
	 */
	private GoogleApiClient                apiClient;
	private VenueAdapter                   venueAdapter;
	private PlacesAutocompleteAdapter      geoAdapter;

	public SearchLocationActivity()
	{
		this.searchRunnable = new SearchRunnable();
	}

	/**
	 * Returns null for a null context. locationText becomes the initial search text in onCreate.
	 */
	public static Intent getStartIntent(Context context, String locationText)
	{
		if (context == null)
		{
			return null;
		}

		Intent intent = new Intent(context, SearchLocationActivity.class);
		intent.putExtra("locationText", locationText);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_location);
		// Pull-to-refresh is switched off. The spinner moves only through setRefreshing calls made
		// by searches.
		swipeRefreshLayout.setEnabled(false);
		apiClient = new GoogleApiClient.Builder(this)
			.enableAutoManage(this, 0, this)
			.addApi(Places.GEO_DATA_API)
			.build();

		geoAdapter = new PlacesAutocompleteAdapter(this, apiClient, null, null,
			new PlacesAutocompleteAdapter.PlaceSelectionListener()
			{
				@Override
				public void onPredictionSelected(AutocompletePrediction item)
				{
					if (item != null)
					{
						final String placeId = item.getPlaceId();
						Log.v("SearchLocationActivity", "Autocomplete place selected: " + placeId);
						// Request the full place details for the selected prediction
						Places.GeoDataApi.getPlaceById(apiClient, placeId)
							.setResultCallback((ResultCallback<PlaceBuffer>) places ->
							{
								// Both exit paths call places.release(); keep that pairing when adding
								// another return.
								if (!places.getStatus().isSuccess())
								{
									places.release();
									return;
								}
								// freeze makes a copy that outlives the PlaceBuffer, which is why
								// it is taken before release below.
								Place venue = places.get(0).freeze();
								// Only place is set here; the VenueAdapter path sets only venue.
								// Posting sticky keeps the event available to a subscriber that
								// registers after this screen has finished.
								EventBus.getDefault().postSticky(new VenueSelectedEvent(null, venue));
								places.release();
								finish();
							});
						Log.i("SearchLocationActivity", "Called getPlaceById to get GTPlace details for " + placeId);
					}
				}

				@Override
				public void onLoadingChanged(boolean loading)
				{
					// Stops the spinner and sets the no-results text whatever the value of loading
					// is.
					swipeRefreshLayout.setRefreshing(false);
					placeholderText.setText("No locations found with the given " +
						"search");
				}
			});
		placeholderImage.setImageResource(R.drawable.ic_location);
		// Picking a stored venue posts an event with only venue set and closes the screen.
		venueAdapter = new VenueAdapter(this, venue ->
		{
			EventBus.getDefault().postSticky(new
				VenueSelectedEvent(venue, null));
			finish();
		});
		segmentedGroup.setOnCheckedChangeListener((group, checkedId) ->
		{
			// Any checked id other than by_address_button selects venue mode.
			if (checkedId == R.id.by_address_button)
			{
				Log.d("SearchLocationActivity", "By Address geoDataAdapter");
				searchResultsRv.setAdapter(geoAdapter);
			}
			else
			{
				Log.d("SearchLocationActivity", "By Venue venueAdapter");
				searchResultsRv.setAdapter(venueAdapter);
			}
			searchResultsRv.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
			searchResultsRv.setEmptyView(emptyPlaceholder);
			// Re-set the text so the search runs again for the newly selected mode
			search.setText(search.getText());
		});
		// Checking the address button fires the listener above, which makes address mode the
		// default. This runs before the text watcher is added, so the listener's setText schedules
		// no search at this point.
		segmentedGroup.check(R.id.by_address_button);
		// Debounce typing: search only once the text has been stable for a second
		search.addTextChangedListener(new SimpleTextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// If the field has no Handler, the change neither cancels nor schedules a search.
				Handler uiHandler = search.getHandler();
				if (uiHandler != null)
				{
					// Removing the shared runnable first keeps one search pending. Typing "pa" and
					// then "par" within a second leads to a single search, for "par".
					uiHandler.removeCallbacks(searchRunnable);
					if (s.length() >= 2)
					{
						searchRunnable.setQuery(s.toString());
						uiHandler.postDelayed(searchRunnable, 1000);
					}
					else
					{
						placeholderText.setText("Type at least 2 characters " + "to search");
					}
				}
			}
		});

		Intent data = getIntent();
		if (data != null)
		{
			String locationText = data.getStringExtra("locationText");
			// A missing extra is null, which TextView shows as empty text. A value of two or more
			// characters goes through the watcher just like typed text.
			search.setText(locationText);
			placeholderText.setText("No locations found with the given search");
		}
	}

	@OnClick(R.id.backArrow)
	void backClick()
	{
		finish();
	}


	private void searchLocations(String query)
	{
		swipeRefreshLayout.setRefreshing(true);

		// The mode is read when the search runs, not when it was scheduled. Switching modes during
		// the one-second delay sends the query to the newly selected backend.
		if (segmentedGroup.getCheckedRadioButtonId() == R.id.by_address_button)
		{
			// On this path the spinner is stopped by the adapter's onLoadingChanged callback
			// rather than here.
			geoAdapter.requestPredictions(query);
		}
		else
		{
			Venue.fetchVenuesWithName(query, new TaggedFindCallback<Venue>(query)
			{
				@Override
				public void handleResult(Object requestTag, List<Venue> venues, ParseException e)
				{
					// The spinner stops for every venue response, including stale ones.
					SearchLocationActivity.this.swipeRefreshLayout.setRefreshing(false);

					// Results are applied only when the tag is null or equals the current text;
					// otherwise they are only logged.
					String currentText = search.getText().toString();
					if (requestTag == null || requestTag.equals(currentText))
					{
						// Venues are applied only when the list is non-null and
						// handleParseError(e) returns false.
						if (venues != null && !handleParseError(e))
						{
							placeholderText.setText("No locations found with the given search");
							venueAdapter.setVenues(venues, null);
						}
					}
					else
					{
						Log.d("SearchLocationActivity", "Text changed when " + "searching" + " old text: " + requestTag + ", " +
							"new text: " + currentText);
					}

				}
			});
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult)
	{
		// Only reports the failure. Venue search does not use apiClient, so it keeps working.
		Log.e("SearchLocationActivity", "onConnectionFailed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
		Toast.makeText(this, "Can't auto complete address", Toast.LENGTH_SHORT).show();
	}

	private class SearchRunnable implements Runnable
	{
		private String query;

		public void setQuery(String query)
		{
			this.query = query;
		}

		@Override
		public void run()
		{
			searchLocations(query);
		}
	}

	/**
	 * Carries the selection: venue for a stored Venue or place for a Places result, with the other
	 * field left null.
	 */
	public static class VenueSelectedEvent
	{
		public Venue                          venue;
		public Place                          place;

		public VenueSelectedEvent(Venue venue, Place place)
		{
			this.venue = venue;
			this.place = place;
		}
	}
}
