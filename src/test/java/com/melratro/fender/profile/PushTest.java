/*
 * Signs up a manager and a host, creates an artist and a submitted event that both can read, then
 * opens the event from its link so its summary screen is showing. It then saves the artist's reply
 * on the server and checks that the open screen does not show it by itself. Next it broadcasts a
 * push intent the way the push transport would, and expects the screen to show the reply and
 * exactly one notification to be posted. The event and artist are deleted in a finally block.
 * tearDown clears the static dialog and resets Screens so the next test starts as a fresh process.
 */
package com.melratro.fender.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melratro.fender.Backend;
import com.melratro.fender.Screens;
import com.melratro.fender.util.SharedPrefUtils;
import com.melratro.fender.activity.EventSummaryActivity;
import com.melratro.fender.activity.MainActivity;
import com.melratro.fender.activity.StartupActivity;
import com.melratro.fender.framework.app.GTDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** A Parse push reaches util/MessageReceiver, which shows it and rebroadcasts it so an open chat reloads. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The Robolectric application, through which the push is broadcast and the notification
     * service is reached.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // currentDialog is static, so a dialog left open by this test would otherwise be seen by
        // the next one.
        GTDialog.currentDialog = null;
        Screens.newProcess();
    }

    /**
     * Builds the backend's Date value, a "__type" marker plus an ISO string with milliseconds. The
     * UTC zone keeps the literal trailing Z true; without it, local wall time would be sent as if
     * it were UTC.
     */
    private static JSONObject date(Date date) throws Exception {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new JSONObject().put("__type", "Date").put("iso", iso.format(date));
    }

    /**
     * Gives each listed user id read and write rights; a repeated id just rewrites the same key,
     * and no ids give an empty ACL.
     */
    private static JSONObject acl(String... userIds) throws Exception {
        JSONObject acl = new JSONObject();
        for (String id : userIds) {
            acl.put(id, new JSONObject().put("read", true).put("write", true));
        }
        return acl;
    }

    /** The push as the Parse push transport hands it to the app's receiver. */
    private void deliverPush(String alert) throws Exception {
        // The payload travels as a JSON string extra; its alert becomes the notification text
        // asserted below.
        JSONObject data = new JSONObject().put("alert", alert).put("title", "MelraTro");
        // setPackage makes the broadcast explicit to this app, so its own registered receiver
        // handles it.
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", data.toString()).putExtra("com.parse.Channel", "member"));
    }

    @Test
    public void pushReloadsTheOpenEventChat() throws Exception {
        String managerId = Backend.signUp("j62mgr").getObjectId();
        String artistId = Backend.create("Artist", new JSONObject().put("name", "Push Band " + System.nanoTime())
                .put("approved", true).put("user", Backend.pointer("_User", managerId))).getString("objectId");
        String hostId = Backend.signUp("j62host").getObjectId();
        // Ten days ahead at 86400000 ms a day; the event ends 7200000 ms, two hours, after the
        // start.
        Date start = new Date(System.currentTimeMillis() + 10 * 86400000L);
        String eventId = Backend.create("Event", new JSONObject().put("user", Backend.pointer("_User", hostId))
                .put("artist", Backend.pointer("Artist", artistId)).put("bookingStatus", "submitted")
                .put("startDate", date(start)).put("endDate", date(new Date(start.getTime() + 7200000L)))
                .put("timeZone", "America/New_York").put("address", "12 Harbor Rd").put("totalCost", 300)
                .put("ACL", acl(hostId, managerId))).getString("objectId");
        // The finally block removes the server records even when an assertion fails.
        try {
            // The host has the event open (its link: Startup, then Main routes it).
            // The app keeps the filter file it opened first (SharedPrefUtils), so it is written through the same one.
            SharedPrefUtils.getFilterPreferences().edit()
                    .putString("location_name", "San Diego, CA").putFloat("latitude", 32.88f).putFloat("longitude", -117.15f)
                    .commit();
            // Startup routes the link to Main, which in turn starts the event summary; each hop is
            // checked by class name before it is started.
            Screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://melratro.example/e/" + eventId))
                    .setClass(app, StartupActivity.class));
            Intent main = Screens.nextStarted(30000);
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            Screens.start(main);
            Intent next = Screens.nextStarted(30000);
            assertEquals(EventSummaryActivity.class.getName(), next.getComponent().getClassName());
            Activity summary = Screens.start(next);

            // The artist replies; the server pushes to the host.
            String reply = "We can play till midnight " + System.nanoTime();
            Backend.create("Message", new JSONObject().put("event", Backend.pointer("Event", eventId))
                    .put("source", Backend.pointer("_User", managerId)).put("receiver", Backend.pointer("_User", hostId))
                    .put("content", reply).put("ACL", acl(hostId, managerId)));
            // The condition never holds, so this just lets 3 seconds pass; the next check then
            // shows the screen does not refresh without a push.
            Screens.waitFor(() -> false, 3000);
            assertFalse(Screens.texts(summary).contains(reply));

            deliverPush("New message from Push Band");
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The reply must appear within 20 seconds of the push alone, which shows the
            // rebroadcast reached the open screen.
            assertTrue(Screens.waitFor(() -> Screens.texts(summary).contains(reply), 20000));
            // Exactly one notification is posted, its text is the push alert, and it carries a
            // content intent so a tap can open something.
            assertEquals(1, shadowOf(manager).size());
            Notification shown = shadowOf(manager).getAllNotifications().get(0);
            assertEquals("New message from Push Band", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
            assertNotNull(shown.contentIntent);
        } finally {
            // The event points at the artist, so the event is deleted first.
            Backend.delete("Event", eventId);
            Backend.delete("Artist", artistId);
        }
    }
}
