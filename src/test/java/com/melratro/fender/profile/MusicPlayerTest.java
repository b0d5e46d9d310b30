/*
 * Exercises MusicPlayerService together with the Backend helper's server. artistWithSongs creates
 * Artist and Song records and registers each song's duration with ShadowMediaMetadataRetriever.
 * bind builds the service and routes MainApplication.bindMusicService to it, and tapPlay starts a
 * list the way the song rows do. The tests then control the player through buttons in the inflated
 * notification view or through package-scoped PREV, NEXT, LOOP and SHUFFLE broadcasts, and they
 * poll the server for play, like and follow results. Every record created is logged so tearDown
 * can destroy the service, clear MainApplication.musicService and delete the records newest first.
 */
package com.melratro.fender.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.view.View;

import com.melratro.fender.Backend;
import com.melratro.fender.MainApplication;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.MainActivity;
import com.melratro.fender.legacymediaservice.MusicPlayerService;
import com.melratro.fender.model.Song;
import com.melratro.fender.model.User;
import com.parse.ParseQuery;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Background playback in MusicPlayerService on the ExoPlayer stand-in, and its notification controls. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by bind; tearDown destroys the service only when a test got that far.
     */
    private ServiceController<MusicPlayerService> controller;
    /**
     * className/objectId entries for every record made through create, in creation order.
     */
    private final List<String> created = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        // The static handle that binding fills; clearing it stops the next test's bind wait from
        // seeing this service.
        MainApplication.musicService = null;
        // Walks backwards, so songs are deleted before the artist they point to.
        for (int i = created.size() - 1; i >= 0; i--) {
            // Splits each entry back into class name and id, the way create joined them.
            String[] ref = created.get(i).split("/");
            Backend.delete(ref[0], ref[1]);
        }
        Screens.newProcess();
    }

    private String create(String className, JSONObject body) throws Exception {
        // The id is logged before it is returned, so cleanup covers the record even if a later
        // step of the test fails.
        String id = Backend.create(className, body).getString("objectId");
        created.add(className + "/" + id);
        return id;
    }

    /** An artist with songs of the given lengths (ms), as the Media tab lists them. */
    private List<Song> artistWithSongs(long... lengths) throws Exception {
        // nanoTime makes names and URLs unique for each call, so records from other runs never
        // match the query below.
        String tag = "player" + System.nanoTime();
        String artistId = create("Artist", new JSONObject().put("name", "Band " + tag).put("approved", true));
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < lengths.length; i++) {
            String url = "https://media.melratro.example/" + tag + "/" + i + ".mp3";
            // Registers the duration in ms for this URL, so reading METADATA_KEY_DURATION for it
            // gives lengths[i]; the second test uses 300 so its songs end almost at once.
            ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(lengths[i]));
            // Each song points to the artist and carries position i, which the query below sorts
            // by.
            ids.add(create("Song", new JSONObject().put("name", "Song " + i + " " + tag).put("url", url).put("position", i)
                    .put("visible", 1).put("artistName", "Band " + tag).put("artist", Backend.pointer("Artist", artistId))));
        }
        // Fetches the songs as Song objects with their artist included, in position order, so
        // index i matches lengths[i].
        List<Song> songs = ParseQuery.getQuery(Song.class).whereContainedIn("objectId", ids).include("artist")
                .orderByAscending("position").find();
        // Fails early if any created song is missing from the result.
        assertEquals(lengths.length, songs.size());
        return songs;
    }

    /** The service as the app gets it: MainApplication.bindMusicService starts and binds it. */
    private MusicPlayerService bind() {
        // create() runs only onCreate; starting and binding come through bindMusicService below.
        controller = Robolectric.buildService(MusicPlayerService.class).create();
        MusicPlayerService service = controller.get();
        // Tells the shadow application which binder to return when anything binds
        // MusicPlayerService, so the app's bind call reaches this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayerService.class),
                service.onBind(new Intent(app, MusicPlayerService.class)));
        MainApplication.bindMusicService(app);
        // The binding arrives through a callback, so this waits up to 5000 ms for the static
        // field.
        assertTrue(Screens.waitFor(() -> MainApplication.musicService != null, 5000));
        // assertSame proves the app holds this exact instance, so calls made on service act on the
        // player the app uses.
        assertSame(service, MainApplication.musicService);
        // bindMusicService must also start the service, and that start must be the next one
        // recorded.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MusicPlayerService.class.getName(), started.getComponent().getClassName());
        return service;
    }

    /** Plays a song from a list as the app's song rows do (ArtistMediaDataSource / SongAdapter). */
    private static void tapPlay(MusicPlayerService service, List<Song> songs, Song song) {
        // Pauses, replaces the list, turns shuffle off and then plays, so each test starts from a
        // known unshuffled order.
        service.pausePlayback();
        service.setPlaylist(songs);
        service.setShuffle(false);
        service.play(song, true);
    }

    /** The player notification as the status bar draws it. */
    private View notificationView(MusicPlayerService service) {
        // Reads notification id 1 from the manager first; if none was posted there and the service
        // is still in the foreground, it falls back to the service's foreground notification.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        if (notification == null && !shadowOf(service).isForegroundStopped()) {
            notification = shadowOf(service).getLastForegroundNotification();
        }
        assertNotNull(notification);
        // Inflates the big RemoteViews into a throwaway parent, giving real views to read text
        // from and to click.
        return notification.bigContentView.apply(app, new FrameLayout(app));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A tap on a notification button: the status bar sends the button's PendingIntent. */
    private void tapNotification(MusicPlayerService service, int id) {
        // performClick returns true only if the button has a click handler; the 200 ms wait on a
        // condition that never holds gives the resulting broadcast time to be handled.
        assertTrue(notificationView(service).findViewById(id).performClick());
        Screens.waitFor(() -> false, 200);
    }

    /**
     * Parcel size of the big content view, compared across updates to show that repeated refreshes
     * do not make it grow.
     */
    private static int size(Notification notification) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        notification.bigContentView.writeToParcel(parcel, 0);
        int size = parcel.dataSize();
        // Returns the parcel to the shared pool.
        parcel.recycle();
        return size;
    }

    private static int playCount(Song song) throws Exception {
        // Falls back to 0 while the server record has no playCount field.
        return Backend.get("Song", song.getObjectId()).optInt("playCount", 0);
    }

    @Test
    public void playsAListWithNotificationControls() throws Exception {
        User user = Backend.signUp("listener");
        created.add("_User/" + user.getObjectId());
        // Three one-minute songs, so none ends by itself during this test.
        List<Song> songs = artistWithSongs(60000, 60000, 60000);
        MusicPlayerService service = bind();

        tapPlay(service, songs, songs.get(0));
        assertTrue(Screens.waitFor(service::isPlaying, 5000));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Before playing, the service must have asked for full focus on the music stream.
        ShadowAudioManager.AudioFocusRequest focus = shadowOf(audio).getLastAudioFocusRequest();
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, focus.durationHint);
        assertEquals(AudioManager.STREAM_MUSIC, focus.streamType);
        // Notification text is updated asynchronously, so it is polled until the track name
        // matches.
        assertTrue(Screens.waitFor(() -> text(notificationView(service), R.id.trackname).equals(songs.get(0).getName()), 5000));
        // The artist line is given a longer 10 s wait than the track name.
        assertTrue(Screens.waitFor(() -> text(notificationView(service), R.id.artistalbum).equals(songs.get(0).getArtist().getName()), 10000));
        // Starting the first song has to be reported to the server exactly once.
        assertTrue(Screens.waitFor(() -> {
            try {
                return playCount(songs.get(0)) == 1;
            } catch (Exception e) {
                return false;
            }
        }, 10000));

        // A tap on the notification itself opens Main.
        Intent open = shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1).contentIntent).getSavedIntent();
        // The notification's content intent must open MainActivity.
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // The progress moves each second, and the notification keeps its size.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits 1.5 s before measuring; after another 2.5 s of progress updates the parcel size
        // has to be the same.
        Screens.waitFor(() -> false, 1500);
        int size = size(shadowOf(manager).getNotification(1));
        Screens.waitFor(() -> false, 2500);
        assertEquals(size, size(shadowOf(manager).getNotification(1)));

        // Play button while playing sends STOP: paused; again sends PLAY: resumed.
        tapNotification(service, R.id.gt_player_play);
        assertFalse(service.isPlaying());
        // Once paused, the notification must no longer carry FLAG_ONGOING_EVENT, so the user can
        // swipe it away.
        assertEquals(0, shadowOf(manager).getNotification(1).flags & Notification.FLAG_ONGOING_EVENT);
        tapNotification(service, R.id.gt_player_play);
        assertTrue(service.isPlaying());

        // Next plays the second song (reported as played); previous goes back.
        tapNotification(service, R.id.gt_player_next);
        assertSame(songs.get(1), service.getCurrentSong());
        assertTrue(Screens.waitFor(() -> text(notificationView(service), R.id.trackname).equals(songs.get(1).getName()), 5000));
        // Previous is sent as a broadcast limited to this package instead of through a button tap.
        app.sendBroadcast(new Intent("com.melratro.fender.PREV").setPackage(app.getPackageName()));
        Screens.waitFor(() -> false, 200);
        assertSame(songs.get(0), service.getCurrentSong());

        // Loop: one tap repeats the current song, so next keeps it.
        app.sendBroadcast(new Intent("com.melratro.fender.LOOP").setPackage(app.getPackageName()));
        Screens.waitFor(() -> false, 200);
        tapNotification(service, R.id.gt_player_next);
        // With looping on the single song, next keeps the first song current.
        assertSame(songs.get(0), service.getCurrentSong());

        // Shuffle: the same songs in a new list, the original order kept aside.
        app.sendBroadcast(new Intent("com.melratro.fender.SHUFFLE").setPackage(app.getPackageName()));
        Screens.waitFor(() -> false, 200);
        assertTrue(service.isShuffleEnabled());
        // Shuffle has to install a different list object holding the same songs; the identity
        // check shows the original list was not reordered in place.
        assertTrue(service.getPlaylist() != songs && service.getPlaylist().containsAll(songs));

        // Heart: likes the song and follows its artist, on the server too.
        tapNotification(service, R.id.gt_player_heart);
        // The like is visible on the local user right away; the server side is polled below.
        assertTrue(user.likes(songs.get(0)));
        String artistId = songs.get(0).getArtist().getObjectId();
        // Like count, fan count and both user relations must all match together, within up to 20
        // s.
        assertTrue(Screens.waitFor(() -> {
            try {
                return Backend.get("Song", songs.get(0).getObjectId()).optInt("likeCount") == 1
                        && Backend.get("Artist", artistId).optInt("fanCount") == 1
                        && related("likes", "Song", user).contains(songs.get(0).getObjectId())
                        && related("follows", "Artist", user).contains(artistId);
            } catch (Exception e) {
                return false;
            }
        }, 20000));
        // The earlier next tap played the second song, so its play count must be at least one.
        assertTrue(playCount(songs.get(1)) >= 1);
    }

    /**
     * Queries className records held in the user's relation named key, using the $relatedTo
     * constraint, and returns their object ids.
     */
    private static List<String> related(String key, String className, User user) throws Exception {
        JSONArray results = Backend.query(className, new JSONObject().put("$relatedTo", new JSONObject()
                .put("object", Backend.pointer("_User", user.getObjectId())).put("key", key))).getJSONArray("results");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < results.length(); i++) {
            ids.add(results.getJSONObject(i).getString("objectId"));
        }
        return ids;
    }

    @Test
    public void songEndMovesOnThroughTheListAndStopsAtItsEnd() throws Exception {
        User user = Backend.signUp("listener");
        created.add("_User/" + user.getObjectId());
        // 300 ms songs, so the list plays through on its own within the waits below.
        List<Song> songs = artistWithSongs(300, 300);
        MusicPlayerService service = bind();

        tapPlay(service, songs, songs.get(0));
        // The first song ends and the second starts without any tap.
        assertTrue(Screens.waitFor(() -> service.getCurrentSong() == songs.get(1) && service.isPlaying(), 10000));
        // The last song ends with loop off: the player stops and the notification shows it paused.
        assertTrue(Screens.waitFor(() -> !service.isPlaying(), 10000));
        // Stopping at the end of the list leaves the last song as the current one.
        assertSame(songs.get(1), service.getCurrentSong());
        assertTrue(Screens.waitFor(() -> {
            try {
                // Each song that played to its end is counted once on the server.
                return playCount(songs.get(0)) == 1 && playCount(songs.get(1)) == 1;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        // Play from the notification: the last song plays again and ends again.
        tapNotification(service, R.id.gt_player_play);
        // Play after the end restarts the last song rather than the first.
        assertTrue(service.isPlaying());
        assertTrue(Screens.waitFor(() -> !service.isPlaying(), 10000));
        // Loop tapped twice (song, then list): next from the last song wraps to the first.
        app.sendBroadcast(new Intent("com.melratro.fender.LOOP").setPackage(app.getPackageName()));
        app.sendBroadcast(new Intent("com.melratro.fender.LOOP").setPackage(app.getPackageName()));
        Screens.waitFor(() -> false, 200);
        app.sendBroadcast(new Intent("com.melratro.fender.NEXT").setPackage(app.getPackageName()));
        Screens.waitFor(() -> false, 200);
        assertSame(songs.get(0), service.getCurrentSong());
        // Shuffle was never turned on here, so the playlist stays in position order.
        assertEquals(Arrays.asList(songs.get(0), songs.get(1)), service.getPlaylist());
    }
}
