/*
 * Exercises a show's details screen under Robolectric. Each test stores venues, artists, shows and
 * sometimes a sponsored ad through ShowData, puts the device near them and signs a user up. It
 * then reaches the screen by tapping the show's row on the Shows list, usually through
 * openFromList. Taps on the screen are checked through the intents they start (maps, dialer,
 * browser, calendar, share chooser, login), through GTDialog texts, or through backend queries
 * made by exists. install adds handler activities to the package manager so those intents resolve.
 */
package com.melratro.fender.shows;

import static com.melratro.fender.shows.MainShowsTest.launchToMain;
import static com.melratro.fender.shows.MainShowsTest.row;
import static com.melratro.fender.shows.MainShowsTest.shows;
import static com.melratro.fender.shows.MainShowsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.CalendarContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.melratro.fender.Backend;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.LoginActivity;
import com.melratro.fender.activity.ShowLayoutActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.model.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A show's own screen, opened from the Shows list. */
@RunWith(RobolectricTestRunner.class)
public class ShowDetailsTest {

    /**
     * One hour in milliseconds; show start times are set as offsets from now in these units.
     */
    private static final long HOUR = 3600000L;
    /**
     * JUnit builds one instance per test, so each test stores its records around its own random
     * spot and deletes them in tearDown.
     */
    private final ShowData data = new ShowData();

    @Before
    public void setUp() throws Exception {
        ShowData.newProcessStatics();
    }

    @After
    public void tearDown() throws Exception {
        // Clears the static dialog field so a later test does not read this test's dialog.
        GTDialog.currentDialog = null;
        data.delete();
        Screens.newProcess();
    }

    /** From the launcher to the Shows list, then a tap on the artist's show: its details screen. */
    private Activity openFromList(String artistName) {
        Activity main = launchToMain();
        // Rows carry the artist name plus the tag, so the wait matches only this test's show, with
        // up to 30000 ms for the list to load.
        assertTrue(Screens.waitFor(() -> shows(main, artistName + " " + data.tag), 30000));
        // Clears earlier started intents so the next one read is the one the row tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row(main.getWindow().getDecorView(), artistName + " " + data.tag).performClick();
        Intent next = Screens.nextStarted(5000);
        assertEquals(ShowLayoutActivity.class.getName(), next.getComponent().getClassName());
        return Screens.start(next);
    }

    /** An app on the device that handles the intents (maps, dialer, browser, calendar). */
    private static void install(String action, String scheme) {
        // The component name is built from the action, so ACTION_VIEW is registered twice under
        // one component, once for geo and once for https, with one filter added per call.
        ComponentName app = new ComponentName("com.example.handler", "com.example.handler." + action.replace('.', '_'));
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // addActivityIfNotPresent keeps the second call for the same action from adding a
        // duplicate activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    private static String dialogTexts() {
        assertNotNull("no dialog", GTDialog.currentDialog);
        return String.valueOf(Screens.texts(GTDialog.currentDialog.getWindow().getDecorView()));
    }

    private static boolean exists(String className, JSONObject where) {
        try {
            // A non-empty results array means at least one record matches every field in where.
            return Backend.query(className, where).getJSONArray("results").length() > 0;
        } catch (Exception e) {
            // Any failure of the query is reported as no match, so a false result alone does not
            // tell an empty result from an error.
            return false;
        }
    }

