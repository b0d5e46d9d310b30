/*
 * Drives MapActivity and VideoPlayerActivity under Robolectric and checks what they draw and what
 * they start. The map helper waits for the SupportMapFragment's GoogleMap. The drawn helper reads
 * the map's private markers or circles list by reflection, so each map test polls that list until
 * the expected count shows before it checks positions. installMapsApp registers a geo: VIEW
 * handler with the shadow package manager, and it must run before the tap for the open-in-maps
 * intent to resolve; the second test skips it to reach the toast path. The video test fires the
 * VideoView's prepared listener by hand to get past loading.
 */
package com.melratro.fender.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.widget.VideoView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.MapActivity;
import com.melratro.fender.activity.VideoPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Gig location map (MapActivity, started by the posting/event screens with MapActivity.createIntent) and
 * VideoPlayerActivity, which nothing in the app starts: the test starts it with the VIDEO_URL extra its code reads.
 */
@RunWith(RobolectricTestRunner.class)
public class GigMapVideoTest {

    /**
     * The Robolectric application, used to build intents and to reach the shadow package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // Runs after each test, pass or fail, so the next test starts after Screens.newProcess.
        Screens.newProcess();
    }

    private static GoogleMap map(Activity activity) {
        // A one-slot array, because the lambda can only capture effectively final locals; the
        // callback writes the map into slot 0.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> map[0] = m);
        // getMapAsync may call back later, so this polls for up to 5000 ms and fails the test if
        // no map ever arrives.
        assertTrue(Screens.waitFor(() -> map[0] != null, 5000));
        return map[0];
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> drawn(GoogleMap map, String field) throws Exception {
        // Looks up a private field by name ("markers" or "circles" here); NoSuchFieldException or
        // an access failure is thrown to the caller, and the polling lambdas treat it as not drawn
        // yet.
        Field f = GoogleMap.class.getDeclaredField(field);
        f.setAccessible(true);
        // Unchecked cast: the caller chooses T, so a wrong element type only fails later, at the
        // cast in the test.
        return (List<T>) f.get(map);
    }

    /** A maps app that takes geo: links, as a phone has. */
    private void installMapsApp() {
        // The names only have to match between the added activity and its intent filter.
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.MapsActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
        // ACTION_VIEW plus CATEGORY_DEFAULT plus the geo scheme is what an implicit geo: intent
        // needs in order to resolve to this activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("geo");
        // addIntentFilterForActivity declares a checked exception, which is rethrown unchecked so
        // callers need no throws clause.
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void exactLocationShowsThePinAndOpensInMaps() throws Exception {
        installMapsApp();
        LatLng venue = new LatLng(40.7128, -74.006);
        // The final false requests the exact location, so the map is expected to show one marker
        // and no circle.
        Activity activity = Screens.start(MapActivity.createIntent(app, venue, "12 Harbor Rd, New York", false));
        GoogleMap map = map(activity);
        // Markers are added after the map is ready, so the private list is polled for up to 5000
        // ms.
        assertTrue(Screens.waitFor(() -> {
            try {
                return drawn(map, "markers").size() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        Marker pin = (Marker) drawn(map, "markers").get(0);
        assertEquals(venue, pin.getPosition());
        assertEquals("12 Harbor Rd, New York", pin.getTitle());
        // The camera must be centred on the venue itself.
        assertEquals(venue, map.getCameraPosition().target);
        // Accepts the address either upper-cased or as given, so the check holds whichever case
        // the label uses.
        assertTrue(Screens.texts(activity).contains("12 Harbor Rd, New York".toUpperCase())
                || Screens.texts(activity).contains("12 Harbor Rd, New York"));

        activity.findViewById(R.id.open_in_maps).performClick();
        // Waits up to 2000 ms for the next started activity; the handler installed above lets the
        // geo: VIEW intent resolve.
        Intent geo = Screens.nextStarted(2000);
        assertNotNull(geo);
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The expected URI keeps a 0,0 centre and puts lat,lng plus the label in brackets in the
        // query, for example 40.7128,-74.006 followed by the address.
        assertEquals("geo:0,0?q=40.7128,-74.006(12 Harbor Rd, New York)", geo.getDataString());
    }

    @Test
    public void approximateLocationIsOffsetAndWithoutMapsAppOnlyToasts() throws Exception {
        LatLng home = new LatLng(32.88, -117.15);
        // true requests the approximate form, which is expected to draw one circle and no marker.
        Activity activity = Screens.start(MapActivity.createIntent(app, home, "La Jolla", true));
        GoogleMap map = map(activity);
        assertTrue(Screens.waitFor(() -> {
            try {
                return drawn(map, "circles").size() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        assertTrue(drawn(map, "markers").isEmpty());
        Circle area = (Circle) drawn(map, "circles").get(0);
        // Zero tolerance: the radius must be exactly 1500.
        assertEquals(1500.0, area.getRadius(), 0.0);
        // The centre may drift from the home point by at most 0.0045 degrees on each axis.
        assertTrue(Math.abs(area.getCenter().latitude - home.latitude) <= 0.0045);
        assertTrue(Math.abs(area.getCenter().longitude - home.longitude) <= 0.0045);
        // Rules out a zero offset, which would pass both bounds above.
        assertFalse(home.equals(area.getCenter()));

        // No app takes geo: links here, so the tap only tells so.
        activity.findViewById(R.id.open_in_maps).performClick();
        // Waits only 500 ms, because with no geo: handler nothing is expected to start at all.
        assertNull(Screens.nextStarted(500));
        // The toast text is compared in full, so changing the message breaks this test.
        assertEquals("No application present to handle this action", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoPlayerPlaysTheUrlOnceLoaded() {
        String url = "https://media.melratro.example/video/intro.mp4";
        // Started directly, with only the VIDEO_URL extra.
        Activity activity = Screens.start(new Intent(app, VideoPlayerActivity.class).putExtra("VIDEO_URL", url));
        VideoView video = activity.findViewById(R.id.video_view);
        ShadowVideoView shadow = shadowOf(video);
        // The path is set on the VideoView at start-up, before any preparation.
        assertEquals(url, shadow.getVideoPath());
        // The latest dialog has to be the loading ProgressDialog; the cast below fails for any
        // other dialog type.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("Loading video ...", String.valueOf(shadowOf((android.app.ProgressDialog) loading).getMessage()));

        // The media is ready: the dialog goes and the video starts.
        shadow.getOnPreparedListener().onPrepared(null);
        // Once prepared, the loading dialog is dismissed.
        assertFalse(loading.isShowing());
        // Playback then starts without any further call.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }
}
