package com.melratro.fender.artists;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melratro.fender.Backend;
import com.melratro.fender.MainApplication;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.StartupActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.legacymediaservice.MusicPlayerService;
import com.melratro.fender.util.LocationUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Artists, songs and the rest stored on the backend for one test, around a spot of its own; delete() removes them. */
final class ArtistData {

    final String tag = Long.toString(System.nanoTime());
    /** A place of this test only (in the southern Pacific), so other tests' artists stay outside the radius. */
    final double lat;
    final double lon;
    private final List<String[]> created = new ArrayList<>();

    ArtistData() {
        Random random = new Random(System.nanoTime());
        lat = -40 + random.nextDouble() * 20;
        lon = -140 + random.nextDouble() * 20;
    }

    JSONObject geo(double dLat, double dLon) throws Exception {
        return new JSONObject().put("__type", "GeoPoint").put("latitude", lat + dLat).put("longitude", lon + dLon);
    }

    static JSONObject file(String name) throws Exception {
        return new JSONObject().put("__type", "File").put("name", name);
    }

    String create(String className, JSONObject body) throws Exception {
        String id = Backend.create(className, body).getString("objectId");
        created.add(new String[]{className, id});
        return id;
    }

    /** An approved artist with metadata, poster and one featured song, dLat/dLon from the spot; returns its id. */
    String artist(String name, String format, String genre, double dLat, JSONObject extra) throws Exception {
        String metadata = create("ArtistMetadata", new JSONObject().put("about", "About " + name)
                .put("website", "https://artist.example/" + tag).put("instagramUsername", "insta" + tag)
                .put("facebookUsername", "fb" + tag).put("phone", "5551230000"));
        JSONObject body = extra == null ? new JSONObject() : extra;
        String fullName = name + " " + tag;
        body.put("name", fullName).put("normalizedName", fullName.toLowerCase())
                .put("city", "Harbor").put("state", "CA").put("format", format)
                .put("genres", new JSONArray().put(genre)).put("location", geo(dLat, 0))
                .put("metadata", Backend.pointer("ArtistMetadata", metadata)).put("posterImage", file("poster.png"));
        if (!body.has("approved")) {
            body.put("approved", true);
        }
        String id = create("Artist", body);
        String song = song(id, fullName, "Song of " + fullName, 0);
        Backend.update("Artist", id, new JSONObject().put("featuredSong", Backend.pointer("Song", song))
                .put("songs", new JSONArray().put(Backend.pointer("Song", song))));
        return id;
    }

    String song(String artistId, String artistName, String name, int position) throws Exception {
        return create("Song", new JSONObject().put("name", name).put("artist", Backend.pointer("Artist", artistId))
                .put("artistName", artistName).put("url", "http://127.0.0.1:9/" + tag + "/" + position + ".mp3")
                .put("visible", 1).put("position", position).put("likeCount", 0).put("playCount", 0));
    }

    void delete() {
        for (int i = created.size() - 1; i >= 0; i--) {
            try {
                Backend.delete(created.get(i)[0], created.get(i)[1]);
            } catch (IOException ignored) {
                // already gone
            }
        }
    }

    /** The device: location permission granted (the user tapped Allow) and a GPS fix dLat/dLon from the spot. */
    void deviceAt(double dLat, double dLon) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat + dLat);
        location.setLongitude(lon + dLon);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
        // LocationUtil keeps its instance in a static field that a new process starts without.
        LocationUtil.instance = null;
        LocationUtil.initialize(application);
        Screens.waitFor(() -> LocationUtil.getInstance().getCurrentLocation() != null
                && Math.abs(LocationUtil.getInstance().getCurrentLocation().getLatitude() - (lat + dLat)) < 1e-6, 5000);
    }

    /** Android's side of binding the app's own MusicPlayerService: the service is created and hands its binder on. */
    static MusicPlayerService musicDevice() {
        MusicPlayerService service = Robolectric.buildService(MusicPlayerService.class).create().get();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, MusicPlayerService.class), service.onBind(null));
        return service;
    }

    /** From the launcher to the main screen of the signed-in user. */
    static Activity main() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartupActivity.class);
        Screens.start(launcher);
        return Screens.start(Screens.nextStarted(30000));
    }

    /** The texts of the rows that a list shows. */
    static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.addAll(Screens.texts(list.getChildAt(i)));
        }
        return texts;
    }

    /** The row of the list that shows the text, or null. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The added fragment of the given type. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    /**
     * The user answers the location permission request that the fragment made: Android hands the answer on to the
     * fragment that asked.
     */
    static void answerPermission(Fragment fragment, int requestCode, boolean granted) {
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        int result = granted ? android.content.pm.PackageManager.PERMISSION_GRANTED
                : android.content.pm.PackageManager.PERMISSION_DENIED;
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
        fragment.onRequestPermissionsResult(requestCode, permissions, new int[]{result, result});
    }

    /** The texts of the dialog on screen. */
    static List<String> dialogTexts() {
        return GTDialog.currentDialog != null && GTDialog.currentDialog.isShowing()
                ? Screens.texts(GTDialog.currentDialog.getWindow().getDecorView()) : new ArrayList<>();
    }

    /** A tap on the view; then the main looper runs (ButterKnife's debouncing takes one tap per frame). */
    static void tap(View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the positive button of the dialog on screen. */
    static void tapYes() {
        GTDialog dialog = GTDialog.currentDialog;
        dialog.findViewById(com.melratro.fender.R.id.gt_id_yes).performClick();
    }
}
