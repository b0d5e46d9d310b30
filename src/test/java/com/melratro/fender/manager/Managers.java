package com.melratro.fender.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melratro.fender.Backend;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.StartupActivity;
import com.melratro.fender.model.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Data a manager's run stores on the server, and small steps on the app's screens. */
final class Managers {

    private Managers() {
    }

    /** Signs a user up through the app, stores the artists with the user as their manager and makes the user a manager. */
    static User manager(List<String> artistIds, JSONObject... artists) throws Exception {
        User user = Backend.signUp("manager");
        JSONArray pointers = new JSONArray();
        for (JSONObject artist : artists) {
            artist.put("user", Backend.pointer("_User", user.getObjectId()));
            String id = Backend.create("Artist", artist).getString("objectId");
            artistIds.add(id);
            pointers.put(Backend.pointer("Artist", id));
        }
        Backend.update("_User", user.getObjectId(), new JSONObject().put("role", 1).put("artists", pointers));
        User.getCurrentUser().fetch();
        return user;
    }

    static JSONObject artist(String name, boolean approved) throws Exception {
        return new JSONObject().put("name", name).put("approved", approved).put("city", "San Diego").put("state", "CA");
    }

    static void deleteAll(String className, List<String> ids) {
        for (String id : ids) {
            try {
                Backend.delete(className, id);
            } catch (Exception ignored) {
                // already gone
            }
        }
    }

    /** The app from its launcher to MainActivity. */
    static Activity main() {
        deviceInSanDiego();
        Screens.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartupActivity.class));
        return Screens.start(Screens.nextStarted(30000));
    }

    /** Waits for a visible text on the activity. */
    static boolean shows(Activity activity, String text, long millis) {
        return Screens.waitFor(() -> Screens.texts(activity).contains(text), millis);
    }

    /** The first visible view showing exactly this text, clicked through its clickable ancestor (a list row). */
    static void tapText(Activity activity, String text) {
        View view = Screens.texts(activity).contains(text) ? find(activity.getWindow().getDecorView(), text) : null;
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\" in " + Screens.texts(activity));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list/map switcher of the open-gigs page that shows this text. */
    static android.widget.ViewSwitcher switcherShowing(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!(view instanceof android.widget.ViewSwitcher)) {
            view = (View) view.getParent();
        }
        return (android.widget.ViewSwitcher) view;
    }

    /** Taps the row or button showing this text in the dialog on top: a list row through its list, else a click. */
    static void tapInDialog(String text) {
        Screens.waitFor(() -> Screens.dialogTexts().contains(text), 10000);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View view = dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in dialog " + Screens.dialogTexts());
        }
        View child = view;
        while (child.getParent() instanceof View && !(child.getParent() instanceof android.widget.AdapterView)) {
            if (child.isClickable()) {
                break;
            }
            child = (View) child.getParent();
        }
        if (child.getParent() instanceof android.widget.AdapterView && !child.isClickable()) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) child.getParent();
            int position = list.getPositionForView(child);
            list.performItemClick(child, position, list.getItemIdAtPosition(position));
        } else {
            child.performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Main -> drawer Manage Artists; the manager has one artist, so its dashboard opens. */
    static Activity dashboard() {
        Activity main = main();
        ((android.support.design.widget.NavigationView) main.findViewById(com.melratro.fender.R.id.nav_view)).getMenu()
                .performIdentifierAction(com.melratro.fender.R.id.action_manage_artists, 0);
        Activity dashboard = Screens.start(nextActivity(20000));
        Screens.waitFor(() -> Screens.texts(dashboard).contains("No ratings yet") || Screens.texts(dashboard).contains("Ratings"), 10000);
        return dashboard;
    }

    /** The next activity of the app that was asked for, passing over the system's permission requests. */
    static Intent nextActivity(long millis) {
        long end = System.currentTimeMillis() + millis;
        Intent next;
        do {
            next = Screens.nextStarted(Math.max(1, end - System.currentTimeMillis()));
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Taps a row and starts the activity it opens. */
    static Activity open(Activity from, String text) {
        if (!shows(from, text, 15000)) {
            throw new AssertionError("no \"" + text + "\" in " + Screens.texts(from));
        }
        tapText(from, text);
        Intent next = nextActivity(15000);
        if (next == null) {
            throw new AssertionError("nothing opened from \"" + text + "\"; dialog " + Screens.dialogTexts());
        }
        return Screens.start(next);
    }

    /** A host: another user, stored over REST. */
    static String host(List<String> users) throws Exception {
        String id = Backend.create("_User", new JSONObject().put("username", "host" + System.nanoTime())
                .put("password", "secret123")).getString("objectId");
        users.add(id);
        return id;
    }

    /** An open posting by the host, in two days, at the given place. */
    static String posting(List<String> postings, String hostId, String title, double lat, double lng) throws Exception {
        String id = Backend.create("Posting", new JSONObject().put("title", title).put("status", "open")
                .put("user", Backend.pointer("_User", hostId))
                .put("startDate", date(System.currentTimeMillis() + 2 * 86400000L))
                .put("endDate", date(System.currentTimeMillis() + 2 * 86400000L + 7200000L))
                .put("location", geo(lat, lng)).put("totalCost", 300).put("timeZone", "America/Los_Angeles")
                .put("hasSubmissionRequirements", false)).getString("objectId");
        postings.add(id);
        return id;
    }

    /** The device is in San Diego and the app may read its location. */
    static void deviceInSanDiego() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager manager = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(32.7157);
        location.setLongitude(-117.1611);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /** Taps the hero's action button of the screen. */
    static void action(Activity activity) {
        activity.findViewById(com.melratro.fender.R.id.action_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static JSONObject date(long millis) throws Exception {
        java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US);
        iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return new JSONObject().put("__type", "Date").put("iso", iso.format(new java.util.Date(millis)));
    }

    static JSONObject geo(double lat, double lng) throws Exception {
        return new JSONObject().put("__type", "GeoPoint").put("latitude", lat).put("longitude", lng);
    }

    static List<String> ids() {
        return new ArrayList<>();
    }
}
