/*
 * Covers the manager's upcoming-shows list, with one visible show and one pending show (visible 0)
 * for the same artist. It checks the single PENDING mark, the action sheet offered on tap, and
 * deletion on the server. The show helper stores each show against the first artist and venue, one
 * day ahead, and records its id. tearDown deletes shows before venues and artists. The second test
 * checks where Share on Facebook and View Details lead by inspecting the next started intent.
 */
package com.melratro.fender.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melratro.fender.Backend;
import com.melratro.fender.Screens;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The artist's upcoming shows: pending ones marked, the show sheet, delete on the server. */
@RunWith(RobolectricTestRunner.class)
public class ManageShowsTest {

    private final List<String> artists = Managers.ids();
    private final List<String> venues = Managers.ids();
    private final List<String> shows = Managers.ids();

    @After
    public void tearDown() throws Exception {
        Managers.deleteAll("Show", shows);
        Managers.deleteAll("Venue", venues);
        Managers.deleteAll("Artist", artists);
        Screens.newProcess();
    }

    /**
     * visible is stored as an integer: 1 for a published show, 0 for one still pending. An artist
     * and a venue must already exist in their lists.
     */
    private String show(String artistName, String venueName, int visible) throws Exception {
        String id = Backend.create("Show", new JSONObject().put("name", artistName + " at " + venueName)
                .put("artist", Backend.pointer("Artist", artists.get(0))).put("artistName", artistName)
                .put("venue", Backend.pointer("Venue", venues.get(0))).put("venueName", venueName)
                .put("startDate", Managers.date(System.currentTimeMillis() + 86400000L))
                .put("visible", visible)).getString("objectId");
        shows.add(id);
        return id;
    }

    @Test
    public void showsListedPendingMarkedAndDeleted() throws Exception {
        long n = System.nanoTime();
        String artist = "Shows" + n;
        Managers.manager(artists, Managers.artist(artist, true));
        venues.add(Backend.create("Venue", new JSONObject().put("name", "Hall" + n)).getString("objectId"));
        show(artist, "Hall" + n, 1);
        // Only the Club show is pending, so exactly one PENDING label is expected on the list.
        String pending = show(artist, "Club" + n, 0);

        Activity list = Managers.open(Managers.dashboard(), "Add Upcoming Shows");
        assertTrue(Screens.texts(list).toString(), Managers.shows(list, "Club" + n, 15000));
        assertTrue(Screens.texts(list).contains("Hall" + n));
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("PENDING"));
        assertEquals(1, java.util.Collections.frequency(Screens.texts(list), "PENDING"));

        // A pending show is not shared (ShowActionUtil reports it as an error, which this screen leaves unshown).
        Managers.tapText(list, "Club" + n);
        // Getting null after waiting 1 s for a started intent shows the share did not go ahead.
        // The dialog also carries no under-review text.
        Managers.tapInDialog("Share on Facebook");
        assertEquals(null, Managers.nextActivity(1000));
        assertFalse(Screens.dialogTexts().toString().contains("under review"));

        Managers.tapText(list, "Club" + n);
        Managers.tapInDialog("Delete Show");
        // Delete asks for confirmation first; only OK removes the show.
        assertTrue(Screens.dialogTexts().toString(), Screens.dialogTexts().contains("Delete Show?"));
        Managers.tapInDialog("OK");
        // The pending row leaves the list while the visible show stays.
        assertTrue(Screens.waitFor(() -> !Screens.texts(list).contains("Club" + n), 15000));
        assertTrue(Screens.texts(list).contains("Hall" + n));
        // A query by objectId returns no rows once the show is gone on the server.
        assertEquals(0, Backend.query("Show", new JSONObject().put("objectId", pending)).getJSONArray("results").length());
    }

    @Test
    public void visibleShowOpensFacebookShareAndViewDetailsTheShow() throws Exception {
        long n = System.nanoTime();
        String artist = "View" + n;
        Managers.manager(artists, Managers.artist(artist, true));
        venues.add(Backend.create("Venue", new JSONObject().put("name", "Hall" + n)).getString("objectId"));
        show(artist, "Hall" + n, 1);

        Activity list = Managers.open(Managers.dashboard(), "Add Upcoming Shows");
        assertTrue(Managers.shows(list, "Hall" + n, 15000));
        Managers.tapText(list, "Hall" + n);
        Managers.tapInDialog("Share on Facebook");
        android.content.Intent share = Managers.nextActivity(5000);
        // The share must target a component in the com.facebook package. A null intent fails the
        // assertion and prints the value.
        assertTrue(String.valueOf(share), share != null && share.getComponent().getClassName().startsWith("com.facebook"));

        Managers.tapText(list, "Hall" + n);
        Managers.tapInDialog("View Details");
        android.content.Intent next = Managers.nextActivity(10000);
        // The show's own screen is not this area's.
        assertEquals(com.melratro.fender.activity.ShowLayoutActivity.class.getName(), next.getComponent().getClassName());
    }
}
