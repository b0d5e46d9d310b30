/*
 * Drives a host's posting screens end to end under Robolectric, with data written and read through
 * Backend. Each test first calls postingWithTwoBids, which creates a host, a posting and two
 * artists' bids and fills the fields that every helper reads. The test then opens a deep link, "p"
 * with the posting id or "b" with a bid id, and acts on the resulting activities. Afterwards it
 * polls stored records through field, bidField and count inside Screens.waitFor until the screen's
 * writes show up. tapSheet and editInDialog drive the posting's action sheet and its edit dialogs.
 */
package com.melratro.fender.host;

import static com.melratro.fender.host.HostScreens.acl;
import static com.melratro.fender.host.HostScreens.date;
import static com.melratro.fender.host.HostScreens.id;
import static com.melratro.fender.host.HostScreens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.braintreepayments.api.models.CardNonce;
import com.melratro.fender.Backend;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.BidLayoutActivity;
import com.melratro.fender.activity.PostingLayoutActivity;
import com.melratro.fender.framework.app.GTDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;

/** Manage a posting and review an applicant, opened from the posting's and the bid's links. */
@RunWith(RobolectricTestRunner.class)
public class PostingHostTest {

    /**
     * These are set by postingWithTwoBids and stay null until it runs; tearDown checks postingId
     * for null before deleting.
     */
    private String hostId;
    private String postingId;
    private String firstName;
    private String secondName;
    private String firstBid;

    @After
    public void tearDown() throws Exception {
        HostScreens.reset();
        Screens.newProcess();
        // The check covers a test that failed before the posting existed.
        if (postingId != null) {
            Backend.delete("Posting", postingId);
        }
    }

    /** Two managers' artists bid on the host's open posting; the host is the app's user. */
    private void postingWithTwoBids() throws Exception {
        // The nanoTime suffix keeps this run's artist names and title unique, so text searches on
        // screen match only the bids seeded here.
        long n = System.nanoTime();
        String first = artist("First Applicant " + n);
        String second = artist("Second Applicant " + n);
        firstName = "First Applicant " + n;
        secondName = "Second Applicant " + n;
        hostId = Backend.signUp("j53host").getObjectId();
        // The start is 20 days ahead (20 × 86,400,000 ms). The end adds 3 × 3,600,000 = 10,800,000
        // ms, three hours after the start.
        Date start = new Date(System.currentTimeMillis() + 20 * 86400000L);
        postingId = id(Backend.create("Posting", new JSONObject().put("user", user(hostId)).put("title", "Garden Party " + n)
                .put("status", "open").put("startDate", date(start)).put("endDate", date(new Date(start.getTime() + 3 * 3600000L)))
                .put("timeZone", "America/Los_Angeles").put("city", "San Diego")
                .put("location", new JSONObject().put("__type", "GeoPoint").put("latitude", 32.72).put("longitude", -117.16)).put("state", "CA").put("totalCost", 400)));
        // The code lists chat-enabled bids first, then the most unread.
        Backend.create("Bid", new JSONObject().put("posting", Backend.pointer("Posting", postingId))
                .put("artist", Backend.pointer("Artist", second)).put("status", "submitted").put("unreadMessagesUser", 3));
        // Only this bid's id is kept. The second and third tests open it by link and read it
        // through bidField.
        firstBid = id(Backend.create("Bid", new JSONObject().put("posting", Backend.pointer("Posting", postingId))
                .put("artist", Backend.pointer("Artist", first)).put("status", "submitted").put("chatEnabled", true)));
    }

    /**
     * Each artist gets its own newly signed-up manager user as its user pointer. The method
     * returns the Artist objectId.
     */
    private static String artist(String name) throws Exception {
        String manager = Backend.signUp("j53mgr").getObjectId();
        return id(Backend.create("Artist", new JSONObject().put("name", name).put("approved", true)
                .put("email", "gigs@bandstand.example").put("phone", "5550202").put("user", user(manager))));
    }

    /**
     * Waits up to 10 s for the latest showing dialog to contain a view with the item's text. The
     * one-element array lets the lambda hand that view back.
     */
    private static void tapSheet(String item) {
        View[] found = new View[1];
        Screens.waitFor(() -> {
            Dialog sheet = ShadowDialog.getLatestDialog();
            return sheet != null && sheet.isShowing()
                    && (found[0] = HostScreens.withText(sheet.getWindow().getDecorView(), item)) != null;
        }, 10000);
        assertNotNull("no '" + item + "' in the sheet", found[0]);
        View parent = found[0];
        // Climbs from the matched text view to the row that is a direct child of the AdapterView,
        // because getPositionForView and performItemClick need the row itself. If no AdapterView
        // is an ancestor, the cast throws once getParent stops returning a View.
        while (!(parent.getParent() instanceof AdapterView)) {
            parent = (View) parent.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) parent.getParent();
        int position = list.getPositionForView(parent);
        list.performItemClick(parent, position, list.getItemIdAtPosition(position));
        // The predicate is never true, so this simply waits the full 200 ms after the click.
        Screens.waitFor(() -> false, 200);
    }

