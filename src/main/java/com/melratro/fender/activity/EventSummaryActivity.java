/*
 * Shows one event's details and, for saved events, its message thread. The label, colour and tap
 * behaviour of the hero action button come from the event's booking status and from whether the
 * viewer is the host or the artist. newIntent posts the event and perspective as a sticky EventBus
 * event, and handleEventSummaryEvent consumes it on the main thread and fills the event and
 * perspective fields that the other methods read. Chat, decline and problem-report text all pass
 * through one text input fragment, and its submit is routed by pendingAction. Server calls run in
 * the background and answer through the final on...Result callbacks, which hide the progress
 * dialog shown before the call.
 */
package com.melratro.fender.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.braintreepayments.api.models.PaymentMethodNonce;
import com.melratro.fender.R;
import com.melratro.fender.adapter.MessageAdapter;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.framework.app.GTDialog.DialogType;
import com.melratro.fender.framework.app.GTHeroLayoutActivity;
import com.melratro.fender.framework.app.GTTextInputFragment;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Event;
import com.melratro.fender.model.EventBookingStatus;
import com.melratro.fender.model.Format;
import com.melratro.fender.model.MelraTro;
import com.melratro.fender.model.Message;
import com.melratro.fender.model.ProblemReport;
import com.melratro.fender.model.User;
import com.melratro.fender.model.VisualPerspective;
import com.melratro.fender.util.CreditCardUtil;
import com.melratro.fender.util.DateTimeUtil;
import com.melratro.fender.util.EventActionUtil;
import com.melratro.fender.util.LocationUtil;
import com.melratro.fender.util.Log;
import com.melratro.fender.widget.EventedDetailView;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The adapter and the text input fragment are given this activity as their listener, so their
 * callbacks (onInputAction among them) land here.
 */
public class EventSummaryActivity extends GTHeroLayoutActivity implements MessageAdapter.PostingListener, GTTextInputFragment.TextInputListener {

    private static final String TAG = "EventSummaryActivity";
    private EventedDetailView detailView;
    /**
     * Starts as HOST and stays so until handleEventSummaryEvent copies the perspective from the
     * sticky event.
     */
    private VisualPerspective perspective = VisualPerspective.HOST;
    /**
     * Null until handleEventSummaryEvent runs, so most entry points return early on a null event.
     */
    Event event;
    /**
     * Built only for events that already have an objectId, and fetchMessages returns while it is
     * null, so an unsaved event never loads messages.
     */
    MessageAdapter messageAdapter;
    /**
     * Set to CHAT by the adapter's onCall or to DECLINE by showDeclineInput just before the input
     * fragment opens, and read by onInputAction on submit to choose what the text is for.
     */
    private PendingAction pendingAction;
    /**
     * Kept while open so a second tap reuses it instead of stacking another. A fragment already
     * held is reused as it is, so its title, hint and text stay those set when it was built.
     * Cancel and submit both set it to null.
     */
    private GTTextInputFragment inputFragment;
    /**
     * Last submitted trimmed text. sendChatMessage reads this field rather than the fragment, and
     * the chat fragment is prefilled with it.
     */
    private String draftMessage;

