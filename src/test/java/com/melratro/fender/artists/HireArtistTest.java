/*
 * Robolectric tests of hiring an artist. The profile's action button opens the BookingAddActivity
 * wizard, which has a contact page when the user lacks details and a note page; next comes
 * EventSummaryActivity, whose SEND MESSAGE must create a submitted Event for the artist. hire()
 * opens the profile from a Parse query and returns the started wizard, and page() finds views
 * inside a wizard page's fragment. The tests cover a full send, an email taken by another account
 * keeping the wizard on the contact page, and a complete profile that skips the contact page and
 * refuses an empty note.
 */
package com.melratro.fender.artists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.melratro.fender.Backend;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.ArtistProfileActivity;
import com.melratro.fender.activity.BookingAddActivity;
import com.melratro.fender.activity.EventSummaryActivity;
import com.melratro.fender.fragment.bookingadd.BookingAddNoteFragment;
import com.melratro.fender.fragment.bookingadd.BookingAddProfileInfoFragment;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Request to hire an artist: profile "Tap to hire", contact info, note, summary, "SEND MESSAGE". */
@RunWith(RobolectricTestRunner.class)
public class HireArtistTest {

    private final ArtistData data = new ArtistData();

    @After
    public void tearDown() throws Exception {
        data.delete();
        Screens.newProcess();
    }

    /** The artist's profile as a list row opens it, then "Tap to hire": the booking wizard. */
    private Activity hire(String artistId) throws Exception {
        // Fetched through the Parse SDK as an Artist object, because createIntent takes the model
        // rather than an id.
        Artist artist = com.parse.ParseQuery.getQuery(Artist.class).get(artistId);
        Activity profile = Screens.start(ArtistProfileActivity.createIntent(
                org.robolectric.RuntimeEnvironment.getApplication(), artist));
        View hire = profile.findViewById(R.id.action_button);
        // The button is polled until visible, and its label is compared upper-cased so any letter
        // case passes.
        assertTrue(Screens.waitFor(() -> hire.getVisibility() == View.VISIBLE, 10000));
        assertEquals("TAP TO HIRE", ((android.widget.TextView) hire).getText().toString().toUpperCase());
        ArtistData.tap(hire);
        Intent next = Screens.nextStarted(5000);
        assertEquals(BookingAddActivity.class.getName(), next.getComponent().getClassName());
        return Screens.start(next);
    }

