/*
 * Drives the manager's Active Bids flow end to end under Robolectric against the live backend. The
 * test stores an artist, a host, a posting and a submitted bid that has chat enabled and one
 * unread message. It then opens that bid from the dashboard, reads the thread and replies, makes
 * the thread reload with a broadcast, and withdraws the bid. Each server object the test creates
 * is recorded in an id list so the @After method can delete it. The Managers helpers handle
 * navigation and waiting, while Backend calls check what the app actually stored.
 */
package com.melratro.fender.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.melratro.fender.Backend;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.ArtistBidLayoutActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Active bids and the bid's chat and withdraw. */
@RunWith(RobolectricTestRunner.class)
public class BidsTest {

    /**
     * Ids of server objects created during the test, one list per class. The Managers helpers and
     * this test append to them, and tearDown reads them to delete the records.
     */
    private final List<String> artists = Managers.ids();
    private final List<String> users = Managers.ids();
    private final List<String> postings = Managers.ids();
    private final List<String> bids = Managers.ids();
    private final List<String> messages = Managers.ids();

    @After
    public void tearDown() throws Exception {
        // The reply is written by the app, not the test, so it is not in messages; each bid's
        // messages are looked up on the server and added before deleting.
        for (String bid : bids) {
            JSONArray found = Backend.query("Message", new JSONObject().put("bid", Backend.pointer("Bid", bid))).getJSONArray("results");
            for (int i = 0; i < found.length(); i++) {
                messages.add(found.getJSONObject(i).getString("objectId"));
            }
        }
        // Objects are deleted before the objects they point to: messages, then bids, postings,
        // artists and finally users. Ids that are already gone are skipped without failing.
        Managers.deleteAll("Message", messages);
        Managers.deleteAll("Bid", bids);
        Managers.deleteAll("Posting", postings);
        Managers.deleteAll("Artist", artists);
        Managers.deleteAll("_User", users);
        // Resets the app's process state through Screens, so the next test starts from launch.
        Screens.newProcess();
    }

    /**
     * Object id of the signed-up manager user. message() uses it as the receiver, so it must be
     * set before message() runs.
     */
    private String manager;

    /**
     * Stores a message from the host to the manager on the given bid, dated now, and records its
     * id for cleanup.
     */
    private void message(String host, String bid, String text) throws Exception {
        messages.add(Backend.create("Message", new JSONObject().put("bid", Backend.pointer("Bid", bid))
                .put("source", Backend.pointer("_User", host)).put("receiver", Backend.pointer("_User", manager)).put("content", text)
                .put("date", Managers.date(System.currentTimeMillis()))).getString("objectId"));
    }

    @Test
    public void activeBidOpensChatRepliesReloadsAndWithdraws() throws Exception {
        // The nanosecond suffix makes titles and texts unique per run, so text lookups cannot
        // match records left by other runs.
        long n = System.nanoTime();
        manager = Managers.manager(artists, Managers.artist("Chat" + n, true)).getObjectId();
        String artist = artists.get(0);
        String host = Managers.host(users);
        String posting = Managers.posting(postings, host, "Gig" + n, 32.75, -117.15);
        // Lists the artist in the posting's submittedArtists, as a real submission does alongside
        // its bid.
        Backend.update("Posting", posting, new JSONObject().put("submittedArtists", new JSONArray().put(Backend.pointer("Artist", artist))));
        // unreadMessagesArtist starts at 1, so the test can later see that viewing the thread
        // resets it to 0.
        String bid = Backend.create("Bid", new JSONObject().put("artist", Backend.pointer("Artist", artist))
                .put("posting", Backend.pointer("Posting", posting)).put("status", "submitted")
                .put("note", "Our note " + n).put("chatEnabled", true).put("unreadMessagesArtist", 1)).getString("objectId");
        bids.add(bid);
        message(host, bid, "Can you play two sets? " + n);

        Activity active = Managers.open(Managers.dashboard(), "Active Bids");
        Activity chat = Managers.open(active, "Gig" + n);
        assertTrue(chat instanceof ArtistBidLayoutActivity);
        // Waits up to 15 s for the bid screen to load before switching to its Messages tab.
        assertTrue(Managers.shows(chat, "WITHDRAW SUBMISSION", 15000));
        Managers.tapText(chat, "Messages");
        assertTrue(Screens.texts(chat).toString(), Managers.shows(chat, "Can you play two sets? " + n, 20000));
        // The bid's own note appears in the same thread as the host's messages.
        assertTrue(Screens.texts(chat).contains("Our note " + n));
        // Opening the thread should clear the artist's unread count on the server. A failed fetch
        // counts as "not yet", and the poll retries for up to 10 s.
        assertTrue(Screens.waitFor(() -> {
            try {
                return Backend.get("Bid", bid).optInt("unreadMessagesArtist", -1) == 0;
            } catch (Exception e) {
                return false;
            }
        }, 10000));

        // Reply
        Managers.tapText(chat, "Tap to Reply");
        // The reply input is a dialog fragment looked up by its tag. Its view exists only after
        // Tap to Reply has opened it.
        DialogFragment input = (DialogFragment) ((FragmentActivity) chat).getSupportFragmentManager().findFragmentByTag("fragment_text_input");
        ((EditText) input.getView().findViewById(R.id.message_text)).setText("Yes, two sets " + n);
        input.getView().findViewById(R.id.save_message).performClick();
        assertTrue(Managers.shows(chat, "Yes, two sets " + n, 5000));
        // Exactly one stored message with the reply text shows that the reply was saved once and
        // not duplicated.
        assertTrue(Screens.waitFor(() -> {
            try {
                return Backend.query("Message", new JSONObject().put("content", "Yes, two sets " + n)).getJSONArray("results").length() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 10000));

        // A push reloads the thread.
        message(host, bid, "Great, see you " + n);
        // The broadcast carries no payload. The screen has to refetch the thread, which now
        // includes the message just stored.
        LocalBroadcastManager.getInstance(chat).sendBroadcast(new Intent("com.parse.push.intent.RECEIVE"));
        // Climbs from the note's text view to the RecyclerView that holds the thread.
        android.view.View row = Managers.find(chat.getWindow().getDecorView(), "Our note " + n);
        while (!(row instanceof android.support.v7.widget.RecyclerView)) {
            row = (android.view.View) row.getParent();
        }
        android.support.v7.widget.RecyclerView thread = (android.support.v7.widget.RecyclerView) row;
        // The user scrolls down to the newest message.
        assertTrue(Screens.waitFor(() -> {
            // Scrolling is repeated on every poll because the item count grows once the reload
            // lands. The last item is at count minus one.
            thread.scrollToPosition(thread.getAdapter().getItemCount() - 1);
            return Screens.texts(chat).contains("Great, see you " + n);
        }, 15000));

        // Withdraw
        assertTrue(Screens.texts(chat).contains("WITHDRAW SUBMISSION"));
        // Withdraw is reached through the screen's action button, which opens a dialog offering
        // it.
        Managers.action(chat);
        Managers.tapInDialog("Withdraw");
        // Once withdrawn, the screen takes its button away.
        assertTrue(Screens.waitFor(() -> chat.findViewById(R.id.action_button).getVisibility() != android.view.View.VISIBLE, 15000));
        // The withdrawal must also be stored on the server, not only reflected on the screen.
        assertEquals("withdrawn", Backend.get("Bid", bid).getString("status"));
    }
}
