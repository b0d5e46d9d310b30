/*
 * Walks the host's gig-posting wizard in BookingAddActivity page by page, driving each ViewPager
 * page through its fragment's views and the action button every page has. next presses that button
 * and pauses; nextPage also waits until the pager reaches the expected index; type and tapRow fill
 * fields and tap list rows. fillWizard signs up a host who already has a name, fills every page
 * using a venue made by venue(), and returns the shown PostingSummaryActivity. The tests then
 * submit the offer and read the saved Posting through posting(), or turn on the server's deposit
 * flag and hand back a card nonce. Titles and venue names carry System.nanoTime, so queries find
 * only this run's rows.
 */
package com.melratro.fender.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.braintreepayments.api.BraintreePaymentActivity;
import com.braintreepayments.api.models.CardNonce;
import android.content.Intent;

import android.view.View;
import android.widget.EditText;

import com.melratro.fender.Backend;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.BookingAddActivity;
import com.melratro.fender.activity.PostingSummaryActivity;
import com.melratro.fender.activity.SearchLocationActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.model.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A host posts a gig offer, BookingAddActivity without an artist. Nothing in the code opens it
 * (its only entry, BookingsWelcomeFragment, is hosted by nothing), so the test starts it as its
 * createIntent does: the sticky BookingAddEvent with the user and no artist.
 */
@RunWith(RobolectricTestRunner.class)
public class PostGigTest {

    @After
    public void tearDown() throws Exception {
        HostScreens.reset();
        Screens.newProcess();
    }

    /**
     * Reads the view of the fragment that the adapter gives for the pager's current index. It can
     * be null before that page is built, which is why callers wait on page(add) != null.
     */
    private static View page(BookingAddActivity add) {
        return ((com.melratro.fender.adapter.bookingadd.BookingAddPagerAdapter) add.pager.getAdapter())
                .getItem(add.pager.getCurrentItem()).getView();
    }

    /**
     * Each page has its own questionnaire_action_button. The 300 ms pause lets the page change or
     * a validation dialog appear.
     */
    private static void next(BookingAddActivity add) {
        page(add).findViewById(R.id.questionnaire_action_button).performClick();
        Screens.waitFor(() -> false, 300);
    }

    private static void type(BookingAddActivity add, int id, String text) {
        ((EditText) page(add).findViewById(id)).setText(text);
    }

    /**
     * Climbs from the matched text to the first clickable ancestor, the row that owns the
     * listener, then pauses 300 ms.
     */
    private static void tapRow(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Screens.waitFor(() -> false, 300);
    }

