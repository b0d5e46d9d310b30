/*
 * Robolectric tests drive the Artists page through its real screens against the backend. One test
 * runs a name search that opens an artist profile; the other plays, likes and then unlikes an
 * artist's featured song. Each test seeds an artist through the shared ArtistData, signs a user
 * up, opens the main activity, and then polls the UI or backend queries with Screens.waitFor under
 * a timeout. artistsPage places the device and answers the Artists fragment's location request as
 * granted.
 */
package com.melratro.fender.artists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.melratro.fender.Backend;
import com.melratro.fender.MainApplication;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.ArtistProfileActivity;
import com.melratro.fender.activity.SearchArtistActivity;
import com.melratro.fender.fragment.ArtistsSectionFragment;
import com.melratro.fender.legacymediaservice.MusicPlayerService;
import com.melratro.fender.model.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Play and like a featured song on the Artists page, search by name, the profile it opens. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverArtistsTest {

    /**
     * JUnit builds a fresh instance for each test method, so every test gets its own ArtistData,
     * whose tag keeps seeded names such as "Seeker <tag>" apart from other runs.
     */
    private final ArtistData data = new ArtistData();

    @After
    public void tearDown() throws Exception {
        // JUnit runs @After even when the test failed, so seeded records reach data.delete()
        // either way, before Screens.newProcess() is called.
        data.delete();
        Screens.newProcess();
    }

    /** Main with the Artists page open and the device at the spot (the user allowed location). */
    private RecyclerView artistsPage() {
        Activity main = ArtistData.main();
        RecyclerView list = BrowseArtistsTest.openArtists(main);
        // The device position is set before the permission is answered, so the grant below is
        // given with the device already at (0, 0).
        data.deviceAt(0, 0);
        Fragment artists = ArtistData.fragment(main, ArtistsSectionFragment.class);
        // Answers request code 100 as granted; FavoritesAndFiltersTest asserts the same code when
        // the scenes screen asks for location.
        ArtistData.answerPermission(artists, 100, true);
        return list;
    }

    /**
     * Builds a $relatedTo query constraint: objects of the queried class that sit in the relation
     * named key on the _User with this id. For example, relatedTo("likes", id) passed to
     * count("Song", ...) counts the songs that user likes.
     */
    private static JSONObject relatedTo(String key, String userId) throws Exception {
        return new JSONObject().put("$relatedTo", new JSONObject()
                .put("object", Backend.pointer("_User", userId)).put("key", key));
    }

    @Test
    public void searchByNameOpensTheProfile() throws Exception {
        String name = "Seeker " + data.tag;
        // Rating 4.5 from 2 ratings; the profile check later looks for "(2)", the count shown next
        // to the rating.
        data.artist("Seeker", "band", "rock", 0, new JSONObject().put("rating", 4.5).put("ratingCount", 2));
        Backend.signUp("search");
        Activity main = ArtistData.main();
        BrowseArtistsTest.openArtists(main);

        main.findViewById(R.id.artist_search).performClick();
        Intent next = Screens.nextStarted(5000);
        assertEquals(SearchArtistActivity.class.getName(), next.getComponent().getClassName());
        Activity search = Screens.start(next);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.results);
        EditText field = (EditText) search.findViewById(R.id.search);

        // One letter: no search, only the hint.
        field.setText("s");
        // A condition that is never true makes waitFor simply let 1500 ms pass, giving a search
        // time to fill the list before the hint and the empty result count are checked.
        Screens.waitFor(() -> false, 1500);
        assertTrue(Screens.texts(search).contains("Type at least 2 characters to search"));
        assertEquals(0, results.getAdapter().getItemCount());

        // The query is lower case while the row reads "Seeker <tag>", so the row only appears if
        // the search ignores case.
        field.setText("seeker " + data.tag);
        assertTrue(Screens.waitFor(() -> ArtistData.row(results, name) != null, 15000));
        ArtistData.row(results, name).performClick();

        next = Screens.nextStarted(5000);
        assertEquals(ArtistProfileActivity.class.getName(), next.getComponent().getClassName());
        Activity profile = Screens.start(next);
        // The wait result is not asserted here; the assertion below repeats the same condition
        // with the screen texts as its message, so a timeout reports what was on screen.
        Screens.waitFor(() -> Screens.texts(profile).contains("About Seeker")
                && Screens.texts(profile).contains("Song of " + name), 15000);
        assertTrue(Screens.texts(profile).toString(), Screens.texts(profile).contains("About Seeker")
                && Screens.texts(profile).contains("Song of " + name));
        assertTrue(Screens.texts(profile).toString(), Screens.texts(profile).contains("Harbor, CA"));
        assertTrue(Screens.texts(profile).contains("(2)"));
    }

    @Test
    public void playAndLikeTheFeaturedSong() throws Exception {
        String name = "Singer " + data.tag;
        String artistId = data.artist("Singer", "soloist", "jazz", 0.01, null);
        // The seeded artist carries a featuredSong pointer; its objectId is the song the player
        // must play and whose counters are read later.
        String songId = Backend.get("Artist", artistId).getJSONObject("featuredSong").getString("objectId");
        User user = Backend.signUp("like");
        // Taken before the page opens, so the same player instance is checked after the play tap.
        MusicPlayerService player = ArtistData.musicDevice();
        RecyclerView list = artistsPage();
        assertTrue(Screens.waitFor(() -> ArtistData.row(list, name) != null, 20000));
        View row = ArtistData.row(list, name);

        row.findViewById(R.id.artist_play_button).performClick();
        // The player state is only read once MainApplication.musicService exists; the whole
        // condition is polled for up to 5 s.
        assertTrue(Screens.waitFor(() -> MainApplication.musicService != null && player.getCurrentSong() != null
                && player.isPlaying(), 5000));
        assertEquals(songId, player.getCurrentSong().getObjectId());
        // Playing also raises playCount on the Song record, and it must be exactly 1 because this
        // test created the song.
        assertTrue(Screens.waitFor(() -> playCount(songId) == 1, 10000));

        JSONObject likes = relatedTo("likes", user.getObjectId());
        JSONObject follows = relatedTo("follows", user.getObjectId());
        // One star tap both likes the song and follows its artist, so both relation counts must
        // reach 1.
        ArtistData.row(list, name).findViewById(R.id.song_star_imageview).performClick();
        assertTrue(Screens.waitFor(() -> count("Song", likes) == 1 && count("Artist", follows) == 1, 15000));
        assertTrue(Screens.waitFor(() -> likeCount(songId) == 1, 10000));

        ArtistData.row(list, name).findViewById(R.id.song_star_imageview).performClick();
        // A second tap on the same star removes the like.
        assertTrue(Screens.waitFor(() -> count("Song", likes) == 0, 15000));
        // Unliking leaves the follow in place.
        assertEquals(1, count("Artist", follows));
    }

    /**
     * Returns the number of results for a where query on className, or -1 when the query throws,
     * so a waitFor polling for 0 or 1 keeps waiting instead of failing on the exception.
     */
    static int count(String className, JSONObject where) {
        try {
            return Backend.query(className, where).getJSONArray("results").length();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * optInt gives 0 when the field is missing, so an untouched song reads 0; -1 marks a failed
     * fetch and never matches the expected count.
     */
    static int playCount(String songId) {
        try {
            return Backend.get("Song", songId).optInt("playCount");
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Same scheme as playCount, read from likeCount: 0 when absent, -1 when the fetch fails.
     */
    static int likeCount(String songId) {
        try {
            return Backend.get("Song", songId).optInt("likeCount");
        } catch (Exception e) {
            return -1;
        }
    }
}
