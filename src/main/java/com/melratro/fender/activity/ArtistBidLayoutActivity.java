/*
 * Shows one of an artist's bids on a gig posting: a Details tab with the posting and a Messages
 * tab with the bid's chat thread, under a hero poster and an action button. The bid and artist
 * come from a sticky EventBus event. A chain of background fetches then loads the bid, posting,
 * posting owner, artist and manager, binding the posting midway and loading messages at the end,
 * and most steps stop silently on an error. While the screen is resumed, a local push broadcast
 * reloads the messages. The action button reflects the bid status and lets a submitted bid be
 * withdrawn through a cloud function.
 */
package com.melratro.fender.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;

import com.melratro.fender.R;
import com.melratro.fender.adapter.MessageAdapter;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.framework.app.GTHeroLayoutActivity;
import com.melratro.fender.framework.app.GTTextInputFragment;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Bid;
import com.melratro.fender.model.MelraTro;
import com.melratro.fender.model.Message;
import com.melratro.fender.model.Posting;
import com.melratro.fender.model.User;
import com.melratro.fender.model.VisualPerspective;
import com.melratro.fender.util.Log;
import com.melratro.fender.widget.EventedDetailView;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArtistBidLayoutActivity extends GTHeroLayoutActivity implements
        MessageAdapter.PostingListener,
        MessageAdapter.MessageEventListener,
        GTTextInputFragment.TextInputListener {

    /**
     * Carries the bid and the artist from createIntent to the subscriber. Either may be null,
     * which the handler reports as an invalid bid.
     */
    private static class BidArtistEvent {
        private final Bid bid;
        private final Artist artist;

        public BidArtistEvent(Bid bid, Artist artist) {
            this.bid = bid;
            this.artist = artist;
        }
    }

    public static Intent createIntent(Context context, Bid bid, Artist artist) {
        EventBus.getDefault().postSticky(new BidArtistEvent(bid, artist));
        return new Intent(context, ArtistBidLayoutActivity.class);
    }

    /**
     * Set from the handoff event, and null until it arrives.
     */
    private Bid bid;
    private Artist artist;
    /**
     * Taken from the bid in onBidFetched. It is used by binding, the map tap, withdrawal and
     * message loading.
     */
    private Posting posting;
    private EventedDetailView detailView;
    private MessageAdapter messagesAdapter;
    private GTTextInputFragment textInputFragment;
    /**
     * Text of the last submitted message. It seeds the input dialog only when that dialog is first
     * created.
     */
    private String pendingMessage = "";
    /**
     * Recreated in each onResume and unregistered in onPause, so pushes reload messages only while
     * the screen is in front.
     */
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog stays up until the handoff event arrives and handleArtistBidLayoutEvent hides
        // it.
        showProgressDialog();

        NestedScrollView detailScrollView = (NestedScrollView) getLayoutInflater().inflate(R.layout.evented_details, null);
        detailView = (EventedDetailView) detailScrollView.findViewById(R.id.evented_details_view);
        addScrollTab("Details", detailScrollView);

        // The call action is a lambda that runs callArtist, and the other listeners are this
        // activity.
        messagesAdapter = new MessageAdapter(this, this, () -> callArtist(), this, VisualPerspective.ARTIST, false);
        addRefreshableTab("Messages", messagesAdapter);

        setPosterTitleMaxLines(1);
        setPosterSubtitleLines(30);
        setPosterPlaceholder(R.drawable.venue_placeholder);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadMessages();
            }
        };
        // Listens for Parse push broadcasts sent through LocalBroadcastManager. Any such push
        // triggers loadMessages, whatever its content.
        IntentFilter filter = new IntentFilter("com.parse.push.intent.RECEIVE");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleArtistBidLayoutEvent(BidArtistEvent event) {
        // The event is removed so it is not delivered again to a later instance.
        EventBus.getDefault().removeStickyEvent(BidArtistEvent.class);
        handOff = event;
        hideProgressDialog();

        // If the event is null, the earlier bid and artist are kept.
        if (event != null) {
            bid = event.bid;
            artist = event.artist;
        }

        if (bid == null || artist == null) {
            // The dialog's button finishes the activity.
            GTDialog.show(this, "Invalid Bid", "Bid doesn't exist", view -> finish());
            return;
        }
        bid.fetchIfNeededInBackground(new ArtistBidFetchCallback(this));
    }

    /**
     * Errors end the chain here without any message to the user.
     */
    final void onBidFetched(ParseObject parseObject, ParseException e) {

        if (e != null) {
            return;
        }
        // A bid whose artist differs from the handed-over artist is refused, and the screen closes
        // from the dialog.
        if (!artist.equals(bid.getArtist())) {
            GTDialog.show(this, "Invalid Artist Bid", "Artist and Bid don't match", view -> finish());
            return;
        }
        posting = bid.getPosting();
        if (posting == null) {
            return;
        }
        // The remaining steps fetch the posting's owner, then the artist and its manager. Each
        // callback stops on an error or on a null object.
        posting.fetchIfNeededInBackground(new ArtistBidPostingFetchCallback(this));
    }

    final void onPostingFetched(ParseObject parseObject, ParseException e) {
        if (e != null) {
            return;
        }
        User user = posting.getUser();
        if (user == null) {
            return;
        }
        user.fetchIfNeededInBackground(new ArtistBidPostingDetailsCallback(this));
    }

    /**
     * The posting and its owner are loaded by now, so the details and poster are bound before the
     * artist and manager fetches.
     */
    final void onPostingDetailsFetched(ParseObject parseObject, ParseException e) {
        if (e != null) {
            return;
        }
        bindPosting();
        artist.fetchIfNeededInBackground(new ArtistBidManagerCallback(this));
    }

    final void onManagerFetched(ParseObject parseObject, ParseException e) {
        if (e != null) {
            return;
        }
        User manager = artist.getManager();
        if (manager == null) {
            return;
        }
        manager.fetchIfNeededInBackground(new ArtistBidPostingRefreshCallback(this));
    }

    /**
     * Runs after the manager fetch and is the last step before messages load.
     */
    final void onPostingRefreshed(ParseObject parseObject, ParseException e) {
        if (e != null) {
            return;
        }
        loadMessages();
    }

    private void callArtist() {

        // Checks that the artist's data is loaded and a phone value is set.
        if (bid.getArtist().isDataAvailable() && bid.getArtist().getPhone() != null && !bid.getArtist().getPhone().isEmpty()) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
            callIntent.setData(Uri.parse("tel:" + bid.getArtist().getPhone()));
            startActivity(callIntent);
        } else {
            // Shown when the artist's data isn't loaded, or when the phone is null or empty.
            GTDialog.show(this, "Phone not available", "Artist has not set a phone number yet.", GTDialog.DialogType.ERROR);
        }
    }

    /**
     * Needs the posting and its owner fetched. It fills the details view, poster, title, time
     * range and price, then sets the action button.
     */
    private void bindPosting() {

        detailView.populate(posting, false);
        if (posting.getPosterImage() != null && posting.getPosterImage().getUrl() != null) {
            setPosterImage(posting.getPosterImage().getUrl());
        } else {
            Log.w("ArtistBidLayoutActivity", "Posting's posterImage is not available");
            // Without a poster image URL, the posting's map poster URL is used instead, built with
            // the Maps key from the resources.
            setPosterImage(posting.getMapPosterUrl(getResources().getString(R.string.google_maps_api_key)));
        }
        setCollapsingTitle(posting.getFormattedStartDate());
        setPosterSubtitle(posting.getTimeRange());
        // The artist's proceeds are passed as a float price.
        setPosterPrice((float) posting.getArtistProceeds());
        updateActionButton();
    }

    @Override
    protected void heroPosterTapped() {
        // Taps before the posting is loaded, or on a posting without coordinates, do nothing.
        if (posting == null || posting.getLatLng() == null) {
            return;
        }
        startActivity(MapActivity.createIntent(this, posting.getLatLng(), posting.getLocality(), true));
    }

    private void updateActionButton() {
        if (bid == null) {
            return;
        }
        // Only a submitted bid gets a click action. The other three statuses show a label and
        // colour with no listener, and any other status leaves the button untouched.
        switch (bid.getStatus()) {
            case WITHDRAWN:
                actionButton.setText("SUBMISSION WITHDRAWN");
                actionButton.setBackgroundColor(getCompatColor(R.color.disabled_gray));
                actionButton.setOnClickListener(null);
                break;
            case SUBMITTED:
                actionButton.setText("WITHDRAW SUBMISSION");
                actionButton.setBackgroundColor(getCompatColor(R.color.red));
                actionButton.setOnClickListener((view) -> confirmWithdraw());
                break;
            case ACCEPTED:
                actionButton.setText("ACCEPTED");
                actionButton.setBackgroundColor(getCompatColor(R.color.blue));
                actionButton.setOnClickListener(null);
                break;
            case REJECTED:
                actionButton.setText("NOT SELECTED");
                actionButton.setBackgroundColor(getCompatColor(R.color.gray_medium));
                actionButton.setOnClickListener(null);
                break;
        }
    }

    /**
     * Withdrawal runs only from the confirm button, and the other button's handler does nothing.
     */
    private void confirmWithdraw() {
        GTDialog.show(this,
                "Withdraw this submission?",
                "You are no longer interested in this gig.",
                view -> withdrawBid(),
                view -> {
                },
                "Withdraw",
                "Nevermind", GTDialog.DialogType.WARNING);
    }

    private void withdrawBid() {
        // Every id must be known, since each one is sent to the server.
        if (bid == null || bid.getObjectId() == null || posting == null || posting.getObjectId() == null) {
            return;
        }
        showProgressDialogWithMessage("Withdrawing Bid...");
        Map<String, Object> params = new HashMap<>();
        params.put("id", bid.getObjectId());
        // The status is sent in its getValue form, not as the enum.
        params.put("status", Bid.Status.WITHDRAWN.getValue());
        params.put("posting_id", posting.getObjectId());
        // The server function sets the bid status, and onBidWithdrawn receives the outcome.
        MelraTro.callInBackground(MelraTro.ParseFunction.SET_BID_STATUS, params, new ArtistBidFunctionCallback(this));
    }

    final void onBidWithdrawn(Object obj, ParseException e) {
        hideProgressDialog();
        if (e == null) {
            // On success the posting is fetched again, and the button is hidden once that fetch
            // returns.
            posting.fetchInBackground(new ArtistBidHideActionCallback(this));

        } else {
            GTDialog.show(this, "Error", "Failed to withdraw bid: " + e.getMessage(), GTDialog.DialogType.ERROR);
        }
    }

    /**
     * Hides the button whatever the posting fetch returned, and both parameters go unread.
     */
    final void hideActionButton(ParseObject parseObject, ParseException exception) {
        actionButton.setVisibility(View.GONE);
    }

    // Messages
    private void loadMessages() {
        // Push broadcasts that arrive before the fetch chain has set the posting do nothing.
        if (posting == null || bid == null) {
            return;
        }
        Message.findAllWithBidInBackground(bid, new ArtistBidFindCallback(this));
    }

    /**
     * Errors with code CACHE_MISS are ignored. Other errors refresh the adapter and are logged.
     */
    final void onMessagesFetched(List list, ParseException exception) {
        if (exception == null) {
            // The bid's posting is fetched if needed, and the message list is passed along with
            // it.
            bid.getPosting().fetchIfNeededInBackground(new ArtistBidPostingCallback(this, list));
        } else if (exception.getCode() != ParseException.CACHE_MISS) {
            messagesAdapter.notifyChanged();
            Log.e("ArtistBidLayoutActivity", "There was a problem fetching messages.", exception);
        }
    }

    final void onPostingUserFetched(List list, Posting posting, ParseException ex) {
        // The posting's owner must be loaded because it becomes the sender of the posting note.
        if (ex == null && posting != null) {
            posting.getUser().fetchIfNeededInBackground(new ArtistBidPostingUserCallback(this, posting, list));
        }
    }

    /**
     * Builds the thread head: the posting note first, then, in onManagerMessagesFetched, the
     * manager's bid note, then the fetched messages. With no manager or an empty bid note, the
     * posting note and fetched messages are passed to the adapter directly.
     */
    final void onPosterFetched(Posting posting, List list, User posterUser, ParseException ex) {
        // On an error nothing is passed to the adapter, so the previous thread stays shown.
        if (ex == null) {
            List posterMessages = new ArrayList<>();
            String note = posting.getNote();
            // A posting note is added only when the posting has an owner and the note is
            // non-empty.
            if (posting.getUser() != null && note != null && !note.isEmpty()) {
                Message message = new Message();
                message.setSender(posting.getUser());
                message.setContent(note);
                posterMessages.add(message);
            }
            String bidNote = bid.getNote();
            if (artist != null && artist.getManager() != null && bidNote != null && !bidNote.isEmpty()) {
                artist.getManager().fetchIfNeededInBackground(new ArtistBidUserCallback(this, posterMessages, list));
            } else {
                if (list != null) {
                    posterMessages.addAll(list);
                    // Messages are marked read only when the bid counts unread messages for the
                    // artist.
                    if (bid.getUnreadMessagesArtist() > 0) {
                        Message.markAsRead(bid, ArtistBidStaticCallback.INSTANCE);
                    }
                }
                // setLoaded receives whether chat is enabled for this bid.
                messagesAdapter.setLoaded(bid.isChatEnabled());
                messagesAdapter.setMessages(posterMessages);
            }
        }
    }

    /**
     * messages is the list built in onPosterFetched and is extended in place. managerMessages is
     * the fetched thread, appended after the bid note.
     */
    final void onManagerMessagesFetched(List messages, List managerMessages, User managerUser, ParseException ex) {
        if (ex == null) {
            Message message = new Message();
            message.setSender(artist.getManager());
            // The manager is shown as the sender of the bid's note.
            message.setContent(bid.getNote());
            messages.add(message);
            if (managerMessages != null) {
                messages.addAll(managerMessages);
                if (bid.getUnreadMessagesArtist() > 0) {
                    Message.markAsRead(bid, ArtistBidStaticCallback.INSTANCE);
                }
            }
            messagesAdapter.setLoaded(bid.isChatEnabled());
            messagesAdapter.setMessages(messages);
        }
    }

    /**
     * The bid arrives as an Object, so it is type-checked. On success its local unread count is
     * zeroed, so the next load skips markAsRead.
     */
    static final void onBidReadMarked(Object bid, ParseException ex) {
        if (ex == null && (bid instanceof Bid)) {
            ((Bid) bid).setUnreadMessagesArtist(0);
        }
    }

    @Override
    public void onRetry() {
        loadMessages();
    }

    @Override
    public void onCall() {

        // The fragment is created once and reused, so pendingMessage seeds its text only at
        // creation.
        if (textInputFragment == null) {
            textInputFragment = new GTTextInputFragment();
            textInputFragment.setListener(this);
            textInputFragment.setMessageText(pendingMessage);
        }

        // Keeps the dialog from being shown a second time while it is already up.
        if (!textInputFragment.isVisible()) {
            textInputFragment.show(getSupportFragmentManager(), "fragment_text_input");
        }
    }

    @Override
    public void onInputAction(GTTextInputFragment fragment, GTTextInputFragment.SubmitAction action, String text) {
        // Leading and trailing whitespace is dropped before the check for blank input.
        String message = text.trim();

        switch (action) {
            case CANCEL:
                fragment.dismiss();
                break;
            case SUBMIT:
                // A blank message keeps the dialog open and shows an error.
                if (message.isEmpty()) {
                    GTDialog.show(this, "Message Required", "Can't send a blank message.", GTDialog.DialogType.NOT_ALLOWED);
                    return;
                }
                pendingMessage = message;
                Message newMessage = new Message();
                newMessage.setBid(bid);
                newMessage.setSender(User.getCurrentUser());
                newMessage.setContent(pendingMessage);
                // The receiver comes from destinationUser, which is called after the bid and
                // sender are set.
                newMessage.setReceiver(newMessage.destinationUser());
                // The message is added to the adapter only once the save succeeds.
                newMessage.saveInBackground(ex -> {
                    if (ex == null) {
                        messagesAdapter.addMessage(newMessage);
                    } else {
                        GTDialog.show(this, "Error", "Failed to send message: " + ex.getMessage(), GTDialog.DialogType.ERROR);
                    }
                });
                // The dialog closes at once. A failed save shows an error dialog afterwards, and
                // the text stays in pendingMessage.
                fragment.dismiss();
        }
    }

    public void onTextInputDismissed() {

    }

    /**
     * The email button is hidden for the artist perspective, so there is nothing to send.
     */
    @Override
    public void onEmail() {

    }
}
