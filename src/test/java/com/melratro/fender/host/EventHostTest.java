/*
 * Drives EventSummaryActivity as the host reaches it from an event link, using rows created on the
 * server through Backend. Every test calls hostAndArtist first, because event() reads the
 * managerId, artistId and hostId fields that it sets. event() stores an Event for that host and
 * artist with a chosen bookingStatus and start. openEvent then follows the event's link through
 * HostScreens.openLink and shows the next activity started. The tests read the status button, the
 * dialog it opens, the chat, and what the server holds afterwards.
 */
package com.melratro.fender.host;

import static com.melratro.fender.host.HostScreens.acl;
import static com.melratro.fender.host.HostScreens.date;
import static com.melratro.fender.host.HostScreens.id;
import static com.melratro.fender.host.HostScreens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.melratro.fender.Backend;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.EventSummaryActivity;
import com.melratro.fender.activity.TipWorkflowActivity;
import com.melratro.fender.model.User;
import com.melratro.fender.util.DateTimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.TimeZone;

/** The host follows a booking request (an Event) opened from its link. */
@RunWith(RobolectricTestRunner.class)
public class EventHostTest {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;

    /**
     * JUnit makes a new instance for each test, so these fields hold only the accounts that the
     * current test's hostAndArtist created.
     */
    private String managerId;
    private String hostId;
    private String artistId;
    private String artistName;

    @After
    public void tearDown() throws Exception {
        HostScreens.reset();
        Screens.newProcess();
    }

    /** A manager with an artist, then the host, who is the app's user. */
    private void hostAndArtist() throws Exception {
        managerId = Backend.signUp("j52mgr").getObjectId();
        artistName = "Event Artist " + System.nanoTime();
        artistId = id(Backend.create("Artist", new JSONObject().put("name", artistName).put("approved", true).put("user", user(managerId))));
        hostId = Backend.signUp("j52host").getObjectId();
    }

    /**
     * Returns the new Event's objectId. The end is the start plus 2 × 3,600,000 ms, two hours
     * later, and the ACL lets both the host and the manager read and write the event.
     */
    private String event(String status, Date start) throws Exception {
        return id(Backend.create("Event", new JSONObject().put("user", user(hostId))
                .put("artist", Backend.pointer("Artist", artistId)).put("bookingStatus", status)
                .put("startDate", date(start)).put("endDate", date(new Date(start.getTime() + 2 * 3600000L)))
                .put("timeZone", "America/New_York").put("address", "12 Harbor Rd").put("totalCost", 300)
                .put("note", "Birthday party").put("ACL", acl(hostId, managerId))));
    }

    /**
     * openLink shows StartupActivity and then MainActivity. next requires the activity that Main
     * starts to be EventSummaryActivity and shows it on top of the stack.
     */
    private static Activity openEvent(String eventId) {
        HostScreens.openLink("e", eventId);
        return HostScreens.next(EventSummaryActivity.class);
    }

