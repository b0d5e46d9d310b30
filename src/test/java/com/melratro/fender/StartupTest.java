/*
 * Sends StartupActivity the intent a launcher tap would produce and checks which screen it hands
 * over to. With no current user the next started screen is Login, which shows "LOG IN". With a
 * user signed up on the server beforehand, it is Main.
 */
package com.melratro.fender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.melratro.fender.activity.LoginActivity;
import com.melratro.fender.activity.MainActivity;
import com.melratro.fender.activity.StartupActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: Android creates the application and the launcher activity from the manifest, which opens Login or Main. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @After
    public void tearDown() throws Exception {
        Screens.newProcess();
    }

    /**
     * ACTION_MAIN with CATEGORY_LAUNCHER plus an explicit class, so the activity gets the same
     * intent the home screen sends.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartupActivity.class);
    }

    @Test
    public void nobodySignedInOpensLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        Activity startup = Screens.start(launcher());

        Intent next = Screens.nextStarted(30000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The startup screen only routes: by the time it has started Login it must already be
        // finishing.
        assertTrue(startup.isFinishing());
        assertTrue(Screens.texts(Screens.start(next)).contains("LOG IN"));
    }

    @Test
    public void signedInUserOpensMain() throws Exception {
        // Signed up before the launch, so a current user exists when the startup screen chooses
        // its next screen.
        Backend.signUp("startup");
        Screens.start(launcher());

        Intent next = Screens.nextStarted(30000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(Screens.start(next).isFinishing());
    }
}
