/*
 * Shows one posting on a hero-layout screen with two tabs: an applicants list backed by a
 * BidAdapter and a scrollable details view. Callers get the launching Intent from createIntent,
 * which posts a sticky event holding the posting, viewing perspective and an optional bid. The
 * sticky subscriber takes that event, stores the posting and perspective, fetches the posting in
 * the background, reloads applicants and may open a bid straight away. The handler methods then
 * take the background results to bind the hero area, set the action button or open the bid screen.
 * Host-only menu actions edit the name or budget, or remove the posting; after a successful save
 * they post a sticky PagerHolder, and each message is keyed to the save's outcome.
 */
package com.melratro.fender.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Toast;

import com.melratro.fender.R;
import com.melratro.fender.adapter.BidAdapter;
import com.melratro.fender.adapter.PostingsPagerAdapter;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.framework.app.GTHeroLayoutActivity;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Bid;
import com.melratro.fender.model.Posting;
import com.melratro.fender.model.VisualPerspective;
import com.melratro.fender.util.EventActionUtil;
import com.melratro.fender.util.Log;
import com.melratro.fender.widget.EventedDetailView;
import com.parse.ParseException;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Passed to its BidAdapter as both context and listener, so taps on an applicant come back to
 * onBidClick.
 */
public class PostingLayoutActivity extends GTHeroLayoutActivity implements BidAdapter.BidListener {

    private static final String TAG = "PostingLayoutActivity";

    /**
     * Null until the handoff event is handled, so the button, tap and menu code all check it or
     * run only after binding.
     */
    private Posting posting;
    /**
     * HOST is only a default, used for the detail view in onCreate until the handoff event
     * replaces it.
     */
    private VisualPerspective perspective = VisualPerspective.HOST;
    private BidAdapter applicantsAdapter;
    private EventedDetailView detailView;

    //region Activity Lifecycle

    public static Intent createIntent(Context context, Posting posting,
                                      VisualPerspective perspective,
                                      Bid bidToOpenFirst) {
        // Posted sticky because the new activity does not exist yet; a plain post would have no
        // subscriber, so the Intent itself carries no extras.
        EventBus.getDefault().postSticky(
            new PostingLayoutEvent(posting, perspective, bidToOpenFirst));
        return new Intent(context, PostingLayoutActivity.class);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays up until the handoff event is handled and hides it.
        showProgressDialog();

        applicantsAdapter = new BidAdapter(this, this);
        addRefreshableTab("APPLICANTS", applicantsAdapter);

        NestedScrollView detailsScroller = (NestedScrollView) getLayoutInflater().inflate(
            R.layout.evented_details, null);
        detailView = (EventedDetailView) detailsScroller.findViewById(
            R.id.evented_details_view);
        // Gets the default perspective here; handlePostingLayoutEvent sets it again once the real
        // one is known.
        detailView.perspective = perspective;
        addScrollTab("DETAILS", detailsScroller);

        setPosterTitleMaxLines(1);
        setPosterSubtitleLines(30);
        setPosterPlaceholder(R.drawable.venue_placeholder);

        // A recreated activity gets the posting and perspective back from the previous instance,
        // since the sticky handoff event was already removed.
    }
    
    /**
     * Sticky delivery hands over the last posted PostingLayoutEvent as soon as this object
     * subscribes, and MAIN keeps the view updates on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handlePostingLayoutEvent(PostingLayoutEvent fromPager) {
        
        // Removed right away so the same posting is not delivered a second time to a later
        // subscriber.
        EventBus.getDefault().removeStickyEvent(PostingLayoutEvent.class);
        // Kept without the bid, so a recreated screen does not open the bid again.
        handOff = new PostingLayoutEvent(fromPager.posting, fromPager.perspective, null);
        hideProgressDialog();
        if (fromPager == null) {
            Log.e(TAG, "PostingLayoutEvent event is null. Unable to initialize activity.");
            return;
        }
        
        posting = fromPager.posting;
        perspective = fromPager.perspective;
        detailView.perspective = perspective;
        // Without a posting there is nothing to show, so the screen closes instead of binding
        // nulls.
        if (posting == null) {
            Log.e(TAG, "Invalid Posting");
            finish();
            return;
        }
        // Loads the posting's fields if they are not present yet; binding waits for the result in
        // onPostingFetched.
        posting.fetchIfNeededInBackground(new PostingLayoutCallback(this));
        applicantsAdapter.retry();

        // Open the bid layout directly when a bid was passed in
        if (fromPager.bid != null) {
            // The bid Intent is built before the artist fetch, so the result only has to start it.
            final Intent bidLayoutIntent =
                BidLayoutActivity.createIntent(this, fromPager.bid, posting);
            // With no artist on the bid, no fetch runs and the bid screen is not opened.
            if (fromPager.bid.getArtist() != null) {
                fromPager.bid.getArtist()
                    .fetchIfNeededInBackground(
                        new ArtistIntentCallback(this, fromPager,
                            bidLayoutIntent));
            }
        }
    }

    /**
     * Carries the handoff from createIntent; a null bid means only the posting is shown.
     */
    static class PostingLayoutEvent {
        Posting posting;
        VisualPerspective perspective;
        Bid bid;