    @Test
    public void detailsShowVenueWithDirectionsCallWebsiteAndSchedule() throws Exception {
        String venue = data.venue("Hall", 0.02, 0);
        String artist = data.artist("Main");
        String other = data.artist("Later");
        // The Main show starts five hours from now and the Later show 48 hours from now at the
        // same venue, so only Later is a candidate for the venue's other shows.
        data.show(artist, "Main", venue, "Hall", 0.02, 0, System.currentTimeMillis() + 5 * HOUR);
        data.show(other, "Later", venue, "Hall", 0.02, 0, System.currentTimeMillis() + 48 * HOUR);
        data.deviceAt(0, 0);
        Backend.signUp("fan");
        // Without a handler the maps, dialer and browser intents would have no activity to resolve
        // to.
        install(Intent.ACTION_VIEW, "geo");
        install(Intent.ACTION_DIAL, "tel");
        install(Intent.ACTION_VIEW, "https");

        Activity details = openFromList("Main");

        // The phone number comes from the venue record ShowData builds, so seeing it signals the
        // venue has loaded, given up to 20000 ms.
        assertTrue(Screens.waitFor(() -> shows(details, "5551234567"), 20000));
        assertTrue(shows(details, "Main " + data.tag));
        // The venue is 0.02 degrees of latitude from the device; at about 69.1 miles per degree
        // that is about 1.38 miles, shown rounded as 1.4mi.
        assertTrue(shows(details, "1.4mi"));
        assertTrue(shows(details, "A stage"));
        assertTrue(shows(details, "SET REMINDER"));
        View root = details.getWindow().getDecorView();

        root.findViewById(R.id.venue_address_relativelayout).performClick();
        Intent directions = Screens.nextStarted(1000);
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("geo", directions.getData().getScheme());
        // The geo URI has to carry the venue's street address.
        assertTrue(directions.getData().toString().contains("1 Stage Road"));

        root.findViewById(R.id.venue_phone_relativelayout).performClick();
        Intent call = Screens.nextStarted(1000);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // ACTION_DIAL with the venue's number.
        assertEquals("tel:5551234567", call.getData().toString());

        root.findViewById(R.id.website_linearlayout).performClick();
        assertEquals("https://venue.example/" + data.tag, Screens.nextStarted(1000).getData().toString());

        // The Schedule tab lists the venue's other shows.
        tap(root, "Schedule");
        assertTrue(Screens.waitFor(() -> shows(details, "Later " + data.tag), 20000));
    }

    @Test
    public void detailsStayAfterTheScreenIsRotated() throws Exception {
        String venue = data.venue("Hall", 0.02, 0);
        data.show(data.artist("Main"), "Main", venue, "Hall", 0.02, 0, System.currentTimeMillis() + 5 * HOUR);
        data.deviceAt(0, 0);
        Backend.signUp("fan");
        Activity main = launchToMain();
        assertTrue(Screens.waitFor(() -> shows(main, "Main " + data.tag), 30000));
        row(main.getWindow().getDecorView(), "Main " + data.tag).performClick();
        // Built through an ActivityController rather than Screens.start so that recreate() can run
        // the activity through a configuration change.
        ActivityController<ShowLayoutActivity> details = Robolectric.buildActivity(ShowLayoutActivity.class, Screens.nextStarted(5000)).setup();
        assertTrue(Screens.waitFor(() -> shows(details.get(), "5551234567"), 20000));

        // recreate() destroys the activity and builds a new one, which must load the details
        // again.
        details.recreate();

        assertTrue(Screens.waitFor(() -> shows(details.get(), "5551234567"), 20000));
        assertTrue(shows(details.get(), "Main " + data.tag));
        assertTrue(shows(details.get(), "SET REMINDER"));
    }

    @Test
    public void withoutLocationTheScheduleLoadsAndALaterGrantLetsTheReminderBeSet() throws Exception {
        String venue = data.venue("Hall", 0.02, 0);
        data.show(data.artist("Main"), "Main", venue, "Hall", 0.02, 0, System.currentTimeMillis() + 5 * HOUR);
        data.show(data.artist("Later"), "Later", venue, "Hall", 0.02, 0, System.currentTimeMillis() + 48 * HOUR);
        data.deviceAt(0, 0);
        Backend.signUp("fan");
        Activity main = launchToMain();
        assertTrue(Screens.waitFor(() -> shows(main, "Main " + data.tag), 30000));
        // Denied only after the list has loaded, so the details screen opens with no location
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        row(main.getWindow().getDecorView(), "Main " + data.tag).performClick();
        Activity details = Screens.start(Screens.nextStarted(5000));
        assertTrue(Screens.waitFor(() -> shows(details, "5551234567"), 20000));

        tap(details.getWindow().getDecorView(), "Schedule");
        assertTrue(Screens.waitFor(() -> shows(details, "Later " + data.tag), 20000));

        // Permission is granted back before the reminder tap, which must then reach the calendar
        // insert.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        details.findViewById(R.id.action_button).performClick();
        assertEquals(Intent.ACTION_INSERT, Screens.nextStarted(1000).getAction());
    }