    /**
     * The returned intent carries no extras. The event and perspective travel as a sticky EventBus
     * post, which EventBus keeps and hands to a sticky subscriber that registers later. A newer
     * sticky post of the same type replaces the older one.
     */
    public static Intent newIntent(Context context, Event event, VisualPerspective perspective) {
        EventBus.getDefault().postSticky(new EventPerspective(event, perspective));

        return new Intent(context, EventSummaryActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent and then passed whole to addScrollTab as the Details tab.
        // detailView is looked up inside it.
        NestedScrollView eventedDetailView = (NestedScrollView) inflater.inflate(R.layout.evented_details, null);
        detailView = (EventedDetailView) eventedDetailView.findViewById(R.id.evented_details_view);
        // At this point this is usually still the default. handleEventSummaryEvent assigns the
        // real perspective again before populating the view.
        detailView.perspective = perspective;

        addScrollTab("Details", eventedDetailView);
        // The accessory menu acts only on the tip item, which opens the tip workflow under request
        // code 13. onActivityResult returns early for any code but 1, so that result only reaches
        // super.
        showAccessoryButton(R.drawable.ic_dot_dot_dot_vertical, view -> {
            EventActionUtil.eventAccessoryActions(this, menuId -> {
                if (menuId == R.id.report_problem) {
                    // Reporting a problem is not handled from this menu.
                } else if (menuId == R.id.tip) {
                    Intent intent = TipWorkflowActivity.createIntent(this, null, event.getArtist());
                    startActivityForResult(intent, 13);
                }
            });
        });
    }

    private BroadcastReceiver messageReceiver;

    @Override
    public void onResume() {
        super.onResume();

        // A new receiver is made on each resume and removed on pause, so one is registered while
        // the screen is resumed. Any local broadcast with the Parse push action reloads messages
        // without a progress dialog.
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reloadMessages();
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.parse.push.intent.RECEIVE");
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must be the same instance that onResume registered. It is cleared so the next resume
        // builds a fresh one.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        messageReceiver = null;
    }

    /**
     * HOST sees the button for every status except ARCHIVED. ARTIST sees it for SUBMITTED, or for
     * CONFIRMED only inside the start window. Example: now is 10:00 on day D, so the window runs
     * from 00:00 of D to the end of D+1 in the event's time zone; a start at 20:00 on D+1 shows
     * it, a start at 09:00 on D+2 does not. Because after() is strict, a start exactly at 00:00 of
     * D is excluded.
     */
    @Override
    protected Boolean shouldShowActionButton() {
        if (perspective == null || event == null) {
            return false;
        }

        switch (perspective) {
            case HOST:
                return event.getBookingStatus() != EventBookingStatus.ARCHIVED;
            case ARTIST:
                if (event.getBookingStatus() == EventBookingStatus.CONFIRMED) {
                    // The lower bound is the start of today in the event's native time zone, not
                    // the device's.
                    Date date = DateTimeUtil.getStartOfDay(new Date(), event.getNativeTimeZone());
                    // 86400000 ms is 24 hours. The upper bound is the end of that next day in the
                    // event's time zone, not a fixed 24-hour cutoff.
                    Date tomorrowDate = new Date(DateTimeUtil.nowMilliseconds() + 86400000L);
                    return event != null &&
                            event.getStartDate().after(date) &&
                            event.getStartDate().before(DateTimeUtil.getEndOfDay(tomorrowDate, event.getNativeTimeZone()));
                } else {
                    return event.getBookingStatus() == EventBookingStatus.SUBMITTED;
                }
            default:
                return false;
        }
    }

    /**
     * Applied once, at the end of handleEventSummaryEvent, so later status changes do not relabel
     * the button. For HOST, a status without its own case (for example ARCHIVED) only greys the
     * colour and keeps the current text. For ARTIST, anything other than SUBMITTED or CONFIRMED
     * inside the start window leaves text and colour as they were.
     */
    private void updateActionButton() {
        if (event == null) return;

        if (perspective == VisualPerspective.HOST) {
            switch (event.getBookingStatus()) {
                case DRAFT:
                    actionButton.setText("SEND MESSAGE");
                    actionButton.setBackgroundColor(getCompatColor(R.color.light_green));
                    break;
                case SUBMITTED:
                    actionButton.setText("SUBMITTED TO ARTIST");
                    actionButton.setBackgroundColor(getCompatColor(R.color.warning_yellow));
                    break;
                case CONFIRMED:
                    Date date = DateTimeUtil.getStartOfDay(new Date(), event.getNativeTimeZone());
                    Date tomorrowDate = new Date(DateTimeUtil.nowMilliseconds() + 86400000L);
                    // Same start window as shouldShowActionButton, from the start of today to the
                    // end of tomorrow in the event's time zone.
                    if (event != null &&
                            event.getStartDate().after(date) &&
                            event.getStartDate().before(DateTimeUtil.getEndOfDay(tomorrowDate, event.getNativeTimeZone()))) {
                        actionButton.setText("CHAT WITH STAGEHUB");
                        actionButton.setBackgroundColor(getCompatColor(R.color.pantone_orange));
                    } else {
                        actionButton.setText("EVENT BOOKED");
                        actionButton.setBackgroundColor(getCompatColor(R.color.light_green));
                    }
                    break;

                case COMPLETED:
                    actionButton.setText("TIP ARTIST");
                    actionButton.setBackgroundColor(getCompatColor(R.color.malibu));
                    break;

                case DECLINED:
                    actionButton.setText("EVENT DECLINED");
                    actionButton.setBackgroundColor(getCompatColor(R.color.red));
                    break;

                case CANCELED:
                    actionButton.setText("EVENT CANCELED");
                    actionButton.setBackgroundColor(getCompatColor(R.color.disabled_gray));
                    break;

                default:
                    actionButton.setBackgroundColor(getCompatColor(R.color.disabled_gray));
                    break;
            }
        } else {
            switch (event.getBookingStatus()) {
                case SUBMITTED:
                    actionButton.setBackgroundColor(getCompatColor(R.color.warning_yellow));
                    actionButton.setText("RESPOND TO HOST");
                    break;

                case CONFIRMED:
                    Date date = DateTimeUtil.getStartOfDay(new Date(), event.getNativeTimeZone());
                    Date tomorrowDate = new Date(DateTimeUtil.nowMilliseconds() + 86400000L);
                    if (event != null &&
                            event.getStartDate().after(date) &&
                            event.getStartDate().before(DateTimeUtil.getEndOfDay(tomorrowDate, event.getNativeTimeZone()))) {
                        actionButton.setText("CHAT WITH STAGEHUB");
                        actionButton.setBackgroundColor(getCompatColor(R.color.pantone_orange));
                    }
                    break;
            }
        }
    }

    /**
     * Follows the same status split as updateActionButton. A host with a DRAFT submits it and a
     * host with a COMPLETED event opens the tip workflow. An artist with a SUBMITTED event gets
     * the confirm or decline menu. Other host statuses show an information dialog, and other
     * artist statuses do nothing.
     */
    @Override
    protected void heroButtonTapped() {
        if (event == null) return;

        if (perspective == VisualPerspective.HOST) {
            switch (event.getBookingStatus()) {
                case DRAFT:
                    submitMessage();
                    break;

                case SUBMITTED:
                    GTDialog.show(this, "Submitted to Artist", "Your inquiry has been sent to the artist.", DialogType.INFO);
                    break;

                case CONFIRMED:
                    Date date = DateTimeUtil.getStartOfDay(new Date(), event.getNativeTimeZone());
                    Date tomorrowDate = new Date(DateTimeUtil.nowMilliseconds() + 86400000L);
                    if (event != null &&
                            event.getStartDate().after(date) &&
                            event.getStartDate().before(DateTimeUtil.getEndOfDay(tomorrowDate, event.getNativeTimeZone()))) {
                        // Events starting by the end of tomorrow show no dialog.
                    } else {
                        GTDialog.show(this, "Event Booked", "Your event is confirmed. Please message the artist for final details.", DialogType.INFO);
                    }
                    break;

                case COMPLETED:
                    Intent intent = TipWorkflowActivity.createIntent(this, null, event.getArtist());
                    startActivityForResult(intent, 13);
                    break;

                case DECLINED:
                    GTDialog.show(this, "Declined", "We are waiting for the artist to confirm the gig.", DialogType.INFO);
                    break;

                case CANCELED:
                    GTDialog.show(this, "Canceled", "You have canceled this event.", DialogType.INFO);
                    break;
            }
        } else {
            switch (event.getBookingStatus()) {
                case SUBMITTED:
                    promptBookingAction();
                    break;

                case CONFIRMED:
                    Date date = DateTimeUtil.getStartOfDay(new Date(), event.getNativeTimeZone());
                    Date tomorrowDate = new Date(DateTimeUtil.nowMilliseconds() + 86400000L);
                    if (event != null &&
                            event.getStartDate().after(date) &&
                            event.getStartDate().before(DateTimeUtil.getEndOfDay(tomorrowDate, event.getNativeTimeZone()))) {
                        // Upcoming confirmed events trigger no action.
                    }
                    break;
            }
        }
    }

    /**
     * The submission platform is set on the event before submit is called, and the outcome arrives
     * in onSubmitResult.
     */
    private void submitMessage() {
        if (event == null) return;
        showProgressDialogWithMessage("Sending...");
        event.setSubmissionPlatform();
        event.submit((submitted, error) -> onSubmitResult(submitted, error));
    }

    /**
     * On success the caller receives result code 5 and the screen finishes after the dialog is
     * shown. On failure the returned event is set back to DRAFT locally, the error is logged and
     * an error dialog is shown.
     */
    final void onSubmitResult(Event e, ParseException error) {
        hideProgressDialog();

        if (error == null) {
            GTDialog.show(this, "Sent", "Your message has been sent to the artist.", DialogType.INFO);
            setResult(5);
            finish();
        } else {
            e.setBookingStatus(EventBookingStatus.DRAFT);
            Log.e(TAG, "[Error] Event Submitting issue: " + error.getMessage(), error);
            GTDialog.show(this, "Error", "There was an error sending your message. Please contact us for more details.", DialogType.ERROR);
        }
    }

    /**
     * Opens the map only for an event with a location and no artist. With an artist attached, a
     * tap does nothing.
     */
    @Override
    protected void heroPosterTapped() {
        if (event == null) return;
        if (event.getLatLng() != null && event.getArtist() == null)  {
            startActivity(MapActivity.createIntent(this, event.getLatLng(), event.getFullAddress(), false));
        }
    }

    /**
     * The sticky event is removed first, so it is used once and is not handed to the next sticky
     * subscriber. A null holder or null event shows a dialog whose dismissal finishes the
     * activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleEventSummaryEvent(EventPerspective eventPerspective) {
        EventBus.getDefault().removeStickyEvent(EventPerspective.class);
        handOff = eventPerspective;
        if (eventPerspective == null || eventPerspective.event == null) {
            Log.e(TAG, "Invalid event selected");
            GTDialog.show(this, "Event not found", "Invalid event selected", view -> {
                finish();
            });
            return;
        }

        event = eventPerspective.event;
        perspective = eventPerspective.perspective;

        // A missing objectId marks an unsaved event. It gets default values: a start one day from
        // now, an end 7,200,000 ms (two hours) later, a fixed location, address and time zone, and
        // the current user as host. The accessory menu is hidden.
        if (event.getObjectId() == null) {
            event.setStartDate(DateTimeUtil.addDays(DateTimeUtil.nowDate(), 1));
            event.setEndDate(DateTimeUtil.addMillis(event.getStartDate(), 7200000L));
            event.setLocation(LocationUtil.PYRAMID_GEOPOINT);
            event.setAddress("100 Example Blvd");
            event.setTimeZone("America/Los_Angeles");
            hideAccessoryButton();

            User user = User.getCurrentUser();
            if (user != null) {
                event.setHost(user);
            }

            // Only String entries of the artist's genres are copied, and an entry that throws is
            // logged and skipped. A null or empty array leaves the event's genres untouched.
            if (event.getArtist() != null) {
                JSONArray genres = event.getArtist().getGenres();
                if (genres != null && genres.length() > 0) {
                    List<String> genreList = new ArrayList<>();

                    for (int i = 0; i < genres.length(); i++) {
                        try {
                            Object obj = genres.get(i);
                            if (obj instanceof String) {
                                genreList.add((String) obj);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    event.setGenres(genreList);
                }

                // A format that parses to NONE is not copied, and any other becomes a one-item
                // list of its value.
                Format format = Format.fromString(event.getArtist().getFormat());
                if (format != Format.NONE) {
                    event.setArtistFormats(Arrays.asList(format.getValue()));
                }
            }

            // Unsaved events take their title and subtitle from the local date-time getters, while
            // saved events use getFormattedStartDate and getTimeRange.
            setCollapsingTitle(event.getFormattedStartDateFromLocalDateTime());
            setPosterSubtitle(event.getTimeRangeFromLocalDateTime());
        } else {
            event.getArtist();
            // The adapter's retry reloads the thread, onCall opens the chat input, and the
            // separate lambda dials the artist.
            messageAdapter = new MessageAdapter(this, new MessageAdapter.MessageEventListener() {
                @Override
                public void onRetry() {
                    reloadMessages();
                }

                @Override
                public void onCall() {
                    // Set before the fragment opens so that onInputAction treats the submitted
                    // text as a chat message.
                    pendingAction = PendingAction.CHAT;
                    if (inputFragment == null) {
                        inputFragment = new GTTextInputFragment();
                        inputFragment.setListener(EventSummaryActivity.this);
                        inputFragment.setMessageText(draftMessage);
                    }

                    // The visibility check keeps repeated taps from showing the same fragment
                    // twice.
                    if (!inputFragment.isVisible())
                        showTextInputFragment();
                }
            }, () -> { dialArtist(); }, this, perspective, false);
            messageAdapter.setLoaded(true);
            addRefreshableTab("MESSAGES", messageAdapter);

            setCollapsingTitle(event.getFormattedStartDate());
            setPosterSubtitle(event.getTimeRange());
        }

        if (event.getArtist() != null &&
                event.getArtist().getPosterImage() != null) {
            setPosterImage(event.getArtist().getPosterImage().getUrl());
        }

        // The artist sees their proceeds and the host sees the total cost, both narrowed to float
        // for the poster.
        if (perspective == VisualPerspective.ARTIST) {
            setPosterPrice((float) event.getArtistProceeds());
        } else {
            setPosterPrice((float) event.getTotalCost());
        }

        // Assigned again here because onCreate copied the default perspective before this event
        // arrived.
        detailView.perspective = perspective;
        detailView.populate(event, false);
        // Passes true so that a progress dialog covers the first load. For unsaved events this
        // returns at once because messageAdapter is null.
        fetchMessages(true);

        updateActionButton();
    }

    private void dialArtist() {
        // ACTION_DIAL only opens the dialer with the number filled in. Nothing is dialled until
        // the user confirms. The number is only read once the artist's data has been loaded and a
        // phone value is set.
        if (event.getArtist().isDataAvailable() && event.getArtist().getPhone() != null && !event.getArtist().getPhone().isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + event.getArtist().getPhone()));
            startActivity(intent);
        } else {
            GTDialog.show(this, "Phone not available", "Artist has not set a phone number yet.", DialogType.ERROR);
        }
    }

    /**
     * Loads without a progress dialog. It is used by the push receiver and the adapter's retry.
     */
    private void reloadMessages() {
        fetchMessages(false);
    }

    /**
     * A true reload pairs showProgressDialog here with hideProgressDialog in onMessagesFetched.
     * The include paths ask Parse to return each message's source, receiver, and the event's
     * artist and user with it.
     */
    private void fetchMessages(Boolean reload) {
        if (event == null || messageAdapter == null) return;
        if (reload) {
            showProgressDialog();
        }

        Event.fetchMessagesInBackgroundWithIncludes(event, (list, error) -> onMessagesFetched(reload, list, error),
                new String[]{"source", "receiver", "event.artist", "event.user"});
    }

    /**
     * On success the adapter's list is replaced and the event's messages are marked read, with the
     * result passed to ignoreResult. Errors caused by a missing session are dropped silently, and
     * other errors are logged and shown in a snackbar.
     */
    final void onMessagesFetched(Boolean reload, List list, ParseException e) {
        if (reload) {
            hideProgressDialog();
        }

        if (e == null) {
            messageAdapter.setMessages(list);
            Message.markAsRead(event, EventSummaryActivity::ignoreResult);
        } else if (!isSessionMissing(e)) {
            Log.e(TAG, "There was an error fetching messages.", e);
            showSnackbar(getRootChildView(), "There was a problem loading messages. Please try again later.", Snackbar.LENGTH_LONG);
        }
    }


    /**
     * CANCEL dismisses and forgets the fragment. SUBMIT rejects text that is empty after trimming
     * and returns before dismissing, so the fragment stays open. Otherwise the trimmed text is
     * stored in draftMessage, the action for pendingAction is started, and the fragment is
     * dismissed without waiting for the result.
     */
    @Override
    public void onInputAction(GTTextInputFragment inputFragment, GTTextInputFragment.SubmitAction action, String text) {
        if (event == null) return;

        String trimmed = text.trim();
        switch (action) {
            case CANCEL:
                inputFragment.dismiss();
                this.inputFragment = null;
                break;

            case SUBMIT:
                if (trimmed.isEmpty()) {
                    GTDialog.show(this, "Message Required", "Can't send a blank message.", DialogType.NOT_ALLOWED);
                    return;
                }

                // Stored before dispatch because both the chat path and the decline path send
                // draftMessage.
                draftMessage = trimmed;

                if (pendingAction == PendingAction.DECLINE) {
                    showProgressDialog();
                    event.decline((declined, error) -> onDeclineResult(declined, error));
                } else if (pendingAction == PendingAction.CHAT) {
                    sendChatMessage();
                } else if (pendingAction == PendingAction.REPORT_PROBLEM) {
                    // The report is created now and filled in saveProblemReport once the artist is
                    // fetched. That path receives the untrimmed text.
                    ProblemReport report = new ProblemReport();
                    showProgressDialog();
                    event.getArtist().fetchIfNeededInBackground(
                            (ParseObject parseObject, ParseException error) -> saveProblemReport(report, text, parseObject, error));
                }

                inputFragment.dismiss();
                this.inputFragment = null;
                break;
        }
    }

    /**
     * On success the decline reason in draftMessage is sent as a chat message, the button is
     * hidden and finish() is called straight after the send starts, so the chat callback arrives
     * while the activity is finishing.
     */
    final void onDeclineResult(Event e, ParseException error) {
        hideProgressDialog();
        if (error == null) {
            sendChatMessage();
            actionButton.setVisibility(View.GONE);
            finish();
        } else {
            showSnackbar(getRootChildView(), "Sorry. There was a problem confirming this booking. Please try again later.", Snackbar.LENGTH_LONG);
        }
    }

    enum PendingAction {CHAT, DECLINE, REPORT_PROBLEM}

    /**
     * Runs after the artist fetch. On a fetch error it only hides the dialog. Otherwise it fills
     * the report from the event, its artist, host and the artist's manager, plus the text and
     * current user, updates the ACL and saves.
     */
    final void saveProblemReport(ProblemReport report, String text, ParseObject parseObject, ParseException error) {
        hideProgressDialog();
        if (error == null) {
            report.setEvent(event);
            report.setArtist(event.getArtist());
            report.setHost(event.getHost());
            report.setManager(event.getArtist().getManager());
            report.setMessage(text);
            report.setReporter(User.getCurrentUser());
            report.updateACL();
            showProgressDialog();
            report.saveInBackground(saveError -> onProblemReportSaved(report, saveError));
        }
    }

    /**
     * After a save the cloud function is called with the event and report ids and a null callback,
     * so its result is not handled here. A save error, or an event that has become null, shows the
     * failure snackbar.
     */
    final void onProblemReportSaved(ProblemReport report, ParseException error) {
        hideProgressDialog();
        if (error == null && event != null) {
            String eventId = event.getObjectId();
            String reportId = report.getObjectId();
            Map<String,Object> params = new HashMap<>();
            params.put("event_id", eventId);
            params.put("report_id", reportId);
            MelraTro.callInBackground(MelraTro.ParseFunction.EVENT_REPORT_PROBLEM, params, null);

            showSnackbar(getRootChildView(), "Problem report submitted successfully.", Snackbar.LENGTH_LONG);
        } else {
            showSnackbar(getRootChildView(), "There was a problem submitting your problem report. Please try again later.", Snackbar.LENGTH_LONG);
        }
    }

    /**
     * The artist is fetched first if it is not loaded, so that the message can be built against
     * full artist data.
     */
    private void sendChatMessage() {
        showProgressDialogWithMessage("Sending Message ...");
        event.getArtist().fetchIfNeededInBackground(
                (Artist artist, ParseException error) -> onChatArtistFetched(artist, error));
    }

    /**
     * The message text comes from draftMessage and the receiver from destinationUser.
     * saveEventually lets Parse save it whenever it can, and the message is added to the adapter
     * at once instead of after the save.
     */
    final void onChatArtistFetched(Artist artist, ParseException e) {
        hideProgressDialog();
        if (e == null) {
            final Message message = new Message();
            message.setEvent(event);
            message.setSender(User.getCurrentUser());
            message.setContent(draftMessage);
            message.setReceiver(message.destinationUser());
            message.saveEventually();
            messageAdapter.addMessage(message);
        } else if (!isSessionMissing(e)) {
            GTDialog.show(this, "Error", "There was a problem sending your message.", DialogType.ERROR);
            Log.e(TAG, "There was an error sending message.", e);
        }
    }

    /**
     * Confirm leads to confirmBooking, and decline opens the decline input.
     */
    private void promptBookingAction() {
        EventActionUtil.showConfirmDeclineActions(EventSummaryActivity.this, menuId -> {
           if (menuId == R.id.confirm_booking) {
               confirmBooking();
           } else if (menuId == R.id.decline_booking) {
               showDeclineInput();
           }
        });
    }

    /**
     * Marks the next submit as a decline. A fragment already held is reused with its existing
     * title and text.
     */
    private void showDeclineInput() {
        pendingAction = PendingAction.DECLINE;
        if (inputFragment == null) {
            inputFragment = new GTTextInputFragment();
            inputFragment.setTitle("Decline Message");
            inputFragment.setHint("Provide a reason why your are declining.");
            inputFragment.setListener(EventSummaryActivity.this);
            inputFragment.setMessageText("");
        }

        if (!inputFragment.isVisible())
            showTextInputFragment();
    }

    /**
     * An event without an artist is only logged, and no confirmation is sent.
     */
    private void confirmBooking() {
        if (event == null || event.getArtist() == null) {
            Log.e(TAG, "Event is invalid or has no artist.");
            return;
        }

        performConfirm();
    }

    private void performConfirm() {
        // Nothing is started once the activity is finishing or destroyed, since the progress
        // dialog and callback would target a dead screen.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (event != null) {
            showProgressDialogWithMessage("Confirming event ...");
            event.confirm((confirmed, error) -> onConfirmResult(confirmed, error));
        }
    }

