/*
 * Drives registration from the login screen: Join opens the form, the form is filled and
 * submitted, and the terms screen is answered through Ui.answerTerms. After each step the test
 * checks Main, the stored user on the server or the screen's messages. Every instance has its own
 * username built from nanoTime. tearDown deletes any user stored under that name, so one test's
 * leftovers don't affect another.
 */
package com.melratro.fender.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.melratro.fender.Backend;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.MainActivity;
import com.melratro.fender.activity.TermsOfServiceActivity;
import com.melratro.fender.model.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Register and terms of service: Join on the login screen, the terms, the new user on the server, Main. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * "r" followed by nanoTime in base 36 gives lowercase letters and digits only. This lets the
     * test type it in upper case and still find it under the lowercase name.
     */
    private final String name = "r" + Long.toString(System.nanoTime(), 36);
    private final String email = name + "@Example.com";

    @Before
    public void setUp() {
        Ui.locationOn();
    }

    @After
    public void tearDown() throws Exception {
        // The query can return no rows, for example after cancelled terms; the loop then deletes
        // nothing. Several rows would all be deleted.
        JSONArray users = Backend.query("_User", new JSONObject().put("username", name)).getJSONArray("results");
        for (int i = 0; i < users.length(); i++) {
            Backend.call("DELETE", "/users/" + users.getJSONObject(i).getString("objectId"), null);
        }
        Screens.newProcess();
    }

    private Activity joinForm() {
        Activity login = Ui.launch();
        Ui.tap(login, R.id.gt_join_button);
        return login;
    }

    private void fill(Activity login, String username, String mail, String password) {
        Ui.type(login, R.id.gt_login_username_et, username);
        Ui.type(login, R.id.gt_login_email, mail);
        Ui.type(login, R.id.gt_register_password_et, password);
    }

    @Test
    public void newUserAgreesToTheTermsAndMainOpens() throws Exception {
        Activity login = joinForm();
        fill(login, name.toUpperCase(), email, "secret123");
        Ui.tap(login, R.id.gt_register_join_btn);
        assertTrue(Ui.answerTerms(login, true).getBooleanExtra("TERMS_ACCEPTED", false));

        Intent next = Screens.nextStarted(20000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        JSONObject stored = Backend.query("_User", new JSONObject().put("username", name)).getJSONArray("results").getJSONObject(0);
        assertEquals(email.toLowerCase(), stored.getString("email"));
        assertEquals(stored.getString("objectId"), User.getCurrentUser().getObjectId());
    }

    @Test
    public void emptyAndInvalidFieldsShowTheirMessagesAndNoTermsOpen() {
        Activity login = joinForm();
        // Each invalid case is submitted on the same form, and each one has its own message. In
        // order: empty password, an address without "@", the 5-character "short" against the
        // 6-character minimum, and a space in the username.
        fill(login, name, email, "");
        Ui.tap(login, R.id.gt_register_join_btn);
        assertTrue(Screens.texts(login).contains("Please fill in all fields"));

        fill(login, name, "no-at-sign", "secret123");
        Ui.tap(login, R.id.gt_register_join_btn);
        assertTrue(Screens.texts(login).contains("Please enter a valid email address"));

        fill(login, name, email, "short");
        Ui.tap(login, R.id.gt_register_join_btn);
        assertTrue(Screens.texts(login).contains("Password must be at least 6 characters"));

        fill(login, "my name", email, "secret123");
        Ui.tap(login, R.id.gt_register_join_btn);
        assertTrue(Screens.texts(login).contains("Username cannot contain spaces"));

        // None of the four submits started an activity, and Join is left enabled for another try.
        assertNull(Screens.nextStarted(200));
        assertTrue(login.findViewById(R.id.gt_register_join_btn).isEnabled());
    }

    @Test
    public void cancelledTermsCreateNobodyAndJoinAsksAgain() throws Exception {
        Activity login = joinForm();
        fill(login, name, email, "secret123");
        Ui.tap(login, R.id.gt_register_join_btn);
        // The default of true means a result without the extra would fail this check, so the
        // cancel must send false explicitly.
        assertFalse(Ui.answerTerms(login, false).getBooleanExtra("TERMS_ACCEPTED", true));

        assertNull(Screens.nextStarted(1000));
        // Cancelling stores nothing: no user with this name exists on the server.
        assertEquals(0, Backend.query("_User", new JSONObject().put("username", name)).getJSONArray("results").length());
        Ui.tap(login, R.id.gt_register_join_btn);
        assertTrue(Ui.answerTerms(login, true).getBooleanExtra("TERMS_ACCEPTED", false));
        assertNotNull(Screens.nextStarted(20000));
    }

    @Test
    public void takenUsernameShowsTheServerErrorAndTheTermsAgain() throws Exception {
        // A user with the same username is created directly on the server, and the form uses a
        // different email, so only the username collides.
        Backend.call("POST", "/users", new JSONObject().put("username", name).put("password", "other123"));
        Activity login = joinForm();
        fill(login, name, "other" + email, "secret123");
        Ui.tap(login, R.id.gt_register_join_btn);
        Ui.answerTerms(login, true);

        // The server's failure shows as a message starting with "Error: ". The 20000 ms wait
        // covers the round trip.
        assertTrue(Screens.waitFor(() -> Screens.texts(login).stream().anyMatch(t -> t.startsWith("Error: ")), 20000));
        assertNull(Screens.nextStarted(200));
        assertNull(User.getCurrentUser());
        // The failed sign-up takes the acceptance back: the next Join shows the terms again.
        Ui.tap(login, R.id.gt_register_join_btn);
        // The terms answer here only checks that the terms screen opens again; whether the answer
        // is false does not matter.
        Ui.answerTerms(login, false);
    }

    @Test
    public void termsScreenShowsTheBundledPageWithButtonsOnlyWhenAsked() {
        // Built with the extra set to true, the terms screen loads the bundled asset page and
        // shows Cancel and Agree.
        Activity withButtons = Robolectric.buildActivity(TermsOfServiceActivity.class,
                TermsOfServiceActivity.createIntent(RuntimeEnvironment.getApplication(), true)).setup().get();
        WebView webView = withButtons.findViewById(R.id.webView);
        assertEquals("file:///android_asset/tos.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(Screens.texts(withButtons).containsAll(java.util.Arrays.asList("Terms of Service", "Cancel", "Agree")));

        // A plain intent without that extra must not show Agree.
        Activity readOnly = Robolectric.buildActivity(TermsOfServiceActivity.class,
                new Intent(withButtons, TermsOfServiceActivity.class)).setup().get();
        assertFalse(Screens.texts(readOnly).contains("Agree"));
    }
}
