/*
 * Checks the Manage Artists drawer entry. With one managed artist it goes straight to that
 * artist's dashboard; with several it lists them on the main screen, and an unapproved artist is
 * labelled as awaiting approval. A user without the manager role does not see the entry. Artists
 * are created through Managers.manager and deleted in tearDown.
 */
package com.melratro.fender.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;

import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.manager.ManageArtistActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Managed artists from the drawer and the artist's dashboard. */
@RunWith(RobolectricTestRunner.class)
public class ManagedArtistsTest {

    private final List<String> artists = Managers.ids();

    @After
    public void tearDown() throws Exception {
        Managers.deleteAll("Artist", artists);
        Screens.newProcess();
    }

    /**
     * Asserts that the drawer offers Manage Artists, then fires it through the menu as a tap
     * would. The caller waits for what follows.
     */
    private static void drawerManageArtists(Activity main) {
        NavigationView drawer = (NavigationView) main.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().findItem(R.id.action_manage_artists).isVisible());
        drawer.getMenu().performIdentifierAction(R.id.action_manage_artists, 0);
    }

    @Test
    public void oneArtistOpensItsDashboard() throws Exception {
        String name = "Solo" + System.nanoTime();
        // Rating 4.5 from 3 ratings; the dashboard shows the count as "(3)".
        Managers.manager(artists, Managers.artist(name, true).put("rating", 4.5).put("ratingCount", 3));
        Activity main = Managers.main();

        drawerManageArtists(main);
        // With a single artist, the entry starts ManageArtistActivity directly. The intent is
        // captured and then started by hand.
        Intent next = Managers.nextActivity(20000);
        assertEquals(ManageArtistActivity.class.getName(), next.getComponent().getClassName());
        Activity dashboard = Screens.start(next);
        assertTrue(Managers.shows(dashboard, "(3)", 10000));
        List<String> texts = Screens.texts(dashboard);
        // The city and state stored by Managers.artist appear joined as "San Diego, CA".
        assertTrue(texts.toString(), texts.contains("San Diego, CA"));
        assertTrue(texts.contains("(3)"));
        assertFalse(texts.contains("No ratings yet"));
        assertTrue(texts.containsAll(java.util.Arrays.asList("Browse Postings", "Active Bids", "Ratings")));
        // An approved artist gets no AWAITING APPROVAL label.
        assertFalse(texts.contains("AWAITING APPROVAL"));

        // The rating opens the artist's ratings.
        Managers.tapText(dashboard, "(3)");
        assertEquals(com.melratro.fender.activity.ArtistRatingsActivity.class.getName(),
                Managers.nextActivity(5000).getComponent().getClassName());
    }

    @Test
    public void severalArtistsAreListedAndUnapprovedOneAwaitsApproval() throws Exception {
        long n = System.nanoTime();
        // Two artists, the second not approved, so the drawer lists them on the main screen
        // instead of opening one dashboard.
        Managers.manager(artists, Managers.artist("Alpha" + n, true), Managers.artist("Beta" + n, false));
        Activity main = Managers.main();

        drawerManageArtists(main);
        assertTrue(Managers.shows(main, "Beta" + n, 20000));
        assertTrue(Screens.texts(main).contains("Alpha" + n));

        Managers.tapText(main, "Beta" + n);
        Activity dashboard = Screens.start(Managers.nextActivity(10000));
        // Beta has no ratings, so the placeholder text shows.
        assertTrue(Managers.shows(dashboard, "No ratings yet", 10000));
        // The code sets it on the hero's action button, which this screen keeps hidden (shouldShowActionButton).
        android.widget.TextView action = (android.widget.TextView) dashboard.findViewById(R.id.action_button);
        assertEquals("AWAITING APPROVAL", action.getText().toString());
    }

    @Test
    public void memberSeesNoManageArtists() throws Exception {
        // This user is signed up as a member and never given role 1 or artists, so the drawer must
        // hide the entry.
        com.melratro.fender.Backend.signUp("member");
        Activity main = Managers.main();
        NavigationView drawer = (NavigationView) main.findViewById(R.id.nav_view);
        assertFalse(drawer.getMenu().findItem(R.id.action_manage_artists).isVisible());
    }
}
