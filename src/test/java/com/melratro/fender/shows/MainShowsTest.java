/*
 * Drives the app from its launcher activity against server data that ShowData creates (venues,
 * artists and shows placed near a reference point) and a simulated device location, then reads
 * what the screens render. Static helpers find views by visible text, tap as a user would, find
 * RecyclerView rows, open the drawer and pick the selected pager page; because they are
 * package-visible they can be reused by other tests. Tests cover the Today and Upcoming lists, the
 * drawer, the installation saved on the server, calendar adds, song playback, the promo dialog and
 * the map. setUp resets ShowData's process-wide statics, and tearDown clears the dialog, deletes
 * data, destroys any built service and resets Screens.
 */
package com.melratro.fender.shows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melratro.fender.Backend;
import com.melratro.fender.MainApplication;
import com.melratro.fender.legacymediaservice.MusicPlayerService;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.MainActivity;
import com.melratro.fender.activity.ShowLayoutActivity;
import com.melratro.fender.activity.StartupActivity;
import com.melratro.fender.model.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The main screen and its Shows page, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class MainShowsTest {

    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600000L;
    /**
     * A new instance per test; it owns the created records and the tag that makes names unique to
     * this run.
     */
    private final ShowData data = new ShowData();
    /**
     * Set only by the test that plays a song; tearDown destroys it when present.
     */
    private org.robolectric.android.controller.ServiceController<MusicPlayerService> service;

    @Before
    public void setUp() throws Exception {
        ShowData.newProcessStatics();
    }

    @After
    public void tearDown() throws Exception {
        com.melratro.fender.framework.app.GTDialog.currentDialog = null;
        // Deletes everything ShowData created in this test.
        data.delete();
        if (service != null) {
            service.destroy();
        }
        MainApplication.musicService = null;
        Screens.newProcess();
    }

    /** Starts the app from its launcher icon and returns the main screen it opens. */
    static Activity launchToMain() {
        // The launcher intent goes to StartupActivity. The next activity it starts must be
        // MainActivity, which is then started and returned.
        Screens.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartupActivity.class));
        Intent next = Screens.nextStarted(30000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Screens.start(next);
    }

    /**
     * Depth-first search for a TextView whose trimmed text equals the given text. The visibility
     * check comes first, so a hidden or gone view hides its whole subtree. Returns the first match
     * in child order, or null.
     */
    static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text as a user would: the tap lands on the nearest clickable view holding it. */
    static void tap(View root, String text) {
        // Fails the test when no visible view shows the text.
        View view = findText(root, text);
        assertNotNull("no view shows " + text, view);
        // Climbs from the text's view toward the root until a clickable view is found.
        while (!view.isClickable()) {
            // A row of an AdapterView reacts to item clicks, not view clicks, so it is clicked
            // through the list with its position and item id.
            if (view.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The list row (RecyclerView item) that shows the text. */
    static View row(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no row shows " + text, view);
        // Climbs until the view is a direct child of a RecyclerView; that child is the row.
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Opens the drawer as the user's swipe from the edge does, and waits until its entries show. */
    static void openDrawer(Activity main) {
        // Without drawing (Robolectric draws nothing) the slide animation would never run: the drawer opens at once.
        ((android.support.v4.widget.DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(android.view.Gravity.START, false);
        // Waits up to 5 seconds until the Support entry is visible, which shows the drawer's
        // entries are laid out.
        assertTrue(Screens.waitFor(() -> findText(main.findViewById(R.id.nav_view), "Support") != null, 5000));
    }

    /** The page of the Shows toggle (Today or Upcoming) that the toggle has selected. */
    static View currentPage(Activity main) {
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.toggle_menu_fragment_view_pager);
        // Pages are laid out side by side in item order (the switch slides between them).
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Page i sits at left = i × width. With a width of 1080 and item 1 selected, the child
            // whose left is 1080 is returned. Child order need not match item order, hence the
            // search.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page for item " + pager.getCurrentItem());
    }

    static boolean shows(Activity activity, String text) {
        return Screens.texts(activity).contains(text);
    }

    @Test
    public void mainListsTodaysAndUpcomingShowsAroundTheDevice() throws Exception {
        // The venue and every show below sit at the same offset, 0.02, from the device, which is
        // placed with the offset 0, 0.
        String venue = data.venue("Hall", 0.02, 0);
        String early = data.artist("Early");
        String late = data.artist("Late");
        // Late is created before Early, so the order check tests sorting by start time rather than
        // creation order.
        data.show(late, "Late", venue, "Hall", 0.02, 0, System.currentTimeMillis() + 2 * HOUR);
        data.show(early, "Early", venue, "Hall", 0.02, 0, System.currentTimeMillis() + HOUR);
        data.show(early, "Next week", venue, "Hall", 0.02, 0, System.currentTimeMillis() + 7 * 24 * HOUR);
        // The extra object is merged into the show, here hiding it with visible 0.
        data.show(new JSONObject().put("visible", 0), early, "Hidden", venue, "Hall", 0.02, 0,
                System.currentTimeMillis() + HOUR);
        // Two degrees away, far outside the list's radius, so this show must not appear.
        data.show(early, "Far", venue, "Hall", 2, 0, System.currentTimeMillis() + HOUR);
        // The device is put at the reference point before launch, so the app's first location read
        // finds it.
        data.deviceAt(0, 0);
        User user = Backend.signUp("fan");

        Activity main = launchToMain();

        // The drawer holds the member's entries and the version.
        openDrawer(main);
        List<String> entries = Screens.texts(main.findViewById(R.id.nav_view));
        assertTrue(entries.containsAll(java.util.Arrays.asList("Shows", "Artists", "Support", "Logout",
                "Version: 3.3.4-20191020")));
        // A plain member must not see the managers' entry.
        assertFalse(entries.contains("Manage Artists"));
        ((android.support.v4.widget.DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawers();

        // Today: the visible shows within the radius, in start order, with time and distance.
        assertTrue(Screens.waitFor(() -> shows(main, "Late " + data.tag), 30000));
        // Reading only the selected page keeps the Upcoming page's rows out of these checks.
        List<String> texts = Screens.texts(currentPage(main));
        assertTrue(texts.indexOf("Early " + data.tag) < texts.indexOf("Late " + data.tag));
        assertFalse(texts.contains("Hidden " + data.tag));
        assertFalse(texts.contains("Far " + data.tag));
        assertFalse(texts.contains("Next week " + data.tag));
        View row = row(main.getWindow().getDecorView(), "Early " + data.tag);
        // The row for Early is found in the whole window, and its distance field must read 1.4mi.
        assertEquals("1.4mi", ((TextView) row.findViewById(R.id.show_distance_textview)).getText().toString());
        assertFalse(((TextView) row.findViewById(R.id.show_datetime_textview)).getText().toString().isEmpty());

        // Upcoming lists the show of next week only.
        tap(main.getWindow().getDecorView(), "Upcoming");
        // Upcoming must list next week's show and, by the check after it, not today's.
        assertTrue(Screens.waitFor(() -> Screens.texts(currentPage(main)).contains("Next week " + data.tag), 30000));
        assertFalse(Screens.texts(currentPage(main)).contains("Late " + data.tag));

        // The installation is saved with the user, the member channel and the device's location.
        JSONObject installation = installation(user);
        // Channels must be exactly the single "member" entry.
        assertEquals(new JSONArray().put("member").toString(), installation.getJSONArray("channels").toString());
        // The saved latitude must match the reference point to within 0.001.
        assertEquals(data.lat, installation.getJSONObject("location").getDouble("latitude"), 0.001);
    }

    /** The user's installation, once the app has saved it on the server. */
    private static JSONObject installation(User user) throws Exception {
        // Selects installations whose user pointer is this user.
        JSONObject where = new JSONObject().put("user", Backend.pointer("_User", user.getObjectId()));
        // Query errors count as not yet saved, so the wait keeps polling for up to 20 seconds
        // until exactly one installation exists.
        assertTrue(Screens.waitFor(() -> {
            try {
                return Backend.query("_Installation", where).getJSONArray("results").length() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 20000));
        // Queried again after the wait to return that single record.
        return Backend.query("_Installation", where).getJSONArray("results").getJSONObject(0);
    }

    @Test
    public void withoutAFixTheInstallationTakesTheUsersStoredLocation() throws Exception {
        // Location is allowed, but the device has no fix yet.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        User user = Backend.signUp("fan");
        // The user's stored location is set to the reference point before launch.
        user.setLocation(new com.parse.ParseGeoPoint(data.lat, data.lon));
        user.save();
        launchToMain();
        JSONObject installation = installation(user);
        assertEquals(data.lat, installation.getJSONObject("location").getDouble("latitude"), 0.001);
        // The user's own location must remain the reference point as well.
        assertEquals(data.lat, Backend.get("_User", user.getObjectId()).getJSONObject("location").getDouble("latitude"), 0.001);
    }

    @Test
    public void aCityChosenInTheFilterReplacesTheDevicesLocation() throws Exception {
        String here = data.venue("Here", 0.02, 0);
        String there = data.venue("There", 3.02, 0);
        String artist = data.artist("Local");
        data.show(artist, "Local", here, "Here", 0.02, 0, System.currentTimeMillis() + HOUR);
        data.show(artist, "In town", there, "There", 3.02, 0, System.currentTimeMillis() + HOUR);
        data.deviceAt(0, 0);
        // The city as the filter screen saves it.
        RuntimeEnvironment.getApplication().getSharedPreferences("filterPreferences", 0).edit()
                .putString("location_name", "Town " + data.tag).putFloat("latitude", (float) (data.lat + 3))
                .putFloat("longitude", (float) data.lon).commit();
        // The filter city above lies 3 degrees north of the reference point, next to the There
        // venue at offset 3.02.
        Backend.signUp("fan");

        Activity main = launchToMain();

        // Only the show near the chosen city is listed; the one near the device must be left out.
        assertTrue(Screens.waitFor(() -> Screens.texts(currentPage(main)).contains("In town " + data.tag), 30000));
        assertFalse(Screens.texts(currentPage(main)).contains("Local " + data.tag));
        View row = row(main.getWindow().getDecorView(), "In town " + data.tag);
        // Distance is measured from the chosen city: There at 3.02 against the city at 3 is the
        // same 0.02 gap as in the first test, so it also reads 1.4mi.
        assertEquals("1.4mi", ((TextView) row.findViewById(R.id.show_distance_textview)).getText().toString());
    }

    @Test
    public void drawerShowsManageArtistsToManagersOnly() throws Exception {
        User manager = Backend.signUp("manager");
        // Role 1 is set on the server, and fetch refreshes the local user so the app reads the new
        // role at launch.
        Backend.update("_User", manager.getObjectId(), new JSONObject().put("role", 1));
        manager.fetch();

        Activity main = launchToMain();

        openDrawer(main);
        assertTrue(Screens.texts(main.findViewById(R.id.nav_view)).contains("Manage Artists"));
    }

    @Test
    public void supportInTheDrawerSendsAnEmail() throws Exception {
        Backend.signUp("fan");
        Activity main = launchToMain();

        openDrawer(main);
        tap(main.findViewById(R.id.nav_view), "Support");

        // Support starts a chooser that wraps an ACTION_SEND email intent, and the test checks its
        // first recipient.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("contact@bandstand.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void showNearbyStartingThisHourOpensByItself() throws Exception {
        // A venue only 0.001 from the device, with the show having started a minute ago.
        String venue = data.venue("Corner", 0.001, 0);
        String artist = data.artist("Nearby");
        // The show carries an icon file reference.
        JSONObject icon = new JSONObject().put("__type", "File").put("name", "icon.png");
        data.show(new JSONObject().put("artistIconImage", icon), artist, "Nearby", venue, "Corner", 0.001, 0,
                System.currentTimeMillis() - 60000);
        data.deviceAt(0, 0);
        User user = Backend.signUp("fan");

        launchToMain();

        // After the main screen starts, the app opens the show's detail screen on its own.
        Intent next = Screens.nextStarted(30000);
        assertNotNull(next);
        assertEquals(ShowLayoutActivity.class.getName(), next.getComponent().getClassName());
        Activity details = Screens.start(next);
        assertTrue(Screens.waitFor(() -> shows(details, "Nearby " + data.tag), 10000));
        // The user's location is saved with it.
        assertTrue(Screens.waitFor(() -> {
            try {
                // Polls the server until the user's saved latitude is within 0.001 of the
                // reference point; read errors count as not yet saved.
                JSONObject location = Backend.get("_User", user.getObjectId()).optJSONObject("location");
                return location != null && Math.abs(location.getDouble("latitude") - data.lat) < 0.001;
            } catch (Exception e) {
                return false;
            }
        }, 20000));
    }

    @Test
    public void calendarIconCountsTheAddAndOpensTheCalendar() throws Exception {
        String venue = data.venue("Hall", 0.02, 0);
        String artist = data.artist("Cal");
        String show = data.show(artist, "Cal", venue, "Hall", 0.02, 0, System.currentTimeMillis() + HOUR);
        data.deviceAt(0, 0);
        Backend.signUp("fan");
        Activity main = launchToMain();
        assertTrue(Screens.waitFor(() -> shows(main, "Cal " + data.tag), 30000));
        // Earlier start intents are cleared, so nextStarted returns the calendar intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        row(main.getWindow().getDecorView(), "Cal " + data.tag).findViewById(R.id.add_calendar_imageview).performClick();

        // The calendar icon starts an ACTION_INSERT on the calendar events URI, with an "artist @
        // venue" description.
        Intent insert = Screens.nextStarted(5000);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        assertEquals("StageHub Event: Cal " + data.tag + " @ Hall " + data.tag,
                insert.getStringExtra(CalendarContract.Events.DESCRIPTION));
        assertTrue(Screens.waitFor(() -> {
            try {
                // The server-side calendarAdds count must reach exactly 1; optInt treats a missing
                // count as 0.
                return Backend.get("Show", show).optInt("calendarAdds") == 1;
            } catch (Exception e) {
                return false;
            }
        }, 20000));
    }

    @Test
    public void tappingTheBannersArtistPlaysTheShowsSong() throws Exception {
        String venue = data.venue("Hall", 0.02, 0);
        String artist = data.artist("Singer");
        // A visible song of the artist, at position 0, which the show points to below.
        String song = data.create("Song", new JSONObject().put("name", "Tune " + data.tag)
                .put("artist", Backend.pointer("Artist", artist)).put("artistName", "Singer " + data.tag)
                .put("url", "https://melratro.example/songs/" + data.tag + ".mp3").put("visible", 1).put("position", 0));
        data.show(new JSONObject().put("song", Backend.pointer("Song", song)), artist, "Singer", venue, "Hall", 0.02, 0,
                System.currentTimeMillis() + HOUR);
        data.deviceAt(0, 0);
        // Android's side of binding: the service that a bind to MusicPlayerService reaches.
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The service is built and registered for binding before launch, but unlike the radio test
        // the app's own start-up performs the bind.
        service = org.robolectric.Robolectric.buildService(MusicPlayerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, MusicPlayerService.class),
                service.get().onBind(new Intent(app, MusicPlayerService.class)));
        Backend.signUp("fan");
        Activity main = launchToMain();
        assertTrue(Screens.waitFor(() -> shows(main, "Singer " + data.tag), 30000));

        // Tapping the banner's artist area must make the bound service's current song this one.
        row(main.getWindow().getDecorView(), "Singer " + data.tag).findViewById(R.id.artist_info_view).performClick();

        assertTrue(Screens.waitFor(() -> MainApplication.musicService != null
                && MainApplication.musicService.getCurrentSong() != null
                && song.equals(MainApplication.musicService.getCurrentSong().getObjectId()), 10000));
    }

    /**
     * The promo code dialog: nothing in the app opens it but its own location-permission result (code 120), so the test
     * delivers that result as Android does once the user allowed location.
     */
    @Test
    public void promoCodeIsCheckedOnTheServerAndRedeemed() throws Exception {
        // A promotion valid from a day before to a day after now, centred on the reference point
        // with radius 50 and no redemptions yet.
        String promotion = data.create("Promotion", new JSONObject().put("identifier", "CODE" + data.tag)
                .put("description", "Free drink " + data.tag).put("startDate", ShowData.date(System.currentTimeMillis() - 86400000L))
                .put("endDate", ShowData.date(System.currentTimeMillis() + 86400000L)).put("location", data.geo(0, 0))
                .put("radius", 50).put("redeemCount", 0));
        data.deviceAt(0, 0);
        User user = Backend.signUp("fan");
        // An email, name and surname are saved on the user before launch.
        user.setEmail("fan" + data.tag + "@example.com");
        user.put("name", "Fan");
        user.put("surname", "Tester");
        user.save();
        Activity main = launchToMain();
        // Clears any dialog left from start-up, so currentDialog will refer to the promo dialog.
        com.melratro.fender.framework.app.GTDialog.currentDialog = null;

        // Delivers request code 120 with location granted, as Android would after the user allows
        // it.
        main.onRequestPermissionsResult(120, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});

        View dialog = promoDialog();
        assertTrue(Screens.texts(dialog).contains("Enter Promo Code"));
        // An unknown code must leave the dialog open showing the error text.
        enter(dialog, "WRONG" + data.tag);
        assertTrue(Screens.waitFor(() -> Screens.texts(dialog).contains("This promo code is not valid."), 20000));
        enter(dialog, "CODE" + data.tag);
        // Redeeming may put a new dialog in place, so promoDialog is read again each time instead
        // of reusing the earlier view.
        assertTrue(Screens.waitFor(() -> com.melratro.fender.framework.app.GTDialog.currentDialog != null
                && Screens.texts(promoDialog()).contains("Code Redeemed!"), 20000));
        assertTrue(Screens.texts(promoDialog()).contains("Free drink " + data.tag));
        // The server's redeem count goes from 0 to 1.
        assertEquals(1, Backend.get("Promotion", promotion).getInt("redeemCount"));
    }

    /**
     * The decor view of the current static dialog; it must not be null when this is called.
     */
    private static View promoDialog() {
        return com.melratro.fender.framework.app.GTDialog.currentDialog.getWindow().getDecorView();
    }

    /** Types the code into the dialog's field and taps Submit. */
    private static void enter(View dialog, String code) {
        // The first EditText found depth-first in the dialog is taken as the code field.
        android.widget.EditText field = findEditText(dialog);
        assertNotNull(field);
        field.setText(code);
        dialog.findViewById(R.id.gt_id_yes).performClick();
    }

    /**
     * Returns the first EditText depth-first, ignoring visibility, or null when there is none.
     */
    private static android.widget.EditText findEditText(View view) {
        if (view instanceof android.widget.EditText) {
            return (android.widget.EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void mapMarksEachShowAndATapOpensIt() throws Exception {
        String venue = data.venue("Hall", 0.02, 0);
        // A second venue at an offset of −0.05 and 0.05, so two separate markers are expected.
        String other = data.venue("Club", -0.05, 0.05);
        String artist = data.artist("Mapped");
        data.show(artist, "Mapped", venue, "Hall", 0.02, 0, System.currentTimeMillis() + HOUR);
        data.show(artist, "Elsewhere", other, "Club", -0.05, 0.05, System.currentTimeMillis() + 2 * HOUR);
        data.deviceAt(0, 0);
        Backend.signUp("fan");
        Activity main = launchToMain();
        assertTrue(Screens.waitFor(() -> shows(main, "Mapped " + data.tag), 30000));
        // Clears earlier start intents so the intent below comes from the marker tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // The floating button on the selected page switches it to the map.
        currentPage(main).findViewById(R.id.fab).performClick();

        // The map (Play services stand-in) holds one marker per show, titled "artist @ venue".
        Object map = field(mapView(currentPage(main)), "map");
        String title = "Mapped " + data.tag + " @ Hall " + data.tag;
        assertTrue(Screens.waitFor(() -> marker(map, title) != null, 20000));
        assertNotNull(marker(map, "Elsewhere " + data.tag + " @ Club " + data.tag));

        // A tap on the marker shows its info window; a tap on that opens the show.
        com.google.android.gms.maps.model.Marker marker = marker(map, title);
        ((com.google.android.gms.maps.GoogleMap.OnMarkerClickListener) field(map, "onMarkerClickListener")).onMarkerClick(marker);
        ((com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener) field(map, "onInfoWindowClickListener"))
                .onInfoWindowClick(marker);

        // The info window click must start the show's detail screen, which then shows the show.
        Intent next = Screens.nextStarted(5000);
        assertEquals(ShowLayoutActivity.class.getName(), next.getComponent().getClassName());
        Activity details = Screens.start(next);
        assertTrue(Screens.waitFor(() -> shows(details, "Mapped " + data.tag), 10000));
    }

    /**
     * Returns the first LocatableMapView depth-first in the page, or null.
     */
    private static View mapView(View page) {
        if (page instanceof com.melratro.fender.widget.LocatableMapView) {
            return page;
        }
        if (page instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) page).getChildCount(); i++) {
                View found = mapView(((ViewGroup) page).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A field of the map stand-in or the app's map view (the stand-in keeps markers and listeners to itself). */
    private static Object field(Object target, String name) throws Exception {
        // Walks from the object's class up through its superclasses, so a field declared in a
        // parent is found too. setAccessible opens private fields, and NoSuchFieldException is
        // thrown if no class declares the name.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static com.google.android.gms.maps.model.Marker marker(Object map, String title) {
        try {
            // Iterates over a copy of the markers list, so changes the map makes to it during the
            // loop cannot disturb the iteration.
            for (Object marker : new java.util.ArrayList<>((java.util.List<?>) field(map, "markers"))) {
                if (title.equals(((com.google.android.gms.maps.model.Marker) marker).getTitle())) {
                    return (com.google.android.gms.maps.model.Marker) marker;
                }
            }
        } catch (Exception e) {
            // Reflection errors are rethrown unchecked, so the method can be called inside the
            // waitFor lambdas.
            throw new IllegalStateException(e);
        }
        // Null means no marker has that title yet.
        return null;
    }
}