    /**
     * The parameter event hides the field, so the code here works only on the button and the
     * dialogs. On success the action button is hidden so the booking cannot be confirmed twice
     * from this screen.
     */
    final void onConfirmResult(Event event, ParseException error) {
        hideProgressDialog();
        if (error == null) {
            if (actionButton != null) {
                actionButton.setVisibility(View.GONE);
            }

            GTDialog.show(this, "Booking Confirmed", "Congratulations! Booking successfully confirmed!");
        } else {
            showSnackbar(getRootChildView(), "Sorry. There was a problem confirming this booking. Please try again later.", Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Runs only for the host. The artist must be loaded and have an email address, otherwise an
     * error dialog is shown. The chooser lets the user pick the mail app.
     */
    @Override public void onEmail() {
        if (perspective != VisualPerspective.HOST) {
            return;
        }

        Artist artist = event.getArtist();
        if (artist == null || !artist.isDataAvailable() || artist.getEmail() == null) {
            GTDialog.show(this, "Email not available", "Artist has not set an email address yet.", DialogType.ERROR);
            return;
        }

        Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);
        sendEmailIntent.setType("text/html");
        sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{artist.getEmail()});
        sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, "StageHub Event - " + artist.getName());
        sendEmailIntent.putExtra(Intent.EXTRA_TEXT, "Hi, I have some important information regarding the event.");
        startActivity(Intent.createChooser(sendEmailIntent, "Send Email"));
    }

