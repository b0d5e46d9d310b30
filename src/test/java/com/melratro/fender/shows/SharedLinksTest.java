/*
 * Drives the app's deep-link handling under Robolectric. Each test stores backend records through
 * ShowData, places the device, signs a user up, then feeds a VIEW link to openLink. openLink
 * resolves the single in-app activity that accepts the link, starts it and follows its hand-off to
 * MainActivity. The screen that main starts next, or the GTDialog it raises, is what each test
 * checks. setUp rebuilds static helpers before any screen runs; tearDown clears the shared dialog
 * field, deletes the stored records and resets Screens.
 */
package com.melratro.fender.shows;

import static com.melratro.fender.shows.MainShowsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.melratro.fender.Backend;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.ArtistProfileActivity;
import com.melratro.fender.activity.EventSummaryActivity;
import com.melratro.fender.activity.MainActivity;
import com.melratro.fender.activity.ShowLayoutActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.model.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Shared links: Android hands the VIEW link to the app, which opens what the link names. */
@RunWith(RobolectricTestRunner.class)
public class SharedLinksTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own random spot and tag,
     * which keep its records apart from other tests' records.
     */
    private final ShowData data = new ShowData();

    @Before
    public void setUp() throws Exception {
        ShowData.newProcessStatics();
    }

    @After
    public void tearDown() throws Exception {
        // Static and shared across tests; clearing it stops the next test's dialog wait from
        // matching a dialog left over from this one.
        GTDialog.currentDialog = null;
        data.delete();
        Screens.newProcess();
    }

    /** Opens the link as Android delivers it (to the launcher activity's link filter) and returns the main screen. */
    private static Activity openLink(String link) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // BROWSABLE plus the package restriction model a browser handing the link to this app, so
        // the query below sees only this app's intent filters.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
                .setPackage(app.getPackageName());
        java.util.List<android.content.pm.ResolveInfo> takers = app.getPackageManager().queryIntentActivities(view, 0);
        // Exactly one taker is required: zero means no filter matches the link's scheme and path,
        // and two would leave the target ambiguous.
        assertEquals("activities that take " + link, 1, takers.size());
        // Drops intents started earlier in the test, so nextStarted returns what this link
        // triggered, not for example the profile screen from a previous openLink.
        org.robolectric.Shadows.shadowOf(app).clearNextStartedActivities();
        // setClassName makes the resolved activity an explicit target; that activity is expected
        // to start MainActivity rather than show the content itself.
        Screens.start(view.setClassName(app, takers.get(0).activityInfo.name));
        Intent next = Screens.nextStarted(30000);
        assertNotNull(next);
        assertNotNull(String.valueOf(next), next.getComponent());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The started main screen is what goes on to start the linked screen, which callers read
        // with a further nextStarted.
        return Screens.start(next);
    }

    private static String dialogTexts() {
        // The dialog comes up only once the link's lookup has finished, hence the wait of up to
        // 20000 ms.
        assertTrue(Screens.waitFor(() -> GTDialog.currentDialog != null && GTDialog.currentDialog.isShowing(), 20000));
        return String.valueOf(Screens.texts(GTDialog.currentDialog.getWindow().getDecorView()));
    }

    @Test
    public void showLinkOpensTheShow() throws Exception {
        String venue = data.venue("Hall", 0.02, 0);
        String artist = data.artist("Linked");
        // Starts 5 * 3600000 ms, that is five hours, from now.
        String show = data.show(artist, "Linked", venue, "Hall", 0.02, 0, System.currentTimeMillis() + 5 * 3600000L);
        data.deviceAt(0, 0);
        Backend.signUp("fan");

        openLink("https://melratro.example/s/" + show);

        // This is the second started intent, since openLink already took the one that led to main.
        Intent next = Screens.nextStarted(20000);
        assertEquals(ShowLayoutActivity.class.getName(), next.getComponent().getClassName());
        Activity details = Screens.start(next);
        assertTrue(Screens.waitFor(() -> shows(details, "Linked " + data.tag), 10000));
    }

    @Test
    public void artistLinkOpensTheProfileAndAGoneShowIsExplained() throws Exception {
        String artist = data.artist("Profile");
        data.deviceAt(0, 0);
        Backend.signUp("fan");

        openLink("https://melratro.example/a/" + artist);
        assertEquals(ArtistProfileActivity.class.getName(), Screens.nextStarted(20000).getComponent().getClassName());

        // A custom-scheme link to an id that no stored Show has; the expected answer is an error
        // dialog, not a screen.
        openLink("exampleapp://s/NoSuchShow1");
        String t = dialogTexts();
        assertTrue(t, t.contains("Content Link Error"));
    }

    @Test
    public void eventLinkOpensForItsHostAndIsRefusedToOthers() throws Exception {
        String venue = data.venue("Hall", 0.02, 0);
        String artist = data.artist("Booked");
        data.deviceAt(0, 0);
        User host = Backend.signUp("host");
        // The ACL gives read and write to the host's user id alone; the stranger signed up below
        // is not in it.
        JSONObject acl = new JSONObject().put(host.getObjectId(), new JSONObject().put("read", true).put("write", true));
        String event = data.create("Event", new JSONObject().put("user", Backend.pointer("_User", host.getObjectId()))
                .put("artist", Backend.pointer("Artist", artist)).put("venue", Backend.pointer("Venue", venue))
                .put("title", "Party " + data.tag).put("bookingStatus", "submitted").put("timeZone", "America/Los_Angeles")
                .put("startDate", ShowData.date(System.currentTimeMillis() + 5 * 24 * 3600000L))
                .put("endDate", ShowData.date(System.currentTimeMillis() + 5 * 24 * 3600000L + 7200000L))
                .put("location", data.geo(0.02, 0)).put("ACL", acl));

        openLink("https://melratro.example/e/" + event);
        assertEquals(EventSummaryActivity.class.getName(), Screens.nextStarted(20000).getComponent().getClassName());

        // The host is logged out first, so that the stranger's sign-up becomes the current user
        // for the second open.
        User.logOut();
        Backend.signUp("stranger");
        openLink("https://melratro.example/e/" + event);
        String t = dialogTexts();
        assertTrue(t, t.contains("Only the host and hired artist are allowed to view this event. Please verify your login account."));
    }
}