    /** Draws the calendar as the screen would, scrolls a month on and taps the first open day. */
    private static void pickDayNextMonth(com.melratro.fender.widget.CalendarView cal) {
        // Drawing once into a bitmap of the calendar's size gives it the drawing pass a screen
        // would; the touches come after it.
        cal.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(cal.getWidth(), cal.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        cal.scrollTo(0, cal.getHeight() * 2);
        // Rows are probed from a third of the height, in steps of width/14, and columns from
        // width/14, in steps of width/7, one probe per column. For a view 700 wide and 900 high, y
        // = 300, 350 … 850 and x = 50, 150 … 650. Both loops stop as soon as a selection exists.
        for (int y = cal.getHeight() / 3; y < cal.getHeight() && cal.getSelectionDeconstructed().isEmpty(); y += cal.getWidth() / 14) {
            for (int x = cal.getWidth() / 14; x < cal.getWidth() && cal.getSelectionDeconstructed().isEmpty(); x += cal.getWidth() / 7) {
                // Each tap is a DOWN then an UP at the same point, 50 ms apart, timed on the
                // uptime clock that MotionEvent uses.
                long t = android.os.SystemClock.uptimeMillis();
                cal.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                cal.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        Screens.waitFor(() -> false, 300);
    }

    /**
     * Waits for the dialog with this title and closes it with its OK button.
     */
    private static void closeDialog(String title) {
        GTDialog dialog = HostScreens.dialog(title);
        HostScreens.tapInDialog(dialog, "OK");
    }

    @Test
    public void incompleteProfileIsSavedThenTheEventIsNamedAndAStyleIsRequired() throws Exception {
        User host = Backend.signUp("gighost");
        String surname = "Reed" + System.nanoTime();
        BookingAddActivity add = (BookingAddActivity) HostScreens.show(
                BookingAddActivity.createIntent(RuntimeEnvironment.getApplication(), host, null));
        // Waits up to 5 s for the adapter and the first page's view to exist.
        Screens.waitFor(() -> add.pager.getAdapter() != null && page(add) != null, 5000);

        // A new account has no name: the profile page comes first and checks each field.
        HostScreens.waitForText(add, "Enter Your Information");
        // The first press comes with every field empty, so the check that fails is the first name.
        next(add);
        closeDialog("First name required");
        type(add, R.id.posting_add_contact_info_first_name, "Alex");
        type(add, R.id.posting_add_contact_info_last_name, surname);
        // With both names set, a malformed email makes the email the failing check.
        type(add, R.id.posting_add_contact_info_email, "not-an-email");
        next(add);
        closeDialog("Valid email required");
        type(add, R.id.posting_add_contact_info_email, "alex" + System.nanoTime() + "@example.com");
        next(add);

        // Saved on the server, then the event name page, prefilled "<name> <initial>'s Event".
        Screens.waitFor(() -> add.pager.getCurrentItem() == 1, 20000);
        assertEquals(1, add.pager.getCurrentItem());
        JSONObject saved = Backend.get("_User", host.getObjectId());
        assertEquals("Alex", saved.getString("name"));
        assertEquals(surname, saved.getString("surname"));
        Screens.waitFor(() -> ((EditText) page(add).findViewById(R.id.posting_add_event_name)).length() > 0, 3000);
        // The prefill is the first name, a space, the surname's first letter and 's Event. First
        // name Alex with a surname starting with R gives Alex R's Event.
        assertEquals("Alex R's Event", ((EditText) page(add).findViewById(R.id.posting_add_event_name)).getText().toString());

        // Clearing the prefilled name makes the next press fail with Event name required.
        type(add, R.id.posting_add_event_name, "");
        next(add);
        closeDialog("Event name required");
        type(add, R.id.posting_add_event_name, "Backyard Party");
        next(add);
        assertEquals(2, add.pager.getCurrentItem());
        // add.event holds the posting being built; the name typed on page 1 has reached it once
        // that page is left.
        assertEquals("Backyard Party", add.event.getTitle());

        // The format page needs one style before it moves on.
        next(add);
        // No format row was tapped, so after the dialog the pager stays on page 2.
        closeDialog("Style Required");
        assertEquals(2, add.pager.getCurrentItem());
    }

    @Test
    public void postsAGigOfferThroughEveryPageAndTheServerOpensIt() throws Exception {
        long n = System.nanoTime();
        // The venue is created first and deleted in finally, whatever happens in the wizard.
        String venueId = venue(n);
        try {
            Activity summary = fillWizard(n);
            HostScreens.tap(summary, "SUBMIT GIG OFFER");
            // Waits for the success dialog before reading the server.
            HostScreens.dialog("Gig Offer Posted!");

            JSONObject posting = posting(n);
            assertEquals("open", posting.getString("status"));
            // 600 is the budget typed on the budget page, and 32.7 is the venue's latitude,
            // compared within 0.001.
            assertEquals(600, posting.getInt("totalCost"));
            assertEquals("Bring your best songs", posting.getString("note"));
            assertEquals(32.7, posting.getJSONObject("location").getDouble("latitude"), 0.001);
            // Closing the success dialog finishes the summary screen.
            HostScreens.tapInDialog(GTDialog.currentDialog, "OK");
            assertTrue(summary.isFinishing());
            Backend.delete("Posting", posting.getString("objectId"));
        } finally {
            Backend.delete("Venue", venueId);
        }
    }

    @Test
    public void aRequiredDepositIsAnnouncedAndAnUnpaidCardStopsThePosting() throws Exception {
        long n = System.nanoTime();
        String venueId = venue(n);
        // The deposit flag is turned on before the wizard so the summary sees it. It is turned off
        // again in finally so later tests see no deposit.
        depositRequired(true);
        try {
            Activity summary = fillWizard(n);
            // ParseConfig asks for a deposit: the notice names the fixed minimum and the remainder.
            GTDialog notice = HostScreens.dialog("Deposit Notice");
            // The remainder is the budget minus the deposit: 600 − 5 = 595. withText needs the
            // whole string, line breaks included, to match.
            assertNotNull(HostScreens.withText(notice.getWindow().getDecorView(), "Bandstand requires a $5 posting deposit"
                    + " that will go towards your total booking fee of $600.\n\nIf you do not receive at least 3 quality"
                    + " submissions (artists with ratings of at least 4 stars), you are eligible for a refund.\n\nYou will"
                    + " have 14 days to confirm an artist before the posting expires. You will only be charged the"
                    + " remainder $595, 14 days prior to the event date, if you confirm an artist. Bandstand pays the"
                    + " artist directly once the gig is successfully completed. You will be emailed a deposit receipt"
                    + " after posting."));
            HostScreens.tapInDialog(notice, "OK");

            // No card on file: SUBMIT opens the Drop-in; the card it hands back is refused while unpaid.
            HostScreens.tap(summary, "SUBMIT GIG OFFER");
            // With no card on file, submitting starts the payment activity; up to 20 s is allowed
            // for it to start.
            Intent dropIn = Screens.nextStarted(20000);
            assertNotNull("no Drop-in", dropIn);
            assertEquals(BraintreePaymentActivity.class.getName(), dropIn.getComponent().getClassName());
            // The payment result is fed straight back to the summary as RESULT_OK, with a card
            // nonce under the Drop-in's extra key, without the payment screen ever running.
            shadowOf(summary).receiveResult(dropIn, Activity.RESULT_OK, new Intent().putExtra(
                    "com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE", nonce()));
            GTDialog error = HostScreens.dialog("Error");
            assertNotNull(HostScreens.withText(error.getWindow().getDecorView(), "There was a problem updating your payment method."));
            // After the refused card, the user has no customerId on the server, and no Posting
            // with this run's title exists.
            assertFalse(Backend.get("_User", User.getCurrentUser().getObjectId()).has("customerId"));
            assertEquals(0, Backend.query("Posting", new JSONObject().put("title", "Backyard Party " + n))
                    .getJSONArray("results").length());
        } finally {
            depositRequired(false);
            Backend.delete("Venue", venueId);
        }
    }

    /** A new host (name set) fills every page of the wizard and reaches the summary. */
    private static Activity fillWizard(long n) throws Exception {
        // The name, surname and email are saved before the wizard opens, so the profile page is
        // absent and index 0 is the event name page. Every expected index below counts from there.
        User host = Backend.signUp("gighost");
        host.put("name", "Alex");
        host.put("surname", "Reed");
        host.put("email", "alex" + n + "@example.com");
        host.save();
        BookingAddActivity add = (BookingAddActivity) HostScreens.show(
                BookingAddActivity.createIntent(RuntimeEnvironment.getApplication(), host, null));
        Screens.waitFor(() -> add.pager.getAdapter() != null && page(add) != null, 5000);

        type(add, R.id.posting_add_event_name, "Backyard Party " + n);
        nextPage(add, 1);
        // A format row must be chosen, or the page stops with Style Required.
        tapRow(HostScreens.waitForText(add, "Soloist"));
        nextPage(add, 2);

        // Location: the Places search answers nothing, so the host searches the server's venues.
        type(add, R.id.search_location, "Gig Hall " + n);
        // Clicking the search field starts SearchLocationActivity, which is built here from the
        // intent it started.
        page(add).findViewById(R.id.search_location).performClick();
        // The search activity is built directly rather than through HostScreens.show, so the
        // wizard below is not paused and reset does not destroy this activity.
        Activity search = Robolectric.buildActivity(SearchLocationActivity.class, Screens.nextStarted(5000)).setup().get();
        HostScreens.tap(search, "By Venue");
        View[] row = new View[1];
        // Only the results view is searched, so only a result row can match the venue name.
        Screens.waitFor(() -> (row[0] = HostScreens.withText(search.findViewById(R.id.results), "Gig Hall " + n)) != null, 20000);
        tapRow(row[0]);
        // Choosing a venue finishes the search. The wizard then shows the venue's street, city and
        // state from venue().
        assertTrue(search.isFinishing());
        HostScreens.waitForText(add, "1 Main St, San Diego, CA");
        nextPage(add, 3);

        // The calendar page needs a chosen day before it moves on.
        pickDayNextMonth(add.findViewById(R.id.calendar));
        nextPage(add, 4);
        nextPage(add, 5);   // time: the default evening start
        nextPage(add, 6);   // duration
        nextPage(add, 7);   // attendance
        nextPage(add, 8);   // equipment
        // 600 is the budget later read back as totalCost.
        type(add, R.id.posting_add_budget, "600");
        nextPage(add, 9);
        // Outdoors is picked on page 9, and the summary is later expected to show it.
        tapRow(HostScreens.waitForText(add, "Outdoors"));
        nextPage(add, 10);
        nextPage(add, 11);  // genres: SKIP
        type(add, R.id.note_edit_text, "Bring your best songs");
        // The last page's button leaves the pager, so plain next is used and a started
        // PostingSummaryActivity is expected instead of a page index.
        next(add);
        Intent summary = Screens.nextStarted(5000);
        assertEquals(PostingSummaryActivity.class.getName(), summary.getComponent().getClassName());
        // The summary is shown through HostScreens, so the wizard below is paused and stopped, and
        // reset destroys both activities.
        Activity shown = HostScreens.show(summary);
        HostScreens.waitForText(shown, "SUBMIT GIG OFFER");
        HostScreens.waitForText(shown, "Outdoors");
        return shown;
    }

    /**
     * Presses the button, then waits up to 10 s for the pager index. A validation dialog leaves
     * the index unchanged and fails the assertion.
     */
    private static void nextPage(BookingAddActivity add, int expected) {
        next(add);
        Screens.waitFor(() -> add.pager.getCurrentItem() == expected, 10000);
        assertEquals(expected, add.pager.getCurrentItem());
    }

    private static String venue(long n) throws Exception {
        // The venue is approved and has normalizedName, its name in lower case. Its coordinates,
        // 32.7 and -117.1, are what the posting's location is checked against.
        return HostScreens.id(Backend.create("Venue", new JSONObject().put("name", "Gig Hall " + n)
                .put("normalizedName", "gig hall " + n).put("approved", true).put("address", "1 Main St")
                .put("city", "San Diego").put("state", "CA").put("timeZone", "America/Los_Angeles")
                .put("location", new JSONObject().put("__type", "GeoPoint").put("latitude", 32.7).put("longitude", -117.1))));
    }

    /**
     * Polls up to 10 s for exactly one Posting with this run's title and status open. found keeps
     * the row last read when there was one match, so a row that never opened is still returned and
     * its status is asserted by the caller.
     */
    private static JSONObject posting(long n) throws Exception {
        JSONObject[] found = new JSONObject[1];
        Screens.waitFor(() -> {
            try {
                org.json.JSONArray results = Backend.query("Posting", new JSONObject().put("title", "Backyard Party " + n))
                        .getJSONArray("results");
                // A failed query counts as not found yet, so polling goes on.
                return results.length() == 1 && "open".equals((found[0] = results.getJSONObject(0)).optString("status"));
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        assertNotNull("no Posting saved", found[0]);
        return found[0];
    }

    private static void depositRequired(boolean required) throws Exception {
        // Sends config params through Backend, with only the postingDepositRequired flag inside.
        Backend.config(new JSONObject().put("params", new JSONObject().put("postingDepositRequired", required)));
    }

    private static CardNonce nonce() throws Exception {
        // Builds a CardNonce from JSON in the creditCards form that CardNonce.fromJson reads. The
        // nonce string becomes the payment method that the summary receives.
        return CardNonce.fromJson(new JSONObject().put("creditCards", new JSONArray().put(new JSONObject()
                .put("nonce", "fake-valid-nonce").put("description", "ending in 11")
                .put("details", new JSONObject().put("cardType", "Visa").put("lastTwo", "11")))).toString());
    }
}