    /**
     * Finds the dialog by title, fills its first EditText and presses SAVE. A dialog with no
     * EditText makes setText throw on null.
     */
    private static void editInDialog(String title, String value) {
        GTDialog dialog = HostScreens.dialog(title);
        EditText field = (EditText) findEditText(dialog.getWindow().getDecorView());
        field.setText(value);
        HostScreens.tapInDialog(dialog, "SAVE");
    }

    /**
     * Searches depth first in child order and returns the first EditText found, or null.
     */
    private static View findEditText(View root) {
        if (root instanceof EditText) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = findEditText(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void hostManagesPosting() throws Exception {
        postingWithTwoBids();
        HostScreens.openLink("p", postingId);
        Activity posting = HostScreens.next(PostingLayoutActivity.class);

        HostScreens.waitForText(posting, secondName);
        List<String> texts = Screens.texts(posting);
        // This relies on texts coming back in layout order. The chat-enabled bid must appear above
        // the one with three unread messages.
        assertTrue(texts.toString(), texts.indexOf(firstName) < texts.indexOf(secondName));

        // Edit the name and the budget.
        posting.findViewById(R.id.accessory_icon_tappable_area).performClick();
        tapSheet("Edit Event Name");
        // The padded input is expected to be stored as "Rooftop Party", so the screen trims it
        // before saving.
        editInDialog("Edit Event Name", "  Rooftop Party  ");
        assertTrue(Screens.waitFor(() -> "Rooftop Party".equals(field("title")), 20000));
        posting.findViewById(R.id.accessory_icon_tappable_area).performClick();
        tapSheet("Edit Budget");
        editInDialog("Edit Budget", "650");
        // field uses optString, so the stored number 650 compares as the string "650".
        assertTrue(Screens.waitFor(() -> "650".equals(field("totalCost")), 20000));
        // Not a number leaves the budget.
        posting.findViewById(R.id.accessory_icon_tappable_area).performClick();
        tapSheet("Edit Budget");
        editInDialog("Edit Budget", "lots");
        HostScreens.waitForText(posting, "Event budget unchanged");

        // Cancel the posting.
        posting.findViewById(R.id.accessory_icon_tappable_area).performClick();
        // The label comes from the string resource, so the test looks it up rather than
        // hard-coding the text.
        tapSheet(posting.getString(R.string.cancel_event));
        HostScreens.tapInDialog(HostScreens.dialog("Confirm Cancellation"), "Yes, Cancel");
        // Cancelling finishes the activity and keeps the record with status "removed" instead of
        // deleting it.
        assertTrue(Screens.waitFor(posting::isFinishing, 20000));
        assertEquals("removed", field("status"));
    }

    @Test
    public void hostReviewsApplicantAndChats() throws Exception {
        postingWithTwoBids();
        HostScreens.openLink("b", firstBid);
        // A bid link opens the posting screen and then the bid screen on top of it; next returns
        // them in that order.
        Activity posting = HostScreens.next(PostingLayoutActivity.class);
        Activity bid = HostScreens.next(BidLayoutActivity.class);
        // Opening the bid marks it reviewed. bidField returns "" on error, so the equals call
        // never meets null while polling.
        assertTrue(Screens.waitFor(() -> bidField("reviewed").equals("true"), 20000));

        HostScreens.waitForText(bid, "TAP TO SELECT ARTIST");
        String hello = "Can you play two sets? " + System.nanoTime();
        HostScreens.tap(bid, "Tap to Reply");
        // The reply box is a DialogFragment found by the tag "fragment_text_input".
        DialogFragment input = (DialogFragment) ((FragmentActivity) bid).getSupportFragmentManager()
                .findFragmentByTag("fragment_text_input");
        ((EditText) input.getView().findViewById(R.id.message_text)).setText(hello);
        input.getView().findViewById(R.id.save_message).performClick();
        HostScreens.waitForText(bid, hello);
        JSONObject where = new JSONObject().put("bid", Backend.pointer("Bid", firstBid)).put("content", hello);
        // The query matches on both the bid pointer and the unique text, so exactly one Message
        // means one stored reply. count gives -1 on error, and the wait keeps polling.
        assertTrue(Screens.waitFor(() -> count(where) == 1, 20000));

        // Selecting the artist needs a payment method; the billing stand-in declines (Drop-in returns cancelled).
        HostScreens.tap(bid, "TAP TO SELECT ARTIST");
        HostScreens.tapInDialog(HostScreens.dialog("Payment Method Required"), "OK");
        // startedClass only peeks, so the Drop-in intent stays queued. No result is delivered, so
        // the posting and the bid keep their statuses.
        assertTrue(Screens.waitFor(() -> "com.braintreepayments.api.BraintreePaymentActivity".equals(startedClass()), 20000));
        assertEquals("open", field("status"));
        assertEquals("submitted", bidField("status"));
        assertTrue(!posting.isFinishing());
    }

    @Test
    public void hostHiresApplicantWithPaidCard() throws Exception {
        postingWithTwoBids();
        HostScreens.openLink("b", firstBid);
        Activity posting = HostScreens.next(PostingLayoutActivity.class);
        Activity bid = HostScreens.next(BidLayoutActivity.class);

        // The Drop-in hands back a card nonce; paid billing keeps it as the host's customer.
        HostScreens.tap(bid, "TAP TO SELECT ARTIST");
        HostScreens.tapInDialog(HostScreens.dialog("Payment Method Required"), "OK");
        // Here the Drop-in intent is taken off the queue, so this test can answer it later.
        android.content.Intent dropIn = Screens.nextStarted(20000);
        assertNotNull(dropIn);
        assertEquals("com.braintreepayments.api.BraintreePaymentActivity", dropIn.getComponent().getClassName());
        // This setting is on only while the card result is processed; the finally block turns
        // billingPaid back off even if the wait fails.
        Backend.config(new JSONObject().put("params", new JSONObject().put("billingPaid", true))
                .put("masterKeyOnly", new JSONObject().put("billingPaid", true)));
        try {
            // Delivers RESULT_OK with a card nonce in the Drop-in's extra, as the payment screen
            // would on success.
            org.robolectric.Shadows.shadowOf(bid).receiveResult(dropIn, Activity.RESULT_OK, new android.content.Intent()
                    .putExtra("com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE", CardNonce.fromJson(new JSONObject()
                            .put("creditCards", new org.json.JSONArray().put(new JSONObject().put("nonce", "fake-valid-nonce")
                                    .put("description", "ending in 11").put("details", new JSONObject().put("cardType", "Visa")
                                            .put("lastTwo", "11")))).toString())));
            assertTrue(Screens.waitFor(com.melratro.fender.model.User::hasValidPaymentMethod, 20000));
        } finally {
            Backend.config(new JSONObject().put("params", new JSONObject().put("billingPaid", false))
                    .put("masterKeyOnly", new JSONObject().put("billingPaid", true)));
        }

        // With a card on file, selecting the artist asks to confirm the hire.
        HostScreens.tap(bid, "TAP TO SELECT ARTIST");
        // The confirm dialog's title includes the artist's name.
        HostScreens.tapInDialog(HostScreens.dialog("Hire " + firstName + " for your event?"), "Confirm Hire");
        assertTrue(Screens.waitFor(bid::isFinishing, 20000));
        // The bid screen finishes with result code 5. The posting screen is handed that same code
        // below.
        assertEquals(5, org.robolectric.Shadows.shadowOf(bid).getResultCode());
        assertEquals("accepted", bidField("status"));
        JSONObject hired = Backend.get("Posting", postingId);
        assertEquals("confirmed", hired.optString("status"));
        String event = hired.getJSONObject("event").getString("objectId");
        // Hiring creates an Event linked from the posting; the test deletes it here because
        // tearDown removes only the posting.
        Backend.delete("Event", event);

        org.robolectric.Shadows.shadowOf(posting).receiveResult(bid.getIntent(), 5, null);
        // Receiving code 5 from the bid screen makes the posting screen finish too.
        assertTrue(posting.isFinishing());
    }

    /**
     * Returns the class of the next started activity without consuming it, or null when none is
     * queued or it has no component.
     */
    private String startedClass() {
        android.content.Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .peekNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /**
     * Returns null on any backend error, so a waitFor keeps polling and an assertEquals fails with
     * that null.
     */
    private String field(String name) {
        try {
            return Backend.get("Posting", postingId).optString(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike field, this returns "" on error so callers can call equals on the result.
     */
    private String bidField(String name) {
        try {
            return Backend.get("Bid", firstBid).optString(name);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns -1 on error, a value no expected count matches.
     */
    private static int count(JSONObject where) {
        try {
            return Backend.query("Message", where).getJSONArray("results").length();
        } catch (Exception e) {
            return -1;
        }
    }
}
