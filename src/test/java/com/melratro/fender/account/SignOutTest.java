/*
 * Signs out from Main's drawer and checks both the app and the server. A user signed up on the
 * server opens Main, and the test polls the _Installation row until it has the user and the
 * "member" channel. Confirming Logout must open Login, clear the current user and strip the user,
 * channels and push identifier from that row. Cancelling keeps the user. An anonymous user has no
 * Logout item, and the drawer header sends them to Login still signed in anonymously.
 */
package com.melratro.fender.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;

import com.melratro.fender.Backend;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.LoginActivity;
import com.melratro.fender.activity.MainActivity;
import com.melratro.fender.model.User;
import com.melratro.fender.util.SharedPrefUtils;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseInstallation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign out: the drawer's Logout, confirmed, opens Login; the installation on the server loses its user and channels. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    private String userId;

    @Before
    public void setUp() {
        // Location permissions are granted up front so that Main's first start does not stop at a
        // permission request.
        Ui.locationOn();
        // Main asks for the location on its first start; the user allows it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        if (userId != null) {
            Backend.call("DELETE", "/users/" + userId, null);
        }
        Screens.newProcess();
    }

    private static JSONObject installation(String installationId) throws Exception {
        JSONArray found = Backend.query("_Installation", new JSONObject().put("installationId", installationId)).getJSONArray("results");
        // Returns an empty object when no row matches, so callers get a failed predicate instead
        // of an index error.
        return found.length() == 0 ? new JSONObject() : found.getJSONObject(0);
    }

    private static boolean has(String installationId, java.util.function.Predicate<JSONObject> test) {
        // Any exception in the lookup or the predicate counts as not yet. For example, a missing
        // "channels" array makes length() throw, and polling continues until 20000 ms.
        return Screens.waitFor(() -> {
            try {
                return test.test(installation(installationId));
            } catch (Exception e) {
                return false;
            }
        }, 20000);
    }

    private static void drawerItem(Activity main, int id) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The menu action runs directly with no drawer animation, and idling then lets its
        // handler, such as the sign-out dialog, run.
        drawer.getMenu().performIdentifierAction(id, 0);
        Ui.idle();
    }

    @Test
    public void confirmedLogoutOpensLoginAndUnlinksTheInstallation() throws Exception {
        userId = Backend.signUp("out").getObjectId();
        Activity main = Ui.launch();
        assertTrue(main instanceof MainActivity);
        String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        // The channels must be exactly ["member"]; extra channels or a different order fail the
        // string match.
        assertTrue(has(installationId, i -> i.has("user") && i.optJSONArray("channels").toString().equals("[\"member\"]")));

        drawerItem(main, R.id.logout);
        assertTrue(Screens.dialogTexts().toString(), Screens.dialogTexts().contains("Are you sure you want to sign out?"));
        Ui.tapInDialog(R.id.gt_id_yes);

        Intent next = Screens.nextStarted(20000);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(User.getCurrentUser());
        // After signing out, the flag asking for a new Facebook login is set.
        assertTrue(SharedPrefUtils.getPromptForFacebookReauth());
        assertTrue(has(installationId, i -> !i.has("user") && i.optJSONArray("channels").length() == 0 && !i.has("pushIdentifier")));
    }

    @Test
    public void cancelKeepsTheUserAndAnAnonymousUserGoesStraightToLogin() throws Exception {
        userId = Backend.signUp("stay").getObjectId();
        Activity main = Ui.launch();
        drawerItem(main, R.id.logout);
        Ui.tapInDialog(R.id.gt_id_no);
        // "No" starts nothing within 500 ms and keeps Main open with the same user.
        assertNull(Screens.nextStarted(500));
        assertEquals(userId, User.getCurrentUser().getObjectId());
        assertFalse(main.isFinishing());
        main.finish();

        // Anonymous (skipped) users have no Logout item; the drawer header takes them to Login, still anonymous.
        User.logOut();
        ParseAnonymousUtils.logInInBackground().waitForCompletion();
        // The signed-up user is deleted here because userId is about to hold the anonymous user's
        // id, which tearDown then deletes.
        Backend.call("DELETE", "/users/" + userId, null);
        userId = User.getCurrentUser().getObjectId();
        Activity anonymous = Screens.start(MainActivity.createIntent(main));
        NavigationView drawer = anonymous.findViewById(R.id.nav_view);
        assertFalse(drawer.getMenu().findItem(R.id.logout).isVisible());
        drawer.getHeaderView(0).performClick();
        Intent next = Screens.nextStarted(5000);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Going to Login from the header keeps the same anonymous user as the current user.
        assertEquals(userId, User.getCurrentUser().getObjectId());
    }
}
