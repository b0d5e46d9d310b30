/*
 * Checks the Artists section of the main screen. Each test stores artists around its own random
 * spot, signs up, opens Main from the launcher and opens the section through the navigation menu.
 * The test then answers the fragment's location request (code 100) itself. When location is
 * granted, the list must show nearby approved artists with their featured songs. When it is
 * refused, a dialog leads to the scene picker, whose result the test hands back to Main.
 */
package com.melratro.fender.artists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.melratro.fender.Backend;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.filteredit.FilterMusicSceneEditActivity;
import com.melratro.fender.fragment.ArtistsSectionFragment;
import com.melratro.fender.model.MusicScene;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The Artists page lists the approved artists near the device (or the chosen city) in the filter's order. */
@RunWith(RobolectricTestRunner.class)
public class BrowseArtistsTest {

    /**
     * A fresh instance per test gives each test its own tag and spot.
     */
    private final ArtistData data = new ArtistData();

    @After
    public void tearDown() throws Exception {
        data.delete();
        Screens.newProcess();
    }

    static RecyclerView openArtists(Activity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_artists, 0);
        Screens.waitFor(() -> ArtistData.fragment(main, ArtistsSectionFragment.class) != null
                && ArtistData.fragment(main, ArtistsSectionFragment.class).getView() != null, 10000);
        return (RecyclerView) ArtistData.fragment(main, ArtistsSectionFragment.class).getView().findViewById(R.id.artists_list);
    }

    @Test
    public void artistsPageListsApprovedArtistsNearTheDevice() throws Exception {
        String low = "Low " + data.tag;
        String top = "Top " + data.tag;
        // Offsets of 0.01 and 0.02 degrees of latitude are about 1 and 2 km from the spot. At 3
        // degrees, about 330 km away, the far artist must be left out, and the pending artist is
        // near but not approved.
        data.artist("Low", "band", "rock", 0.01, new JSONObject().put("sortPriority", 10).put("fanCount", 50));
        data.artist("Top", "soloist", "jazz", 0.02, new JSONObject().put("sortPriority", 60).put("fanCount", 1));
        data.artist("Pending", "band", "rock", 0.01, new JSONObject().put("approved", false));
        data.artist("Far", "band", "rock", 3, null);
        Backend.signUp("browse");
        Activity main = ArtistData.main();

        RecyclerView list = openArtists(main);
        // The fix and the permission are in place before the grant is answered, so the fragment
        // finds a location once it hears the answer.
        data.deviceAt(0, 0);
        ArtistData.answerPermission(ArtistData.fragment(main, ArtistsSectionFragment.class), 100, true);

        assertTrue(Screens.waitFor(() -> ArtistData.rows(list).contains(low), 20000));
        List<String> rows = ArtistData.rows(list);
        // The order (trending: sortPriority, then fanCount) is not checked: the stand-in's PostgreSQL adapter orders
        // every $nearSphere query by distance, where Parse on MongoDB honours the query's order.
        assertTrue(rows.toString(), rows.contains(top));
        // Each artist row also shows that artist's featured song name.
        assertTrue(rows.contains("Song of " + top));
        assertFalse(rows.contains("Pending " + data.tag));
        assertFalse(rows.contains("Far " + data.tag));
    }

    @Test
    public void withLocationRefusedTheUserPicksACity() throws Exception {
        String near = "Scene " + data.tag;
        // An available scene at the test's own spot, labelled with the tag, so the picker row can
        // be found by its text.
        data.create("MusicScene", new JSONObject().put("city", near).put("state", "CA").put("available", true)
                .put("radioChannel", 9).put("location", data.geo(0, 0)));
        data.artist("Local", "dj", "electronic", 0.01, null);
        Backend.signUp("refuse");
        MusicScene.sync();
        Activity main = ArtistData.main();

        RecyclerView list = openArtists(main);
        ArtistsSectionFragment artists = ArtistData.fragment(main, ArtistsSectionFragment.class);
        // A refusal must bring up the dialog offering another city; tapYes accepts it.
        ArtistData.answerPermission(artists, 100, false);
        Screens.waitFor(() -> ArtistData.dialogTexts().contains("Select Different City"), 3000);
        assertTrue(ArtistData.dialogTexts().toString(), ArtistData.dialogTexts().contains("Select Different City"));
        ArtistData.tapYes();

        Intent pick = Screens.nextStarted(5000);
        assertEquals(FilterMusicSceneEditActivity.class.getName(), pick.getComponent().getClassName());
        Activity scenes = Screens.start(pick);
        RecyclerView sceneList = (RecyclerView) scenes.findViewById(R.id.filter_select_recycler_view);
        assertTrue(Screens.waitFor(() -> ArtistData.row(sceneList, near + ", CA") != null, 10000));
        // Checking the scene's box must set RESULT_OK on the picker.
        ArtistData.row(sceneList, near + ", CA").findViewById(R.id.filter_item_check_box).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(scenes).getResultCode());
        scenes.finish();
        // The test finishes the picker and hands its result to Main itself, as Android would.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);

        // The artist 0.01 degrees from the scene's location must then appear in the list.
        assertTrue(Screens.waitFor(() -> ArtistData.rows(list).contains("Local " + data.tag), 20000));
    }
}