    @Test
    public void hostTracksSubmittedRequestAndChats() throws Exception {
        hostAndArtist();
        Date start = new Date(System.currentTimeMillis() + 10 * DAY);
        String eventId = event("submitted", start);
        String greeting = "See you there " + System.nanoTime();
        // The message goes from the manager to the host, so it belongs in the host's chat for this
        // event.
        Backend.create("Message", new JSONObject().put("event", Backend.pointer("Event", eventId))
                .put("source", user(managerId)).put("receiver", user(hostId)).put("content", greeting)
                .put("ACL", acl(hostId, managerId)));

        Activity summary = openEvent(eventId);

        // The stored date is shown, not a fixed one.
        HostScreens.waitForText(summary, "SUBMITTED TO ARTIST");
        // The expected title is built from the stored start in the event's own zone,
        // America/New_York, so it matches the day there and not the day in the test machine's
        // zone.
        assertEquals(DateTimeUtil.getDayMonthDateYear(start, TimeZone.getTimeZone("America/New_York")),
                ((CollapsingToolbarLayout) summary.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        HostScreens.tap(summary, "SUBMITTED TO ARTIST");
        // The status button opens a GTDialog titled Submitted to Artist, and tapping OK closes it
        // before the chat is checked.
        HostScreens.tapInDialog(HostScreens.dialog("Submitted to Artist"), "OK");
        HostScreens.waitForText(summary, greeting);

        // Reply in the chat.
        String reply = "Doors open at 7 " + System.nanoTime();
        HostScreens.tap(summary, "Tap to Reply");
        // The reply box is a DialogFragment, found by its tag in the activity's support fragment
        // manager.
        DialogFragment input = (DialogFragment) ((FragmentActivity) summary).getSupportFragmentManager()
                .findFragmentByTag("fragment_text_input");
        ((EditText) input.getView().findViewById(R.id.message_text)).setText(reply);
        input.getView().findViewById(R.id.save_message).performClick();
        HostScreens.waitForText(summary, reply);
        JSONObject where = new JSONObject().put("event", Backend.pointer("Event", eventId)).put("content", reply);
        // count returns -1 when the query fails, so the wait keeps polling until exactly one
        // message with this content exists or 20 seconds pass.
        assertTrue(Screens.waitFor(() -> count("Message", where) == 1, 20000));
        JSONObject saved = Backend.query("Message", where).getJSONArray("results").getJSONObject(0);
        // The reply is addressed to the manager, the other side of the event.
        assertEquals(managerId, saved.getJSONObject("receiver").getString("objectId"));

        // Opening the event left the server's event as it was.
        JSONObject stored = Backend.get("Event", eventId);
        assertEquals("12 Harbor Rd", stored.getString("address"));
        assertEquals(date(start).getString("iso"), stored.getJSONObject("startDate").getString("iso"));
    }

    @Test
    public void statusButtonFollowsTheBooking() throws Exception {
        hostAndArtist();
        Date later = new Date(System.currentTimeMillis() + 10 * DAY);

        // Each status is opened as its own event and stacked on the previous screen, because the
        // button label and its dialog follow bookingStatus.
        Activity booked = openEvent(event("confirmed", later));
        HostScreens.tap(booked, "EVENT BOOKED");
        // Only the dialog's title is checked; the dialog is closed before the next event opens.
        HostScreens.dialog("Event Booked").dismissAndClear();

        // A completed event starts three days in the past, and its button starts
        // TipWorkflowActivity instead of showing a dialog.
        Activity completed = openEvent(event("completed", new Date(System.currentTimeMillis() - 3 * DAY)));
        HostScreens.tap(completed, "TIP ARTIST");
        Intent tip = Screens.nextStarted(5000);
        assertEquals(TipWorkflowActivity.class.getName(), tip.getComponent().getClassName());

        Activity declined = openEvent(event("declined", later));
        HostScreens.tap(declined, "EVENT DECLINED");
        HostScreens.dialog("Declined").dismissAndClear();

        Activity canceled = openEvent(event("canceled", later));
        HostScreens.tap(canceled, "EVENT CANCELED");
        HostScreens.dialog("Canceled").dismissAndClear();
    }

    @Test
    public void someoneElseIsRefusedTheEvent() throws Exception {
        hostAndArtist();
        String eventId = event("submitted", new Date(System.currentTimeMillis() + 10 * DAY));
        User stranger = Backend.signUp("j52other");
        // The stranger, who signed up last, gets read and write in the ACL, so the server would
        // return the event. The refusal checked below therefore comes from the app, not from the
        // server hiding the row.
        Backend.update("Event", eventId, new JSONObject().put("ACL", acl(hostId, managerId, stranger.getObjectId())));

        HostScreens.openLink("e", eventId);
        HostScreens.dialog("Access Required");
        // After the Access Required dialog, no activity may start within one second.
        assertNull(Screens.nextStarted(1000));
    }

    /**
     * Returns the number of rows matching where, or -1 if the query or its parsing throws, so a
     * failed call never counts as a match.
     */
    private static int count(String className, JSONObject where) {
        try {
            JSONArray results = Backend.query(className, where).getJSONArray("results");
            return results.length();
        } catch (Exception e) {
            return -1;
        }
    }
}
