/*
 * Holds the helpers the host tests share, and one piece of state: SHOWN, the stack of Robolectric
 * controllers for activities opened through show. openLink writes saved location preferences,
 * sends a VIEW intent to StartupActivity and shows the MainActivity it starts. next and show then
 * stack further activities, pausing and stopping the one below. withText walks a view tree for an
 * exact text, and waitForText, tap, dialog and tapInDialog poll on top of it through
 * Screens.waitFor. The rest build the JSON the server takes for dates, ACLs and user pointers,
 * while reset, called from each test's tearDown, destroys every stacked activity and dismisses the
 * current GTDialog.
 */
package com.melratro.fender.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melratro.fender.Backend;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.MainActivity;
import com.melratro.fender.activity.StartupActivity;
import com.melratro.fender.framework.app.GTDialog;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** What the host's tests share: opening a link as Android delivers it, finding views by text, the app's dialog. */
final class HostScreens {

    private HostScreens() {
    }

    /** Opens https://melratro.example/<kind>/<id> as a VIEW link: StartupActivity, then Main, which routes it. */
    static Activity openLink(String kind, String objectId) {
        // The user picked San Diego as the artists' city before, so Main asks for no location.
        RuntimeEnvironment.getApplication().getSharedPreferences("filterPreferences", Context.MODE_PRIVATE).edit()
                .putString("location_name", "San Diego, CA").putFloat("latitude", 32.88f).putFloat("longitude", -117.15f)
                .commit();
        // show reads the class name from the intent's component, so the intent must name
        // StartupActivity explicitly. The data URI carries the kind and the objectId.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://melratro.example/" + kind + "/" + objectId))
                .setClass(RuntimeEnvironment.getApplication(), StartupActivity.class);
        show(view);
        // Waits up to 30 s for StartupActivity to start the next screen, which must be
        // MainActivity.
        Intent main = Screens.nextStarted(30000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Main is shown on top of StartupActivity, which is paused and stopped unless it is
        // already finishing.
        return show(main);
    }

    /**
     * Holds controllers in the order show created them, so the last one is the top activity; reset
     * empties the list.
     */
    private static final List<ActivityController<? extends Activity>> SHOWN = new ArrayList<>();

    /** Starts the intent's activity on top; the one below is stopped, as Android stops a covered activity. */
    @SuppressWarnings("unchecked")
    static Activity show(Intent intent) {
        // Only the current top is paused and stopped, and only if it is not already finishing;
        // activities further down were stopped when they were covered.
        if (!SHOWN.isEmpty()) {
            ActivityController<? extends Activity> below = SHOWN.get(SHOWN.size() - 1);
            if (!below.get().isFinishing()) {
                below.pause().stop();
            }
        }
        try {
            // The class is loaded from the component name. An intent without a component throws a
            // NullPointerException here, and an unknown class becomes an IllegalStateException.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, postCreate, resume and visible, so the returned activity
            // is already on screen.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            SHOWN.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next started activity, which must be of the given class, created and resumed. */
    static Activity next(Class<? extends Activity> type) {
        // Waits up to 30 s. A null intent fails with the expected class's simple name in the
        // message.
        Intent next = Screens.nextStarted(30000);
        assertNotNull("nothing started, expected " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return show(next);
    }

    /** The first visible view showing exactly this text under the root, or null. */
    static View withText(View root, String text) {
        // An invisible or gone view hides its whole subtree, so nothing below it is searched.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the whole CharSequence, so case, whitespace and line breaks all
        // count and a partial match is not found.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // The search is depth-first in child order, so the first match in that order wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The one-element array lets the polling lambda hand back the view it found. If nothing
     * matches within 20 s, the assertion message lists the texts on screen.
     */
    static View waitForText(Activity activity, String text) {
        View[] found = new View[1];
        Screens.waitFor(() -> (found[0] = withText(activity.getWindow().getDecorView(), text)) != null, 20000);
        assertNotNull("'" + text + "' not shown; shown: " + Screens.texts(activity), found[0]);
        return found[0];
    }

    static void tap(Activity activity, String text) {
        waitForText(activity, text).performClick();
        // A condition that is never true makes waitFor simply last 200 ms, giving the click's work
        // time to run before the caller goes on.
        Screens.waitFor(() -> false, 200);
    }

    /** The app's own dialog (GTDialog) once shown with this title. */
    static GTDialog dialog(String title) {
        // GTDialog.currentDialog is a static field; the wait needs it set, showing, and holding
        // the title, for up to 20 s.
        Screens.waitFor(() -> GTDialog.currentDialog != null && GTDialog.currentDialog.isShowing()
                && withText(GTDialog.currentDialog.getWindow().getDecorView(), title) != null, 20000);
        GTDialog dialog = GTDialog.currentDialog;
        assertNotNull("no dialog '" + title + "'", dialog);
        // If a different dialog is current, the failure message lists all of its texts.
        assertNotNull("dialog is not '" + title + "': " + texts(dialog.getWindow().getDecorView()),
                withText(dialog.getWindow().getDecorView(), title));
        return dialog;
    }

    /**
     * Collects the text of every TextView under root, visible or not, for failure messages.
     */
    private static java.util.List<String> texts(View root) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (root instanceof TextView) {
            texts.add(String.valueOf(((TextView) root).getText()));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    static void tapInDialog(GTDialog dialog, String text) {
        // Only the dialog's own window is searched, so text on the activity behind the dialog does
        // not match.
        View button = withText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no '" + text + "' in the dialog", button);
        button.performClick();
        Screens.waitFor(() -> false, 200);
    }

    /**
     * Builds Parse's Date form, always in UTC whatever the default zone. For example, a Date 1,000
     * ms after the epoch gives iso 1970-01-01T00:00:01.000Z.
     */
    static JSONObject date(Date date) throws Exception {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new JSONObject().put("__type", "Date").put("iso", iso.format(date));
    }

    /**
     * Each id gets both read and write. With no ids the ACL is an empty object, and a repeated id
     * keeps a single entry.
     */
    static JSONObject acl(String... userIds) throws Exception {
        JSONObject acl = new JSONObject();
        for (String id : userIds) {
            acl.put(id, new JSONObject().put("read", true).put("write", true));
        }
        return acl;
    }

    /**
     * Reads objectId from the JSON that Backend.create returned; it throws a JSONException if the
     * key is absent.
     */
    static String id(JSONObject created) throws Exception {
        return created.getString("objectId");
    }

    /**
     * A pointer to the _User class, built by Backend.pointer.
     */
    static JSONObject user(String id) throws Exception {
        return Backend.pointer("_User", id);
    }

    static void reset() {
        // A controller whose activity has already gone through these steps throws. That exception
        // is caught so the remaining controllers are still torn down.
        for (ActivityController<? extends Activity> controller : SHOWN) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // stopped before
            }
        }
        SHOWN.clear();
        // The static field outlives each test, so any current dialog is dismissed here.
        if (GTDialog.currentDialog != null) {
            GTDialog.currentDialog.dismissAndClear();
        }
    }
}
