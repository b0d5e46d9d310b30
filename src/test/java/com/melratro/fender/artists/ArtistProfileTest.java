/*
 * Drives the artist profile end to end under Robolectric. Each test stores an artist through
 * ArtistData, signs a user up and reaches the profile by handing the app a browsable ACTION_VIEW
 * link, then follows the started intents from the link handler to Main to the profile. The tests
 * tap rows of the profile's Media list. They check the intents those taps start, the toasts shown,
 * the player's state and backend counts, which are polled with Screens.waitFor because the app's
 * loads run asynchronously. tearDown deletes the stored rows and then calls Screens.newProcess, so
 * each test begins from the same starting point.
 */
package com.melratro.fender.artists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melratro.fender.Backend;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.ArtistProfileActivity;
import com.melratro.fender.activity.ArtistRatingsActivity;
import com.melratro.fender.activity.MainActivity;
import com.melratro.fender.activity.YoutubeActivity;
import com.melratro.fender.legacymediaservice.MusicPlayerService;
import com.melratro.fender.model.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The artist profile reached from the artist's link: songs, video, contact, share, ratings. */
@RunWith(RobolectricTestRunner.class)
public class ArtistProfileTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own tag and its
     * own random spot, and other tests' artists stay out of its queries.
     */
    private final ArtistData data = new ArtistData();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // Runs after every test, failed ones too, so the rows a test created do not reach the next
        // test's location queries.
        data.delete();
        Screens.newProcess();
    }

    /** An approved artist with a video, email and phone on the server. */
    private String artist(String name) throws Exception {
        // The artist sits at the test's spot (dLat 0). The extra body has no "approved" key, so
        // ArtistData marks the artist approved. The youtubeId carries the tag so the video test
        // can match it, and the rating 4.5 with ratingCount 2 is the summary the ratings test
        // expects to see.
        return data.artist(name, "band", "rock", 0, new JSONObject().put("youtubeId", "vid" + data.tag)
                .put("email", "me@artist.example").put("phone", "5550101").put("rating", 4.5).put("ratingCount", 2));
    }

    /** Android hands the artist's link to the app; it opens Main, then the profile, whose Media tab loads its songs. */
    private Activity profile(String artistId, String name) {
        // Mirrors the featured song name that ArtistData.artist builds. For example, "Crooner"
        // with tag 123 gives "Song of Crooner 123", which is the text awaited below.
        String song = "Song of " + name + " " + data.tag;
        // The user has allowed location before (Main asks otherwise).
        data.deviceAt(0, 0);
        // Drops intents queued by earlier steps, so the nextStarted calls below see only what the
        // link starts.
        shadowOf(app).clearNextStartedActivities();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://melratro.example/a/" + artistId))
                .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.getPackageName());
        // Exactly one activity must claim the link. Its class is then set on the intent and
        // started directly, as Android does once it has resolved the link.
        assertEquals(1, app.getPackageManager().queryIntentActivities(view, 0).size());
        String taker = app.getPackageManager().queryIntentActivities(view, 0).get(0).activityInfo.name;
        Screens.start(view.setClassName(app, taker));
        // The link handler must forward to Main, which gets 30 s for its start-up work. Main must
        // then start the profile; that assertion's message prints the whole intent, so a wrong or
        // component-less intent is visible in the failure.
        Intent next = Screens.nextStarted(30000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Screens.start(next);
        next = Screens.nextStarted(20000);
        assertEquals(String.valueOf(next), ArtistProfileActivity.class.getName(), String.valueOf(next.getComponent() == null ? null : next.getComponent().getClassName()));
        Activity profile = Screens.start(next);
        // Cleared again so each test's nextStarted sees only the intents its own taps start.
        shadowOf(app).clearNextStartedActivities();
        // The song text comes from the Media list and the "About" text comes from the artist's
        // metadata, so both being on screen means both backend loads have finished.
        assertTrue(Screens.waitFor(() -> Screens.texts(profile).contains(song)
                && Screens.texts(profile).contains("About " + name), 20000));
        return profile;
    }

    /** The first view with the id inside the profile's Media list. */
    private static View media(Activity profile, int id) {
        // Only rows the RecyclerView has laid out are its children, so a row that is not bound yet
        // is not found and the method returns null. The first matching row in child order wins.
        RecyclerView list = mediaList(profile.getWindow().getDecorView());
        for (int i = 0; i < list.getChildCount(); i++) {
            View found = list.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static RecyclerView mediaList(View view) {
        // Depth-first search for the list whose adapter is ArtistMediaDataSource, which skips any
        // other RecyclerView on the profile. Returns null if the tree has no such list.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof com.melratro.fender.adapter.ArtistMediaDataSource) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = mediaList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void playAndLikeASongOnTheProfile() throws Exception {
        String id = artist("Crooner");
        // Rebuilds the stored name as ArtistData.artist writes it: the given name, a space, then
        // the tag.
        String name = "Crooner " + data.tag;
        // The featured song's id is read back from the backend, so the player's current song can
        // be compared with it.
        String songId = Backend.get("Artist", id).getJSONObject("featuredSong").getString("objectId");
        User user = Backend.signUp("listener");
        // Registered before the profile opens, so a bind to MusicPlayerService receives this
        // instance's binder and the test can read its playback state.
        MusicPlayerService player = ArtistData.musicDevice();
        Activity profile = profile(id, "Crooner");

        // A tap on the row plays the song; the server counts the play (playedSong).
        ((View) media(profile, R.id.song_title_textview).getParent()).performClick();
        // Waits for a current song and active playback together. Afterwards, the playCount poll
        // checks the server's side of the same tap.
        assertTrue(Screens.waitFor(() -> player.getCurrentSong() != null && player.isPlaying(), 5000));
        assertEquals(songId, player.getCurrentSong().getObjectId());
        assertTrue(Screens.waitFor(() -> DiscoverArtistsTest.playCount(songId) == 1, 10000));

        // The heart likes the song (likeSong) and follows the artist; again, it unlikes.
        JSONObject likes = related("likes", user.getObjectId());
        // These are $relatedTo constraints, matching Songs in the user's "likes" relation and
        // Artists in the user's "follows" relation when DiscoverArtistsTest.count runs them.
        JSONObject follows = related("follows", user.getObjectId());
        media(profile, R.id.song_heart).performClick();
        assertTrue(Screens.waitFor(() -> DiscoverArtistsTest.count("Song", likes) == 1
                && DiscoverArtistsTest.count("Artist", follows) == 1, 15000));
        // The song's likeCount is a separate field, so it is polled on its own after the relations
        // update.
        assertTrue(Screens.waitFor(() -> DiscoverArtistsTest.likeCount(songId) == 1, 10000));
        // This second tap goes through ArtistData.tap, which idles the main looper after the
        // click, as that helper's comment requires for its debouncing.
        ArtistData.tap(media(profile, R.id.song_heart));
        assertTrue(Screens.waitFor(() -> DiscoverArtistsTest.count("Song", likes) == 0, 15000));
        // The follow count stays at 1 after the unlike, so unliking the song leaves the artist
        // followed.
        assertEquals(1, DiscoverArtistsTest.count("Artist", follows));
    }

    @Test
    public void watchTheArtistsVideo() throws Exception {
        String id = artist("Filmed");
        Backend.signUp("viewer");
        Activity profile = profile(id, "Filmed");

        // The tap must start YoutubeActivity carrying the video id as the YOUTUBE_ID extra. The
        // extra is compared with the "vid" + tag value stored by artist().
        media(profile, R.id.youtube_container).performClick();
        Intent next = Screens.nextStarted(5000);
        assertEquals(YoutubeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("vid" + data.tag, next.getStringExtra("YOUTUBE_ID"));
        // Screens only records the started intent, so the test builds the video screen itself from
        // that same intent and runs setup (create, start, resume).
        org.robolectric.android.controller.ActivityController<YoutubeActivity> screen =
                org.robolectric.Robolectric.buildActivity(YoutubeActivity.class, next).setup();
        Activity video = screen.get();
        // The player initialised (no error toast) and the screen stays open on the video.
        assertNotNull(video.findViewById(R.id.player));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(!video.isFinishing());
        // Home stops the screen; the app's process lives on.
        screen.pause().stop();
        assertTrue(!org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void anArtistWithoutAVideoShowsAToast() throws Exception {
        // A null extra stores no youtubeId, so the tap must start nothing within 300 ms and must
        // show the toast instead.
        String id = data.artist("Unfilmed", "dj", "house", 0, null);
        Backend.signUp("viewer");
        Activity profile = profile(id, "Unfilmed");
        media(profile, R.id.youtube_container).performClick();
        assertNull(Screens.nextStarted(300));
        assertEquals("No video available for this artist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactTheArtist() throws Exception {
        String id = artist("Reachable");
        Backend.signUp("booker");
        // A browser is installed on the phone.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        // Registers a browser that takes http and https VIEW intents, so web-link taps resolve to
        // an activity. Without it, as the next test shows, the profile shows a toast instead.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        Activity profile = profile(id, "Reachable");

        // Email: to the booking forwarder, tagged with the artist's id.
        ArtistData.tap(media(profile, R.id.email_row));
        // The email is wrapped in a chooser. Inside it, the ACTION_SEND recipient is built from
        // the artist's id and the subject is built from the artist's full name.
        Intent chooser = Screens.nextStarted(2000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("booking+" + id + "@stagehub.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("StageHub Event - Reachable " + data.tag, mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Call: the first tap asks for CALL_PHONE (160) and places no call; after Allow, a tap calls.
        ArtistData.tap(media(profile, R.id.phone_row));
        // The first tap must request CALL_PHONE with request code 160. The only intent it starts
        // is the system's permission request; the following null check proves that no call intent
        // follows.
        assertEquals(160, shadowOf(profile).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(profile).getLastRequestedPermission().requestedPermissions[0]);
        Intent asked = Screens.nextStarted(300);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        assertNull(Screens.nextStarted(300));
        // Granting the permission through the shadow stands for the user tapping Allow. The next
        // tap then starts ACTION_CALL to the phone number stored by artist().
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ArtistData.tap(media(profile, R.id.phone_row));
        Intent call = Screens.nextStarted(2000);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550101", call.getDataString());

        // Facebook and Instagram without their apps: their web pages; then the website.
        assertEquals("@fb" + data.tag, ((TextView) media(profile, R.id.facebook_id_text)).getText().toString());
        ArtistData.tap(media(profile, R.id.facebook_row));
        Intent facebook = Screens.nextStarted(2000);
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        // Only the http prefix and the trailing username are checked; the rest of the web address
        // is not pinned.
        assertTrue(facebook.getDataString(), facebook.getDataString().startsWith("http")
                && facebook.getDataString().endsWith("fb" + data.tag));
        ArtistData.tap(media(profile, R.id.instagram_row));
        // With no Instagram app installed, the profile opens the https profile page built from
        // instagramUsername, and the browser registered above resolves it.
        assertEquals("https://www.instagram.com/insta" + data.tag, Screens.nextStarted(2000).getDataString());
        ArtistData.tap(media(profile, R.id.website_row));
        assertEquals("https://artist.example/" + data.tag, Screens.nextStarted(2000).getDataString());
    }

    @Test
    public void socialLinksWithTheirAppsOrWithoutAnyApp() throws Exception {
        String id = artist("Social");
        Backend.signUp("fan");
        Activity profile = profile(id, "Social");

        // No app takes a web link: a toast, nothing started.
        ArtistData.tap(media(profile, R.id.website_row));
        // No browser is registered in this test, so the website link resolves to no activity.
        // Nothing is started and the toast appears.
        assertNull(Screens.nextStarted(300));
        assertEquals("No application present to handle this action", ShadowToast.getTextOfLatestToast());

        // With the Instagram app: its own link, to that app.
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.android.Main");
        // An activity in the Instagram app's package, with an http VIEW filter, makes the profile
        // aim the link at that package. The link also takes its "_u/" form instead of the https
        // web address.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(instagram);
        IntentFilter insta = new IntentFilter(Intent.ACTION_VIEW);
        insta.addCategory(Intent.CATEGORY_DEFAULT);
        insta.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(instagram, insta);
        ArtistData.tap(media(profile, R.id.instagram_row));
        Intent next = Screens.nextStarted(2000);
        assertEquals("com.instagram.android", next.getPackage());
        assertEquals("http://instagram.com/_u/insta" + data.tag, next.getDataString());
    }

    @Test
    public void shareTheArtistFromTheSupportSheet() throws Exception {
        String id = artist("Shared");
        Backend.signUp("sharer");
        Activity profile = profile(id, "Shared");

        // The accessory icon opens a bottom sheet, and tapSheet picks an item from it by its
        // label.
        profile.findViewById(R.id.accessory_icon_tappable_area).performClick();
        tapSheet("Other");
        Intent chooser = Screens.nextStarted(2000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The share text must start with the fixed phrase plus the artist's full name, and must
        // contain the profile path "a/" + id.
        assertTrue(text, text.startsWith("Check out Shared " + data.tag + " on StageHub! ") && text.contains("a/" + id));

        // Facebook: the SDK's share dialog.
        profile.findViewById(R.id.accessory_icon_tappable_area).performClick();
        tapSheet("Facebook");
        Intent facebook = Screens.nextStarted(2000);
        assertNotNull(facebook);
        // The Facebook item must start the SDK's FacebookActivity.
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
    }

    @Test
    public void ratingsFromTheProfile() throws Exception {
        String id = artist("Rated");
        // The reviewer is stored directly as a _User row with a name and surname, so the first
        // rating has an author to show. This row is not in ArtistData's list, so the finally block
        // deletes it through the users endpoint.
        String reviewer = Backend.create("_User", new JSONObject().put("username", "rev" + data.tag)
                .put("password", "secret123").put("name", "ann").put("surname", "lee")).getString("objectId");
        try {
            // The rating rows are recorded by data.create, so tearDown deletes them.
            data.create("ArtistRating", new JSONObject().put("artist", Backend.pointer("Artist", id))
                    .put("user", Backend.pointer("_User", reviewer)).put("rating", 5).put("comment", "Loved it")
                    .put("hasComment", true).put("date", date("2024-03-05T12:00:00.000Z")));
            // This rating has no user and is marked anonymous, so it shows a generic author. With
            // hasComment false it has no comment line, so two ratings yield three texts.
            data.create("ArtistRating", new JSONObject().put("artist", Backend.pointer("Artist", id))
                    .put("rating", 4).put("hasComment", false).put("anonymous", true)
                    .put("date", date("2024-02-01T12:00:00.000Z")));
            Backend.signUp("reader");
            Activity profile = profile(id, "Rated");

            // The hero's count "(2)" opens the ratings.
            assertTrue(Screens.texts(profile).contains("(2)"));
            // The hero's rating view opens ArtistRatingsActivity.
            profile.findViewById(R.id.rating_view).performClick();
            Intent next = Screens.nextStarted(2000);
            assertEquals(ArtistRatingsActivity.class.getName(), next.getComponent().getClassName());
            Activity ratings = Screens.start(next);
            RecyclerView list = (RecyclerView) ratings.findViewById(R.id.artist_ratings_recycler_view);
            // Waits until both ratings are bound as rows.
            assertTrue(Screens.waitFor(() -> list.getChildCount() == 2, 15000));
            List<String> rows = ArtistData.rows(list);
            // The newer rating comes first. The author's first name is capitalised while the
            // surname is kept as stored, and dates are shown as abbreviated month, day and year.
            assertEquals(new ArrayList<>(java.util.Arrays.asList("Ann lee - Mar 05, 2024", "Loved it",
                    "Stagehall User - Feb 01, 2024")), rows);
            assertEquals(5f, ((android.widget.RatingBar) list.getChildAt(0).findViewById(R.id.rating_stars)).getRating(), 0.01);
            assertEquals(4f, ((android.widget.RatingBar) list.getChildAt(1).findViewById(R.id.rating_stars)).getRating(), 0.01);
            // The summary shows the count, a bullet (U+2022) and the average with two decimals.
            assertTrue(Screens.texts(ratings).toString(), Screens.texts(ratings).contains("2 ratings \u2022 4.50"));
        } finally {
            Backend.call("DELETE", "/users/" + reviewer, null);
        }
    }

    private static JSONObject date(String iso) throws Exception {
        // Builds the backend's typed JSON for a date, in the same form as geo() and file() in
        // ArtistData.
        return new JSONObject().put("__type", "Date").put("iso", iso);
    }

    private static JSONObject related(String key, String userId) throws Exception {
        // A $relatedTo constraint matches the objects held in the named relation of the given
        // _User.
        return new JSONObject().put("$relatedTo", new JSONObject()
                .put("object", Backend.pointer("_User", userId)).put("key", key));
    }

    /** Taps the item of the bottom sheet on screen. */
    private static void tapSheet(String item) {
        // A one-element array, because the lambda cannot assign a local variable. It keeps the
        // match found by the last poll.
        View[] found = new View[1];
        Screens.waitFor(() -> {
            Dialog sheet = ShadowDialog.getLatestDialog();
            return sheet != null && sheet.isShowing()
                    && (found[0] = withText(sheet.getWindow().getDecorView(), item)) != null;
        }, 5000);
        assertNotNull("no '" + item + "' in the sheet", found[0]);
        View row = found[0];
        // Climbs from the matched label to the row that is a direct child of the AdapterView.
        // performItemClick needs that row and its position to fire the sheet's item listener as a
        // real tap would.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Gives the main looper 200 ms to run the work started by the item.
        Screens.waitFor(() -> false, 200);
    }

    private static View withText(View view, String text) {
        // Depth-first search for the first TextView whose whole text equals the given text;
        // returns null if none matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