    /**
     * Looks inside the fragment's view; getView() is null until the fragment has created its view,
     * and then the call throws.
     */
    private static View page(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    @Test
    public void hireSendsTheRequest() throws Exception {
        String artistId = data.artist("Hired", "band", "rock", 0, null);
        User user = Backend.signUp("hire");
        String note = "Play at my party " + data.tag;
        // Cast so the test can read the wizard's pager to see which page is showing.
        BookingAddActivity wizard = (BookingAddActivity) hire(artistId);

        // The user has no name or email yet: the contact page comes first and saves them on the user.
        assertEquals(0, wizard.pager.getCurrentItem());
        BookingAddProfileInfoFragment info = ArtistData.fragment(wizard, BookingAddProfileInfoFragment.class);
        ((EditText) page(info, R.id.posting_add_contact_info_first_name)).setText("Hannah");
        ((EditText) page(info, R.id.posting_add_contact_info_last_name)).setText("Host");
        ((EditText) page(info, R.id.posting_add_contact_info_email)).setText("hannah" + data.tag + "@example.com");
        // The page's action button moves on only after the contact details are saved, which the
        // pager reaching index 1 confirms.
        ArtistData.tap(page(info, R.id.questionnaire_action_button));
        assertTrue(Screens.waitFor(() -> wizard.pager.getCurrentItem() == 1, 15000));
        // Read straight from the backend, so the name and email are checked on the stored user,
        // not just on the screen.
        JSONObject saved = Backend.get("_User", user.getObjectId());
        assertEquals("Hannah", saved.getString("name"));
        assertEquals("hannah" + data.tag + "@example.com", saved.getString("email"));

        BookingAddNoteFragment notePage = ArtistData.fragment(wizard, BookingAddNoteFragment.class);
        ((EditText) page(notePage, R.id.note_edit_text)).setText(note);
        ArtistData.tap(page(notePage, R.id.questionnaire_action_button));
        // The NEXT tap on the note page starts the summary screen instead of moving the pager.
        Intent next = Screens.nextStarted(5000);
        assertEquals(EventSummaryActivity.class.getName(), next.getComponent().getClassName());
        Activity summary = Screens.start(next);
        View send = summary.findViewById(R.id.action_button);
        assertEquals("SEND MESSAGE", ((android.widget.TextView) send).getText().toString());
        ArtistData.tap(send);

        // The dialog texts serve as the message, so a timeout shows which dialogs were open.
        assertTrue(ArtistData.dialogTexts().toString(), Screens.waitFor(() -> ArtistData.dialogTexts().contains("Sent"), 15000));
        assertTrue(summary.isFinishing());
        // The summary finishes with result code 5, which the test passes to the wizard by hand;
        // the wizard must then finish as well.
        assertEquals(5, shadowOf(summary).getResultCode());
        shadowOf(wizard).receiveResult(next, 5, null);
        assertTrue(wizard.isFinishing());

        JSONObject where = new JSONObject().put("artist", Backend.pointer("Artist", artistId));
        // Polls until exactly one Event points at this artist and its bookingStatus is
        // "submitted".
        assertTrue(Screens.waitFor(() -> events(where).length() == 1
                && "submitted".equals(events(where).optJSONObject(0).optString("bookingStatus")), 15000));
        JSONObject event = events(where).getJSONObject(0);
        // The Event is deleted as soon as it is read, before the asserts, so a failing assertion
        // below still leaves it removed.
        Backend.delete("Event", event.getString("objectId"));
        assertEquals(note, event.getString("note"));
        assertEquals(user.getObjectId(), event.getJSONObject("user").getString("objectId"));
    }

    @Test
    public void aRefusedContactSaveIsTriedAgainOnNext() throws Exception {
        String artistId = data.artist("Refused", "band", "rock", 0, null);
        String taken = "taken" + data.tag + "@example.com";
        // This account signs up first and takes the email, so the later "hire" user's contact save
        // with the same address is refused.
        User other = Backend.signUp("other");
        other.setEmail(taken);
        other.save();
        Backend.signUp("hire");
        BookingAddActivity wizard = (BookingAddActivity) hire(artistId);
        BookingAddProfileInfoFragment info = ArtistData.fragment(wizard, BookingAddProfileInfoFragment.class);
        ((EditText) page(info, R.id.posting_add_contact_info_first_name)).setText("Hannah");
        ((EditText) page(info, R.id.posting_add_contact_info_last_name)).setText("Host");
        ((EditText) page(info, R.id.posting_add_contact_info_email)).setText(taken);

        // The email belongs to another account: each NEXT saves, is refused, and the page stays.
        for (int i = 0; i < 2; i++) {
            // Two rounds show that each NEXT tries the save again and is refused again; tapYes
            // closes the error dialog before the pager is checked.
            ArtistData.tap(page(info, R.id.questionnaire_action_button));
            assertTrue(Screens.waitFor(() -> ArtistData.dialogTexts().contains("Error"), 15000));
            ArtistData.tapYes();
            assertEquals(0, wizard.pager.getCurrentItem());
        }
    }

    @Test
    public void completeProfileSkipsTheContactPageAndTheNoteIsRequired() throws Exception {
        String artistId = data.artist("Booked", "dj", "electronic", 0, null);
        User user = Backend.signUp("hire");
        // Name, surname and email are all set and saved before the wizard opens, which makes the
        // profile complete.
        user.setName("Hal");
        user.setSurname("Host");
        user.setEmail("hal" + data.tag + "@example.com");
        user.save();
        BookingAddActivity wizard = (BookingAddActivity) hire(artistId);

        // Only one page, the note page, is left in the pager.
        assertEquals(1, wizard.pager.getAdapter().getCount());
        BookingAddNoteFragment notePage = ArtistData.fragment(wizard, BookingAddNoteFragment.class);
        // Tapped with the note still empty.
        ArtistData.tap(page(notePage, R.id.questionnaire_action_button));
        assertTrue(ArtistData.dialogTexts().toString(), ArtistData.dialogTexts().contains("Message required"));
        // No summary screen may have started after the refusal.
        Intent next = shadowOf(wizard).getNextStartedActivity();
        assertTrue(next == null);
    }

    /**
     * Returns an empty array on failure, so waitFor keeps polling and length() reads 0 instead of
     * throwing.
     */
    private static JSONArray events(JSONObject where) {
        try {
            return Backend.query("Event", where).getJSONArray("results");
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
