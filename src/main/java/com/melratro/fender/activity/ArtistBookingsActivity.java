/*
 * Shows an artist's bookings on two toggle tabs, with submitted bids on the left and events on the
 * right. The artist comes through a sticky EventBus event posted by createIntent. On arrival the
 * artist is fetched if needed, and the pager adapter is attached only after a successful fetch.
 * currentTab records the selected tab, and the toggle is checked again to match it after the
 * adapter is set.
 */
package com.melratro.fender.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;

import com.melratro.fender.adapter.ArtistPagerAdapter;
import com.melratro.fender.framework.app.GTToggleMenuActivity;
import com.melratro.fender.model.Artist;
import com.parse.ParseException;
import com.parse.ParseObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArtistBookingsActivity extends GTToggleMenuActivity {


    private ArtistPagerAdapter adapter;
    /**
     * Starts on SUBMITTED, so the left section is checked on creation.
     */
    private ArtistPagerAdapter.ArtistTab currentTab = ArtistPagerAdapter.ArtistTab.SUBMITTED;
    public Artist artist;

    public static Intent createIntent(Context context, Artist artist) {
        EventBus.getDefault().postSticky(new ArtistEvent(artist));
        return new Intent(context, ArtistBookingsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTabLabels(ArtistPagerAdapter.ArtistTab.SUBMITTED.getLabel(), ArtistPagerAdapter.ArtistTab.EVENTS.getLabel());
        checkSection(toSection(currentTab));
        // The adapter is created here but attached in onArtistFetched, once the artist has loaded.
        adapter = new ArtistPagerAdapter(getSupportFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onArtistBookingsEventReceived(ArtistEvent event) {
        // The event is removed so a later instance does not receive this artist again.
        EventBus.getDefault().removeStickyEvent(ArtistEvent.class);
        handOff = event;
        artist = event.artist;
        loadArtistBookings();
    }

    /**
     * Re-checks the section for currentTab after the base class installs the adapter, keeping the
     * toggle on the selected tab.
     */
    @Override
    public void setPagerAdapter(FragmentPagerAdapter pagerAdapter) {
        super.setPagerAdapter(pagerAdapter);

        switch (currentTab) {
            case SUBMITTED:
                checkSection(toSection(ArtistPagerAdapter.ArtistTab.SUBMITTED));
                break;

            case EVENTS:
                checkSection(toSection(ArtistPagerAdapter.ArtistTab.EVENTS));
                break;

            default:
                break;
        }
    }

    private void loadArtistBookings() {
        if (artist != null) {
            artist.fetchIfNeededInBackground(new ArtistBookingsCallback(this));
        }
    }

    final void onArtistFetched(ParseObject parseObject, ParseException e) {

        // The pager is shown only when there is no error and the fetched object is non-null.
        if ((e == null) && (parseObject != null)) {
            setPagerAdapter(adapter);
        }
    }

    /**
     * LEFT selects SUBMITTED and RIGHT selects EVENTS. Any other section leaves currentTab
     * unchanged.
     */
    @Override
    public void onSectionSelected(Section section) {
        switch (section) {
            case LEFT:
                currentTab = ArtistPagerAdapter.ArtistTab.SUBMITTED;
                checkSection(toSection(ArtistPagerAdapter.ArtistTab.SUBMITTED));
                break;

            case RIGHT:
                currentTab = ArtistPagerAdapter.ArtistTab.EVENTS;
                checkSection(toSection(ArtistPagerAdapter.ArtistTab.EVENTS));
                break;

            default:
                break;
        }
    }

    /**
     * Any tab other than SUBMITTED and EVENTS maps to NONE.
     */
    private Section toSection(ArtistPagerAdapter.ArtistTab tab) {
        switch (tab) {
            case SUBMITTED:
                return Section.LEFT;

            case EVENTS:
                return Section.RIGHT;

            default:
                return Section.NONE;
        }
    }

    private static class ArtistEvent {
        private Artist artist;

        ArtistEvent(Artist artist) {
            this.artist = artist;
        }
    }
}