    @Test
    public void checkInAtAStartedShowSavesTheVisitAndShowsTheSponsoredAd() throws Exception {
        // The ad sits at the test's spot with a 25-mile radius and zero clicks and impressions;
        // the later checks look for exactly 1 of each.
        String ad = data.create("SponsoredAd", new JSONObject().put("title", "Drinks " + data.tag)
                .put("sponsorName", "Bar").put("detailsUrl", "https://sponsor.example/" + data.tag).put("status", "active")
                .put("rank", 1).put("clicks", 0).put("impressions", 0).put("radiusMiles", 25).put("location", data.geo(0, 0)));
        String venue = data.venue("Club", 0, 0);
        String artist = data.artist("Live");
        String show = data.show(new JSONObject().put("sponsoredAd", Backend.pointer("SponsoredAd", ad)), artist, "Live",
                venue, "Club", 0, 0, System.currentTimeMillis() - HOUR / 2);
        data.deviceAt(0, 0);
        User user = Backend.signUp("fan");

        FragmentActivity details = (FragmentActivity) openFromList("Live");

        JSONObject visit = new JSONObject().put("show", Backend.pointer("Show", show))
                .put("user", Backend.pointer("_User", user.getObjectId())).put("confirmed", true);
        // The check-in has to be saved as a confirmed ShowVisit for this show and user, given up
        // to 20000 ms.
        assertTrue(Screens.waitFor(() -> exists("ShowVisit", visit), 20000));
        assertTrue(shows(details, "TIP ARTIST"));
        JSONObject seen = new JSONObject().put("objectId", ad).put("impressions", 1);
        assertTrue(Screens.waitFor(() -> exists("SponsoredAd", seen), 20000));
        // The ad is looked up by the tag it was shown under in the support fragment manager.
        DialogFragment adDialog = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("SponsoredAdFragment");
        assertNotNull(adDialog);
        View adView = adDialog.getDialog().getWindow().getDecorView();
        assertTrue(Screens.texts(adView).contains("Drinks " + data.tag));

        // The poster tap has to open the ad's details link and raise its click count to 1.
        adView.findViewById(R.id.ad_poster_image).performClick();

        Intent tab = Screens.nextStarted(2000);
        assertEquals("https://sponsor.example/" + data.tag, tab.getData().toString());
        JSONObject clicked = new JSONObject().put("objectId", ad).put("clicks", 1);
        assertTrue(Screens.waitFor(() -> exists("SponsoredAd", clicked), 20000));
    }

    @Test
    public void mockedLocationIsRefusedAndNothingIsCheckedIn() throws Exception {
        String venue = data.venue("Club", 0, 0);
        String artist = data.artist("Mock");
        String show = data.show(artist, "Mock", venue, "Club", 0, 0, System.currentTimeMillis() - HOUR / 2);
        // The GPS fix is flagged as coming from a mock-location app.
        data.mockedDeviceAt(0, 0);
        User user = Backend.signUp("fan");

        Activity details = openFromList("Mock");

        assertTrue(Screens.waitFor(() -> GTDialog.currentDialog != null && GTDialog.currentDialog.isShowing(), 10000));
        assertTrue(dialogTexts(), dialogTexts().contains("Mock Location Enabled"));
        GTDialog.currentDialog.findViewById(R.id.gt_id_yes).performClick();
        // The dialog's yes button has to open the developer settings.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, Screens.nextStarted(1000).getAction());
        // The condition never holds, so this only lets 2000 ms pass, time in which any check-in
        // save would have landed before the absence is asserted.
        Screens.waitFor(() -> false, 2000);
        assertFalse(exists("ShowVisit", new JSONObject().put("show", Backend.pointer("Show", show))
                .put("user", Backend.pointer("_User", user.getObjectId()))));
        assertFalse(shows(details, "TIP ARTIST"));
    }

