/*
 * Lists open gigs for one artist in two tabs, near and elsewhere. createIntent posts a sticky
 * ArtistEvent. Its handler stores the artist, fetches it in the background and resets the pager
 * adapter when the fetch succeeds. sortMode records the chosen tab, and the toolbar title, the
 * checked section and the re-selection after each adapter reset all follow it.
 */
package com.melratro.fender.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;

import com.melratro.fender.adapter.DistancePagerAdapter;
import com.melratro.fender.framework.app.GTToggleMenuActivity;
import com.melratro.fender.model.Artist;
import com.parse.ParseException;
import com.parse.ParseObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OpenPostingsActivity extends GTToggleMenuActivity {
	
	/**
	 * Both titles are built in the constructor from radiusMiles, so the near title reads "Open
	 * gigs within 200 miles". Later changes to radiusMiles do not alter it.
	 */
	private final String nearMeTitle;
	private final String elsewhereTitle;
	public int radiusMiles = 200;
	public Artist artist;
	
	private DistancePagerAdapter.Distance sortMode = DistancePagerAdapter.Distance.NEAR_ME;
	private DistancePagerAdapter adapter;

	public OpenPostingsActivity() {
		nearMeTitle = "Open gigs within " + radiusMiles + " miles";
		elsewhereTitle = "Open gigs elsewhere";
	}

	public static Intent createIntent(Context context, Artist artist) {
		EventBus.getDefault().postSticky(new ArtistEvent(artist));
		return new Intent(context, OpenPostingsActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// sortMode is NEAR_ME on a fresh instance, so this shows the near title and checks the
		// left section.
		toolbar.setText((sortMode == DistancePagerAdapter.Distance.NEAR_ME) ? nearMeTitle : elsewhereTitle);
		toolbar.setTextSize(18.0F);

		setTabLabels(DistancePagerAdapter.Distance.NEAR_ME.getLabel(), DistancePagerAdapter.Distance.FAR_AWAY.getLabel());
		checkSection(toSection(sortMode));
		adapter = new DistancePagerAdapter(getSupportFragmentManager());
		setPagerAdapter(adapter);
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onOpenPostingEventReceived(ArtistEvent artistEvent) {
		EventBus.getDefault().removeStickyEvent(ArtistEvent.class);
		handOff = artistEvent;
		artist = artistEvent.artist;
		refreshArtist();
	}

	@Override
	public void setPagerAdapter(FragmentPagerAdapter adapter) {
		// Re-checking after every reset, including the one in onArtistFetched, keeps the
		// highlighted section in line with sortMode.
		super.setPagerAdapter(adapter);

		// Re-select the section that matches the current sort mode
		switch (sortMode) {
			case NEAR_ME:
				checkSection(toSection(DistancePagerAdapter.Distance.NEAR_ME));
				break;
			case FAR_AWAY:
				checkSection(toSection(DistancePagerAdapter.Distance.FAR_AWAY));
				break;
			default:
				break;
		}
	}

	/**
	 * Fetches the artist if needed and resets the pager adapter once it has loaded.
	 */
	public void refreshArtist() {
		if (artist != null) {
			// Parse skips the network call when the object already has data. The callback runs
			// once the object is available or the fetch fails.
			artist.fetchIfNeededInBackground((object, e) -> onArtistFetched(object, e));
		}
	}

	final void onArtistFetched(ParseObject objectToRefresh, ParseException e) {
		// A failed fetch or a null object leaves the current adapter in place.
		if (e == null && objectToRefresh != null) {
			setPagerAdapter(adapter);
		}
	}
	
	@Override
	public void onSectionSelected(Section section) {
		// LEFT maps to NEAR_ME and RIGHT to FAR_AWAY, mirroring toSection. Any other section
		// leaves sortMode and the title unchanged.
		switch (section) {
			case LEFT:
				sortMode = DistancePagerAdapter.Distance.NEAR_ME;
				toolbar.setText(nearMeTitle);
				checkSection(toSection(DistancePagerAdapter.Distance.NEAR_ME));
				break;
			case RIGHT:
				sortMode = DistancePagerAdapter.Distance.FAR_AWAY;
				toolbar.setText(elsewhereTitle);
				checkSection(toSection(DistancePagerAdapter.Distance.FAR_AWAY));
				break;
			default:
				break;
		}
	}

	/**
	 * Any distance other than NEAR_ME or FAR_AWAY maps to NONE.
	 */
	private Section toSection(DistancePagerAdapter.Distance distance) {
		switch (distance) {
			case NEAR_ME:
				return Section.LEFT;
			case FAR_AWAY:
				return Section.RIGHT;
			default:
				return Section.NONE;
		}
	}
	
	// Carries the artist to this activity through the event bus
	private static class ArtistEvent {
		private final Artist artist;
		
		ArtistEvent(Artist artist) {
			this.artist = artist;
		}
	}
}
