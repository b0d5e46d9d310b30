/*
 * Exercises browsing open gigs and submitting bids as a manager. It covers a bid on a nearby gig,
 * requirements that block a bid, the near and far lists with their map toggle, refusal for an
 * unapproved artist, and choosing among several artists after opening a gig from its link. Each
 * test stores a manager with artists, a host and postings through Managers, places the device in
 * San Diego, and drives either the dashboard's Browse Postings screen or a link. Outcomes are
 * checked both in dialogs and in the Bid records on the server. tearDown removes every bid found
 * for each posting before deleting the postings, artists and users.
 */
package com.melratro.fender.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.melratro.fender.Backend;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.PostingSummaryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Browse open gigs, submit for a gig, active bids. */
@RunWith(RobolectricTestRunner.class)
public class PostingsTest {

    private final List<String> artists = Managers.ids();
    private final List<String> users = Managers.ids();
    private final List<String> postings = Managers.ids();

    @After
    public void tearDown() throws Exception {
        // Bids are created by the app, not the test, so they are found per posting on the server
        // and deleted first.
        for (String posting : postings) {
            JSONArray bids = Backend.query("Bid", new JSONObject().put("posting", Backend.pointer("Posting", posting))).getJSONArray("results");
            for (int i = 0; i < bids.length(); i++) {
                Backend.delete("Bid", bids.getJSONObject(i).getString("objectId"));
            }
        }
        Managers.deleteAll("Posting", postings);
        Managers.deleteAll("Artist", artists);
        Managers.deleteAll("_User", users);
        Screens.newProcess();
    }

    /**
     * Fills in and saves the note dialog opened by the submit action. The text-input fragment must
     * already be visible, or the assertion fails.
     */
    private static void typeAndSubmit(Activity summary, String note) {
        DialogFragment input = (DialogFragment) ((FragmentActivity) summary).getSupportFragmentManager().findFragmentByTag("fragment_text_input");
        assertTrue(input != null && input.isVisible());
        ((EditText) input.getView().findViewById(R.id.message_text)).setText(note);
        input.getView().findViewById(R.id.save_message).performClick();
    }

    @Test
    public void artistSubmitsForANearbyGig() throws Exception {
        long n = System.nanoTime();
        Managers.manager(artists, Managers.artist("Bidder" + n, true));
        String host = Managers.host(users);
        // About 4 km from the simulated device position at 32.7157, -117.1611, so it is expected
        // in the nearby list.
        String near = Managers.posting(postings, host, "Near" + n, 32.75, -117.15);
        // Set after the data is stored and before the app launches; the gig lists are built around
        // this position.
        Managers.deviceInSanDiego();

        Activity gigs = Managers.open(Managers.dashboard(), "Browse Postings");
        Activity summary = Managers.open(gigs, "Near" + n);
        assertTrue(summary instanceof PostingSummaryActivity);
        assertTrue(Screens.texts(summary).toString(), Managers.shows(summary, "SUBMIT FOR GIG", 15000));

        Managers.action(summary);
        typeAndSubmit(summary, "We play every Friday " + n);
        // The Submitted dialog signals that saving finished; the bid is read from the server only
        // afterwards.
        assertTrue(Screens.dialogTexts().toString(), Screens.waitFor(() -> Screens.dialogTexts().contains("Submitted"), 20000));

        // Takes the first bid stored for the posting, which should be the only one.
        JSONObject bid = Backend.query("Bid", new JSONObject().put("posting", Backend.pointer("Posting", near)))
                .getJSONArray("results").getJSONObject(0);
        assertEquals("submitted", bid.getString("status"));
        assertEquals("We play every Friday " + n, bid.getString("note"));
        assertEquals(artists.get(0), bid.getJSONObject("artist").getString("objectId"));
        // Submitting also adds the artist to the posting's submittedArtists. The check looks for
        // the artist's id in the array's JSON text.
        assertTrue(Backend.get("Posting", near).getJSONArray("submittedArtists").toString().contains(artists.get(0)));
    }