    @Test
    public void setReminderOutsideTheWindowOpensTheCalendar() throws Exception {
        String venue = data.venue("Hall", 0.02, 0);
        String artist = data.artist("Soon");
        data.show(artist, "Soon", venue, "Hall", 0.02, 0, System.currentTimeMillis() + 5 * HOUR);
        data.deviceAt(0, 0);
        Backend.signUp("fan");
        Activity details = openFromList("Soon");
        assertTrue(Screens.waitFor(() -> shows(details, "SET REMINDER"), 10000));

        details.findViewById(R.id.action_button).performClick();

        Intent insert = Screens.nextStarted(1000);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // The insert targets the calendar's events table.
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        // The description is "MelraTro Event: " plus the artist name, " @ " and the venue name,
        // each with the test's tag.
        assertEquals("MelraTro Event: Soon " + data.tag + " @ Hall " + data.tag,
                insert.getStringExtra(CalendarContract.Events.DESCRIPTION));
    }

    @Test
    public void setReminderSendsAGuestToLogin() throws Exception {
        String venue = data.venue("Hall", 0.02, 0);
        String artist = data.artist("Guest");
        data.show(artist, "Guest", venue, "Hall", 0.02, 0, System.currentTimeMillis() + 5 * HOUR);
        data.deviceAt(0, 0);
        // A guest: the login screen's Skip signs in anonymously.
        com.parse.ParseAnonymousUtils.logIn(null);
        Screens.waitFor(() -> User.getCurrentUser() != null, 20000);
        Activity details = openFromList("Guest");
        assertTrue(Screens.waitFor(() -> shows(details, "SET REMINDER"), 10000));

        details.findViewById(R.id.action_button).performClick();

        // No wait is needed here, since the tap is expected to put the dialog up by the time it
        // returns.
        assertTrue(dialogTexts().contains("Account Required"));
        GTDialog.currentDialog.findViewById(R.id.gt_id_yes).performClick();
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(1000).getComponent().getClassName());
    }

    @Test
    public void shareSendsTheShowsLinkAndFacebookReachesTheSdk() throws Exception {
        String venue = data.venue("Hall", 0.02, 0);
        String artist = data.artist("Shared");
        String show = data.show(artist, "Shared", venue, "Hall", 0.02, 0, System.currentTimeMillis() + 5 * HOUR);
        data.deviceAt(0, 0);
        Backend.signUp("fan");
        Activity details = openFromList("Shared");
        View root = details.getWindow().getDecorView();

        // The accessory icon opens a dialog listing the share targets; it is tapped again later
        // for the second choice.
        root.findViewById(R.id.accessory_icon_tappable_area).performClick();
        assertTrue(Screens.waitFor(() -> Screens.texts(latestDialogView()).contains("Other Apps"), 5000));
        tap(latestDialogView(), "Other Apps");

        Intent chooser = Screens.nextStarted(1000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text has to end with the show's /s/ link, the form SharedLinksTest opens.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://melratro.example/s/" + show));

        root.findViewById(R.id.accessory_icon_tappable_area).performClick();
        assertTrue(Screens.waitFor(() -> Screens.texts(latestDialogView()).contains("Share on Facebook"), 5000));
        tap(latestDialogView(), "Share on Facebook");

        Intent facebook = Screens.nextStarted(2000);
        assertNotNull(facebook);
        // The Facebook choice has to start an activity whose class lies in the com.facebook
        // package.
        assertTrue(String.valueOf(facebook), facebook.getComponent() != null
                && facebook.getComponent().getClassName().startsWith("com.facebook."));
    }

    private static View latestDialogView() {
        // ShadowDialog tracks the most recently shown dialog, here the share targets dialog.
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }
}
