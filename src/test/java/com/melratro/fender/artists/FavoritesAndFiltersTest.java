/*
 * Robolectric tests for the Favorites screen and the Artists page's filter editor, run against the
 * backend. The favourites tests link a seeded song or artist to a new user with an AddRelation
 * update, open Favorites from the heart button, and then play a song or open a profile from its
 * list. The filter tests open FilterEditActivity from the FAB under an ActivityController and go
 * into the genre or music-scene picker. They then check the choice after pause/resume and in the
 * stored filter.
 */
package com.melratro.fender.artists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.melratro.fender.Backend;
import com.melratro.fender.MainApplication;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.ArtistProfileActivity;
import com.melratro.fender.activity.FavoritesActivity;
import com.melratro.fender.activity.filteredit.FilterEditActivity;
import com.melratro.fender.activity.filteredit.FilterGenreEditActivity;
import com.melratro.fender.activity.filteredit.FilterMusicSceneEditActivity;
import com.melratro.fender.fragment.ArtistsSectionFragment;
import com.melratro.fender.legacymediaservice.MusicPlayerService;
import com.melratro.fender.model.Filter;
import com.melratro.fender.model.Genre;
import com.melratro.fender.model.MusicScene;
import com.melratro.fender.model.User;
import com.melratro.fender.util.SharedPrefUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Favourite songs, followed artists, pick genres, pick a city or the current location. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesAndFiltersTest {

    /**
     * Every test gets its own ArtistData, whose tag keeps seeded names, genre tags and scene
     * cities distinct.
     */
    private final ArtistData data = new ArtistData();

    @After
    public void tearDown() throws Exception {
        data.delete();
        Screens.newProcess();
    }

    private static void relate(User user, String key, String className, String id) throws Exception {
        // Sends a Parse AddRelation operation on the _User record that adds a pointer to
        // className/id under key. For example, relate(user, "likes", "Song", songId) makes the
        // song liked before any screen opens, so the screen must load it from the server.
        Backend.update("_User", user.getObjectId(), new JSONObject().put(key, new JSONObject()
                .put("__op", "AddRelation").put("objects", new JSONArray().put(Backend.pointer(className, id)))));
    }

    /** Main, the Artists page, then the heart button: the Favorites screen. */
    private static Activity favorites() {
        Activity main = ArtistData.main();
        BrowseArtistsTest.openArtists(main);
        // The heart button sits on the Artists fragment's own view, which exists only after
        // openArtists has shown the page.
        ArtistData.fragment(main, ArtistsSectionFragment.class).getView().findViewById(R.id.favorites_button).performClick();
        Intent next;
        // Drains started intents until one targets FavoritesActivity, so other starts on the way
        // are skipped; a null from nextStarted ends the loop and makes the assertion below fail.
        do {
            next = Screens.nextStarted(5000);
        } while (next != null && !FavoritesActivity.class.getName().equals(next.getComponent().getClassName()));
        assertTrue(next != null);
        return Screens.start(next);
    }

    @Test
    public void favoriteSongsPlayAndOpenTheProfile() throws Exception {
        String name = "Loved " + data.tag;
        String artistId = data.artist("Loved", "band", "rock", 0, null);
        String songId = Backend.get("Artist", artistId).getJSONObject("featuredSong").getString("objectId");
        User user = Backend.signUp("fav");
        relate(user, "likes", "Song", songId);
        // The player is taken before Favorites opens, so the play tap is checked on this same
        // instance.
        MusicPlayerService player = ArtistData.musicDevice();

        Activity favorites = favorites();
        RecyclerView songs = (RecyclerView) favorites.findViewById(R.id.favorite_songs_recycler_view);
        assertTrue(Screens.waitFor(() -> ArtistData.row(songs, "Song of " + name) != null, 15000));
        // The player_view inside the row plays the song; a tap on the row itself, further down,
        // opens the artist profile instead.
        ArtistData.row(songs, "Song of " + name).findViewById(R.id.player_view).performClick();
        assertTrue(Screens.waitFor(() -> MainApplication.musicService != null && player.getCurrentSong() != null
                && player.isPlaying(), 5000));
        assertEquals(songId, player.getCurrentSong().getObjectId());

        // The row is looked up again by its label rather than kept from before.
        ArtistData.row(songs, "Song of " + name).performClick();
        Intent next = Screens.nextStarted(5000);
        assertEquals(ArtistProfileActivity.class.getName(), next.getComponent().getClassName());
        Activity profile = Screens.start(next);
        // The opened profile belongs to the song's artist, recognised by its "About Loved" text.
        assertTrue(Screens.waitFor(() -> Screens.texts(profile).contains("About Loved"), 15000));
    }

    @Test
    public void followedArtistsListAndOpenTheProfile() throws Exception {
        String name = "Followed " + data.tag;
        String artistId = data.artist("Followed", "dj", "electronic", 0, null);
        User user = Backend.signUp("follow");
        relate(user, "follows", "Artist", artistId);

        Activity favorites = favorites();
        ((ViewPager) favorites.findViewById(R.id.favorites_viewpager)).setCurrentItem(FavoritesActivity.Tab.ARTISTS.getIndex());
        RecyclerView artists = (RecyclerView) favorites.findViewById(R.id.favorite_artists_recycler_view);
        // The follow was added through relate before Favorites opened, so this row comes from the
        // server.
        assertTrue(Screens.waitFor(() -> ArtistData.row(artists, name) != null, 15000));

        ArtistData.row(artists, name).performClick();
        Intent next = Screens.nextStarted(5000);
        assertEquals(ArtistProfileActivity.class.getName(), next.getComponent().getClassName());
        Activity profile = Screens.start(next);
        assertTrue(Screens.waitFor(() -> Screens.texts(profile).contains("About Followed"), 15000));
    }

    /** The filter screen, opened from the Artists page's FAB. */
    private static ActivityController<FilterEditActivity> filterScreen(Activity main) {
        // The FAB on the Artists fragment's view opens the filter editor.
        ArtistData.fragment(main, ArtistsSectionFragment.class).getView().findViewById(R.id.fab).performClick();
        Intent edit;
        // Skips started intents until one targets FilterEditActivity; other starts may be queued
        // ahead of it.
        do {
            edit = Screens.nextStarted(5000);
        } while (edit != null && !FilterEditActivity.class.getName().equals(edit.getComponent().getClassName()));
        // The intent is built into an ActivityController with setup() instead of going through
        // Screens.start, so tests can call pause().resume() later to make the screen redraw after
        // a picker returns.
        return org.robolectric.Robolectric.buildActivity(FilterEditActivity.class, edit).setup();
    }

    @Test
    public void pickGenresFromTheCachedGenres() throws Exception {
        String label = "Polka " + data.tag;
        String tag = "polka" + data.tag;
        // Two genres are seeded so the picker lists more than the one being chosen.
        data.create("Genre", new JSONObject().put("label", label).put("tag", tag));
        data.create("Genre", new JSONObject().put("label", "Zydeco " + data.tag).put("tag", "zydeco" + data.tag));
        Backend.signUp("genres");
        Activity main = ArtistData.main();
        BrowseArtistsTest.openArtists(main);
        ActivityController<FilterEditActivity> controller = filterScreen(main);
        Activity filter = controller.get();

        // The picker lists the Genre cache; its first opening fills the cache from the server.
        ArtistData.tap(filter.findViewById(R.id.music_style_button));
        Intent pick = Screens.nextStarted(5000);
        assertEquals(FilterGenreEditActivity.class.getName(), pick.getComponent().getClassName());
        // The first opening only fills the Genre cache, so the picker is closed at once and the
        // test waits until the cache holds the seeded tag.
        Screens.start(pick).finish();
        assertTrue(Screens.waitFor(() -> Genre.tagsAsSet().contains(tag), 10000));
        // The second opening lists from the now filled cache.
        ArtistData.tap(filter.findViewById(R.id.music_style_button));
        Activity genres = Screens.start(Screens.nextStarted(5000));
        RecyclerView list = (RecyclerView) genres.findViewById(R.id.filter_select_recycler_view);
        assertTrue(Screens.waitFor(() -> ArtistData.row(list, label) != null, 5000));
        ArtistData.row(list, label).findViewById(R.id.filter_item_check_box).performClick();
        genres.finish();
        // pause().resume() makes the filter screen show the choice the picker stored, so the genre
        // label appears.
        controller.pause().resume();
        assertTrue(Screens.texts(filter).toString(), Screens.texts(filter).contains(label));

        ArtistData.tap(filter.findViewById(R.id.save_artist_edit_changes_button));
        // Saving writes the filter to shared preferences, and reading it back through Filter shows
        // the tag was stored, not just displayed.
        assertTrue(new Filter(SharedPrefUtils.getFilterPreferences()).getGenreTags().contains(tag));
    }

    @Test
    public void currentLocationAsksForThePermissionThenUsesTheDevice() throws Exception {
        // An available scene at (5, 5); the picker lists it as "Scene <tag>, CA", city then state.
        data.create("MusicScene", new JSONObject().put("city", "Scene " + data.tag).put("state", "CA")
                .put("available", true).put("radioChannel", 9).put("location", data.geo(5, 5)));
        Backend.signUp("city");
        // Called before any screen opens, ahead of the picker that must list the new scene.
        MusicScene.sync();
        Activity main = ArtistData.main();
        BrowseArtistsTest.openArtists(main);
        ActivityController<FilterEditActivity> controller = filterScreen(main);
        Activity filter = controller.get();
        // Both location permissions are denied after the filter screen is already open, so the
        // Current Location tap has to ask for them.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);

        ArtistData.tap(filter.findViewById(R.id.music_scene_button));
        Intent pick = Screens.nextStarted(5000);
        assertEquals(FilterMusicSceneEditActivity.class.getName(), pick.getComponent().getClassName());
        Activity scenes = Screens.start(pick);
        RecyclerView list = (RecyclerView) scenes.findViewById(R.id.filter_select_recycler_view);
        assertTrue(Screens.waitFor(() -> ArtistData.row(list, "Scene " + data.tag + ", CA") != null, 10000));

        // Without the permission the tap asks for it and keeps the old choice.
        ArtistData.row(list, "Scene " + data.tag + ", CA").findViewById(R.id.filter_item_check_box).performClick();
        ArtistData.row(list, "Current Location").findViewById(R.id.filter_item_check_box).performClick();
        // The scenes screen asks with request code 100, and the scene chosen first stays selected.
        assertEquals(100, shadowOf(scenes).getLastRequestedPermission().requestCode);
        // The selected location's label is the city alone, without the state.
        assertEquals("Scene " + data.tag, com.melratro.fender.store.FilterStore.getFilter().getSelectedLocation().getLabel());

        // The user allows it and taps again: the device's location is used.
        data.deviceAt(0, 0);
        ArtistData.row(list, "Current Location").findViewById(R.id.filter_item_check_box).performClick();
        com.melratro.fender.model.FilterLocation chosen =
                com.melratro.fender.store.FilterStore.getFilter().getSelectedLocation();
        assertEquals("Current Location", chosen.getLabel());
        // The chosen point's latitude must match the position deviceAt set, within 1e-6.
        assertEquals(data.lat, chosen.getGeoPoint().getLatitude(), 1e-6);
        scenes.finish();
        controller.pause().resume();
        // Back on the filter screen, the redraw shows the new choice.
        assertTrue(Screens.texts(filter).contains("Current Location"));
    }
}
