/*
 * Checks what happens when the app starts. The shared data setup creates a Genre and a MusicScene
 * on the server, and the first test waits until the application's own start has cached them and
 * loaded the server config. The link tests send VIEW intents to StartupActivity and read the saved
 * referral pair. The gate tests change server config through Backend.config, use appSees to wait
 * until the app has the new value, and then look for the gate activity among the started intents.
 * Each gate test restores the config in a finally block so the tests after it start ungated.
 */
package com.melratro.fender.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.melratro.fender.Backend;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.ForceUpdateActivity;
import com.melratro.fender.activity.LoginActivity;
import com.melratro.fender.activity.MainActivity;
import com.melratro.fender.activity.MaintenanceModeActivity;
import com.melratro.fender.activity.StartupActivity;
import com.melratro.fender.model.GTCategory;
import com.melratro.fender.model.Genre;
import com.melratro.fender.model.MusicScene;
import com.melratro.fender.util.GTParseConfig;
import com.melratro.fender.util.SharedPrefUtils;
import com.parse.ParseConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Bootstrap, links that open the app, the maintenance and force-update gates. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Unique per run through nanoTime, so the server rows made here can't be confused with rows
     * from other runs. It is static because the class-level setup and teardown use it.
     */
    private static final String TAG = "start" + System.nanoTime();
    private static String genreId;
    private static String sceneId;

    /** Data the server holds before the app starts. */
    @BeforeClass
    public static void serverData() throws Exception {
        // Object ids are kept in static fields so that removeServerData can delete exactly these
        // rows after the last test.
        genreId = Backend.create("Genre", new JSONObject().put("tag", TAG).put("label", "Genre " + TAG)).getString("objectId");
        // The location uses the Parse REST GeoPoint form: "__type" plus latitude and longitude.
        sceneId = Backend.create("MusicScene", new JSONObject().put("city", TAG).put("available", true)
                .put("location", new JSONObject().put("__type", "GeoPoint").put("latitude", 32.7).put("longitude", -117.1)))
                .getString("objectId");
    }

    @AfterClass
    public static void removeServerData() throws Exception {
        Backend.delete("Genre", genreId);
        Backend.delete("MusicScene", sceneId);
    }

    @Before
    public void setUp() {
        Ui.locationOn();
    }

    @After
    public void tearDown() throws Exception {
        Screens.newProcess();
    }

    private static boolean sceneCached() {
        // Linear scan over indices 0 to size-1 of the scene cache, skipping null entries. It is
        // true only when the row created for this run is present.
        for (int i = 0; i < MusicScene.size(); i++) {
            MusicScene scene = MusicScene.getCity(i);
            if (scene != null && sceneId.equals(scene.getObjectId())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void applicationStartFillsTheCachesAndConfigFromTheServer() {
        // Nothing here asks for them: the application's start did.
        assertTrue(Screens.waitFor(() -> Genre.tagsAsSet().contains(TAG) && sceneCached(), 20000));
        // The default "unset" keeps a missing key from matching, so this passes only once a config
        // containing the key with an empty value has reached the app.
        assertTrue(Screens.waitFor(() -> "".equals(ParseConfig.getCurrentConfig().getString("bookingTutorialYoutubeId", "unset")), 20000));
        assertNotNull(Fresco.getImagePipeline());
        assertTrue(FacebookSdk.isInitialized());
        assertNotNull(io.branch.referral.Branch.getInstance());
    }

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(RuntimeEnvironment.getApplication(), StartupActivity.class);
    }

    @Test
    public void siteLinkIsSavedAsTheReferralThenLoginOpens() {
        // The site base resource followed by "a/artistXYZ1" must be stored as the pair (ARTIST,
        // "artistXYZ1"). No user is signed in, so Login follows.
        Screens.start(view(RuntimeEnvironment.getApplication().getString(R.string.site_base) + "a/artistXYZ1"));
        Intent next = Screens.nextStarted(30000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Pair.create(GTCategory.ARTIST, "artistXYZ1"), SharedPrefUtils.getReferralParams());
    }

    @Test
    public void customSchemeLinkForASignedInUserIsSavedThenMainOpens() throws Exception {
        // The user is deleted in the finally block, so a failed assertion does not leave it on the
        // server.
        String userId = Backend.signUp("link").getObjectId();
        try {
            // The custom-scheme path "show/showXYZ2" must be stored as the pair (SHOW,
            // "showXYZ2").
            Screens.start(view("exampleapp://show/showXYZ2"));
            Intent next = Screens.nextStarted(30000);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(Pair.create(GTCategory.SHOW, "showXYZ2"), SharedPrefUtils.getReferralParams());
        } finally {
            Backend.call("DELETE", "/users/" + userId, null);
        }
    }

    /** The app refreshes ParseConfig on each screen it shows (the maintenance check); waits until it has the value. */
    private static boolean appSees(java.util.function.BooleanSupplier condition) {
        // The maintenance getter's result is discarded; it is called only so that every poll runs
        // it before the condition is checked, for up to 15000 ms.
        return Screens.waitFor(() -> {
            GTParseConfig.getMaintenanceMode();
            return condition.getAsBoolean();
        }, 15000);
    }

    /** The next started activity of that class, skipping others (e.g. both a screen and its fragment open the gate). */
    private static Intent started(Class<? extends Activity> type, long millis) {
        // A deadline is fixed once, and each wait gets only the time left before it. This way
        // skipped intents never stretch the total past millis. A null from nextStarted just loops
        // again, and the method returns null once the deadline passes.
        long end = System.currentTimeMillis() + millis;
        for (Intent next; System.currentTimeMillis() < end; ) {
            next = Screens.nextStarted(end - System.currentTimeMillis());
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void maintenanceHoldsAnyScreenUntilItEndsThenMainOpens() throws Exception {
        try {
            Backend.config(new JSONObject().put("params", new JSONObject().put("maintenance", true)));
            // The test waits until the app has the flag before starting Login; otherwise Login
            // could open before the gate applies.
            assertTrue(appSees(GTParseConfig::getMaintenanceMode));
            Screens.start(LoginActivity.createIntent(RuntimeEnvironment.getApplication(), false));
            // started() skips any other intents, because the gate can be launched more than once
            // for one screen.
            Intent gate = started(MaintenanceModeActivity.class, 5000);
            assertNotNull(gate);
            Activity maintenance = Screens.start(gate);
            assertTrue(Screens.texts(maintenance).contains("MelraTro is down for maintenance. We'll be back shortly."));

            // Clearing the flag while the gate is shown must start Main within 20000 ms and finish
            // the maintenance screen.
            Backend.config(new JSONObject().put("params", new JSONObject().put("maintenance", false)));
            assertNotNull(started(MainActivity.class, 20000));
            assertTrue(maintenance.isFinishing());
        } finally {
            // Reset and waited for even after a failure, so later tests don't open on the
            // maintenance gate.
            Backend.config(new JSONObject().put("params", new JSONObject().put("maintenance", false)));
            appSees(() -> !GTParseConfig.getMaintenanceMode());
        }
    }

    @Test
    public void minimumBuildAboveTheAppsOpensForceUpdateUntilLowered() throws Exception {
        // Declared outside the try block because it is built again after the config is lowered.
        ActivityController<ForceUpdateActivity> update;
        try {
            // The check that follows passes because 20191021 > 20191020. The finally block sets
            // the value to 1, which meets <= 20191020.
            Backend.config(new JSONObject().put("params", new JSONObject().put("minimumAndroidBuildVersion", 20191021)));
            assertTrue(appSees(() -> GTParseConfig.getMinimumBuildVersion() > 20191020));
            Screens.start(LoginActivity.createIntent(RuntimeEnvironment.getApplication(), false));
            Intent gate = started(ForceUpdateActivity.class, 5000);
            assertNotNull(gate);
            // The gate intent is run through a Robolectric controller with setup(), and the test
            // reads the activity from that controller.
            update = Robolectric.buildActivity(ForceUpdateActivity.class, gate).setup();
            assertTrue(Screens.texts(update.get()).contains("A new version of MelraTro is required. Please update to continue."));

            // No Play Store on this device.
            Ui.tap(update.get(), R.id.download_update);
            assertTrue(Screens.dialogTexts().contains("Can't update the app without Play Store"));
            // The dialog must be dismissed before the config is reset and the screen is built
            // again.
            Ui.tapInDialog(R.id.gt_id_yes);
        } finally {
            Backend.config(new JSONObject().put("params", new JSONObject().put("minimumAndroidBuildVersion", 1)));
            appSees(() -> GTParseConfig.getMinimumBuildVersion() <= 20191020);
        }
        // Lowered again: back on the screen, the app starts over.
        update = Robolectric.buildActivity(ForceUpdateActivity.class, ForceUpdateActivity.createIntent(RuntimeEnvironment.getApplication(), false)).setup();
        // A fresh ForceUpdateActivity that now meets the minimum must restart at StartupActivity
        // within 2000 ms and finish itself.
        assertNotNull(started(StartupActivity.class, 2000));
        assertTrue(update.get().isFinishing());
    }
}
