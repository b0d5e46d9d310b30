package com.melratro.fender.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Facebook: after the terms the login screen hands over to the Facebook SDK's own screen. Facebook's service can't be
 * reached from here, so that screen can only close without a login; the login screen then keeps the user.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    @Before
    public void setUp() {
        Ui.locationOn();
    }

    @After
    public void tearDown() throws Exception {
        Screens.newProcess();
    }

    /** Facebook button, then the terms (agreed): the SDK's screen opens. */
    private static Intent toFacebook(Activity login) {
        Ui.tap(login, R.id.gt_fb_login_button);
        assertTrue(Ui.answerTerms(login, true).getBooleanExtra("TERMS_ACCEPTED", false));
        Intent sdk = Screens.nextStarted(5000);
        assertNotNull("the Facebook SDK's screen did not open", sdk);
        assertEquals(FacebookActivity.class.getName(), sdk.getComponent().getClassName());
        return sdk;
    }

    @Test
    public void cancelledFacebookLoginLeavesTheUserOnLogin() {
        Activity login = Ui.launch();
        Intent sdk = toFacebook(login);

        // The user backs out of the SDK's screen.
        shadowOf(login).receiveResult(sdk, Activity.RESULT_CANCELED, null);
        Ui.idle();
        assertNull(User.getCurrentUser());
        assertFalse(login.isFinishing());
        assertTrue(Screens.texts(login).contains("LOG IN"));
        assertFalse(Screens.texts(login).contains("Facebook login failed"));

        // The terms stay accepted: the next tap goes straight to the SDK.
        Ui.tap(login, R.id.gt_fb_login_button);
        Intent again = Screens.nextStarted(5000);
        assertNotNull(again);
        assertEquals(FacebookActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void facebookErrorShowsTheFailedMessageAndAsksForTheTermsAgain() {
        Activity login = Ui.launch();
        Intent sdk = toFacebook(login);

        // The SDK's screen closes without a login result, which the SDK reports as an error.
        shadowOf(login).receiveResult(sdk, Activity.RESULT_OK, new Intent());
        assertTrue(Screens.waitFor(() -> Screens.texts(login).contains("Facebook login failed"), 5000));
        assertNull(User.getCurrentUser());
        assertFalse(login.isFinishing());

        // Any result with data counts as the terms answer in the code, so the next tap shows the terms again.
        Ui.tap(login, R.id.gt_fb_login_button);
        Ui.answerTerms(login, false);
    }
}
