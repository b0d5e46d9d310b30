/*
 * Checks how a manager answers a submitted booking request opened from a web link: confirming it,
 * confirming one that was deleted on the server meanwhile, and declining it with a reason.
 * openRequest stores the manager, host and event, places the device in San Diego, and follows a
 * view intent through StartupActivity until the event summary shows its respond button. Each test
 * then taps the action button, picks a dialog choice, and checks both the screen and the stored
 * event. Event ids are tracked for tearDown, which also removes the messages attached to each
 * event.
 */
package com.melratro.fender.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.melratro.fender.Backend;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.EventSummaryActivity;
import com.melratro.fender.activity.StartupActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The artist's manager answers a booking request opened from its link. */
@RunWith(RobolectricTestRunner.class)
public class BookingRequestTest {

    /**
     * Ids for cleanup. The messages an event gets are found by query in tearDown rather than
     * tracked here.
     */
    private final List<String> artists = Managers.ids();
    private final List<String> users = Managers.ids();
    private final List<String> events = Managers.ids();

    @After
    public void tearDown() throws Exception {
        // A decline reason is saved as a message on the event, so those messages are found and
        // deleted before their event.
        for (String event : events) {
            JSONArray found = Backend.query("Message", new JSONObject().put("event", Backend.pointer("Event", event))).getJSONArray("results");
            for (int i = 0; i < found.length(); i++) {
                Backend.delete("Message", found.getJSONObject(i).getString("objectId"));
            }
        }
        Managers.deleteAll("Event", events);
        Managers.deleteAll("Artist", artists);
        Managers.deleteAll("_User", users);
        Screens.newProcess();
    }

    /** A submitted booking request for the manager's artist, opened from its link as Android delivers it. */
    private Activity openRequest(long n) throws Exception {
        // Creates a manager whose single artist, artists.get(0), is the one the event points at.
        Managers.manager(artists, Managers.artist("Booked" + n, true));
        String host = Managers.host(users);
        // The event starts three days ahead (3 × 86400000 ms) and lasts two hours (7200000 ms),
        // with a cost of 400 and a fixed time zone.
        String event = Backend.create("Event", new JSONObject().put("title", "Party" + n).put("bookingStatus", "submitted")
                .put("user", Backend.pointer("_User", host)).put("artist", Backend.pointer("Artist", artists.get(0)))
                .put("startDate", Managers.date(System.currentTimeMillis() + 3 * 86400000L))
                .put("endDate", Managers.date(System.currentTimeMillis() + 3 * 86400000L + 7200000L))
                .put("totalCost", 400).put("timeZone", "America/Los_Angeles")).getString("objectId");
        events.add(event);
        // Before launch, grants location permission and sets a known position.
        Managers.deviceInSanDiego();
        // The link is delivered as a view intent aimed at StartupActivity. Screens.follow gets a
        // 20 s limit and a no-op callback, and yields the activity the chain ends on.
        Activity summary = Screens.follow(new Intent(Intent.ACTION_VIEW, Uri.parse("https://melratro.example/e/" + event))
                .setClass(RuntimeEnvironment.getApplication(), StartupActivity.class), 20000, a -> { });
        // The message includes the activity reached, so a failure names the wrong screen.
        assertTrue(String.valueOf(summary), summary instanceof EventSummaryActivity);
        assertTrue(Screens.texts(summary).toString(), Managers.shows(summary, "RESPOND TO HOST", 15000));
        return summary;
    }

    @Test
    public void managerConfirmsTheBooking() throws Exception {
        long n = System.nanoTime();
        Activity summary = openRequest(n);

        Managers.action(summary);
        Managers.tapInDialog("Confirm Booking");
        // Success is reported in a dialog. The stored status is checked only after that dialog
        // appears.
        assertTrue(Screens.dialogTexts().toString(), Screens.waitFor(() -> Screens.dialogTexts().contains("Booking Confirmed"), 20000));
        assertEquals("confirmed", Backend.get("Event", events.get(0)).getString("bookingStatus"));
    }

    @Test
    public void aConfirmThatIsNotSavedIsReported() throws Exception {
        Activity summary = openRequest(System.nanoTime());
        // The request is removed on the server while the manager has it open.
        Backend.delete("Event", events.get(0));

        Managers.action(summary);
        Managers.tapInDialog("Confirm Booking");
        // Confirming the deleted event fails. The screen shows an error text and keeps the respond
        // button, so the manager can try again.
        assertTrue(Screens.waitFor(() -> Screens.texts(summary)
                .contains("Sorry. There was a problem confirming this booking. Please try again later."), 20000));
        assertTrue(Screens.texts(summary).contains("RESPOND TO HOST"));
    }

    @Test
    public void managerDeclinesWithAReason() throws Exception {
        long n = System.nanoTime();
        Activity summary = openRequest(n);

        Managers.action(summary);
        Managers.tapInDialog("Decline Booking");
        DialogFragment input = (DialogFragment) ((FragmentActivity) summary).getSupportFragmentManager().findFragmentByTag("fragment_text_input");
        ((EditText) input.getView().findViewById(R.id.message_text)).setText("We are on tour then " + n);
        input.getView().findViewById(R.id.save_message).performClick();

        // A successful decline closes the summary screen; the stored status is checked after that.
        assertTrue(Screens.waitFor(summary::isFinishing, 20000));
        assertEquals("declined", Backend.get("Event", events.get(0)).getString("bookingStatus"));
        // The reason must be saved exactly once as a message that points at the event.
        assertTrue(Screens.waitFor(() -> {
            try {
                return Backend.query("Message", new JSONObject().put("event", Backend.pointer("Event", events.get(0)))
                        .put("content", "We are on tour then " + n)).getJSONArray("results").length() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }
}
