/*
 * Walks the profile flow the way a user would. startMain grants location permissions, supplies a
 * GPS fix and follows StartupActivity into MainActivity, openProfile taps the drawer header, and
 * the edit screen saves through the backend. tap clicks a view and then idles the main looper so
 * the next tap is accepted. dialogTexts reads GTDialog.currentDialog, the one dialog the app
 * keeps, and closeDialog taps its OK button. galleryImage serves a generated PNG under a content
 * Uri so the avatar pick has bytes to read. Tests create users through Backend and delete them in
 * finally, and tearDown clears the static dialog.
 */
package com.melratro.fender.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melratro.fender.Backend;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.MainActivity;
import com.melratro.fender.activity.StartupActivity;
import com.melratro.fender.activity.UserProfileActivity;
import com.melratro.fender.activity.UserProfileEditActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.model.User;
import com.melratro.fender.widget.ValidatedTextRow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** View profile and edit profile: drawer header → UserProfileActivity → UserProfileEditActivity. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @After
    public void tearDown() throws Exception {
        // A static field; if it stayed set, the next test's dialogTexts could read a dialog left
        // over from this one.
        GTDialog.currentDialog = null;
        Screens.newProcess();
    }

    /** The app from its launcher to Main, on a device whose user allowed location and that has a fix. */
    private static Activity startMain() {
        // Both location permissions are granted up front, so no permission prompt stops the
        // launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(34.05);
        location.setLongitude(-118.25);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Both providers are enabled and a fix is delivered before launch, so a location is there
        // from the first request.
        shadowOf(locationManager).simulateLocation(location);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartupActivity.class);
        Screens.start(launcher);
        // Allows up to 30 s for StartupActivity to start its next screen, which must be
        // MainActivity.
        Intent next = Screens.nextStarted(30000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Launches the intent that Startup produced; recorded starts are not run on their own.
        return Screens.start(next);
    }

    private static View header(Activity main) {
        // The first header view of the drawer's NavigationView, which holds the username label.
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    /** Taps the drawer header and opens the profile screen it starts. */
    private static Activity openProfile(Activity main) {
        // The header tap must start UserProfileActivity within 5 s.
        tap(header(main));
        Intent intent = Screens.nextStarted(5000);
        assertEquals(UserProfileActivity.class.getName(), intent.getComponent().getClassName());
        return Screens.start(intent);
    }

    /** A user's tap; the looper then runs, as between two taps (ButterKnife ignores a click until it has). */
    private static void tap(View view) {
        // performClick returns false when no listener is set, so an unwired view fails here.
        assertTrue(view.performClick());
        // Idling runs all work queued on the main looper before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets a row's text directly; the row validates it as it would typed input, so error labels
     * update at once.
     */
    private static void type(Activity activity, int rowId, String value) {
        ((ValidatedTextRow) activity.findViewById(rowId)).setText(value);
    }

    /** The visible texts of the app's current dialog (GTDialog keeps one at a time). */
    private static List<String> dialogTexts() {
        // Empty when no dialog is set or the current one is dismissed, so a poll keeps waiting.
        return GTDialog.currentDialog != null && GTDialog.currentDialog.isShowing()
                ? Screens.texts(GTDialog.currentDialog.getWindow().getDecorView()) : new ArrayList<>();
    }

    /** Taps the dialog's OK button, as the user closes it. */
    private static void closeDialog() {
        // Needs a current dialog; with none it throws a NullPointerException.
        tap(GTDialog.currentDialog.findViewById(R.id.gt_id_yes));
    }

    private static boolean anyContains(List<String> texts, String part) {
        for (String t : texts) {
            if (t.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** A picture in the gallery, as a content Uri whose bytes the app's ContentResolver can read. */
    private static Uri galleryImage() {
        // A 40 by 60 bitmap filled blue and encoded as PNG, a lossless format, so the 100 quality
        // setting has no effect.
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // nanoTime keeps each Uri distinct.
        Uri uri = Uri.parse("content://com.example.gallery.provider/picked/" + System.nanoTime());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    @Test
    public void drawerHeaderOpensProfileAndEditSavesItWithAvatar() throws Exception {
        User user = Backend.signUp("prof");
        String id = user.getObjectId();
        // Lower-case names on the server, which the profile shows capitalised; the email gets
        // nanoTime so it is unique.
        Backend.update("_User", id, new JSONObject().put("name", "ann").put("surname", "lee")
                .put("email", "ann" + System.nanoTime() + "@example.com"));
        try {
            Activity main = startMain();
            Activity profile = openProfile(main);
            // The profile loads the user asynchronously, so the full name is polled for up to 20
            // s.
            assertTrue(Screens.waitFor(() -> text(profile, R.id.gt_profile_full_name).equals("Ann Lee"), 20000));
            assertEquals(user.getUsername(), text(profile, R.id.gt_profile_username));
            assertTrue(text(profile, R.id.gt_profile_email).startsWith("ann"));

            tap(profile.findViewById(R.id.edit_profile_button));
            // The edit screen is started for a result, so its intent is read from the for-result
            // queue.
            Intent editIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
            assertEquals(UserProfileEditActivity.class.getName(), editIntent.getComponent().getClassName());
            Activity edit = Screens.start(editIntent);
            // The form is filled from the server asynchronously; polling waits until the first
            // name appears.
            assertTrue(Screens.waitFor(() -> "ann".equals(((ValidatedTextRow) edit.findViewById(R.id.first_name)).getText().toString()), 20000));

            // The avatar: the storage permission is asked first; the user allows it and picks a gallery picture.
            tap(edit.findViewById(R.id.profile_image_container));
            // Tapping the avatar first asks for storage read access and opens nothing yet.
            assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(edit).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            // The permission is granted in the shadow application, then the result is delivered by
            // hand with request code 150.
            edit.onRequestPermissionsResult(150, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            // With access granted, a chooser wrapping a GET_CONTENT pick is started for a result.
            Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            // Answers the chooser request with the generated picture, as though the user had
            // picked it.
            shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(galleryImage()));

            // A unique username and email, so the save does not clash with other accounts.
            String newName = "ann_" + System.nanoTime();
            type(edit, R.id.first_name, "Anna");
            type(edit, R.id.last_name, "Berg");
            type(edit, R.id.user_name, newName);
            type(edit, R.id.email, newName + "@example.com");
            tap(edit.findViewById(R.id.save_user_button));
            // Saving uploads the form and images, then finishes the screen; it gets up to 30 s.
            assertTrue(Screens.waitFor(edit::isFinishing, 30000));
            assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

            JSONObject saved = Backend.get("_User", id);
            assertEquals("Anna", saved.getString("name"));
            assertEquals("Berg", saved.getString("surname"));
            assertEquals(newName, saved.getString("username"));
            assertEquals(newName + "@example.com", saved.getString("email"));
            // Both images are stored as backend file objects.
            assertEquals("File", saved.getJSONObject("sourceImage").getString("__type"));
            assertEquals("File", saved.getJSONObject("avatarImage").getString("__type"));
            // The icon URL is kept to compare later with the signed-in user's icon.
            String iconUrl = saved.getJSONObject("iconImage").getString("url");

            // Back on the profile, which reloads the user; leaving it hands RESULT_OK to Main, whose header refreshes.
            shadowOf(profile).receiveResult(editIntent, Activity.RESULT_OK, null);
            assertTrue(Screens.waitFor(() -> text(profile, R.id.gt_profile_full_name).equals("Anna Berg"), 20000));
            assertEquals(newName, text(profile, R.id.gt_profile_username));
            profile.onBackPressed();
            assertTrue(profile.isFinishing());
            // Main receives the profile's result code for an intent built the same way it started
            // the profile.
            shadowOf(main).receiveResult(UserProfileActivity.createIntent(main, id), shadowOf(profile).getResultCode(), null);
            TextView headerName = header(main).findViewById(R.id.username);
            assertTrue(Screens.waitFor(() -> newName.equals(headerName.getText().toString()), 20000));
            // The signed-in user object now holds the new icon URL.
            assertEquals(iconUrl, User.getCurrentUser().getIconUrl());
        } finally {
            // Deletes the user even if an assertion failed.
            Backend.delete("_User", id);
        }
    }

    @Test
    public void editRejectsInvalidAndTakenUsernamesAndDeniedStorage() throws Exception {
        // A second account whose username the edit will try to take.
        User other = Backend.signUp("taken");
        String takenName = other.getUsername();
        User user = Backend.signUp("prof");
        String id = user.getObjectId();
        Backend.update("_User", id, new JSONObject().put("name", "ann").put("surname", "lee")
                .put("email", "ann" + System.nanoTime() + "@example.com"));
        try {
            Activity edit = Screens.start(UserProfileEditActivity.createIntent(RuntimeEnvironment.getApplication(), null));
            // The username row's own error label.
            TextView error = edit.findViewById(R.id.user_name).findViewById(R.id.error);

            type(edit, R.id.email, "ann" + System.nanoTime() + "@example.com");
            // Invalid characters and a too short name: the row shows the code's message and save refuses.
            type(edit, R.id.user_name, "ann lee");
            assertEquals(edit.getString(R.string.invalid_characters), error.getText().toString());
            assertEquals(View.VISIBLE, error.getVisibility());
            // Three letters is too short, and the message changes to say so.
            type(edit, R.id.user_name, "ann");
            assertEquals(edit.getString(R.string.text_too_short), error.getText().toString());
            tap(edit.findViewById(R.id.save_user_button));
            // Save refuses while any field is invalid and shows a dialog instead.
            assertTrue(anyContains(dialogTexts(), "Please make sure all fields are valid"));
            closeDialog();

            // A valid name that another user holds: the server refuses and the screen shows its message.
            type(edit, R.id.user_name, takenName);
            // A valid name hides the label with INVISIBLE, not GONE.
            assertEquals(View.INVISIBLE, error.getVisibility());
            tap(edit.findViewById(R.id.save_user_button));
            // The server's refusal arrives asynchronously; both the general and the specific
            // message must appear.
            assertTrue(Screens.waitFor(() -> anyContains(dialogTexts(), "Error saving user"), 20000));
            assertTrue(anyContains(dialogTexts(), "Account already exists for this username"));
            assertFalse(edit.isFinishing());
            // The server record keeps its old username.
            assertFalse(takenName.equals(Backend.get("_User", id).getString("username")));

            // Storage permission denied: no picker, a dialog says why.
            closeDialog();
            // Denied in the shadow application as well, so a permission check agrees with the
            // callback below.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            tap(edit.findViewById(R.id.profile_image_container));
            edit.onRequestPermissionsResult(150, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_DENIED});
            assertTrue(anyContains(dialogTexts(), "Need external storage read access"));
            // Drains every started activity; none of them may be a chooser.
            for (Intent started = shadowOf(edit).getNextStartedActivity(); started != null; started = shadowOf(edit).getNextStartedActivity()) {
                assertFalse(Intent.ACTION_CHOOSER.equals(started.getAction()));
            }
        } finally {
            Backend.delete("_User", id);
            Backend.delete("_User", other.getObjectId());
        }
    }

    @Test
    public void unknownUserShowsTheLoadError() {
        // An id that no user has.
        Activity profile = Screens.start(UserProfileActivity.createIntent(RuntimeEnvironment.getApplication(), "noSuchUser1"));
        assertTrue(Screens.waitFor(() -> anyContains(Screens.texts(profile), "Error: "), 20000));
        // The username stays empty when loading fails.
        assertEquals("", text(profile, R.id.gt_profile_username));
        // Without a loaded user the edit button opens nothing.
        tap(profile.findViewById(R.id.edit_profile_button));
        // Nothing starts from the edit button when no user loaded.
        assertEquals(null, shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void facebookConnectReachesTheSdk() throws Exception {
        User user = Backend.signUp("prof");
        try {
            Activity profile = Screens.start(UserProfileActivity.createIntent(RuntimeEnvironment.getApplication(), null));
            TextView button = profile.findViewById(R.id.fb_login_button);
            assertEquals(View.VISIBLE, button.getVisibility());
            // The label is the resource string in upper case.
            assertEquals(profile.getString(R.string.facebook_connect_button_label_user).toUpperCase(), button.getText().toString());

            tap(button);
            Intent facebook = Screens.nextStarted(5000);
            assertNotNull(facebook);
            // The tap must reach the Facebook SDK's login activity.
            assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        } finally {
            Backend.delete("_User", user.getObjectId());
        }
    }
}
