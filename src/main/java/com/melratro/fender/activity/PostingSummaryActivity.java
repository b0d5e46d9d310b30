/*
 * Shows one posting in a hero layout and drives two submission flows from its action button: an
 * artist bidding on the posting, or a host publishing a draft posting as a gig offer. The posting,
 * artist and perspective arrive through a sticky EventBus event posted by createIntent and
 * consumed in handlePostingSummaryEvent, which fetches the posting and then fills the header,
 * price, action button and detail view. Every server step runs in the background and is followed
 * by one of the final on* handlers, each of which either starts the next step or shows an error
 * dialog. The fields posting, artist, perspective and pendingMessage are shared across these
 * steps, so each handler depends on the earlier steps having set them.
 */
package com.melratro.fender.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;

import com.melratro.fender.R;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.framework.app.GTHeroLayoutActivity;
import com.melratro.fender.framework.app.GTTextInputFragment;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Bid;
import com.melratro.fender.model.DepositTransaction;
import com.melratro.fender.model.DepositType;
import com.melratro.fender.model.MelraTro;
import com.melratro.fender.model.Posting;
import com.melratro.fender.model.User;
import com.melratro.fender.model.VisualPerspective;
import com.melratro.fender.util.CreditCardUtil;
import com.melratro.fender.util.GTParseConfig;
import com.melratro.fender.util.Log;
import com.melratro.fender.widget.EventedDetailView;
import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.threeten.bp.ZoneId;

/**
 * Implements the text input listener so the bid message fragment created in showBidMessageInput
 * reports cancel and submit actions to onInputAction.
 */
public class PostingSummaryActivity extends GTHeroLayoutActivity implements GTTextInputFragment.TextInputListener {

    private static final String TAG = "PostingSummaryActivity";

    // Activity request code
    private static final int REQUEST_CODE_CREDIT_CARD_INPUT = 1;
    /**
     * Passed to setResult as a result code when the host dismisses the "posted" dialog, rather
     * than being used as a request code.
     */
    private static final int REQUEST_CODE_PAYMENT_DRAFT = 4;
    /**
     * Request code for the artist picker; onActivityResult fetches the chosen artist and resumes
     * the bid flow.
     */
    private static final int REQUEST_SELECT_ARTIST = 8;

    /**
     * Set from the sticky event and used by every later step; it is null until
     * handlePostingSummaryEvent runs.
     */
    private Posting posting;
    /**
     * May be null when the screen opens, in which case heroButtonTapped asks the user to pick an
     * artist first.
     */
    private Artist artist;
    /**
     * Holds the last submitted bid message so a reopened input fragment is pre-filled after a
     * failed attempt; it is cleared only after a successful submission.
     */
    private String pendingMessage;
    /**
     * Defaults to ARTIST until the event supplies the real perspective, which decides the price
     * shown and which action button is offered.
     */
    private VisualPerspective perspective = VisualPerspective.ARTIST;
    /**
     * Created once and reused, so the typed text and listener stay with the same fragment across
     * repeated opens.
     */
    private GTTextInputFragment inputFragment;
    private EventedDetailView detailView;

    /**
     * Passes the data as a sticky event instead of as intent extras, so this must be called before
     * the returned intent is started. EventBus keeps only the latest sticky event of a class, so a
     * second call before the screen consumes it replaces the first.
     */
    public static Intent createIntent(Context context, Posting posting,
            Artist artist, VisualPerspective perspective) {
        EventBus.getDefault().postSticky(new PostingEvent(posting, artist, perspective));
        return new Intent(context, PostingSummaryActivity.class);
    }

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays visible until handlePostingSummaryEvent hides it.
        showProgressDialog();

        NestedScrollView container = (NestedScrollView) getLayoutInflater().inflate(R.layout.evented_details, null);
        detailView = (EventedDetailView) container.findViewById(R.id.evented_details_view);
        // Uses the current field value here; onPostingFetched assigns it again once the event has
        // supplied the real perspective.
        detailView.perspective = perspective;
        addScrollTab("Details", container);

        setPosterTitleMaxLines(1);
        setPosterSubtitleLines(30);
        setPosterPlaceholder(R.drawable.venue_placeholder);

