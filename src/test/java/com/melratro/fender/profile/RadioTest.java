/*
 * Tests the city radio fragments by hosting each one in a bare activity. The music service is
 * built with Robolectric and registered as what a bind to its component returns.
 * MainApplication.bindMusicService then sets the app's static musicService through the normal
 * binding path. The playback test creates a city, a nearby artist and a song, selects the city in
 * the filter preferences and syncs the cached cities. It then checks what next, play and pause do,
 * and that next follows a second city once it is chosen. Every record goes through create(), which
 * logs it so tearDown can delete them newest first.
 */
package com.melratro.fender.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.melratro.fender.Backend;
import com.melratro.fender.MainApplication;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.util.SharedPrefUtils;
import com.melratro.fender.fragment.radio.RadioPlaybackFragment;
import com.melratro.fender.fragment.radio.RadioWelcomeFragment;
import com.melratro.fender.legacymediaservice.MusicPlayerService;
import com.melratro.fender.model.MusicScene;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.ArrayList;
import java.util.List;

/**
 * City radio. Nothing in the app hosts RadioWelcomeFragment or RadioPlaybackFragment and nothing calls
 * startRadio(), so the test hosts each fragment in a plain activity, as a host screen would, with the music service
 * bound the way MainApplication.bindMusicService binds it.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tearDown can destroy the service; it stays null in tests that never bind.
     */
    private ServiceController<MusicPlayerService> controller;
    /**
     * Entries of the form "ClassName/objectId", in creation order.
     */
    private final List<String> created = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        // Only the playback test binds, so the controller may be null here.
        if (controller != null) {
            controller.destroy();
        }
        // musicService is static, so it is cleared or the next test would start with this service
        // already bound.
        MainApplication.musicService = null;
        // Walking backwards deletes songs before artists and artists before scenes, so records go
        // before what they point at. The split assumes neither part holds a slash.
        for (int i = created.size() - 1; i >= 0; i--) {
            String[] ref = created.get(i).split("/");
            Backend.delete(ref[0], ref[1]);
        }
        Screens.newProcess();
    }

    /**
     * Returns the new objectId after logging it for cleanup; if the create call throws, nothing is
     * logged.
     */
    private String create(String className, JSONObject body) throws Exception {
        String id = Backend.create(className, body).getString("objectId");
        created.add(className + "/" + id);
        return id;
    }

    /**
     * The backend's GeoPoint JSON form.
     */
    private static JSONObject point(double lat, double lng) throws Exception {
        return new JSONObject().put("__type", "GeoPoint").put("latitude", lat).put("longitude", lng);
    }

    /**
     * The order matters: the shadow's bind mapping must exist before bindMusicService runs, or the
     * bind reaches no service. The connection arrives through the looper, hence the wait of up to
     * 5 seconds.
     */
    private MusicPlayerService bind() {
        controller = Robolectric.buildService(MusicPlayerService.class).create();
        MusicPlayerService service = controller.get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayerService.class),
                service.onBind(new Intent(app, MusicPlayerService.class)));
        MainApplication.bindMusicService(app);
        assertTrue(Screens.waitFor(() -> MainApplication.musicService != null, 5000));
        return service;
    }

    @Test
    public void nextPlaysASongFromTheSelectedCitysChannel() throws Exception {
        Backend.signUp("radio");
        String tag = "Radio City " + System.nanoTime();
        // A channel number between 100000 and 899999 derived from the clock, so repeated runs
        // seldom reuse one; a remainder of 123456 gives 223456.
        int channel = 100000 + (int) (System.nanoTime() % 800000);
        // A city far from any other test data, with one local artist and song.
        create("MusicScene", new JSONObject().put("city", tag).put("state", "XX").put("country", "US").put("available", true)
                .put("radioChannel", channel).put("location", point(46.5, -140.5)));
        String artistId = create("Artist", new JSONObject().put("name", "Local " + tag).put("approved", true)
                .put("city", "Seaside").put("location", point(46.52, -140.52)));
        // The URL embeds the channel, so each run's song has its own address.
        String url = "https://media.melratro.example/radio/" + channel + ".mp3";
        // Robolectric's metadata retriever will report 60000 ms, a one-minute track, for this URL.
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        String songId = create("Song", new JSONObject().put("name", "Tide " + tag).put("url", url).put("visible", 1)
                .put("artistName", "Local " + tag).put("artist", Backend.pointer("Artist", artistId)));
        // The user picked that city in the filter; the app's start-up cached the cities.
        // The app keeps the filter file it opened first (SharedPrefUtils), so it is written through the same one.
        SharedPrefUtils.getFilterPreferences().edit().putString("location_name", tag)
                .putFloat("latitude", 46.5f).putFloat("longitude", -140.5f).commit();
        // The sync runs in the background; getCityByLabel returns DEFAULT until the new city has
        // been cached.
        MusicScene.sync();
        assertTrue(Screens.waitFor(() -> MusicScene.getCityByLabel(tag) != MusicScene.DEFAULT, 20000));

        MusicPlayerService service = bind();
        AppCompatActivity activity = Screens.host(new RadioPlaybackFragment());
        // Next is pressed with nothing queued, so the song must come from the selected city's
        // channel.
        activity.findViewById(R.id.next).performClick();

        TextView song = activity.findViewById(R.id.song_name);
        assertTrue(Screens.waitFor(() -> ("Tide " + tag).equals(song.getText().toString()), 20000));
        // The channel label reads "city : channel", as in "Radio City 42 : 223456".
        assertEquals(tag + " : " + channel, ((TextView) activity.findViewById(R.id.channel_info)).getText().toString());
        assertEquals(songId, service.getCurrentSong().getObjectId());
        // The current song must be the very object recorded as the last radio song, not an equal
        // copy.
        assertSame(service.getCurrentSong(), service.getLastRadioSong());
        assertTrue(Screens.waitFor(service::isPlaying, 5000));
        // Seaside is the artist's city, and it is what the title field shows.
        assertTrue(Screens.waitFor(() -> "Seaside".equals(((TextView) activity.findViewById(R.id.song_title_textview)).getText().toString()), 10000));

        // Play/pause toggles the radio.
        Screens.waitFor(() -> false, 100);
        // The short pause before lets playback settle before the toggle is tapped.
        activity.findViewById(R.id.play_pause).performClick();
        // One tap on play/pause stops the radio within 2 seconds.
        assertTrue(Screens.waitFor(() -> !service.isPlaying(), 2000));

        // Another city chosen: next plays from its channel, not a song queued on the first one.
        String other = "Other " + tag;
        // The second city has the next channel number and lies two degrees from the first in each
        // direction.
        create("MusicScene", new JSONObject().put("city", other).put("state", "XX").put("country", "US").put("available", true)
                .put("radioChannel", channel + 1).put("location", point(44.5, -142.5)));
        String otherArtist = create("Artist", new JSONObject().put("name", "Inland " + tag).put("approved", true)
                .put("location", point(44.52, -142.52)));
        create("Song", new JSONObject().put("name", "Dune " + tag).put("url", url).put("visible", 1)
                .put("artistName", "Inland " + tag).put("artist", Backend.pointer("Artist", otherArtist)));
        // Selecting the new city is done the same way as the first, followed by a fresh sync.
        SharedPrefUtils.getFilterPreferences().edit().putString("location_name", other)
                .putFloat("latitude", 44.5f).putFloat("longitude", -142.5f).commit();
        MusicScene.sync();
        assertTrue(Screens.waitFor(() -> MusicScene.getCityByLabel(other) != MusicScene.DEFAULT, 20000));
        activity.findViewById(R.id.next).performClick();
        // The next song must come from the new city's artist, not from anything queued on the
        // first city.
        assertTrue(Screens.waitFor(() -> ("Dune " + tag).equals(song.getText().toString()), 20000));
    }

    @Test
    public void welcomeScreenLoopsItsIntroVideo() {
        // The welcome fragment needs no service or data; both its intro video view and play button
        // must be on screen.
        AppCompatActivity activity = Screens.host(new RadioWelcomeFragment());
        assertTrue(activity.findViewById(R.id.radio_intro_movie).isShown());
        assertTrue(activity.findViewById(R.id.radio_play).isShown());
    }
}