        public PostingLayoutEvent(Posting posting, VisualPerspective perspective,
                                  Bid bid) {
            this.posting = posting;
            this.perspective = perspective;
            this.bid = bid;
        }
    }
    
    /**
     * On an error it returns before binding, so the hero area stays unfilled and the button keeps
     * the base class state; the fresh object is unused because bindPosting reads the field.
     */
    final void onPostingFetched(Posting freshPosting, ParseException exception) {
        if (exception != null) {
            return;
        }
        
        bindPosting();
        updateActionButtonVisibility();
    }
    
    final void onArtistFetchedForBidLayout(
        PostingLayoutEvent fromPager, final Intent bidLayoutIntent,
        Artist ignoredDataPopulatedArtist, ParseException e) {
        
        // The bid is marked reviewed before its screen opens; on a fetch failure only a log entry
        // is written and no screen starts.
        if (e == null) {
            Bid.markBidAsReviewed(fromPager.bid);
            startActivityForResult(bidLayoutIntent, BID_LAYOUT_ID);
            return;
        }
        Log.e(TAG, "There was a problem fetching artist. " +
            "Unable to start BidLayout activity.", e);
    }
    
    //endregion
    //region UI Actions

    // Contact button
    @Override protected Boolean shouldShowActionButton() {
        // The action button is offered only once a posting is known.
        return posting != null;
    }
    