        final Activity activity = this;
        // Fires onFinish once after 750 ms, by which time the posting and perspective from the
        // event are usually set; the null check on posting covers the case where they are not.
        new CountDownTimer(750L, 750L) {
            public void onTick(long millisUntilFinished) {/*Required, unused*/}
            public void onFinish() {
                // The notice appears only for a host looking at a posting whose status is NONE,
                // while deposits are enabled in remote config, and only for users who are not
                // franchisees.
                if (GTParseConfig.getPostingDepositRequired() &&
                        perspective == VisualPerspective.HOST &&
                        posting != null &&
                        posting.getStatus() == Posting.Status.NONE &&
                        !User.getCurrentUser().isFranchisee()) {

                    // Subtract deposit amount from posting total to calculate the remainder
                    // after deposit is paid.
                    final int postingRemainder = com.facebook.common.internal.Ints.max(
                            (int) posting.getTotalCost() - getDepositMinimum(), 0);

                    // Show dialog informing about required deposit for listing
                    if (GTParseConfig.getPostingDepositRequired()) {
                        // Build dialog message text depending on remote config settings
                        if (posting.getTotalCost() < GTParseConfig.getMinPostingBudgetWithoutFee()) {
                            GTDialog.show(activity, "Fee Notice", "Bandstand requires a $" +
                                    getDepositMinimum() + " fee for postings with budgets under $" +
                                    Integer.toString((int) GTParseConfig.getMinPostingBudgetWithoutFee()) +
                                    ".\n\nYou will be emailed a fee receipt after posting.\n\n");
                        } else {
                            String depositAmountText = "";
                            // isFixedDepositAmount returns true, so the text takes the fixed
                            // dollar wording, e.g. "$50"; the percentage wording would read like
                            // "10 percent ($50)".
                            if (isFixedDepositAmount()) {
                                depositAmountText += "$" + Integer.toString(getDepositMinimum());
                            } else {
                                depositAmountText += Integer.toString((int) (GTParseConfig.getPostingDepositPercentage() * 100));
                                depositAmountText += " percent ($";
                                depositAmountText += Integer.toString(getDepositMinimum());
                                depositAmountText += ")";
                            }
                            GTDialog.show(activity, "Deposit Notice", "Bandstand requires a " +
                                    depositAmountText + " posting deposit" +
                                    " that will go towards your total booking fee of $" +
                                    Integer.toString((int) posting.getTotalCost()) + ".\n\nIf you do" +
                                    " not receive at least 3 quality submissions (artists with " +
                                    "ratings of at least 4 stars), you are eligible for a refund.\n\n" +
                                    "You will have 14 days to confirm an artist before the posting expires." +
                                    " You will only be charged the remainder $" +
                                    Integer.toString(postingRemainder) + ", 14 days prior to the event date," +
                                    " if you confirm an artist. Bandstand pays the artist directly once the gig is" +
                                    " successfully completed. You will be emailed a deposit" +
                                    " receipt after posting.");
                        }
                    }
                }
            }
        }.start();

    }

    /**
     * Only the artist perspective acts here; host taps are wired directly to submitGigOffer in
     * updateActionButton.
     */
    @Override protected void heroButtonTapped() {
        if (perspective == VisualPerspective.ARTIST) {
            if (artist == null) {
                // With no artist chosen yet, the picker result returns through onActivityResult
                // and onArtistFetched, which then calls submitArtistBid.
                Intent intent = SelectArtistActivity.getStartIntent(this);
                startActivityForResult(intent, REQUEST_SELECT_ARTIST);
            } else {
                submitArtistBid();
            }
        }
    }

    /**
     * Expects both artist and posting to be set. Unapproved artists are stopped with a dialog,
     * postings with submission requirements are checked on the server first, and all others go
     * straight to the message input.
     */
    private void submitArtistBid() {
        Log.d(TAG, "Processing artist bid submission.");
        if (artist.getApproved()) {
            if (posting.getHasSubmissionRequirements()) {
                showProgressDialog();
                HashMap<String, Object> params = new HashMap<>();
                params.put("artist_id", artist.getObjectId());
                params.put("posting_id", posting.getObjectId());
                // The progress dialog shown just before this call is hidden by
                // onEligibilityResult.
                MelraTro.callInBackground(MelraTro.ParseFunction.CHECK_POSTING_ELIGIBILITY, params,
                        new PostingSummaryMapCallback(this));
            } else {
                showBidMessageInput();
            }
        } else {
            GTDialog.show(this, "Approval Required", "You must be an approved artist to submit for postings.");
        }
    }

    /**
     * Takes the eligibility call's map and error. The only path that blocks the bid is a map whose
     * "qualifies" is false; a call error or a null map still opens the message input.
     */
    final void onEligibilityResult(Map map, ParseException e){
        hideProgressDialog();
        if (e == null) {
            Log.d(TAG, "Eligibility response: " + map);
            if (map != null) {
                Boolean qualifies = (Boolean) map.get("qualifies");
                String details = (String) map.get("details");
                if (qualifies) {
                    showBidMessageInput();
                } else {
                    // The first button only dismisses the dialog; the second opens the help page
                    // in a browser without dismissing it.
                    GTDialog.show(PostingSummaryActivity.this,
                            "Submission Requirements Not Met", details,
                            (View.OnClickListener) v -> GTDialog.currentDialog.dismissAndClear(),
                            (View.OnClickListener) v -> startActivity(
                                    new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://help.bandstand.example/artists"))),
                            "OK", "More", GTDialog.DialogType.INFO);
                }
            } else {
                showBidMessageInput();
            }
        } else {
            showBidMessageInput();
        }
    }

    /**
     * Creates and configures the fragment only on the first call, then shows it unless it is
     * already on screen, so repeated taps do not stack copies.
     */
    private void showBidMessageInput() {
        // Prompt for input message
        if (inputFragment == null) {
            inputFragment = new GTTextInputFragment();
            inputFragment.setListener(this);
            // Pre-fills any message kept from an earlier failed submission.
            inputFragment.setMessageText(pendingMessage);
            inputFragment.setHint("Provide a message to the host detailing your qualifications and " +
                    "any other questions you may have.");
            inputFragment.setTitle("Submit for Gig");
        }

        if (!inputFragment.isVisible()) {
            inputFragment.show(getSupportFragmentManager(),
                    "fragment_text_input");
        }
    }

    /**
     * Does nothing without a posting location. When the posting's artist is not this screen's
     * artist, the map gets only the locality; when it matches, the map gets the full address, each
     * with a different boolean flag.
     */
    @Override protected void heroPosterTapped() {
        if (posting != null && posting.getLatLng() != null) {
            if (posting.getArtist() == null || !posting.getArtist().equals(artist)) {
                startActivity(MapActivity.createIntent(this, posting.getLatLng(),
                        posting.getLocality(), true));
            } else {
                startActivity(MapActivity.createIntent(this, posting.getLatLng(),
                        posting.getFullAddress(), false));
            }
        }
    }

    /**
     * Handles cancel and submit from the message fragment. A submit starts the chain
     * findArtistBidInBackground, then onArtistBidFound, then onBidSaved, then onBidSubmitted.
     */
    @Override public void onInputAction(final GTTextInputFragment inputFragment,
                                         GTTextInputFragment.SubmitAction action, String input) {
        // Ignore input once the activity is going away
        if (isDestroyed() || isFinishing()) {
            return;
        }

        // Trimming means a message of only spaces counts as empty and is rejected below.
        final String message = input.trim();

        switch (action) {
            case CANCEL:
                inputFragment.dismiss();
                break;
            case SUBMIT:
                if (message.isEmpty()) {
                    GTDialog.show(this, "Message Required",
                            "To apply, you must include a detailed message to the host.",
                            GTDialog.DialogType.NOT_ALLOWED);
                } else {
                    // Kept before the network calls so that, if any step fails, the next open of
                    // the input shows the same text.
                    this.pendingMessage = message;

                    showProgressDialogWithMessage("Submitting bid...");
                    Bid.findArtistBidInBackground(artist, posting,
                            new SummaryListCallback(this, message, inputFragment));
                }
                break;
        }
    }

    /**
     * Receives the artist's existing bids for this posting. It reuses the first bid if there is
     * one, otherwise creates a new bid, and then saves it with the message as its note.
     */
    final void onArtistBidFound(String message, GTTextInputFragment inputFragment, List list, ParseException e) {
        if (e == null) {
            Bid bid;
            if (list != null && list.size() > 0) {
                bid = (Bid) list.get(0);
            } else {
                bid = new Bid();
            }

            // Make sure relationships are set
            bid.setArtist(artist);
            bid.setPosting(posting);
            bid.setChatEnabled(false);

            // An already submitted bid keeps its status; any other status, including that of a new
            // bid, becomes DRAFT until setBidSubmitted changes it on the server.
            if (bid != null && bid.getStatus() != Bid.Status.SUBMITTED) {
                bid.setStatus(Bid.Status.DRAFT);
            }

            bid.setNote(message);
            bid.saveInBackground(new BidInputSaveCallback(this, bid, inputFragment));
        } else {
            Log.e(TAG, "Error during findArtistBidInBackground", e);
            hideProgressDialog();
            GTDialog.show(this, "Error", "There was an error submitting for this gig.");
        }
    }

    /**
     * The save gives a new bid its object id, which setBidSubmitted needs before it can ask the
     * server to mark the bid submitted.
     */
    final void onBidSaved(Bid bid, GTTextInputFragment inputFragment, ParseException e) {
        if (e == null) {
            setBidSubmitted(bid, new InputFunctionCallback(this, inputFragment));
        } else {
            Log.e(TAG, "Error during saveInBackground", e);
            hideProgressDialog();
            GTDialog.show(this, "Error", "There was an error submitting for this gig.");
        }
    }

    /**
     * Success requires no error and a result that is a Boolean true; any other result, such as
     * false or a map, takes the error branch and keeps the input fragment open.
     */
    final void onBidSubmitted(GTTextInputFragment inputFragment, Object object, ParseException e) {
        hideProgressDialog();

        if (e == null && object instanceof Boolean && (boolean) object) {
            // Show success confirmation
            GTDialog.show(PostingSummaryActivity.this,
                    "Submitted",
                    "Successfully submitted for gig!\n\nPlease allow up to 30 seconds " +
                            "for your submission to appear under My Gigs.");

            // Hide the Hero button, as the submission flow is complete
            actionButton.setVisibility(View.GONE);

            inputFragment.dismiss();
            // Cleared so the next time the input opens it starts empty.
            pendingMessage = "";
        } else {
            Log.e(TAG, "Error during submitBid: " + object, e);
            GTDialog.show(PostingSummaryActivity.this, "Error",
                    "There was an error submitting for this gig.");
        }
    }

    /**
     * Makes the cloud call only when the bid and the posting both have object ids. If either is
     * null, nothing is sent and the callback never runs.
     */
    private void setBidSubmitted(final Bid bid, FunctionCallback<Object> callback) {
        final String bidId = bid.getObjectId();
        final String postingId = posting.getObjectId();

        if (bidId != null && postingId != null) {
            // Submit bid to parse server
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", bidId);
            params.put("status", Bid.Status.SUBMITTED.getValue());
            params.put("posting_id", postingId);
            MelraTro.callInBackground(MelraTro.ParseFunction.SET_BID_STATUS, params, callback);
        }
    }

    /**
     * Runs on the main thread and also receives the event posted before this screen registered,
     * because the event is sticky.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handlePostingSummaryEvent(PostingEvent event) {
        // Removed at once so the same posting is not delivered again to a later subscriber.
        EventBus.getDefault().removeStickyEvent(PostingEvent.class);
        handOff = event;

        hideProgressDialog();

        if (event != null && event.posting != null) {
            posting = event.posting;
            // A posting with no object id has not been saved yet, so it still needs a host and
            // zoned dates built from its local fields.
            if (posting.getObjectId() == null) {
                // Set user to draft posting
                User user = User.getCurrentUser();
                if (event.perspective == VisualPerspective.HOST && user != null) {
                    posting.setHost(user);
                }
                // Apply the posting's time zone to its start and end dates
                final org.threeten.bp.ZonedDateTime startDateZoned = org.threeten.bp.ZonedDateTime.of(
                        posting.getStartDateTimeLocal(), ZoneId.of(posting.getTimeZone()));
                posting.setStartDateZoned(startDateZoned);
                final org.threeten.bp.ZonedDateTime endDateZoned = org.threeten.bp.ZonedDateTime.of(
                        posting.getEndDateTimeLocal(), ZoneId.of(posting.getTimeZone()));
                posting.setEndDateZoned(endDateZoned);
            }

            artist = event.artist;

            perspective = event.perspective;

            // Fetch any posting data that needs to be current
            posting.fetchIfNeededInBackground(new SummaryObjectCallback(this));
        } else {
            // Without a posting the screen cannot work, so the dialog button finishes the
            // activity.
            GTDialog.show(this,  "Posting not found", "Invalid posting selected",
                    (View.OnClickListener) v -> finish());
        }
    }

    /**
     * Fills the screen after the fetch, returning early when handleParseError reports a problem
     * with e.
     */
    final void onPostingFetched(ParseObject parseObject, ParseException e) {
        if (handleParseError(e)) {
            return;
        }

        // Image
        if (posting.getPosterImage() != null && posting.getPosterImage().getUrl() != null) {
            setPosterImage(posting.getPosterImage().getUrl());
        } else {
            Log.w(TAG, "Posting's posterImage is not available");
            setPosterImage(posting.getMapPosterUrl(getResources().getString(R.string.google_maps_api_key)));
        }

        // Title
        if (posting.getObjectId() == null) {
            // Unsaved postings use their local date times
            setCollapsingTitle(posting.getFormattedStartDateFromLocalDateTime());
            // Time range
            setPosterSubtitle(posting.getTimeRangeFromLocalDateTime());
        } else {
            setCollapsingTitle(posting.getFormattedStartDate());
            setPosterSubtitle(posting.getTimeRange());
        }

        // Hosts see the total cost of the posting, and artists see their proceeds.
        if (perspective == VisualPerspective.HOST) {
            setPosterPrice((float) posting.getTotalCost());
        } else {
            setPosterPrice((float) posting.getArtistProceeds());
        }

        // Action button
        updateActionButton();

        detailView.perspective = perspective;
        detailView.populate(posting, false);
    }

    /**
     * For artists the label follows the posting status: REMOVED and CONFIRMED are shown as inert,
     * and OPEN allows a submission unless this artist already has a bid. Any other status leaves
     * the button as it was. Hosts always get the offer button.
     */
    private void updateActionButton() {
        if (posting != null) {
            switch (perspective) {
                case ARTIST:
                    switch (posting.getStatus()) {
                        case REMOVED:
                            actionButton.setText("REMOVED");
                            actionButton.setBackgroundColor(getCompatColor(R.color.gray_medium));
                            actionButton.setOnClickListener(null);
                            break;
                        case OPEN:
                            if (posting.hasBidFromArtist(artist)) {
                                Log.w(TAG, "WARNING: You shouldn't be here.");
                                actionButton.setText("UNAVAILABLE");
                                actionButton.setBackgroundColor(getCompatColor(R.color.disabled_gray));
                                actionButton.setOnClickListener(null);
                            } else {
                                actionButton.setText("SUBMIT FOR GIG");
                                actionButton.setBackgroundColor(getCompatColor(R.color.light_green));
                                actionButton.setOnClickListener(v -> heroButtonTapped());
                            }
                            break;
                        case CONFIRMED:
                            actionButton.setText("FULFILLED");
                            actionButton.setBackgroundColor(getCompatColor(R.color.malibu));
                            actionButton.setOnClickListener(null);
                            break;
                    }
                    break;
                case HOST:
                    actionButton.setText("SUBMIT GIG OFFER");
                    actionButton.setBackgroundColor(getCompatColor(R.color.light_green));
                    actionButton.setOnClickListener(v -> submitGigOffer());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Before publishing, a host who must pay a deposit and has no valid payment method is sent to
     * the card entry flow instead. Otherwise the posting becomes a DRAFT, gets a map poster image,
     * and is saved.
     */
    private void submitGigOffer() {
        final User user = User.getCurrentUser();
        if (user == null) {
            return;
        }

        if (!User.hasValidPaymentMethod() && GTParseConfig.getPostingDepositRequired() &&
                !User.getCurrentUser().isFranchisee()) {
            // When no valid method exists, checkPaymentMethod starts the card entry screen without
            // calling this callback; that path continues through onActivityResult,
            // onCustomerIdCreated and onCustomerIdSaved to saveSubmittedPosting.
            checkPaymentMethod((success, error) -> {
                if (success) {
                    user.saveInBackground(new ErrorSaveCallback(PostingSummaryActivity.this, error));
                } else {
                    if (error != null) {
                        GTDialog.show(PostingSummaryActivity.this, "Error",
                                error.getMessage(),
                                GTDialog.DialogType.ERROR);
                    }
                }
            });
        } else {
            // Show preparing dialog
            posting.setStatus(Posting.Status.DRAFT);
            showProgressDialogWithMessage("Preparing...");

            String imageUrl = posting.getMapPosterUrl(getResources().getString(R.string.google_maps_api_key));
            if (imageUrl != null) {
                // The save still runs when no file comes back; the file is attached only while the
                // activity is alive.
                posting.updateSourceImageFromURL(imageUrl,
                        file -> {
                            if (!isFinishing() && !isDestroyed() && file != null) {
                                posting.setPosterImage(file);
                            }
                            saveSubmittedPosting();
                        });
            } else {
                Log.w(TAG, "Could not generate poster image for this event");
                saveSubmittedPosting();
            }
        }
    }

    /**
     * Shows the parse error if there is one; otherwise it shows the progress dialog and saves the
     * posting. The Error argument is not read.
     */
    final void onPosterPrepared(Error error, ParseException parseException) {
        if (parseException != null) {
            GTDialog.show(this, "Error", parseException.getMessage(), GTDialog.DialogType.ERROR);
        } else {
            showProgressDialogWithMessage("Preparing...");
            saveSubmittedPosting();
        }
    }

    /**
     * Needs the posting to have been saved, because the server is addressed by its object id.
     */
    private void setPostingOpen() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", posting.getObjectId());
        params.put("status", Posting.Status.OPEN.getValue());
        showProgressDialogWithMessage("Submitting your post...");
        MelraTro.callInBackground(MelraTro.ParseFunction.SET_POSTING_STATUS,
                params, new SummaryFunctionCallback(this));

    }

    /**
     * On success it mirrors the OPEN status locally, queues a save, refreshes the posting, and
     * closes the screen when the host dismisses the dialog.
     */
    final void onPostingStatusSet(Object result, ParseException e) {
        hideProgressDialog();

        if (e == null) {
            posting.setStatus(Posting.Status.OPEN);
            posting.saveEventually();
            posting.fetchInBackground();
            // Hide the Hero button, as the submission flow is complete
            actionButton.setVisibility(View.GONE);

            GTDialog.show(this, "Gig Offer Posted!",
                    "Now artists will submit to play for you, and you can chat, listen, and hire your favorite.",
                    (View.OnClickListener) v -> {
                        setResult(REQUEST_CODE_PAYMENT_DRAFT);
                        finish();
                    });
        } else {
            GTDialog.show(PostingSummaryActivity.this, "Error posting",
                    "There was an error submitting your post. Please contact help@bandstand.example");
            Log.e(TAG, "Error setting posting status.", e);
        }
    }

    private void saveSubmittedPosting() {
        // Called before every save on this path, so the posting records its submission platform.
        posting.setSubmissionPlatform();
        posting.saveInBackground(new SummarySaveCallback(this));
    }

    /**
     * After the posting is saved, a deposit is charged only if one is required, none is recorded
     * yet, and the user is not a franchisee. Skipping an existing transaction avoids a second
     * charge when the host retries. Otherwise the posting is opened directly.
     */
    final void onPostingSaved(ParseException e) {
        hideProgressDialog();
        if (e == null) {
            if (GTParseConfig.getPostingDepositRequired() &&
                    posting.getDepositTransaction() == null &&
                    !User.getCurrentUser().isFranchisee()) {
                // Charge deposit using Braintree
                showProgressDialogWithMessage("Charging posting fee...");
                Map<String, Object> params = new HashMap<>();
                params.put("amount", getDepositMinimum());
                // Charges the posting user's stored customer id, the same id that
                // onCustomerIdCreated saves after card entry.
                params.put("customerId", posting.getUser().getCustomerId());
                MelraTro.callInBackground(MelraTro.ParseFunction.CHARGE_DEPOSIT_TRANSACTION,
                        params, new SummaryStringErrorCallback(this));
            } else {
                // Set posting status to OPEN server side
                setPostingOpen();
            }
        } else {
            Log.e(TAG, "Error saving posting.", e);
            GTDialog.show(PostingSummaryActivity.this, "Error",
                    "There was a problem submitting this offer. Try again later.",
                    GTDialog.DialogType.ERROR);
        }
    }

    /**
     * Records the charge as a FEE transaction for the same amount the charge used. The progress
     * dialog stays up until setPostingOpen finishes.
     */
    final void onDepositCharged(String transactionId, ParseException e) {
        if (e == null) {
            DepositTransaction transaction = new DepositTransaction();
            transaction.setAmount(getDepositMinimum());
            transaction.setBtTransactionId(transactionId);
            transaction.setPosting(posting);
            transaction.setUser(posting.getUser());
            transaction.setType(DepositType.FEE);
            transaction.saveInBackground(new DepositSaveCallback(this, transaction));
        } else {
            hideProgressDialog();
            GTDialog.show(PostingSummaryActivity.this, "Error",
                    "Failed to charge deposit: " + e.getMessage(),
                    GTDialog.DialogType.ERROR);
        }
    }

    /**
     * The posting is opened only after the transaction record is saved; a failure stops the chain
     * with the error message.
     */
    final void onDepositSaved(DepositTransaction transaction, ParseException e) {
        if (e == null) {
            posting.setDepositTransaction(transaction);
            // Set posting status to OPEN server side
            setPostingOpen();
        } else {
            hideProgressDialog();
            GTDialog.show(PostingSummaryActivity.this, "Error", e.getMessage(), GTDialog.DialogType.ERROR);
        }
    }

    /**
     * Reports whether a usable payment method exists; error is set when success is false for a
     * known reason.
     */
    interface PaymentMethodCallback {
        void onResult(boolean success, Error error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CREDIT_CARD_INPUT:
                if (resultCode == RESULT_OK) {
                    // Reads the nonce returned by the payment drop-in screen under its
                    // library-defined extra key.
                    com.braintreepayments.api.models.PaymentMethodNonce result = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE");

                    final User user = User.getCurrentUser();
                    if (user == null) {
                        return;
                    }

                    showProgressDialogWithMessage("Updating payment method ...");
                    // Sends the nonce with the user's id to create a server-side payment method;
                    // the user is carried to onCustomerIdCreated so it can be updated there.
                    CreditCardUtil.createPaymentMethod(result.getNonce(), user.getObjectId(),
                            new SummaryUserMapCallback(this, user));
                }
                break;
            case REQUEST_SELECT_ARTIST:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (data.hasExtra("artistId")) {
                        String id = data.getStringExtra("artistId");
                        showProgressDialog();
                        // Loads the picked artist; onArtistFetched continues the bid once it
                        // arrives.
                        Artist.fetchInBackground(id, new SummaryArtistCallback(this));
                    }
                }
                break;
        }

    }

    /**
     * Resumes the bid with the fetched artist. On an error or a null artist it only hides the
     * progress dialog.
     */
    final void onArtistFetched(Artist user, ParseException e) {
        hideProgressDialog();
        if (e == null && user != null) {
            artist = user;
            submitArtistBid();
        }
    }

    /**
     * Expects the result map to hold "data" with a "customer_id" string. A missing key, a wrong
     * type or a null map throws inside the try and ends in the generic error dialog.
     */
    final void onCustomerIdCreated(User user, Map map, ParseException e) {
        if (e == null) {
            try {
                HashMap data = (HashMap) map.get("data");
                String customerId = (String) data.get("customer_id");
                Log.d(TAG, "customer_id: " + customerId);
                if (!TextUtils.isEmpty(customerId)) {
                    // The previous id is kept so onCustomerIdSaved can restore it in memory if the
                    // save fails.
                    final String currentCustomerId = user.getCustomerId();
                    user.setCustomerId(customerId);
                    user.saveInBackground(new SummaryUserSaveCallback(this, user, currentCustomerId));
                } else {
                    hideProgressDialog();
                    Log.e(TAG, "There was a problem updating user payment method - empty customer id.");
                    GTDialog.show(PostingSummaryActivity.this, "Error",
                            "There was a problem updating your payment method.",
                            GTDialog.DialogType.ERROR);
                }
            } catch (Exception ex) {
                hideProgressDialog();
                Log.e(TAG, "There was a problem updating user payment method.", ex);
                GTDialog.show(PostingSummaryActivity.this, "Error",
                        "There was a problem updating your payment method.",
                        GTDialog.DialogType.ERROR);
            }
        } else if (e.getCode() != ParseException.CACHE_MISS) {
            hideProgressDialog();
            Log.e(TAG, "There was a problem updating user payment method.", e);
            GTDialog.show(PostingSummaryActivity.this, "Error",
                    "There was a problem updating your payment method.",
                    GTDialog.DialogType.ERROR);
        }
    }

    /**
     * Once the new customer id is saved, the pending gig offer continues with
     * saveSubmittedPosting.
     */
    final void onCustomerIdSaved(User user, String currentCustomerId, ParseException e) {
        hideProgressDialog();
        if (e == null) {
            saveSubmittedPosting();
        } else {
            user.setCustomerId(currentCustomerId);
            Log.e(TAG, "There was a problem updating user payment method.", e);
            GTDialog.show(PostingSummaryActivity.this, "Error",
                    "There was a problem updating your payment method.",
                    GTDialog.DialogType.ERROR);
        }
    }

    /**
     * A user who is not registered gets false with an error. A registered user without a valid
     * method starts card entry and receives no callback, and one with a valid method gets true at
     * once.
     */
    private void checkPaymentMethod(PaymentMethodCallback callback) {
        final User user = User.registeredUser();
        if (user != null) {
            if (!User.hasValidPaymentMethod()) {
                fetchCreditCardToken();
            } else {
                callback.onResult(true, null);
            }
        } else {
            callback.onResult(false, new Error("User not logged in."));
        }
    }

    private void fetchCreditCardToken() {
        CreditCardUtil.getCreditCardToken(new SummaryStringCallback(this));
    }

    /**
     * With a token, it opens the card entry screen with a "Save" button. An error with no token
     * shows a dialog, and a null token with no error does nothing.
     */
    final void onClientTokenReceived(String token, ParseException e) {
        if (token != null) {
            com.braintreepayments.api.PaymentRequest dropInRequest =
                    new com.braintreepayments.api.PaymentRequest()
                            .clientToken(token)
                            .submitButtonText("Save");
            startActivityForResult(dropInRequest.getIntent(this), REQUEST_CODE_CREDIT_CARD_INPUT);
        } else if (e != null) {
            Log.e(TAG, "There was a problem fetching the client token.", e);
            GTDialog.show(PostingSummaryActivity.this, "Error",
                    "There was a problem updating your payment method.",
                    GTDialog.DialogType.ERROR);
        }
    }

    /**
     * The cast drops any fraction of the configured amount, e.g. 49.99 becomes 49, and this same
     * whole-dollar amount is used in the dialogs, the charge and the transaction record.
     */
    private int getDepositMinimum() {
        return (int) GTParseConfig.getPostingDepositMinimumAmount();
    }

    /**
     * Returns true, so the deposit notice in onCreate uses the dollar wording.
     */
    private boolean isFixedDepositAmount() {
        return true;
    }

    /**
     * Carries the arguments of createIntent through EventBus. Its fields are private but still
     * read by the outer activity, since nested class members are accessible within the enclosing
     * class.
     */
    private static class PostingEvent {
        private final Posting posting;
        private final Artist artist;
        private final VisualPerspective perspective;

        PostingEvent(Posting posting, Artist artist, VisualPerspective perspective) {
            this.posting = posting;
            this.artist = artist;
            this.perspective = perspective;
        }
    }
}
