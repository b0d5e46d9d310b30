/*
 * Walks a signed-out launch through the login screens: signing in, the field checks and a wrong
 * password, prefilling the last username, password reset, and skipping. A user made directly on
 * the server, or the anonymous user created by skipping, is recorded in userId and deleted in
 * tearDown. Reset mail is checked through the server's sentMail function, which returns the mails
 * sent to an address.
 */
package com.melratro.fender.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.melratro.fender.Backend;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.LoginActivity;
import com.melratro.fender.activity.MainActivity;
import com.melratro.fender.model.User;
import com.parse.ParseAnonymousUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login landing, username and password, reset password, skip: from the launcher through the login screens. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Null when a test makes no user, in which case tearDown deletes nothing on the server.
     */
    private String userId;

    @Before
    public void setUp() {
        Ui.locationOn();
    }

    @After
    public void tearDown() throws Exception {
        if (userId != null) {
            Backend.call("DELETE", "/users/" + userId, null);
        }
        Screens.newProcess();
    }

    /** A stored user, made on the server (not through this app run), with the password secret123. */
    private String storedUser(String email) throws Exception {
        // "u" plus nanoTime in base 36 is lowercase, so typing it upper-cased tests
        // case-insensitive sign-in.
        String name = "u" + Long.toString(System.nanoTime(), 36);
        JSONObject body = new JSONObject().put("username", name).put("password", "secret123");
        if (email != null) {
            body.put("email", email);
        }
        // Recorded at once, so the user is deleted even if the test fails later.
        userId = Backend.call("POST", "/users", body).getString("objectId");
        return name;
    }

    @Test
    public void storedUserSignsInAndMainOpens() throws Exception {
        String name = storedUser(null);
        Activity login = Ui.launch();
        assertTrue(login instanceof LoginActivity);
        assertTrue(Screens.texts(login).containsAll(java.util.Arrays.asList("LOG IN", "JOIN", "SKIP")));

        Ui.tap(login, R.id.gt_login_button);
        Ui.type(login, R.id.gt_id_login_username_et, name.toUpperCase());
        Ui.type(login, R.id.gt_id_login_password_et, "secret123");
        // The name is typed upper-cased, and sign-in must still open Main as this stored user and
        // finish Login.
        Ui.tap(login, R.id.gt_id_login_sign_btn);

        Intent next = Screens.nextStarted(20000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(userId, User.getCurrentUser().getObjectId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsKeepTheUserOnLogin() throws Exception {
        String name = storedUser(null);
        Activity login = Ui.launch();
        Ui.tap(login, R.id.gt_login_button);

        // Nothing typed: the username is checked first.
        Ui.type(login, R.id.gt_id_login_username_et, "");
        // An empty username is rejected before the password is looked at, with its own dialog,
        // which must be closed before the next submit.
        Ui.tap(login, R.id.gt_id_login_sign_btn);
        assertTrue(Screens.dialogTexts().toString(), Screens.dialogTexts().contains("Please enter a username"));
        Ui.tapInDialog(R.id.gt_id_yes);

        Ui.type(login, R.id.gt_id_login_username_et, name);
        // The username is filled but the password is empty, so the general "fill in all fields"
        // message appears.
        Ui.tap(login, R.id.gt_id_login_sign_btn);
        assertTrue(Screens.dialogTexts().toString(), Screens.dialogTexts().contains("Please fill in all fields"));
        Ui.tapInDialog(R.id.gt_id_yes);

        Ui.type(login, R.id.gt_id_login_password_et, "wrong-password");
        Ui.tap(login, R.id.gt_id_login_sign_btn);
        // A wrong password reaches the server and comes back as a toast rather than a dialog, so
        // the test polls the latest toast for up to 20000 ms.
        assertTrue(Screens.waitFor(() -> "Invalid login credentials".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertEquals(null, Screens.nextStarted(500));
        assertEquals(null, User.getCurrentUser());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void lastUsernameIsPrefilledOnTheNextLogin() throws Exception {
        String name = storedUser(null);
        Activity login = Ui.launch();
        Ui.tap(login, R.id.gt_login_button);
        Ui.type(login, R.id.gt_id_login_username_et, name.toUpperCase());
        Ui.type(login, R.id.gt_id_login_password_et, "wrong-password");
        // Only the failed attempt is made here; it is enough for the username to be remembered.
        Ui.tap(login, R.id.gt_id_login_sign_btn);
        assertTrue(Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 20000));
        // The first Login is finished before a new one starts, so the prefill has to come from
        // what was saved and not from the old screen.
        login.finish();

        Activity again = Screens.start(LoginActivity.createIntent(login, false));
        Ui.tap(again, R.id.gt_login_button);
        // The screen shows the lowercase name even though the upper-cased form was typed.
        assertTrue(Screens.texts(again).contains(name));
    }

    @Test
    public void resetPasswordIsAcceptedAndTheMailKept() throws Exception {
        String email = "reset" + System.nanoTime() + "@example.com";
        storedUser(email);
        Activity login = Ui.launch();
        Ui.tap(login, R.id.gt_login_button);
        Ui.tap(login, R.id.gt_id_login_reset_password);

        // Not an address: no request, the field's message.
        Ui.type(login, R.id.reset_password_email_et, "not-an-address");
        // An address without "@" is caught locally with the field's message.
        Ui.tap(login, R.id.reset_reset_btn);
        assertTrue(Screens.texts(login).contains("Please enter your email"));

        Ui.type(login, R.id.reset_password_email_et, email);
        Ui.tap(login, R.id.reset_reset_btn);
        assertTrue(Screens.waitFor(() -> Screens.dialogTexts().contains("Success"), 20000));
        assertTrue(Screens.dialogTexts().contains("Check your email for a link to reset your password."));

        // The sentMail result lists mails sent to this address: exactly one, whose link carries a
        // reset token.
        JSONArray sent = Backend.call("POST", "/functions/sentMail", new JSONObject().put("to", email)).getJSONArray("result");
        assertEquals(1, sent.length());
        assertTrue(sent.getJSONObject(0).getString("link").contains("request_password_reset?token="));
    }

    @Test
    public void resetForAnUnknownAddressLooksTheSameButSendsNothing() throws Exception {
        // The server does not tell which addresses have accounts (parse-server's resetPasswordSuccessOnInvalidEmail).
        String email = "nobody" + System.nanoTime() + "@example.com";
        Activity login = Ui.launch();
        Ui.tap(login, R.id.gt_login_button);
        Ui.tap(login, R.id.gt_id_login_reset_password);
        Ui.type(login, R.id.reset_password_email_et, email);
        Ui.tap(login, R.id.reset_reset_btn);
        assertTrue(Screens.waitFor(() -> Screens.dialogTexts().contains("Success"), 20000));
        // Same success dialog as a known address, but sentMail reports zero mails for it.
        assertEquals(0, Backend.call("POST", "/functions/sentMail", new JSONObject().put("to", email)).getJSONArray("result").length());
    }

    @Test
    public void skipCreatesAnAnonymousUserAndMainOpens() throws Exception {
        Activity login = Ui.launch();
        Ui.tap(login, R.id.gt_skip_login_button);

        Intent next = Screens.nextStarted(20000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        User user = User.getCurrentUser();
        // Skip must leave a current user that is linked as anonymous.
        assertTrue(ParseAnonymousUtils.isLinked(user));
        // Stored so tearDown deletes the anonymous user this test created.
        userId = user.getObjectId();
        assertTrue(Backend.get("_User", userId).getJSONObject("authData").has("anonymous"));
    }
}
