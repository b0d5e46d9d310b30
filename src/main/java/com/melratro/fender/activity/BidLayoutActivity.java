/*
 * Shows one bid to the host: a hero header with the artist's poster, home town and rating, tabs
 * for the message thread, the artist's songs and upcoming shows, and an action button for
 * selecting the artist. The bid and posting arrive through the sticky event that createIntent
 * posts, and the artist is fetched from there; header, media and shows load from the artist. The
 * thread is built from the posting's note, the bid's offer and the stored messages. Background
 * Parse results are handled by the final methods that take a ParseException, each starting the
 * next step. Booking runs a payment check, optional card entry, a confirm dialog and a server call
 * that accepts the bid.
 */
package com.melratro.fender.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.braintreepayments.api.PaymentRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.cocosw.bottomsheet.BottomSheet;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.melratro.fender.R;
import com.melratro.fender.adapter.ArtistMediaDataSource;
import com.melratro.fender.adapter.ArtistRatingAdapter;
import com.melratro.fender.adapter.MessageAdapter;
import com.melratro.fender.adapter.ShowsAdapter;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.framework.app.GTHeroLayoutActivity;
import com.melratro.fender.framework.app.GTTextInputFragment;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Bid;
import com.melratro.fender.model.MelraTro;
import com.melratro.fender.model.Message;
import com.melratro.fender.model.PaymentMethod;
import com.melratro.fender.model.Posting;
import com.melratro.fender.model.Show;
import com.melratro.fender.model.Song;
import com.melratro.fender.model.User;
import com.melratro.fender.model.VisualPerspective;
import com.melratro.fender.util.ContactArtistUtil;
import com.melratro.fender.util.CreditCardUtil;
import com.melratro.fender.util.FacebookUtil;
import com.melratro.fender.util.Log;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for its own adapters, the text input sheet and the contact chooser, so
 * their callbacks land in the methods below.
 */
