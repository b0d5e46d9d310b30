/*
 * Lets the user look up artists by typed name and open the chosen artist's profile. Text changes
 * are debounced through one shared SearchRunnable posted on the edit field's Handler. It calls
 * searchArtists one second after the last change, but only for text of two or more characters.
 * Pull-to-refresh calls searchArtists directly. Each request is tagged with its query, and results
 * reach the ArtistAdapter only if that tag still matches the current text.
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

import butterknife.Bind;
import butterknife.OnClick;

import com.melratro.fender.R;
import com.melratro.fender.TaggedFindCallback;
import com.melratro.fender.adapter.ArtistAdapter;
import com.melratro.fender.adapter.SimpleTextWatcher;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.model.Artist;
import com.melratro.fender.util.Log;
import com.melratro.fender.widget.RecyclerViewEmptySupport;
import com.melratro.fender.widget.edittext.GTEditText;
import com.parse.ParseException;

import java.util.List;

public class SearchArtistActivity extends BaseActivity
{
	@Bind(R.id.results)
	RecyclerViewEmptySupport searchResultsRv;
	@Bind(R.id.search)
	GTEditText               search;
	@Bind(R.id.swipe_refresh)
	SwipeRefreshLayout       swipeRefreshLayout;
	@Bind(R.id.empty_placeholder)
	View                     emptyPlaceholder;
	@Bind(R.id.placeholder_tip_image_view)
	ImageView                placeholderImage;
	@Bind(R.id.placeholder_tip_text_view)
	TextView                 placeholderText;
	private       ArtistAdapter  artistAdapter;
	/**
	 * One instance is reused for every scheduled search, so removeCallbacks on it cancels
	 * whichever search is pending.
	 */
	private       SearchRunnable searchRunnable;

	public SearchArtistActivity()
	{
		this.searchRunnable = new SearchRunnable();
	}

	/**
	 * Returns null for a null context, so callers must check the result before starting the
	 * activity.
	 */
	public static Intent getStartIntent(Context context)
	{
		if (context == null)
		{
			return null;
		}

		return new Intent(context, SearchArtistActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		search.setHint("Search Artist");
		search.setHintTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.gray_medium));

		searchResultsRv.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		artistAdapter = new ArtistAdapter(ArtistAdapter.SectionType.SEARCH_ARTISTS,
				this, artist ->
		{
			// A null artist is ignored instead of opening a profile.
			if (artist != null)
			{
				startActivity(ArtistProfileActivity.createIntent(this, artist));
			}
		});
		searchResultsRv.setAdapter(artistAdapter);
		placeholderImage.setImageResource(R.drawable.ic_menu_artists);
		placeholderText.setText("Type at least 2 characters to search");
		// While the adapter holds no items, the list shows emptyPlaceholder with the tip set
		// above.
		searchResultsRv.setEmptyView(emptyPlaceholder);

		// Debounce typing: search only once the text has been stable for a second
		search.addTextChangedListener(new SimpleTextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// getHandler returns null while the field is not attached to a window. In that
				// case the change neither cancels nor schedules a search.
				Handler uiHandler = search.getHandler();
				if (uiHandler != null)
				{
					// Cancelling first keeps at most one search pending. Typing "ab" and then
					// "abc" half a second later runs a single search, for "abc", one second after
					// the second keystroke.
					uiHandler.removeCallbacks(searchRunnable);
					if (s.length() >= 2)
					{
						searchRunnable.setQuery(s.toString());
						uiHandler.postDelayed(searchRunnable, 1000);
					}
					else
					{
						// Dropping below two characters cancels any pending search but leaves the
						// results already shown in place.
						placeholderText.setText("Type at least 2 characters " + "to search");
					}
				}
			}
		});
		swipeRefreshLayout.setOnRefreshListener(() ->
		{
			Log.d("SearchArtistActivity", "Search force refreshAdapter: " + search.getText());
			// Unlike typing, refresh searches immediately and does not check the text length.
			searchArtists(search.getText().toString());
		});
	}

	private void searchArtists(String query)
	{
		swipeRefreshLayout.setRefreshing(true);

		Artist.searchArtist(query, new TaggedFindCallback<Artist>(query)
		{
			@Override
			public void handleResult(Object requestTag, List<Artist> artists, ParseException e)
			{
				// The spinner stops for every response, whether the response is stale or not.
				SearchArtistActivity.this.swipeRefreshLayout.setRefreshing(false);

				// Results are applied only when the tag is null or equals the current search
				// text; otherwise they are only logged.
				if (requestTag == null || requestTag.equals(search.getText().toString()))
				{
					// The list is replaced only when artists is non-null and handleParseError(e)
					// returns false. The placeholder text is switched at the same time, so an
					// empty result reads as "no matches".
					if (artists != null && !handleParseError(e))
					{
						placeholderText.setText("No artists found with the given search");
						artistAdapter.setArtists(artists);
					}
				}
				else
				{
					Log.d("SearchArtistActivity", "Text changed when " + "searching " + "old text: " + requestTag + ", " + "" +
							"new text: " + search.getText());
				}
			}
		});
	}

	@OnClick(R.id.backArrow)
	void backClick()
	{
		finish();
	}

	private class SearchRunnable implements Runnable
	{
		/**
		 * Overwritten on each qualifying text change; run uses whatever value was set last.
		 */
		private String query;

		public void setQuery(String query)
		{
			this.query = query;
		}

		@Override
		public void run()
		{
			searchArtists(query);
		}
	}
}
