/*
 * Checks the host's booking lists by putting each list fragment into a plain activity through
 * Screens.host, or by building ArtistBookingsActivity directly, and then reading or clicking what
 * appears on screen. Each test creates its own rows on the server through Backend, waits for their
 * text to be drawn and, where a row is tapped, checks the class of the next activity started.
 * After every test, tearDown clears HostScreens' stack of activities and its dialog, then calls
 * Screens.newProcess.
 */
package com.melratro.fender.host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.melratro.fender.Backend;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.ArtistBookingsActivity;
import com.melratro.fender.activity.BookingAddActivity;
import com.melratro.fender.activity.PostingLayoutActivity;
import com.melratro.fender.fragment.BookingsFragment;
import com.melratro.fender.fragment.BookingsWelcomeFragment;
import com.melratro.fender.model.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/**
 * The host's lists. Nothing hosts BookingsWelcomeFragment or BookingsFragment (PostingsPagerAdapter is never
 * constructed), so each is added to a plain activity as a host screen would.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingListsTest {

    @After
    public void tearDown() throws Exception {
        HostScreens.reset();
        Screens.newProcess();
    }

    @Test
    public void welcomeBookNowStartsTheGigWizard() throws Exception {
        Backend.signUp("welcomehost");
        // Screens.host returns the activity holding the fragment, so findViewById on that activity
        // reaches the fragment's button.
        AppCompatActivity activity = Screens.host(new BookingsWelcomeFragment());
        activity.findViewById(R.id.book_now_button).performClick();
        // nextStarted waits up to 5000 ms for an intent to start; only its component class is
        // compared, so extras are not checked.
        assertEquals(BookingAddActivity.class.getName(), Screens.nextStarted(5000).getComponent().getClassName());
    }

    @Test
    public void postingsListShowsTheHostsOpenPostingAndOpensIt() throws Exception {
        User host = Backend.signUp("listhost");
        // The nanoTime suffix makes the title unique, so waitForText can match only this run's
        // posting and not one left by an earlier run.
        String title = "Listed Gig " + System.nanoTime();
        // The start is seven days ahead (7 × 86,400,000 ms). The ACL gives read and write to the
        // signed-up host alone.
        JSONObject posting = Backend.create("Posting", new JSONObject().put("title", title).put("status", "open")
                .put("user", HostScreens.user(host.getObjectId()))
                .put("startDate", HostScreens.date(new Date(System.currentTimeMillis() + 7L * 86400000L)))
                .put("location", new JSONObject().put("__type", "GeoPoint").put("latitude", 32.7).put("longitude", -117.1))
                .put("ACL", HostScreens.acl(host.getObjectId())));
        try {
            AppCompatActivity activity = Screens.host(new BookingsFragment());
            android.view.View row = HostScreens.waitForText(activity, title);
            // waitForText returns the matching TextView itself. The loop climbs its parents to the
            // first clickable one, the list row that owns the click listener.
            while (!row.isClickable()) {
                row = (android.view.View) row.getParent();
            }
            row.performClick();
            assertEquals(PostingLayoutActivity.class.getName(), Screens.nextStarted(5000).getComponent().getClassName());
        } finally {
            // The delete sits in finally, so the posting is removed even when an assertion fails.
            Backend.delete("Posting", HostScreens.id(posting));
        }
    }

    /**
     * Nothing starts ArtistBookingsActivity: the test opens it with its createIntent, as another screen would. The
     * Submitted tab lists the open posting the artist bid on.
     */
    @Test
    public void artistBookingsListTheOpenPostingsTheArtistSubmittedTo() throws Exception {
        // The artist belongs to a separate manager account and is marked approved. Its id is what
        // both the posting and the activity's intent point to.
        User manager = Backend.signUp("bookingsmgr");
        String artistId = HostScreens.id(Backend.create("Artist", new JSONObject().put("name", "Listed Band")
                .put("approved", true).put("user", HostScreens.user(manager.getObjectId()))));
        String title = "Submitted Gig " + System.nanoTime();
        JSONObject posting = Backend.create("Posting", new JSONObject().put("title", title).put("status", "open")
                .put("user", HostScreens.user(manager.getObjectId()))
                .put("submittedArtists", new org.json.JSONArray().put(Backend.pointer("Artist", artistId)))
                .put("startDate", HostScreens.date(new Date(System.currentTimeMillis() + 7L * 86400000L)))
                .put("location", new JSONObject().put("__type", "GeoPoint").put("latitude", 32.7).put("longitude", -117.1)));
        try {
            // The activity is built and set up with Robolectric directly rather than through
            // HostScreens.show, so it is not on HostScreens' stack and reset does not destroy it.
            android.app.Activity bookings = Robolectric.buildActivity(ArtistBookingsActivity.class, ArtistBookingsActivity.createIntent(
                    RuntimeEnvironment.getApplication(), com.parse.ParseObject.createWithoutData(com.melratro.fender.model.Artist.class, artistId)))
                    .setup().get();
            // The test passes once the title appears within waitForText's 20-second limit; nothing
            // is clicked.
            HostScreens.waitForText(bookings, title);
        } finally {
            // The posting is deleted before the artist it points to.
            Backend.delete("Posting", HostScreens.id(posting));
            Backend.delete("Artist", artistId);
        }
    }
}