    @Test
    public void unmetRequirementsShowWhyAndSaveNoBid() throws Exception {
        long n = System.nanoTime();
        Managers.manager(artists, Managers.artist("Small" + n, true));
        String host = Managers.host(users);
        String gig = Managers.posting(postings, host, "Big" + n, 32.75, -117.15);
        // Requires 50 fans. The artist stores no fan count, and the dialog reports it as 0.
        Backend.update("Posting", gig, new JSONObject().put("hasSubmissionRequirements", true).put("minFansRequired", 50));
        Managers.deviceInSanDiego();

        Activity summary = Managers.open(Managers.open(Managers.dashboard(), "Browse Postings"), "Big" + n);
        assertTrue(Managers.shows(summary, "SUBMIT FOR GIG", 15000));
        Managers.action(summary);
        assertTrue(Screens.dialogTexts().toString(), Screens.waitFor(
                () -> Screens.dialogTexts().contains("Submission Requirements Not Met"), 15000));
        // The reason names the field, the required number, the artist and its count.
        assertTrue(Screens.dialogTexts().contains("fans: 50 required, Small" + n + " has 0"));
        // No note dialog was opened, so nothing could be submitted.
        assertEquals(null, ((FragmentActivity) summary).getSupportFragmentManager().findFragmentByTag("fragment_text_input"));

        // The server holds no bid for the blocked posting.
        assertEquals(0, Backend.query("Bid", new JSONObject().put("posting", Backend.pointer("Posting", gig))).getJSONArray("results").length());
    }

    @Test
    public void farGigsAreListedElsewhereAndBidGigsLeftOut() throws Exception {
        long n = System.nanoTime();
        Managers.manager(artists, Managers.artist("Tour" + n, true));
        String host = Managers.host(users);
        Managers.posting(postings, host, "Local" + n, 32.75, -117.15);
        // New York coordinates, far from the San Diego device, so this gig belongs only in the Far
        // Away list.
        Managers.posting(postings, host, "Faraway" + n, 40.7, -74.0);
        String done = Managers.posting(postings, host, "Done" + n, 32.76, -117.16);
        // The artist has already submitted for this gig, so it should be left out of both lists.
        Backend.update("Posting", done, new JSONObject().put("submittedArtists", new JSONArray().put(Backend.pointer("Artist", artists.get(0)))));
        Managers.deviceInSanDiego();

        Activity gigs = Managers.open(Managers.dashboard(), "Browse Postings");
        assertTrue(Managers.shows(gigs, "Local" + n, 15000));
        // Each list sits in its own ViewSwitcher that flips between list and map; texts are read
        // only inside the nearby one.
        android.widget.ViewSwitcher near = Managers.switcherShowing(gigs, "Local" + n);
        assertFalse(Screens.texts(near).contains("Faraway" + n));
        assertFalse(Screens.texts(near).contains("Done" + n));

        // The list's button flips it to the map and back.
        android.view.View page = near;
        // Climbs until an ancestor contains the floating button that toggles this page.
        while (page.findViewById(R.id.fab) == null) {
            page = (android.view.View) page.getParent();
        }
        android.view.View list = near.getCurrentView();
        page.findViewById(R.id.fab).performClick();
        // The condition is never true, so this acts only as a 200 ms pause that lets the flip run.
        Screens.waitFor(() -> false, 200);
        assertTrue(String.valueOf(near.getCurrentView()), near.getCurrentView() instanceof com.melratro.fender.widget.LocatableMapView);
        page.findViewById(R.id.fab).performClick();
        Screens.waitFor(() -> false, 200);
        // The second click must bring back the very same list view object.
        assertTrue(near.getCurrentView() == list);

        // Far Away selects the other list, which has its own switcher.
        Managers.tapText(gigs, "Far Away");
        assertTrue(Screens.texts(gigs).toString(), Managers.shows(gigs, "Faraway" + n, 15000));
        android.widget.ViewSwitcher far = Managers.switcherShowing(gigs, "Faraway" + n);
        assertTrue(far != near);
        assertFalse(Screens.texts(far).contains("Local" + n));
        assertFalse(Screens.texts(far).contains("Done" + n));
    }

