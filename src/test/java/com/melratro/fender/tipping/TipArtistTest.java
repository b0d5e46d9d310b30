/*
 * Robolectric tests that drive TipWorkflowActivity through its pager, with the amount on page 0,
 * the message or saved-card charge on page 1 and the payment type on page 2, and then check what
 * the backend stored. Each test signs up a fan, creates an artist through Backend, starts the
 * workflow and taps views by their visible text. Stored rows are added to created and deleted in
 * tearDown, which also clears the static dialog, the EventBus default instance and Screens state.
 * Billing is switched on through paid(true) only inside try blocks whose finally switches it off
 * again.
 */
package com.melratro.fender.tipping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.braintreepayments.api.BraintreePaymentActivity;
import com.braintreepayments.api.models.CardNonce;
import com.melratro.fender.Backend;
import com.melratro.fender.R;
import com.melratro.fender.Screens;
import com.melratro.fender.activity.ArtistProfileActivity;
import com.melratro.fender.activity.TipWorkflowActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Show;
import com.melratro.fender.model.User;
import com.parse.ParseObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A fan tips an artist (amount, message, payment method), and the payment-method step (client token, Drop-in,
 * createPaymentMethod, the user's customerId and PaymentMethod) that hiring an applicant and posting a gig share.
 */
@RunWith(RobolectricTestRunner.class)
public class TipArtistTest {

    /**
     * The nonce test puts a CardNonce into its result intents under this key, so they take the
     * form of a Drop-in result.
     */
    private static final String NONCE_EXTRA = "com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE";

    /**
     * Each entry is {className, objectId}, and tearDown deletes them in the order they were added.
     * Users from Backend.signUp are never added here.
     */
    private final List<String[]> created = new ArrayList<>();
    /**
     * The controller from the latest tipWorkflow call; the saved-card flow in the second test
     * destroys it before it opens another workflow.
     */
    private ActivityController<TipWorkflowActivity> lastTip;

    @After
    public void tearDown() throws Exception {
        for (String[] object : created) {
            Backend.delete(object[0], object[1]);
        }
        // A new process starts without the last test's dialog and EventBus subscribers.
        GTDialog.currentDialog = null;
        // Setting EventBus's static defaultInstance to null makes the next EventBus.getDefault()
        // build a fresh bus with no subscribers from earlier tests.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Screens.newProcess();
    }

    @Test
    public void tipFromTheArtistsSupportSheetGoesToTheDropInAndEndsUnpaid() throws Exception {
        User fan = Backend.signUp("tipper");
        Artist artist = artist("Tip Band");

        // The profile's overflow sheet offers "Tip".
        Activity profile = Screens.start(ArtistProfileActivity.createIntent(context(), artist));
        // Tapping the accessory icon opens a list sheet, and pick then finds the "Tip" MenuItem in
        // the latest dialog.
        profile.findViewById(R.id.accessory_icon_tappable_area).performClick();
        pick(ShadowDialog.getLatestDialog(), "Tip");
        // The intent the sheet starts is caught within 5000 ms and then launched by hand, so the
        // check covers which activity the profile asks for.
        Intent next = Screens.nextStarted(5000);
        assertEquals(TipWorkflowActivity.class.getName(), next.getComponent().getClassName());
        TipWorkflowActivity tip = (TipWorkflowActivity) Screens.start(next);

        enterAmountAndMessage(tip, "5", "Great set!");
        Intent dropIn = payByCard(tip);

        // The stand-in Drop-in answers cancelled: no charge, no dialog, the user stays on the payment page.
        Activity dropInScreen = Robolectric.buildActivity(BraintreePaymentActivity.class, dropIn).setup().get();
        ShadowActivity dropInShadow = shadowOf(dropInScreen);
        assertTrue(dropInScreen.isFinishing());
        shadowOf(tip).receiveResult(dropIn, dropInShadow.getResultCode(), dropInShadow.getResultIntent());
        // The condition is never met, so the call only gives pending work up to 1000 ms before the
        // checks below; its result is ignored.
        Screens.waitFor(() -> false, 1000);
        // Page 2 is the payment-type page, so a cancelled Drop-in leaves the user where they
        // started it.
        assertEquals(2, tip.pager.getCurrentItem());
        assertTrue(GTDialog.currentDialog == null || !GTDialog.currentDialog.isShowing());
        assertFalse(tip.isFinishing());
        assertEquals(0, tips(artist).length());
        assertFalse(Backend.get("_User", fan.getObjectId()).has("customerId"));
    }

    @Test
    public void dropInNonceIsRefusedUnpaidThenSendsTheTipWhenPaidAndTheNextTipUsesTheCard() throws Exception {
        User fan = Backend.signUp("tipper");
        Artist artist = artist("Paid Band");
        TipWorkflowActivity tip = tipWorkflow(artist);
        enterAmountAndMessage(tip, "7", "");

        // The Drop-in hands back a card nonce (what a user entering a card would get); unpaid, createPaymentMethod
        // refuses it: the payment error, and no customerId or PaymentMethod is kept.
        Intent dropIn = payByCard(tip);
        // RESULT_OK with a nonce while billingPaid is still false is what makes
        // createPaymentMethod refuse it.
        shadowOf(tip).receiveResult(dropIn, Activity.RESULT_OK, new Intent().putExtra(NONCE_EXTRA, nonce()));
        assertTrue(Screens.waitFor(() -> Screens.dialogTexts().contains("Oops!"), 20000));
        assertTrue(Screens.dialogTexts().contains("Sorry, there was a problem processing your payment. Please try again or contact help@support.example"));
        assertFalse(Backend.get("_User", fan.getObjectId()).has("customerId"));
        assertFalse(Backend.get("_User", fan.getObjectId()).has("paymentMethod"));
        // Closing the error dialog leaves the workflow open on its page, ready for another try.
        click(GTDialog.currentDialog.getWindow().getDecorView(), "OK");
        assertFalse(tip.isFinishing());

        // The user tries again, now paid.
        dropIn = payByCard(tip);
        // Billing is switched on after the Drop-in has started but before its result arrives, so
        // only the second createPaymentMethod call runs as paid.
        paid(true);
        try {
            shadowOf(tip).receiveResult(dropIn, Activity.RESULT_OK, new Intent().putExtra(NONCE_EXTRA, nonce()));
            assertTrue(Screens.waitFor(() -> Screens.dialogTexts().contains("Tip Sent"), 20000));
        } finally {
            // Resetting in finally keeps a failed assertion from leaving billing on for later
            // tests.
            paid(false);
        }
        assertTrue(Screens.dialogTexts().contains("You tipped Paid Band $7. Thanks for supporting local music!"));

        JSONObject user = Backend.get("_User", fan.getObjectId());
        String customerId = user.getString("customerId");
        // The customerId stored on the server must match the one cached on the current user, since
        // the next tip reads the card from there.
        assertEquals(customerId, User.getCurrentUser().getCustomerId());
        JSONObject method = Backend.get("PaymentMethod", user.getJSONObject("paymentMethod").getString("objectId"));
        created.add(new String[] {"PaymentMethod", method.getString("objectId")});
        // The check is on last4 from the stored PaymentMethod; the nonce itself only carries
        // lastTwo "11".
        assertEquals("1111", method.getString("last4"));
        // The follow is polled for up to 10 s rather than read once, because it may land after the
        // success dialog.
        assertTrue(Screens.waitFor(() -> follows(fan, artist), 10000));

        click(GTDialog.currentDialog.getWindow().getDecorView(), "OK");
        assertTrue(tip.isFinishing());
        // The finished workflow is torn down so that only the second workflow is alive while it
        // runs.
        lastTip.pause().stop().destroy();

        // A second tip charges the new card on file.
        TipWorkflowActivity second = tipWorkflow(artist);
        typeAmount(second, "4");
        // With a card on file, page 1's button waits for the card label; its text is "FINISH WITH
        // VISA (x1111)" while the message is empty.
        assertTrue(Screens.waitFor(() -> "FINISH WITH VISA (x1111)".equals(buttonText(second, 1)), 10000));
        paid(true);
        try {
            click(page(second, 1), "FINISH WITH VISA (x1111)");
            assertTrue(Screens.waitFor(() -> Screens.dialogTexts().contains("You tipped Paid Band $4. Thanks for supporting local music!"), 20000));
        } finally {
            paid(false);
        }
        // Exactly one TipTransaction is found for the artist, and it holds the second tip's amount
        // of 4.
        JSONArray stored = tips(artist);
        assertEquals(1, stored.length());
        created.add(new String[] {"TipTransaction", stored.getJSONObject(0).getString("objectId")});
        assertEquals(4, stored.getJSONObject(0).getInt("amount"));
        assertEquals("charged", stored.getJSONObject(0).getString("status"));
    }

    @Test
    public void savedCardIsChargedAndTheTipIsStoredWithItsShow() throws Exception {
        User fan = Backend.signUp("tipper");
        Artist artist = artist("Card Band");
        // The card must be on file before the workflow starts, so that page 1 offers it.
        savedCard(fan);
        // Tipping at a show, as the checked-in show screen starts it: the tip is linked to the show.
        String showId = Backend.create("Show", new JSONObject().put("name", "Tip Night " + System.nanoTime())
                .put("artist", Backend.pointer("Artist", artist.getObjectId()))).getString("objectId");
        created.add(new String[] {"Show", showId});
        // An unfetched Show pointer is enough for the workflow to link the transaction to the
        // show.
        TipWorkflowActivity tip = tipWorkflow(ParseObject.createWithoutData(Show.class, showId), artist);

        typeAmount(tip, "12");
        assertTrue(Screens.waitFor(() -> "FINISH WITH VISA (x1111)".equals(buttonText(tip, 1)), 10000));
        ((EditText) page(tip, 1).findViewById(R.id.note_edit_text)).setText("  Encore!  ");
        // Once the message has text the label reads "(X1111)" with a capital X, so the click below
        // uses that exact text.
        assertEquals("FINISH WITH VISA (X1111)", buttonText(tip, 1));

        paid(true);
        try {
            click(page(tip, 1), "FINISH WITH VISA (X1111)");
            assertTrue(Screens.waitFor(() -> Screens.dialogTexts().contains("Tip Sent"), 20000));
        } finally {
            paid(false);
        }
        assertTrue(Screens.dialogTexts().contains("You tipped Card Band $12. Thanks for supporting local music!"));
        JSONArray stored = tips(artist);
        assertEquals(1, stored.length());
        JSONObject transaction = stored.getJSONObject(0);
        created.add(new String[] {"TipTransaction", transaction.getString("objectId")});
        assertEquals(12, transaction.getInt("amount"));
        // The stored message is trimmed, so "  Encore!  " becomes "Encore!".
        assertEquals("Encore!", transaction.getString("message"));
        assertEquals("charged", transaction.getString("status"));
        // The "Credit Card" payment type is stored as the code "cc".
        assertEquals("cc", transaction.getString("paymentType"));
        assertEquals(fan.getObjectId(), transaction.getJSONObject("user").getString("objectId"));
        assertEquals(showId, transaction.getJSONObject("show").getString("objectId"));
        assertTrue(transaction.getString("btTransactionId").startsWith("txn_"));
        assertTrue(Screens.waitFor(() -> follows(fan, artist), 10000));
    }

    @Test
    public void unpaidSavedCardChargeShowsThePaymentErrorAndStoresNothing() throws Exception {
        User fan = Backend.signUp("tipper");
        Artist artist = artist("Unpaid Band");
        savedCard(fan);
        TipWorkflowActivity tip = tipWorkflow(artist);
        typeAmount(tip, "3");
        assertTrue(Screens.waitFor(() -> "FINISH WITH VISA (x1111)".equals(buttonText(tip, 1)), 10000));
        click(page(tip, 1), "FINISH WITH VISA (x1111)");
        assertTrue(Screens.waitFor(() -> Screens.dialogTexts().contains("Oops!"), 20000));
        assertTrue(Screens.dialogTexts().contains("Sorry, there was a problem processing your payment. Please try again or contact help@tips.example"));
        // After the refusal the action button is enabled again, so the user can retry from page 1.
        assertTrue(page(tip, 1).findViewById(R.id.questionnaire_action_button).isEnabled());
        assertFalse(tip.isFinishing());
        assertEquals(0, tips(artist).length());
    }

    @Test
    public void amountRulesAndCancel() throws Exception {
        Backend.signUp("tipper");
        Artist artist = artist("Rules Band");
        TipWorkflowActivity tip = tipWorkflow(artist);
        assertTrue(Screens.texts(tip).contains("How much do you want to tip Rules Band?"));
        // Both views come from page 0, and the checks below drive the amount rules through them
        // directly.
        EditText amount = (EditText) page(tip, 0).findViewById(R.id.tip_amount_edittext);
        View next = page(tip, 0).findViewById(R.id.questionnaire_action_button);

        // Below $1 is refused: the button is off (a tap on a disabled button does nothing).
        amount.setText("0");
        // With the amount at 0, below the $1 minimum, the button is disabled.
        assertFalse(next.isEnabled());

        // More digits than an int holds: the field keeps nine and the limit refuses them.
        amount.setText("12345678901");
        // 12345678901 is cut to 123456789. The button stays enabled because that is at least 1,
        // and the click then meets the $1000 limit check.
        assertEquals("123456789", amount.getText().toString());
        next.performClick();
        assertTrue(Screens.waitFor(() -> Screens.dialogTexts().contains("Tip Amount Exceeded"), 2000));
        // The error dialog is dismissed and the static reference cleared, so the next Tip Amount
        // Exceeded check sees a fresh dialog.
        dismissDialog();

        // Above the $1000 limit.
        amount.setText("1000000");
        assertTrue(next.isEnabled());
        next.performClick();
        assertTrue(Screens.waitFor(() -> Screens.dialogTexts().contains("Tip Amount Exceeded"), 2000));
        // The refused amount leaves the pager on page 0.
        assertEquals(0, tip.pager.getCurrentItem());
        dismissDialog();

        // $1 is accepted; the message page says SKIP while empty, NEXT with text.
        amount.setText("1");
        next.performClick();
        assertTrue(Screens.waitFor(() -> tip.pager.getCurrentItem() == 1, 2000));
        // Page 1's button label depends only on whether the message field is empty.
        assertEquals("SKIP", buttonText(tip, 1));
        ((EditText) page(tip, 1).findViewById(R.id.note_edit_text)).setText("hi");
        assertEquals("NEXT", buttonText(tip, 1));

        // Cancel asks first; "No" keeps the tip, "Yes, Cancel" closes it.
        tip.findViewById(R.id.cancel_button).performClick();
        assertTrue(Screens.dialogTexts().contains("The artist will not be paid."));
        click(GTDialog.currentDialog.getWindow().getDecorView(), "No");
        assertFalse(tip.isFinishing());
        // Clearing the reference makes sure the dialog clicked next is the one the second cancel
        // opens.
        GTDialog.currentDialog = null;
        tip.findViewById(R.id.cancel_button).performClick();
        click(GTDialog.currentDialog.getWindow().getDecorView(), "Yes, Cancel");
        assertTrue(tip.isFinishing());
    }

    // ---- steps as the user takes them

    private TipWorkflowActivity tipWorkflow(Artist artist) {
        // With a null show, the tip is not tied to any show.
        return tipWorkflow(null, artist);
    }

    /** Started as the show, profile and booking screens start it: TipWorkflowActivity.createIntent(context, event, artist). */
    private TipWorkflowActivity tipWorkflow(Show show, Artist artist) {
        // setup() runs create, start and resume. The controller is kept in lastTip so a test can
        // destroy the workflow later.
        lastTip = Robolectric.buildActivity(TipWorkflowActivity.class, TipWorkflowActivity.createIntent(context(), show, artist)).setup();
        TipWorkflowActivity tip = lastTip.get();
        // The pager's adapter and page views appear after setup, so callers only get the activity
        // once page 0 has a view.
        assertTrue(Screens.waitFor(() -> tip.pager.getAdapter() != null && page(tip, 0) != null, 10000));
        return tip;
    }

    private static android.content.Context context() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private void typeAmount(TipWorkflowActivity tip, String dollars) {
        // The same wait as in tipWorkflow, so typing never runs against a page without its view.
        assertTrue(Screens.waitFor(() -> tip.pager.getAdapter() != null && page(tip, 0) != null, 10000));
        ((EditText) page(tip, 0).findViewById(R.id.tip_amount_edittext)).setText(dollars);
        click(page(tip, 0), "NEXT");
        assertTrue(Screens.waitFor(() -> tip.pager.getCurrentItem() == 1 && page(tip, 1) != null, 2000));
    }

    private void enterAmountAndMessage(TipWorkflowActivity tip, String dollars, String message) {
        typeAmount(tip, dollars);
        ((EditText) page(tip, 1).findViewById(R.id.note_edit_text)).setText(message);
        // The button reads SKIP for an empty message and NEXT otherwise, so the label clicked
        // follows the message.
        click(page(tip, 1), message.isEmpty() ? "SKIP" : "NEXT");
        assertTrue(Screens.waitFor(() -> tip.pager.getCurrentItem() == 2 && page(tip, 2) != null, 2000));
        // This shows the text reached the workflow's tipDetails before it moved to page 2.
        assertEquals(message, tip.tipDetails.getMessage());
    }

    /** Credit Card (preselected) → NEXT: a client token from the server, then the Drop-in screen. */
    private Intent payByCard(TipWorkflowActivity tip) {
        assertTrue(Screens.texts(tip).contains("Credit Card"));
        assertTrue(Screens.texts(tip).contains("PayPal"));
        // Credit Card is preselected, so tapping NEXT without choosing a type goes the card route.
        click(page(tip, 2), "NEXT");
        assertEquals("Credit Card", tip.tipDetails.getPaymentType());
        // A one-element array lets the lambda hand the matched request back out of waitFor.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        assertTrue(Screens.waitFor(() -> {
            // Each poll takes the next started-for-result entry off the shadow's queue. Entries
            // that are not the Drop-in are dropped until it appears or 10 s pass.
            started[0] = shadowOf(tip).getNextStartedActivityForResult();
            return started[0] != null && BraintreePaymentActivity.class.getName().equals(started[0].intent.getComponent().getClassName());
        }, 10000));
        // The Drop-in is started with request code 1, and the test returns its intent so the
        // caller can answer it.
        assertEquals(1, started[0].requestCode);
        return started[0].intent;
    }

    // ---- data the test stores

    private Artist artist(String name) throws Exception {
        // A "__type": "File" object is how Parse REST JSON writes a file field.
        JSONObject poster = new JSONObject().put("__type", "File").put("name", "poster.png");
        String id = Backend.create("Artist", new JSONObject().put("name", name).put("approved", true)
                .put("posterImage", poster).put("fanCount", 0)).getString("objectId");
        created.add(new String[] {"Artist", id});
        Artist artist = ParseObject.createWithoutData(Artist.class, id);
        // fetch() loads name and the other fields, so screens that read the artist see real data.
        artist.fetch();
        return artist;
    }

    /** A card already on file, as createPaymentMethod leaves it: a PaymentMethod and the user's customerId. */
    private void savedCard(User fan) throws Exception {
        // The PaymentMethod points back to its user, as in the record the server leaves after a
        // paid createPaymentMethod.
        String methodId = Backend.create("PaymentMethod", new JSONObject().put("cardType", "visa").put("last4", "1111")
                .put("chargeToken", "tok_test").put("user", Backend.pointer("_User", fan.getObjectId()))).getString("objectId");
        created.add(new String[] {"PaymentMethod", methodId});
        // System.nanoTime() gives each test its own customerId.
        Backend.update("_User", fan.getObjectId(), new JSONObject().put("customerId", "cust_" + System.nanoTime())
                .put("paymentMethod", Backend.pointer("PaymentMethod", methodId)));
        // Refreshing the local user lets the workflow see the new customerId and paymentMethod
        // pointer.
        fan.fetch();
    }

    private static CardNonce nonce() throws Exception {
        // The card JSON sits inside a "creditCards" array, the shape handed to CardNonce.fromJson
        // here.
        return CardNonce.fromJson(new JSONObject().put("creditCards", new JSONArray().put(new JSONObject()
                .put("nonce", "fake-valid-nonce").put("description", "ending in 11")
                .put("details", new JSONObject().put("cardType", "Visa").put("lastTwo", "11")))).toString());
    }

    private static void paid(boolean paid) throws Exception {
        // Parse Config params set billingPaid, and masterKeyOnly marks that param as readable with
        // the master key only, not by app clients.
        Backend.config(new JSONObject().put("params", new JSONObject().put("billingPaid", paid))
                .put("masterKeyOnly", new JSONObject().put("billingPaid", true)));
    }

    private static JSONArray tips(Artist artist) throws Exception {
        // TipTransactions are matched by an artist pointer, so a test sees only the tips for the
        // artist it created.
        return Backend.query("TipTransaction", new JSONObject().put("artist", Backend.pointer("Artist", artist.getObjectId())))
                .getJSONArray("results");
    }

    private static boolean follows(User fan, Artist artist) {
        try {
            // $relatedTo finds the Artists in the fan's "follows" relation, and the loop then
            // looks for this artist's id among them.
            JSONObject where = new JSONObject().put("$relatedTo", new JSONObject()
                    .put("object", Backend.pointer("_User", fan.getObjectId())).put("key", "follows"));
            JSONArray results = Backend.query("Artist", where).getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                if (artist.getObjectId().equals(results.getJSONObject(i).getString("objectId"))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            // Exceptions are wrapped unchecked so that follows can be called inside waitFor
            // lambdas.
            throw new IllegalStateException(e);
        }
    }

    // ---- screen helpers

    private static View page(TipWorkflowActivity tip, int position) {
        // The page's view comes from the fragment the adapter's getItem returns for that position.
        // It is null while that fragment has no view, which is why callers wait for page(...) !=
        // null.
        return ((android.support.v4.app.FragmentPagerAdapter) tip.pager.getAdapter()).getItem(position).getView();
    }

    private static String buttonText(TipWorkflowActivity tip, int position) {
        // Every page has its action button under the same id, so the position picks the page.
        return ((TextView) page(tip, position).findViewById(R.id.questionnaire_action_button)).getText().toString();
    }

    private static void dismissDialog() {
        GTDialog.currentDialog.dismiss();
        GTDialog.currentDialog = null;
    }

    /**
     * A depth-first search that skips any subtree that is not VISIBLE and returns the first
     * TextView whose text equals the given string, in child order.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no visible \"" + text + "\"", view);
        // The matched label may sit inside a clickable layout, so the walk climbs to the first
        // ancestor that has a click listener.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // performClick returns true only when a click listener ran, so a click that reached
        // nothing fails the test.
        assertTrue(view.performClick());
        Screens.waitFor(() -> true, 0);
    }

    /** Taps the item with the given title in a list sheet. */
    private static void pick(Dialog sheet, String title) {
        assertNotNull(sheet);
        AdapterView<?> list = adapterView(sheet.getWindow().getDecorView());
        assertNotNull(list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof android.view.MenuItem && title.contentEquals(((android.view.MenuItem) item).getTitle())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    /**
     * A depth-first search that, unlike find, returns the first AdapterView whatever its
     * visibility, or null if there is none.
     */
    private static AdapterView<?> adapterView(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = adapterView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