    /**
     * The transaction is added to the back stack before show() commits it, so Back dismisses the
     * input. A null fragment is only logged.
     */
    private void showTextInputFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack("fragment_text_input");
        if (inputFragment != null) {
            inputFragment.show(transaction, "fragment_text_input");
        } else {
            Log.e(TAG, "Failed to show text input fragment.");
        }
    }

    /**
     * For request code 160 a granted first result dials the artist. The loop runs once per
     * requested permission and checks grantResults[0] each time.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        for (int i = 0; i < permissions.length; i++) {
            switch (requestCode) {
                case 160:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        dialArtist();
                    }
                    break;
            }
        }
    }

    /**
     * Handles only request code 1 with RESULT_OK. It reads the Braintree drop-in nonce and, when a
     * user is logged in, asks the server to create a payment method for that user.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != 1)
            return;

        if (resultCode != Activity.RESULT_OK)
            return;

        // Casts the Parcelable extra to PaymentMethodNonce and calls getNonce on it directly, with
        // no null check.
        String nonce = ((PaymentMethodNonce)
                data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE"))
                .getNonce();

        final User user = User.getCurrentUser();
        if (user == null) return;

        showProgressDialogWithMessage("Updating payment method ...");
        CreditCardUtil.createPaymentMethod(nonce, user.getObjectId(), (result, error) -> onPaymentMethodCreated(user, result, error));
    }

    /**
     * Expects the map to hold a "data" map with a non-empty "customer_id". That id is set on the
     * user and saved, and the previous value is kept for rollback. An empty id, or any exception
     * from the casts or lookups, shows the same error. A CACHE_MISS error gets no log and no
     * dialog.
     */
    final void onPaymentMethodCreated(User user, Map map, ParseException error) {
        if (error == null) {

            try {
                HashMap<String, Object> data = (HashMap<String, Object>) map.get("data");
                String customerId = (String) data.get("customer_id");
                Log.d(TAG, "customer_id: " + customerId);
                if (!TextUtils.isEmpty(customerId)) {
                    String old_value = user.getCustomerId();
                    user.setCustomerId(customerId);
                    user.saveInBackground(saveError -> onCustomerIdSaved(old_value, user, saveError));
                } else {
                    hideProgressDialog();
                    Log.e(TAG, "There was a problem updating user payment method - empty customer id.");
                    GTDialog.show(this, "Error", "There was a problem updating your payment method.", DialogType.ERROR);
                }
            } catch (Exception e) {
                hideProgressDialog();
                Log.e(TAG, "There was a problem updating user payment method.", e);
                GTDialog.show(this, "Error", "There was a problem updating your payment method.", DialogType.ERROR);
            }
        } else if (error.getCode() != ParseException.CACHE_MISS){
                hideProgressDialog();
                Log.e(TAG, "There was a problem updating user payment method.", error);
                GTDialog.show(this, "Error", "There was a problem updating your payment method.", DialogType.ERROR);
        }
    }

    /**
     * After a failed save the previous customer id is restored only if there was one, and the new
     * id is kept otherwise.
     */
    final void onCustomerIdSaved(String old_value, User user, ParseException e) {
        hideProgressDialog();
        if (e != null) {
            if (old_value != null) {
                user.setCustomerId(old_value);
            }

            Log.e(TAG, "There was a problem updating user payment method.", e);
            GTDialog.show(this, "Error", "There was a problem updating your payment method.", DialogType.ERROR);
        }
    }



    /**
     * Holds the event and perspective for the sticky post. Its class is also the key that
     * removeStickyEvent uses.
     */
    private static class EventPerspective {
        private final Event event;
        private final VisualPerspective perspective;

        EventPerspective(Event event, VisualPerspective perspective) {
            this.event = event;
            this.perspective = perspective;
        }
    }

    /**
     * A do-nothing callback for Message.markAsRead, whose outcome this screen ignores.
     */
    static final void ignoreResult(Object o, ParseException e) {
    }
}