    @Test
    public void artistAwaitingApprovalIsRefused() throws Exception {
        long n = System.nanoTime();
        // The artist is not approved, so submitting must stop at an Approval Required dialog and
        // store no bid.
        Managers.manager(artists, Managers.artist("New" + n, false));
        String gig = Managers.posting(postings, Managers.host(users), "Open" + n, 32.75, -117.15);
        Managers.deviceInSanDiego();

        Activity summary = Managers.open(Managers.open(Managers.dashboard(), "Browse Postings"), "Open" + n);
        assertTrue(Managers.shows(summary, "SUBMIT FOR GIG", 15000));
        Managers.action(summary);
        assertTrue(Screens.dialogTexts().toString(), Screens.dialogTexts().contains("Approval Required"));
        assertEquals(0, Backend.query("Bid", new JSONObject().put("posting", Backend.pointer("Posting", gig))).getJSONArray("results").length());
    }

    @Test
    public void managerOfSeveralArtistsPicksOneFromTheGigLink() throws Exception {
        long n = System.nanoTime();
        Managers.manager(artists, Managers.artist("First" + n, true), Managers.artist("Second" + n, true));
        String host = Managers.host(users);
        // Far from the device, yet reached directly by its link rather than through the lists.
        String gig = Managers.posting(postings, host, "Linked" + n, 40.7, -74.0);
        Managers.deviceInSanDiego();

        Activity summary = Screens.follow(new android.content.Intent(android.content.Intent.ACTION_VIEW,
                        android.net.Uri.parse("https://melratro.example/p/" + gig))
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), com.melratro.fender.activity.StartupActivity.class),
                20000, a -> { });
        assertTrue(String.valueOf(summary), summary instanceof PostingSummaryActivity);
        assertTrue(Managers.shows(summary, "SUBMIT FOR GIG", 15000));
        // With two artists, the submit action first asks which one to use by starting
        // SelectArtistActivity.
        Managers.action(summary);
        android.content.Intent pick = Managers.nextActivity(10000);
        assertEquals(com.melratro.fender.activity.SelectArtistActivity.class.getName(), pick.getComponent().getClassName());
        Activity select = Screens.start(pick);
        assertTrue(Managers.shows(select, "Second" + n, 15000));
        Managers.tapText(select, "Second" + n);
        // Tapping an artist finishes the picker with a result.
        assertTrue(select.isFinishing());
        // The picker's result code and data are handed back to the summary by hand, matched to the
        // intent that started the picker.
        org.robolectric.Shadows.shadowOf(summary).receiveResult(pick,
                org.robolectric.Shadows.shadowOf(select).getResultCode(), org.robolectric.Shadows.shadowOf(select).getResultIntent());

        // The note dialog appears after the result is handled. The wait lasts until its view
        // exists, so typing into it cannot fail.
        assertTrue(Screens.waitFor(() -> {
            DialogFragment input = (DialogFragment) ((FragmentActivity) summary).getSupportFragmentManager().findFragmentByTag("fragment_text_input");
            return input != null && input.isVisible() && input.getView() != null;
        }, 15000));
        typeAndSubmit(summary, "Pick us " + n);
        assertTrue(Screens.dialogTexts().toString(), Screens.waitFor(() -> Screens.dialogTexts().contains("Submitted"), 20000));
        JSONObject bid = Backend.query("Bid", new JSONObject().put("posting", Backend.pointer("Posting", gig)))
                .getJSONArray("results").getJSONObject(0);
        // The bid belongs to the second artist, the one picked, not to the first.
        assertEquals(artists.get(1), bid.getJSONObject("artist").getString("objectId"));
        assertEquals("submitted", bid.getString("status"));
    }
}
