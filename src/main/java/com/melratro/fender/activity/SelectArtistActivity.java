/*
 * Lists the current user's managed artists and returns the tapped one to the caller as an
 * "artistId" extra with RESULT_OK. onCreate sets up the list and its empty placeholder.
 * loadArtists then fetches the artists in the background behind a progress dialog, and
 * onArtistsLoaded either fills the adapter or shows an error. getStartIntent also posts a sticky
 * RefreshEvent, which handleSelectArtistEvent removes once it is delivered.
 */
package com.melratro.fender.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.melratro.fender.R;
import com.melratro.fender.adapter.ArtistAdapter;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.User;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.ParseUtil;
import com.melratro.fender.widget.GTToolbar;
import com.melratro.fender.widget.RecyclerViewEmptySupport;
import com.parse.ParseException;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectArtistActivity extends BaseActivity
{
	@Bind(R.id.artist_list)
	RecyclerViewEmptySupport artistList;
	@Bind(R.id.toolbar)
	GTToolbar                toolbar;
	@Bind(R.id.empty_placeholder)
	View                     emptyArtistsListPlaceholder;
	@Bind(R.id.placeholder_tip_image_view)
	ImageView                placeholderImageView;
	@Bind(R.id.placeholder_tip_text_view)
	TextView                 placeholderTextView;

	private ArtistAdapter artistAdapter;

	/**
	 * Posts the sticky event on every call, even if the returned intent is never started, and does
	 * not check context for null.
	 */
	public static Intent getStartIntent(Context context)
	{
		EventBus.getDefault().postSticky(new RefreshEvent());
		return new Intent(context, SelectArtistActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_artist);
		setupToolbar(toolbar);

		artistList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager
			.VERTICAL, false));
		artistAdapter = new ArtistAdapter(ArtistAdapter.SectionType.MANAGE_ARTISTS,
			this, artist ->
		{
			// A null artist is logged, and the screen stays open without setting a result.
			if (artist == null)
			{
				Log.e("SelectArtistActivity", "Artist is not on Showbill.");
				return;
			}

			// The fetched artist goes to onArtistFetched. The screen finishes immediately without
			// waiting for that fetch.
			Artist.fetchFromCacheElseNetworkInBackground(artist.getObjectId(),
				SelectArtistActivity::onArtistFetched);
			Log.d("SelectArtistActivity", "Selected artist: " + artist.getName());
			Intent data = new Intent();
			data.putExtra("artistId", artist.getObjectId());
			setResult(Activity.RESULT_OK, data);
			finish();
		});
		artistList.setLayoutManager(new LinearLayoutManager(this,
			LinearLayoutManager.VERTICAL, false));
		artistList.setAdapter(artistAdapter);
		artistList.setEmptyView(emptyArtistsListPlaceholder);

		// Tapping the empty placeholder opens an info dialog explaining how to start managing
		// artists.
		emptyArtistsListPlaceholder.setOnClickListener(v -> {
			GTDialog.show(this, "No Artists Found", "You are currently not managing "
				+ "any artist. To start adding artists go to: \n" + " " +
				"http://showbill.example", GTDialog.DialogType.INFO);
		});
		placeholderImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_soloist));
		placeholderTextView.setText("You are currently not managing any artist.");

		loadArtists();
	}

	// Consumes the sticky event posted by getStartIntent
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void handleSelectArtistEvent(RefreshEvent event)
	{
		EventBus.getDefault().removeStickyEvent(RefreshEvent.class);
	}

	protected void setupToolbar(GTToolbar toolbar)
	{
		this.toolbar = toolbar;
		toolbar.setText("Select Artist");
		toolbar.setIcon(R.drawable.ic_cancel);
	}

	private void loadArtists()
	{
		// With no current user nothing is loaded, and the list stays empty with the placeholder
		// showing.
		if (User.getCurrentUser() != null)
		{
			showProgressDialog();
			Artist.fetchManagerArtistsInBackgroundWithIncludes(User.getCurrentUser(), this::onArtistsLoaded,
				null);
		}
	}

	/**
	 * Called with the background query's outcome. The progress dialog is hidden before either
	 * branch runs.
	 */
	final void onArtistsLoaded(List parseObjects, ParseException parseException)
	{
		hideProgressDialog();

		if (parseException == null)
		{
			// The raw List is handed straight to the adapter, replacing its artists, and
			// notifyDataSetChanged redraws the rows.
			artistAdapter.setArtists(parseObjects);
			artistAdapter.notifyDataSetChanged();
		}
		else if (parseException.getCode() != ParseException.CACHE_MISS)
		{
			// A CACHE_MISS error falls through silently: the dialog closes, no snackbar appears,
			// and the list keeps what it had.
			String errorMsg = ParseUtil.getExceptionMessage(parseException);
			showSnackbar(getRootChildView(), errorMsg, Snackbar.LENGTH_LONG);
		}
	}

	final static void onArtistFetched(Artist artist, ParseException parseException)
	{
	}

	/**
	 * Holds no data. Only its type matters, because removeStickyEvent clears sticky events by
	 * class.
	 */
	private static class RefreshEvent
	{
		public RefreshEvent()
		{
		}
	}
}