    // OVERRIDE
    @Override protected void updateActionButtonVisibility() {
        // The base class runs first; the status then sets text, colour and click handling, e.g.
        // CONFIRMED gives a grey "OFFER FULFILLED" button with no click listener, so taps do
        // nothing.
        super.updateActionButtonVisibility();
        if (posting == null) {
            return;
        }
        
        switch (posting.getStatus()) {
            case CONFIRMED:
                actionButton.setText("OFFER FULFILLED");
                actionButton.setBackgroundColor(getCompatColor(R.color.disabled_gray));
                actionButton.setOnClickListener(null);
                break;
    
            case REMOVED:
                actionButton.setText("REMOVED");
                actionButton.setBackgroundColor(getCompatColor(R.color.disabled_gray));
                actionButton.setOnClickListener(null);
                break;
    
            default:
                actionButton.setText("CONTACT ACME");
                actionButton.setBackgroundColor(getCompatColor(R.color.pantone_orange));
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                    }
                });
                break;
        }
    }

    @Override protected void heroPosterTapped() {
        // The map needs coordinates, so a tap without them is ignored.
        if (posting == null || posting.getLatLng() == null) {
            return;
        }
        
        // The last argument is true for every perspective except HOST.
        startActivity(
            MapActivity.createIntent(this,
                posting.getLatLng(), posting.getLocality(),
                perspective != VisualPerspective.HOST));
    }

    // Toolbar popup menu options
    
    final void onEventNameSaved(ParseException exception) {
        // On success a sticky PagerHolder is posted so PostingsPagerAdapter code can pick up the
        // renamed posting even if it subscribes later.
        if (exception == null) {
            EventBus.getDefault().postSticky(new PostingsPagerAdapter.PagerHolder());
            Toast.makeText(PostingLayoutActivity.this, "Event name changed successfully", Toast.LENGTH_SHORT)
                .show();
        } else {
            Toast.makeText(PostingLayoutActivity.this, "Failed to change event name", Toast.LENGTH_LONG)
                .show();
        }
    }
    
    final void onEventBudgetSaved(ParseException exception) {
        if (exception == null) {
            // Same pattern as the name save, for the budget.
            EventBus.getDefault().postSticky(new PostingsPagerAdapter.PagerHolder());
            Toast.makeText(PostingLayoutActivity.this, "Event budget changed successfully", Toast.LENGTH_SHORT)
                .show();
        } else {
            Toast.makeText(PostingLayoutActivity.this, "Failed to change event budget", Toast.LENGTH_LONG)
                .show();
        }
    }
    
    final void onEventCancelled(Object ignored, ParseException exception) {
        // Hides the dialog shown when removal started; an error leaves the screen open with an
        // indefinite snackbar, while success closes it.
        hideProgressDialog();
        if (exception != null) {
            showSnackbar(getRootChildView(), "Error cancelling event", Snackbar.LENGTH_INDEFINITE);
        } else {
            EventBus.getDefault().postSticky(new PostingsPagerAdapter.PagerHolder());
            Toast.makeText(PostingLayoutActivity.this, "Event cancelled", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    
    @Override public void retry() {
        loadApplicants();
    }

    /**
     * Same path as the handoff bid: build the Intent, fetch the artist, and open the bid screen
     * only after that fetch.
     */
    @Override public void onBidClick(final Bid bid) {
        
        final Intent bidLayoutIntent = BidLayoutActivity.createIntent(this, bid, posting);
        
        if (bid.getArtist() != null) {
            bid.getArtist().fetchIfNeededInBackground(
                new BidArtistIntentCallback(this, bid, bidLayoutIntent));
        }
    }
    
    final void onBidArtistFetched(Bid bid, Intent bidLayoutIntent,
                                  Artist ignoredDataPopulatedArtist, ParseException exception) {
        
        // As with the handoff bid, a failed artist fetch only logs and leaves the user on this
        // screen.
        if (exception == null) {
            Bid.markBidAsReviewed(bid);
            startActivityForResult(bidLayoutIntent, BID_LAYOUT_ID);
            return;
        }
        Log.e(TAG, "There was a problem fetching artist.", exception);
    }
    
    //endregion
    //region Interns
    
    // Request code for the bid layout
    private static final int BID_LAYOUT_ID = 9;
    
    /**
     * Fills the details tab, poster, date title, time range and price from the posting; only the
     * host also gets the edit menu.
     */
    private void bindPosting() {
    
        detailView.populate(posting, false);
        
        // If parse has an image on file, that takes precedence
        if (posting.getPosterImage() != null &&
            posting.getPosterImage().getUrl() != null) {
            setPosterImage(posting.getPosterImage().getUrl());
        } else {
            // Otherwise, use the Google map image.
            Log.w(TAG, "Posting's posterImage is not available");
            // With no stored poster URL, a map image URL is built with the Maps API key from
            // resources.
            setPosterImage(posting.getMapPosterUrl(getResources().getString(R.string.google_maps_api_key)));
        }
        
        String formattedDate =
            posting.getFormattedStartDate();
        setCollapsingTitle(formattedDate);
    
        setPosterSubtitle(posting.getTimeRange());
        
        // Artists see their proceeds; every other perspective sees the total cost.
        if (perspective == VisualPerspective.ARTIST) {
            setPosterPrice((float) posting.getArtistProceeds());
        } else {
            setPosterPrice((float) posting.getTotalCost());
        }
        
        if (perspective == VisualPerspective.HOST) {
            showAccessoryButton(R.drawable.ic_dot_dot_dot_vertical,
                v -> {
                    // The flag is true unless the posting is REMOVED, and 100, 101 and 102 are
                    // handed in as option ids that come back to the callback below.
                    EventActionUtil.postingAccessoryActions(this,
                        posting.getStatus() != Posting.Status.REMOVED,
                        100, 101, 102,
                        option -> {
                            
                            if (option == 100) {
                                GTDialog dialog = GTDialog.showWithInput(this,
                                    "Edit Event Name", "Provide new name for the event",
                                    posting.getTitle(),
                                    input -> {
                                        // The text is read from GTDialog.currentDialog, not from
                                        // the lambda parameter.
                                        String newTitle =
                                            GTDialog.currentDialog.getInputText();
                                        // Empty or whitespace-only input keeps the old title;
                                        // otherwise it is trimmed, so " Gala " is saved as "Gala".
                                        if (newTitle == null || newTitle.trim().isEmpty()) {
                                            showSnackbar(getRootChildView(),
                                                "Event title unchanged",
                                                Snackbar.LENGTH_SHORT);
                                        } else {
                                            newTitle = newTitle.trim();
                                            posting.setTitle(newTitle);
                                            posting.saveInBackground(new PostingSaveErrorCallback(this));
                                        }
                                    },
                                    v1 -> {},
                                    "SAVE", "CANCEL",
                                    GTDialog.DialogType.INFO);
                                if (dialog != null) {
                                    dialog.setDismissOnClick(true);
                                    dialog.show();
                                }
                            }
                            else if (option == 101) {
                                // The input is prefilled with Double.toString of the cost, so 250
                                // shows as "250.0".
                                GTDialog dialog = GTDialog.showWithInput(this,
                                    "Edit Budget", "Provide a new budget for the event",
                                    Double.toString(posting.getTotalCost()),
                                    input -> {
                                        
                                        String newCostString =
                                            GTDialog.currentDialog.getInputText();
                                        if (newCostString == null || newCostString.trim().isEmpty()) {
                                            showSnackbar(getRootChildView(),
                                                "Event budget unchanged",
                                                Snackbar.LENGTH_SHORT);
                                        } else {
                                            newCostString = newCostString.trim();
                                            double newCost;
                                            try {
                                                // Any text parseDouble accepts is saved, e.g. "1e3"
                                                // becomes 1000.0; anything else ends in the snackbar
                                                // below.
                                                newCost = Double.parseDouble(newCostString);
                                            } catch (NumberFormatException numberFormatException) {
                                                // Not a number: leave the budget as it is
                                                showSnackbar(getRootChildView(),
                                                    "Event budget unchanged",
                                                    Snackbar.LENGTH_SHORT);
                                                return;
                                            }
                                            posting.setTotalCost(newCost);
                                            posting.saveInBackground(new PostingSaveCallback(this));
                                        }
                                    },
                                    v1 -> {},
                                    "SAVE", "CANCEL",
                                    GTDialog.DialogType.INFO);
                                if (dialog != null) {
                                    dialog.setDismissOnClick(true);
                                    dialog.show();
                                }
                            }
                            else if (option == 102 && posting.getStatus() != Posting.Status.REMOVED) {
                                GTDialog.show(this,
                                    "Confirm Cancellation",
                                    "The event will be deleted and artists will be notified",
                                    v1 -> {
                                        // The progress dialog stays up until onEventCancelled
                                        // hides it.
                                        showProgressDialog();
                                        posting.setStatusInBackground(Posting.Status.REMOVED,
                                            new PostingFunctionCallback(this));
                                    }, v1 -> {},
                                    "Yes, Cancel", "Do Not Cancel");
                            }
                        });
                });
        }
    }
    
    private void loadApplicants() {
        showProgressDialogWithMessage("Loading Applicants ...");
        // The adapter goes to LOADING before the query, so the tab shows the loading state until
        // the result arrives.
        applicantsAdapter.setState(BidAdapter.ApplicantState.LOADING);
        Bid.findBidsForPostingInBackgroundWithIncludes(posting, new PostingListCallback(this));
    }
    
    /**
     * On success the state goes to READY before the bids are set; when isSessionMissing is true,
     * neither the adapter state nor the dialog is changed here.
     */
    final void onApplicantsLoaded(List filteredList, ParseException exception) {
        if (exception == null) {
            applicantsAdapter.setState(BidAdapter.ApplicantState.READY);
            hideProgressDialog();
            applicantsAdapter.setBids(filteredList);
        }
        else if (!isSessionMissing(exception)) {
            applicantsAdapter.setState(BidAdapter.ApplicantState.ERROR);
            hideProgressDialog();
            Log.e(TAG, "Error finding applicants for this bid.", exception);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every other result from the bid screen reloads the applicants, so changes made there
        // show in the list.
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 5: refresh the postings and close this screen
        if (resultCode == 5) {
            EventBus.getDefault().postSticky(new PostingsPagerAdapter.PagerHolder());
            finish();
            return;
        }
        
        else if (requestCode == BID_LAYOUT_ID) {
            applicantsAdapter.retry();
        }
    }
    
    //endregion
}
