/*
 * Drives ArtistEditActivity under Robolectric for a manager's artist, with Geocoder replaced by
 * the PlaceGeocoder shadow. Each test sets the shadow's static result list before a save that
 * reaches the geocoder. edit() starts the screen for artists.get(0) and waits for the name to
 * load. text and type reach the EditText with id text inside each field's container, and click
 * idles the main looper after a tap. One test saves edited fields plus a gallery poster supplied
 * through the shadowed content resolver; the other walks the validation and suggestion paths
 * before saving.
 */
package com.melratro.fender.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.widget.EditText;

import com.melratro.fender.Backend;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.ArtistEditActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Edit the artist profile. The dashboard hides the screen's button and no line of the code names another
 * place, so the test starts ArtistEditActivity with the artistId extra its code reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ArtistEditTest.PlaceGeocoder.class)
public class ArtistEditTest {

    /** The device's geocoder service: answers a name search with the places the test gives. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * The field is static, so the value persists across tests and across shadow instances;
         * each test sets it before the geocoder is reached.
         */
        static List<Address> found = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            // Ignores the name and maxResults, always answering with the list last set.
            return found;
        }
    }

    private final List<String> artists = Managers.ids();

    @After
    public void tearDown() throws Exception {
        Managers.deleteAll("Artist", artists);
        Screens.newProcess();
    }

    private Activity edit() {
        Application app = RuntimeEnvironment.getApplication();
        Activity edit = Screens.start(ArtistEditActivity.createIntent(app, artists.get(0)));
        // An empty name means the artist has not loaded yet. After 15 s the method returns anyway.
        Screens.waitFor(() -> text(edit, R.id.artist_name_edit_text).length() > 0, 15000);
        return edit;
    }

    private static String text(Activity activity, int id) {
        // Each id names a field container; the actual EditText inside it has the id text.
        return ((EditText) activity.findViewById(id).findViewById(R.id.text)).getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id).findViewById(R.id.text)).setText(value);
    }

    /** A tap; the main thread then runs what the tap posted (the button's debounce ends). */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void geocoderFinds(String city, String state, String... lines) {
        Address address = new Address(Locale.US);
        address.setLocality(city);
        address.setAdminArea(state);
        for (int i = 0; i < lines.length; i++) {
            address.setAddressLine(i, lines[i]);
        }
        // The coordinates are fixed whatever the city, and the first test checks the stored
        // latitude against them within 0.001. Address lines are set from index 0 in order.
        address.setLatitude(30.2672);
        address.setLongitude(-97.7431);
        PlaceGeocoder.found = Collections.singletonList(address);
    }

    @Test
    public void savesNameCityStateFormatAndGalleryPoster() throws Exception {
        long n = System.nanoTime();
        Managers.manager(artists, Managers.artist("Edit" + n, true).put("format", "band"));
        Application app = RuntimeEnvironment.getApplication();
        // The storage permission is granted before the poster tap, which then opens the chooser
        // checked below.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);

        Activity edit = edit();
        assertEquals("Edit" + n, text(edit, R.id.artist_name_edit_text));
        assertEquals("San Diego", text(edit, R.id.artist_city_edit_text));

        // The poster from the gallery.
        click(edit, R.id.artist_poster_image_view);
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // The chooser wraps an ACTION_PICK intent in its EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri image = Uri.parse("content://com.melratro.test.gallery/images/" + n);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The image is a 40 × 40 PNG served for the content Uri from freshly created byte streams.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(image, () -> new ByteArrayInputStream(png.toByteArray()));
        org.robolectric.fakes.RoboCursor row = new org.robolectric.fakes.RoboCursor();
        row.setColumnNames(Collections.singletonList(android.provider.MediaStore.Images.Media.DATA));
        // The DATA column is null, so no file path is available. The image bytes come only from
        // the registered stream.
        row.setResults(new Object[][]{{null}});
        shadowOf(app.getContentResolver()).setCursor(image, row);
        // Delivers the picked Uri to the screen as the gallery would.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));

        type(edit, R.id.artist_name_edit_text, "Renamed" + n);
        type(edit, R.id.artist_city_edit_text, "Austin");
        type(edit, R.id.artist_state_edit_text, "TX");
        geocoderFinds("Austin", "Texas", "Austin, TX 78701", "USA");
        click(edit, R.id.save_artist_button);
        assertTrue(Screens.waitFor(edit::isFinishing, 20000));

        JSONObject saved = Backend.get("Artist", artists.get(0));
        assertEquals("Renamed" + n, saved.getString("name"));
        assertEquals("Austin", saved.getString("city"));
        assertEquals("TX", saved.getString("state"));
        // format was set at creation and not edited, so it must survive the save.
        assertEquals("band", saved.getString("format"));
        assertEquals(30.2672, saved.getJSONObject("location").getDouble("latitude"), 0.001);
        assertEquals("File", saved.getJSONObject("posterImage").getString("__type"));
        // Saving the poster stores both posterImage and sourceImage as File values.
        assertEquals("File", saved.getJSONObject("sourceImage").getString("__type"));
    }

    @Test
    public void otherGeocodedPlaceIsSuggestedAndInvalidFieldsDoNotSave() throws Exception {
        long n = System.nanoTime();
        Managers.manager(artists, Managers.artist("Suggest" + n, true));
        Activity edit = edit();

        // A state that is not two letters stops the save before the geocoder.
        type(edit, R.id.artist_state_edit_text, "Texas");
        click(edit, R.id.save_artist_button);
        // A state that is not two letters keeps the screen open.
        assertFalse(edit.isFinishing());

        // The geocoder finds no place: nothing saved.
        type(edit, R.id.artist_state_edit_text, "TX");
        type(edit, R.id.artist_city_edit_text, "Nowhere");
        PlaceGeocoder.found = Collections.<Address>emptyList();
        click(edit, R.id.save_artist_button);
        // With no geocoded place the save stops and the screen stays open.
        assertFalse(edit.isFinishing());

        // A differently named place is offered; accepting fills the fields, and the next save stores them.
        type(edit, R.id.artist_city_edit_text, "austin");
        geocoderFinds("Austin", "Texas", "Austin, TX 78701", "USA");
        click(edit, R.id.save_artist_button);
        assertTrue(Screens.dialogTexts().toString(), Screens.waitFor(() -> Screens.dialogTexts().contains("Using location:Austin, TX"), 3000));
        assertFalse(edit.isFinishing());
        Managers.tapInDialog("OK");
        assertEquals("Austin", text(edit, R.id.artist_city_edit_text));
        // Accepting the suggestion fills the fields but saves nothing; the stored city is still
        // the one set at creation.
        assertEquals("San Diego", Backend.get("Artist", artists.get(0)).getString("city"));
        click(edit, R.id.save_artist_button);
        assertTrue(Screens.waitFor(edit::isFinishing, 20000));
        // The second save stores the suggested city.
        assertEquals("Austin", Backend.get("Artist", artists.get(0)).getString("city"));
    }
}