public class BidLayoutActivity extends GTHeroLayoutActivity implements ArtistMediaDataSource.ArtistMediaListener,
        MessageAdapter.PostingListener, MessageAdapter.MessageEventListener,
        ShowsAdapter.ShowListener, ArtistRatingAdapter.RatingListener,
        GTTextInputFragment.TextInputListener, ContactArtistUtil.CallListener,
        ContactArtistUtil.TextListener {

    private static final String TAG = "BidLayoutActivity";
    /**
     * Null until the BidEvent arrives; loadMessages and updateActionButton return early while it
     * is unset.
     */
    private Bid bid;
    /**
     * Set by onArtistFetched; media and show loading return early, and the share sheet only warns,
     * while it is null.
     */
    private Artist artist;
    private MessageAdapter messageAdapter;
    private ArtistMediaDataSource mediaAdapter;
    private ShowsAdapter showAdapter;
    private GTTextInputFragment textInputFragment;
    /**
     * Text of the last message whose artist fetch succeeded; starts empty and prefills the input
     * sheet when onCall first creates it.
     */
    private String messageText = "";
    /**
     * One callback manager for the activity, reused by each Facebook share dialog registered in
     * showShareSheet.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.create();
    private TextView subtitleView;
    private TextView subtextView;
    private LinearLayout ratingView;
    private RatingBar ratingBar;
    private TextView ratingCountView;
    /**
     * The posting the bid answers; while it is null a SUBMITTED bid gets no select action.
     */
    private Posting posting;

    /**
     * Passes the bid and posting as a sticky event rather than as intent extras; the event stays
     * in the bus until handleBidLayoutEvent removes it.
     */
    public static Intent createIntent(Context context, Bid bid, Posting posting) {
        EventBus
                .getDefault()
                .postSticky(new BidEvent(bid, posting));

        return new Intent(context, BidLayoutActivity.class);
    }

    /**
     * Immutable carrier for that hand-off; handleBidLayoutEvent reads its fields directly.
     */
    private static class BidEvent {

        private final Bid bid;
        private final Posting posting;

        // Constructor
        public BidEvent(Bid bid, Posting posting) {
            this.bid = bid;
            this.posting = posting;
        }
    }

    /**
     * SUBMIT validates and sends the typed text; CANCEL only closes the sheet.
     */
    @Override
    public void onInputAction(GTTextInputFragment f, GTTextInputFragment.SubmitAction action, String inputValue) {

        // Trimmed before the check, so input made only of spaces counts as blank; inputValue must
        // not be null.
        String in = inputValue.trim();

        switch (action) {

            case SUBMIT: {
                // validate input
                if (in.isEmpty()) {
                    // Returns before any dismiss, so the sheet stays open for the user to type a
                    // message.
                    String title = "Message Required";
                    String content = "Can't send a blank message.";
                    GTDialog.show(this, title, content, GTDialog.DialogType.NOT_ALLOWED);
                    return;
                }

                // The progress dialog is hidden again in onMessageSaved once the artist fetch
                // returns.
                showProgressDialogWithMessage("Sending Message ...");
                final Bid b = bid;

                // fetch the artist
                b.getArtist().fetchIfNeededInBackground(new BidLayoutArtistGetCallback(this, in, f));
                // The sheet is not closed here; onMessageSaved dismisses it on both success and
                // failure.
                break;
            }

            case CANCEL: {
                // cancel
                f.dismiss();
                break;
            }
        }
    }

    /**
     * Finishes a send after the artist fetch returns. On success the text is kept in messageText,
     * the message is saved, and it is added to the adapter once the save succeeds. A missing
     * session shows no dialog. The input sheet is dismissed on both paths.
     */
    final void onMessageSaved(String in, GTTextInputFragment f, Artist artist, ParseException e) {
        hideProgressDialog();

        if (e == null) {

            messageText = in;
            Message msg = new Message();
            // Links the message to the bid through a reference built from the bid's objectId
            // alone.
            msg.setBid((Bid) Bid.createWithoutData("Bid", bid.getObjectId()));
            msg.setSender(
                    User.getCurrentUser());
            msg.setContent(messageText);
            msg.setReceiver(
                    Message.destinationUser(bid));
            // A failed save shows the exception's message in an error dialog, and nothing is added
            // to the thread.
            msg.saveInBackground(ex -> {
                if (ex == null) {
                    messageAdapter.addMessage(msg);
                } else {
                    GTDialog.show(this, "Error", "Failed to send message: " + ex.getMessage(), GTDialog.DialogType.ERROR);
                }
            });

            // ENABLE_CHAT is requested right away, without waiting for the message save, and only
            // while the bid reports chat as disabled.
            Map<String, Object> options = new HashMap<>();
            options.put("id", bid.getObjectId());
            if (!bid.isChatEnabled()) {
                MelraTro.callInBackground(MelraTro.ParseFunction.ENABLE_CHAT, options, null);
            }
        } else {
            // depending on the error show another dialog
            if (!isSessionMissing(e)) {
                // Errors other than a missing session are logged and reported with a generic
                // message.
                Log.e(TAG, "Error sending message.", e);
                String title = "Error";
                String content = "There was a problem sending your message.";
                GTDialog.show(this, title, content, GTDialog.DialogType.ERROR);
            }
        }
        f.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays up until handleBidLayoutEvent receives the bid.
        showProgressDialog();

        // The third argument opens the contact chooser, with this activity as both the call and
        // the text listener.
        messageAdapter = new MessageAdapter(this, this, () -> {
            ContactArtistUtil.contactArtist(this, this, this);
        }, this, VisualPerspective.HOST, true);
        addRefreshableTab("CONTACT", messageAdapter);

        mediaAdapter = new ArtistMediaDataSource(this, this);
        addRefreshableTab("MEDIA", mediaAdapter);

        showAdapter = new ShowsAdapter(this, this, ShowsAdapter.ShowLayout.ARTIST_PROFILE);
        addRefreshableTab("SHOWS", showAdapter);

        setPosterTitleMaxLines(1);
        setPosterSubtitleLines(30);

        // Set the overlay.
        View overlay = getLayoutInflater().inflate(R.layout.hero_poster_titles_subtext_overlay, null);
        // Must run before updateHeader, which writes into the views held by these fields.
        bindRatingViews(overlay);
        setPosterOverlay(overlay);
        // The accessory button opens the share sheet, which can only share once the artist is
        // loaded.
        showAccessoryButtonWithTint(R.drawable.ic_dot_dot_dot_vertical, R.color.white, v -> {
            showShareSheet();
        });
    }

    private void dialArtist() {
        // Checks that the artist object is loaded and a phone value is set. ACTION_DIAL opens the
        // dialer with the number filled in but does not place the call.
        if (bid.getArtist().isDataAvailable() && bid.getArtist().getPhone() != null && !bid.getArtist().getPhone().isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + bid.getArtist().getPhone()));
            startActivity(intent);
        } else {
            GTDialog.show(
                    this,
                    "Phone not available",
                    "Artist has not set a phone number yet.",
                    GTDialog.DialogType.ERROR);
        }
    }

    /**
     * Same availability check as dialArtist, but opens an SMS composer with a fixed body; if no
     * app handles smsto, the tap does nothing.
     */
    private void textArtist() {
        if (bid.getArtist().isDataAvailable() && bid.getArtist().getPhone() != null && !bid.getArtist().getPhone().isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("smsto:" + bid.getArtist().getPhone()));
            intent.putExtra("sms_body", "Thanks for submitting to my event! I have a couple of questions.");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        } else {
            GTDialog.show(
                    this,
                    "Texting not available",
                    "Artist has not set a phone number yet.",
                    GTDialog.DialogType.ERROR);
        }
    }

    /**
     * The stars and the count are looked up inside rating_view, so both ids must be children of
     * that layout in the overlay.
     */
    private void bindRatingViews(View overlay) {
        subtitleView = (TextView) overlay.findViewById(R.id.subtitle_textview);
        subtextView = (TextView) overlay.findViewById(R.id.subtext_textview);
        ratingView = (LinearLayout) overlay.findViewById(R.id.rating_view);
        ratingBar = (RatingBar) ratingView.findViewById(R.id.rating_stars);
        ratingCountView = (TextView) ratingView.findViewById(R.id.rating_count);
    }

    /**
     * EventBus delivers the sticky BidEvent when this subscriber registers, even though it was
     * posted before the activity existed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleBidLayoutEvent(BidEvent event) {
        // Removing it stops the same bid from being delivered again on a later registration.
        EventBus.getDefault()
                .removeStickyEvent(BidEvent.class);
        handOff = event;
        hideProgressDialog();
        bid = event.bid;
        posting = event.posting;
        // Fetch the artist.
        bid.getArtist().fetchIfNeededInBackground(new BidLayoutArtistResultGetCallback(this));

        // Messages start loading at once, without waiting for the artist; the bid's offer joins
        // the thread only if the artist is set by the time onManagerFetched runs.
        refreshMessages();
    }

    /**
     * An error or a null artist leaves the header, the media tab and the shows tab unloaded.
     */
    final void onArtistFetched(Artist a, ParseException e) {
        if (e != null || a == null) {
            return;
        }
        artist = a;
        updateHeader();
        // Without metadata this fetch is skipped, and this path starts no media load.
        if (artist.getMetadata() != null) {
            artist.getMetadata()
                    .fetchIfNeededInBackground(new BidLayoutObjectGetCallback(this));
        }

        // Clears and retries the shows tab now that the artist is set.
        refreshShows();

        stub();
    }

    /**
     * Ignores both the fetched object and the error, so media loads even when the metadata fetch
     * fails.
     */
    final void onParseObjectFetched(ParseObject po, ParseException e) {
        loadArtistMedia();
    }

    private void updateHeader() {

        // Set collapsing title.
        setCollapsingTitle(bid.getArtistName());

        // Set poster.
        if (artist != null) {
            // The poster is replaced only when a poster file with a URL exists.
            if (artist.getPosterImage() != null && artist.getPosterImage().getUrl() != null) {
                setPosterImage(artist.getPosterImage().getUrl());
            }

            subtitleView.setText(artist.getHomeTown());
            // With ratings, the stars and count replace the subtext; for example, 12 ratings
            // averaging 4.5 show 4.5 stars and an underlined "(12)" that opens the ratings list.
            if (artist.getRatingCount() > 0) {

                subtextView.setVisibility(View.GONE);
                ratingBar.setRating((float) artist.getRating());
                SpannableString content = new SpannableString("(" + artist.getRatingCount() + ")");
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                ratingCountView.setText(content);

                ratingView.setVisibility(View.VISIBLE);
                ratingView.setOnClickListener(v ->
                        startActivity(ArtistRatingsActivity.createIntent(this, artist)));
            } else {
                ratingView.setVisibility(View.GONE);
                subtextView.setText("No ratings yet");
                subtextView.setVisibility(View.VISIBLE);
            }
        }
        // Runs even when the artist is null, so the button still follows the bid status.
        updateActionButton();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only the tabs whose adapter asks for a reload.
        if (messageAdapter.busy) {
            loadMessages();
        }

        if (mediaAdapter.ready) {
            loadArtistMedia();
        }

        if (showAdapter != null && showAdapter.loading) {
            loadUpcomingShows();
        }
    }

    /**
     * Retry of the CONTACT tab's adapter (refreshMessages) reloads the thread.
     */
    @Override
    public void onRetry() {
        loadMessages();
    }

    @Override
    public void onShowClick(Show s) {
        startActivity(ShowLayoutActivity.createIntent(this, s, true));
    }

    /**
     * Opens the message input sheet and reuses one fragment for the life of the activity.
     */
    @Override
    public void onCall() {
        // messageText is copied in only when the fragment is created; later calls reuse it as is.
        if (textInputFragment == null) {
            textInputFragment = new GTTextInputFragment();
            textInputFragment.setListener(this);
            textInputFragment.setMessageText(messageText);
        }

        // Prevents showing the same fragment twice when the sheet is already up.
        if (!textInputFragment.isVisible()) {
            textInputFragment.show(getSupportFragmentManager(), "fragment_text_input");
        }
    }

    private void stub() {
    }

    /**
     * Sets the button text, color and action from the bid status; does nothing before the bid
     * arrives.
     */
    private void updateActionButton() {
        if (bid == null) {
            return;
        }

        switch (bid.getStatus()) {

            case SUBMITTED:
                // A submitted bid is selectable only while its posting is OPEN; otherwise the
                // button keeps its earlier text and listener.
                if (posting != null && Posting.Status.OPEN.equals(posting.getStatus())) {
                    actionButton.setText("TAP TO SELECT ARTIST");
                    actionButton.setBackgroundColor(getCompatColor(R.color.light_green));
                    actionButton.setOnClickListener(view -> startBooking());
                }
                break;

            case WITHDRAWN:
                actionButton.setText("ARTIST WITHDREW");
                actionButton.setBackgroundColor(getCompatColor(R.color.disabled_gray));
                actionButton.setOnClickListener(null);
                break;

            case ACCEPTED:
                actionButton.setText("SELECTED ARTIST");
                actionButton.setBackgroundColor(getCompatColor(R.color.blue));
                actionButton.setOnClickListener(null);
                break;

            case REJECTED:
                actionButton.setText("NOT SELECTED");
                actionButton.setBackgroundColor(getCompatColor(R.color.disabled_gray));
                actionButton.setOnClickListener(null);
                break;

            // Any other status shows UNAVAILABLE with no action.
            default:
                actionButton.setText("UNAVAILABLE");
                actionButton.setBackgroundColor(getCompatColor(R.color.disabled_gray));
                actionButton.setOnClickListener(null);
                break;

        }
    }

    /**
     * Entry point of the select-artist button.
     */
    private void startBooking() {
        // With no signed-in user, the tap is ignored.
        if (User.getCurrentUser() == null) return;

        // Without a valid payment method, the dialog's action goes on to saveCustomerAndBook,
        // which asks for a card.
        if (!User.hasValidPaymentMethod()) {
            String title = "Payment Method Required";
            String content = "Payment method required to complete the booking.";
            GTDialog.show(this, title, content, v -> saveCustomerAndBook());

        } else {
            saveCustomerAndBook();
        }
    }

    private void saveCustomerAndBook() {
        // ensurePaymentMethod reports success only when a valid method already exists, so the user
        // is saved and the hire goes on; when a card must first be entered, no result arrives
        // here. A failure without an Error shows nothing.
        ensurePaymentMethod((success, error) -> {
            if (success) {
                if (User.hasValidPaymentMethod()) {
                    User.getCurrentUser().saveInBackground(new BidLayoutErrorSaveCallback(this, error));
                }

            } else if (error != null) {
                String title = "Error";
                String content = error.getMessage();
                GTDialog.show(this, title, content, GTDialog.DialogType.ERROR);
            }
        });
    }

    /**
     * Result of saving the user; on success the artist is fetched again so that confirmHire can
     * use its name.
     */
    final void onPaymentSaved(Error t, ParseException e) {

        if (e != null) {
            String title = "Error";
            String content = e.getMessage();
            GTDialog.show(this, title, content, GTDialog.DialogType.ERROR);

        } else {

            // fetch the artist
            bid.getArtist().fetchIfNeededInBackground(new BidLayoutArtistOnlyGetCallback(this));
        }
    }

    final void confirmHire(Artist a, ParseException e) {

        // An error from the artist fetch shows no dialog.
        if (e == null) {
            // Falls back to "Artist" when the name is null, giving "Hire Artist for your event?";
            // the cancel action does nothing.
            String title = String.format("Hire %s for your event?", a.getName() != null ? a.getName() : "Artist");
            String content = "Tapping confirm will complete the booking process.";

            GTDialog.show(
                    this,
                    title,
                    content,
                    v -> hireArtist(),
                    v -> {
                    }, "Confirm Hire", "Cancel", GTDialog.DialogType.INFO);
        }
    }

    private void hireArtist() {
        // Needs a saved bid and a posting reference; otherwise hiring stops without a message.
        if (bid == null || bid.getObjectId() == null || bid.getPosting() == null) {
            return;
        }

        bid.getPosting().fetchIfNeededInBackground(new BidLayoutPostingResultGetCallback(this));
    }

    /**
     * The parameters read bid.getPosting() rather than p; a fetch error, or a posting without an
     * objectId, stops before the progress dialog appears.
     */
    final void onPostingFetched(Posting p, ParseException e) {

        if (e != null) return;

        if (bid.getPosting().getObjectId() == null) return;

        showProgressDialogWithMessage("Hiring Artist");

        // Asks the server to set this bid's status to ACCEPTED for its posting.
        Map<String, Object> params = new HashMap<>();
        params.put("id", bid.getObjectId());
        params.put("status", Bid.Status.ACCEPTED.getValue());
        params.put("posting_id", bid.getPosting().getObjectId());

        MelraTro.callInBackground(MelraTro.ParseFunction.SET_BID_STATUS, params,
            new BidLayoutFunctionCallback(this));
    }

    /**
     * Progress is hidden on both paths; a failed call leaves the screen open without a message.
     */
    final void onBidAccepted(Object o, ParseException e) {

        hideProgressDialog();

        if (e == null) {
            actionButton.setVisibility(View.GONE);
            bid.setStatus(Bid.Status.ACCEPTED);
            // Result code 5 is one of the two codes that BookingAddActivity.onActivityResult
            // passes on to its own caller before finishing.
            setResult(5);
            finish();
        }
    }

    /**
     * A bottom sheet with a Facebook option and a general share option for the artist's link.
     */
    private void showShareSheet() {
        new BottomSheet.Builder(this).title(R.string.support_artist)
                .sheet(R.menu.support_artist_bottom_sheet)
                .listener((dialog, menuItem) -> {
                    // Before the artist fetch completes, either choice only shows a snackbar.
                    if (artist == null) {
                        showSnackbarResource(viewPager, R.string.share_artist_error, Snackbar.LENGTH_LONG);
                        return;
                    }

                    switch (menuItem) {
                        case R.id.facebook: {
                            ShareDialog shareDialog = new ShareDialog(this);
                            // When the Facebook dialog cannot show link content, the tap does
                            // nothing.
                            if (ShareDialog.canShow(ShareLinkContent.class)) {
                                ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder()
                                        .setContentUrl(artist.universalLink(getApplicationContext()));
                                // Each tap registers a new callback on the shared callbackManager;
                                // a Facebook error clears the stored Facebook credentials.
                                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                                    @Override
                                    public void onSuccess(Sharer.Result result) {
                                        showSnackbar(viewPager, "Shared show on facebook", Snackbar.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onCancel() {
                                        Log.d(TAG, "onCancel()");
                                    }

                                    @Override
                                    public void onError(FacebookException e) {
                                        FacebookUtil.clearCurrentCredentials();
                                    }
                                });
                                shareDialog.show(contentBuilder.build());
                            }
                            break;
                        }
                        case R.id.other: {
                            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            // The shared text is this sentence followed directly by the artist's
                            // universal link.
                            String shareBody = "Check out " + artist.getName() + " on MelraTro! ";
                            intent.putExtra(Intent.EXTRA_TEXT, shareBody + artist.universalLink(getApplicationContext()));

                            startActivity(Intent.createChooser(intent, getString(R.string.share_artist)));
                            break;
                        }
                    }
                })
                .show();
    }

    /**
     * Outcome of ensurePaymentMethod: success, or failure with an optional Error whose message
     * saveCustomerAndBook shows.
     */
    interface PaymentCallback {
        void onResult(boolean success, Error t);
    }

    /**
     * Reports success at once when the registered user already has a valid method; without a
     * registered user it fails with "User not logged in."; otherwise it starts card entry and
     * reports nothing through cb.
     */
    private void ensurePaymentMethod(PaymentCallback cb) {

        User registered = User.registeredUser();

        if (registered != null) {
            if (!User.hasValidPaymentMethod()) {
                requestCardToken(cb);
            } else {
                cb.onResult(true, null);
            }

        } else {
            cb.onResult(false, new Error("User not logged in."));
        }
    }

    private void requestCardToken(PaymentCallback cb) {
        CreditCardUtil.getCreditCardToken(new BidLayoutStringFunctionCallback(this));
    }

    /**
     * A null token with no error does nothing.
     */
    final void launchPaymentUi(final String t, ParseException e) {
        // A fetch error shows a dialog. Request code 1 must match the check in onActivityResult.
        if (t != null) {
            PaymentRequest dropInRequest = new PaymentRequest()
                    .clientToken(t)
                    .submitButtonText("Save");
            // Opens the Braintree drop-in screen with a "Save" button; its result comes back
            // through onActivityResult.
            startActivityForResult(dropInRequest.getIntent(BidLayoutActivity.this), 1);
        } else if (e != null) {
            GTDialog.show(BidLayoutActivity.this, "Error",
                    "There was a problem updating your payment method.",
                    GTDialog.DialogType.ERROR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only the drop-in result with RESULT_OK; a cancelled drop-in does nothing.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Reads the one-time payment nonce that the drop-in returned.
                String nonce = ((PaymentMethodNonce) data.getParcelableExtra(
                        "com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE"))
                        .getNonce();
                // Save the nonce to a server.
                User u = User.getCurrentUser();
                // With no current user, the nonce is dropped.
                if (u != null) {
                    CreditCardUtil.
                            createPaymentMethod(nonce, u.getObjectId(), new BidLayoutUserMapCallback(this, u));
                }
            }
        }
    }

    /**
     * Copies the server reply's "data" map into a PaymentMethod and stores the returned customer
     * id on the user.
     */
    final void onPaymentMethodCreated(User u, Map map, ParseException e) {

        try {
            // A null map, a missing "data" entry or a reply of another shape throws and lands in
            // the catch, which shows an indefinite snackbar; e is not checked.
            HashMap<String, String> resp = (HashMap<String, String>) map.get("data");
            PaymentMethod p = new PaymentMethod();
            p.setChargeToken(resp.get("token"));
            p.setImageUrl(resp.get("icon_image_url"));
            p.setLast4(resp.get("last4"));
            logPaymentMethod(p);

            String customer = resp.get("customer_id");
            Log.d(TAG, "customer_id: " + customer);
            // A null or empty customer id leaves the user unchanged; otherwise Parse's
            // saveEventually saves it, queueing the save while offline.
            if (!TextUtils.isEmpty(customer)) {
                u.setCustomerId(customer);
                u.saveEventually();
            }

        } catch (Exception e2) {
            showSnackbar(getRootChildView(), "There was a problem while saving the card", Snackbar.LENGTH_INDEFINITE);
        }
    }

    private void logPaymentMethod(PaymentMethod p) {
        if (p == null) {
            return;
        }

        String last4 = p.getLast4();
        String icon = p.getImageUrl();
    }

    /**************************************
     * Load Messages
     ***************************************/
    private void refreshMessages() {
        // Clearing and then retrying makes the CONTACT adapter ask for a fresh load, which onRetry
        // turns into loadMessages.
        messageAdapter.clear();
        messageAdapter.retry();
    }

    private void refreshShows() {
        // Clears and retries the shows tab the same way; skipped if its adapter is missing.
        if (showAdapter == null) {
            return;
        }

        showAdapter.clear();
        showAdapter.retry();

    }

    private void loadMessages() {

        // Does nothing until the bid has arrived, for example on a retry fired before the event.
        if (bid == null) {
            return;
        }

        // First step of the thread load: messages, then the posting, then the posting's user, then
        // possibly the artist's manager.
        Message.findAllWithBidInBackground(bid, new BidLayoutSecondListFindCallback(this));
    }

    final void onMessagesFetched(final List<Message> msgs, ParseException e) {

        if (e == null) {
            bid.getPosting().fetchIfNeededInBackground(new BidLayoutPostingGetCallback(this, msgs));

        } else {

            // A cache miss shows no error; any other error puts the adapter in its error state.
            if (e.getCode() != ParseException.CACHE_MISS) {
                messageAdapter.showError();
                Log.e(TAG, "There was a problem fetching messages.", e);
            }
        }
    }

    final void onMessagesPostingFetched(final List<Message> msgs, final Posting p, ParseException e) {
        // A failed fetch or a null posting stops the chain and leaves the thread as it was.
        if (e == null && p != null) {
            p.getUser().fetchIfNeededInBackground(new BidLayoutPostingUserGetCallback(this, p, msgs));
        }
    }

    /**
     * The thread is built in order: the posting's note (if it has a user and a non-empty note),
     * then the bid's offer, then the stored messages. If the artist is not loaded, has no manager,
     * or the bid's note is empty, the thread is shown without the bid's offer.
     */
    final void onManagerFetched(final Posting p, final List<Message> msgs, final User b, ParseException e) {
        if (e == null) {
            // First add the posting
            List<Message> thread = new ArrayList<>();
            final String note = p.getNote();
            // For example, a posting note, a bid note and 3 stored messages give a 5-message
            // thread once onMessagesLoaded adds the offer, provided the artist has a manager.
            if (p.getUser() != null && note != null && !note.isEmpty()) {
                Message post = new Message();
                post.setSender(p.getUser());
                post.setContent(p.getNote());
                thread.add(post);
            }

            // Include initial offer from bid.
            String offer = bid.getNote();

            // Only fetch the manager if the bid has a note.
            if (artist != null && artist.getManager() != null && offer != null && !offer.isEmpty()) {
                artist.getManager().fetchIfNeededInBackground(new BidLayoutUserListsGetCallback(this, thread, msgs));
            } else {
                // Null msgs leave only the posting note, if there is one.
                if (msgs != null) {
                    thread.addAll(msgs);
                }
                messageAdapter.setLoaded(bid.isChatEnabled());
                messageAdapter.setMessages(thread);
            }
        }
    }

    /**
     * Runs after the manager fetch: the bid's offer is added as sent by the artist's manager, then
     * the stored messages follow.
     */
    final void onMessagesLoaded(final List<Message> thread, final List<Message> msgs, final User manager, ParseException e) {

        if (e == null) {

            // Add the bid's offer message.
            Message offer = new Message();
            offer.setSender(artist.getManager());
            offer.setContent(bid.getNote());
            thread.add(offer);

            if (msgs != null) {
                thread.addAll(msgs);

                // Clear the unread count.
                int unread = bid.getUnreadMessagesUser();
                // The unread count is cleared on the server only when messages were returned and
                // the count is positive.
                if (unread > 0) {
                    Message.markAsRead(bid, BidLayoutStaticFunctionCallback.INSTANCE);
                }
            }

            messageAdapter.setLoaded(bid.isChatEnabled());
            messageAdapter.setMessages(thread);
        }
    }

    /**
     * Static and shared through INSTANCE; it touches only the returned object, never activity
     * state.
     */
    final static void onBidUnreadCleared(Object o, ParseException e) {

        // Only a Bid result is updated, and the zero is set locally, not saved here.
        if (e == null && o instanceof Bid) {
            ((Bid) o).setUnreadMessagesUser(0);
        }
    }

    private void loadArtistMedia() {
        if (artist == null) {
            return;
        }

        Song.createArtistSongsQueryFactory(artist)
                .create()
                .findInBackground(new BidLayoutThirdListFindCallback(this));
    }

    /**
     * Success passes the artist together with the songs; a cache miss shows no error.
     */
    final void onMediaFetched(List<Song> songs, ParseException e) {
        if (e == null) {
            mediaAdapter.setData(songs, artist);

        } else {
            if (e.getCode() != ParseException.CACHE_MISS) {
                mediaAdapter.showError();
                Log.e(TAG, "There was a problem fetching artist media.", e);
            }
        }
    }

    private void loadUpcomingShows() {

        if (artist == null || showAdapter == null) {
            return;
        }

        // The tab shows LOADING until onShowsFetched sets READY; on a cache miss it stays LOADING.
        showAdapter.setState(ShowsAdapter.ArtistShowsState.LOADING);
        // Asks only for shows after the current time, with each show's venue included.
        Show.fetchArtistShowsAfterDateWithIncludes(artist,
                new Date(), true, new BidLayoutListFindCallback(this),
                new String[]{"venue"}); // Include venue.
    }

    final void onShowsFetched(List<Show> shows, ParseException e) {
        if (e == null) {
            showAdapter.setState(ShowsAdapter.ArtistShowsState.READY);
            showAdapter.setShows(shows);

        } else if (e.getCode() != ParseException.CACHE_MISS) {
            // Errors other than a cache miss also end the loading state before the error view
            // shows.
            showAdapter.setState(ShowsAdapter.ArtistShowsState.READY);
            showAdapter.showError();
            Log.e(TAG, "There was a problem fetching upcoming shows.", e);
        }
    }

    /**
     * The call and text choices from the contact chooser go to the phone intents above.
     */
    @Override
    public void callActionSelected() {
        dialArtist();
    }

    @Override
    public void textActionSelected() {
        textArtist();
    }

    /**
     * Needs a loaded artist with a non-null email; an empty address still opens the chooser.
     */
    @Override
    public void onEmailSelected() {
        if (artist.isDataAvailable() && artist.getEmail() != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/html");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{artist.getEmail()});
            intent.putExtra(Intent.EXTRA_SUBJECT, "MelraTro Event - " + artist.getName());
            intent.putExtra(Intent.EXTRA_TEXT, "Hi, thanks for submitting to my event on MelraTro! I have a couple of questions for you.");
            startActivity(Intent.createChooser(intent, "Send Email"));
        } else {
            GTDialog.show(
                    this,
                    "Email not available",
                    "Artist has not set an email address yet.",
                    GTDialog.DialogType.ERROR);
        }
    }

    /**
     * The email button of the CONTACT tab sends the same email as the media tab.
     */
    @Override
    public void onEmail() {
        onEmailSelected();
    }
}
