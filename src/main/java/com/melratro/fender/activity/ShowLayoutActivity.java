/*
 * Displays one show as a hero poster with an artist banner, a scrolling Details tab and a
 * refreshable Schedule tab of the venue's other upcoming shows. A single action button either
 * starts a tip or adds a calendar reminder. The show does not arrive in the intent: createIntent
 * posts it as a sticky ShowEvent, and handleShowLayoutEvent consumes it. That handler fills the
 * views, starts the background loads and chooses the button state from the check-in time and
 * location. heroButtonTapped reads that state after re-checking login, location permission and
 * mock location. AdPrefetchTask downloads the sponsored ad poster used by the dialog shown on
 * automatic check-in.
 */
package com.melratro.fender.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braintreepayments.api.exceptions.ErrorWithResponse;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melratro.fender.R;
import com.melratro.fender.adapter.ShowsAdapter;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.framework.app.GTHeroLayoutActivity;
import com.melratro.fender.framework.app.SponsoredAdDialog;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Show;
import com.melratro.fender.model.SponsoredAd;
import com.melratro.fender.model.User;
import com.melratro.fender.util.DateTimeUtil;
import com.melratro.fender.util.GTParseConfig;
import com.melratro.fender.util.LocationUtil;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.ShareUtil;
import com.melratro.fender.widget.ShowDetailsView;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowLayoutActivity
        extends GTHeroLayoutActivity
        implements com.braintreepayments.api.interfaces.BraintreeCancelListener, com.braintreepayments.api.interfaces.BraintreeErrorListener, ShowsAdapter.ShowListener {
    /**
     * Creates the intent for this activity and posts the show as a sticky event for it.
     *
     * @param context Currently launching context.
     * @param show    Show to display.
     * @return Intent for launching the activity which handles displaying the show.
     */
    public static Intent createIntent(Context context, Show show) {
        // Passes finishOnBack as false, so back presses and menu items follow the superclass
        // behaviour.
        return createIntent(context, show, false);
    }

    /**
     * Creates the intent for this activity and posts the show as a sticky event for it.
     *
     * @param context       Currently launching context.
     * @param show          Show to display.
     * @param finishOnBack  Indicates if this activity should finish when the back button clicked.
     * @return  Intent for launching the activity which handles displaying the show.
     */
    public static Intent createIntent(
            Context context, Show show, boolean finishOnBack) {
        // The show must be non-null. Its venue fetch starts here, so the later
        // fetchIfNeededInBackground in handleShowLayoutEvent may find the venue already loaded.
        show.getVenue().fetchIfNeededInBackground();
        // A sticky post replaces any earlier ShowEvent of this class. It reaches subscribers
        // registered now as well as those that register later, which is why onShowClick
        // unregisters before calling this.
        EventBus.getDefault().postSticky(new ShowEvent(show, finishOnBack));
        // The intent carries no extras; all show data travels through the event bus.
        return new Intent(context, ShowLayoutActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The details layout is inflated without a parent and then added as a tab by addScrollTab.
        NestedScrollView detailsScrollView
                = (NestedScrollView)getLayoutInflater()
                .inflate(R.layout.show_layout_details, null);

        showDetailsView = (ShowDetailsView)detailsScrollView
                .findViewById(R.id.show_details_view);
        shareablePosterView = detailsScrollView.findViewById(R.id.shareable_show_poster);

        // Details tab
        addScrollTab("Details", detailsScrollView);

        // Initialize the adapter
        scheduleAdapter = new ShowsAdapter(
                this, this, ShowsAdapter.ShowLayout.SHOW_LAYOUT);
        // Starts in LOADING so the Schedule tab shows progress until onUpcomingShowsLoaded sets
        // READY or ERROR.
        scheduleAdapter.setState(ShowsAdapter.VenueShowsState.LOADING);

        addRefreshableTab("Schedule", scheduleAdapter);

        // Default action button color
        actionButton.setBackgroundColor(getCompatColor(R.color.checkin_btn));

        // Set the placeholder image
        setPosterPlaceholder(R.drawable.venue_placeholder);

        // Add banner view overlay
        View showTitleBannerOverlay
                = getLayoutInflater().inflate(R.layout.hero_poster_titles_icon_overlay, null);
        // The banner fields must be bound before any ShowEvent is handled, because
        // handleShowLayoutEvent writes to them.
        bindBannerViews(showTitleBannerOverlay);
        setPosterOverlay(showTitleBannerOverlay);

        titleTextView.addOnLayoutChangeListener(
                (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    // Keeps the expanded title clear of the banner. The margin is overlay height
                    // minus title bottom plus R.dimen.margin; for example, a 300 px overlay, a
                    // title bottom at 240 and a 16 px margin give 76 px.
                    setExpandedTitleMargin(
                            showTitleBannerOverlay.getHeight()
                                    - bottom
                                    + getResources().getDimensionPixelSize(R.dimen.margin));
                });

        bannerView.setOnClickListener(view -> {
            // Does nothing until a show with an artist has arrived. The fetch callback opens the
            // profile only when the fetch succeeds.
            if (show != null && show.getArtist() != null) {
                show.getArtist().fetchIfNeededInBackground(this::openArtistProfile);
            }
        });

        // Toolbar share button with a white tint
        showAccessoryButtonWithTint(
                R.drawable.ic_dot_dot_dot_vertical,
                R.color.white,
                view -> shareShow());
    }

    /**
     * Opens the current show's artist rather than the fetched object. A failed fetch is ignored
     * without any message.
     */
    final void openArtistProfile(ParseObject object, ParseException e) {
        if (e == null && object != null) {
            startActivity(ArtistProfileActivity.createIntent(this, show.getArtist(), true));
        }
    }

    // Banner Views
    private TextView titleTextView;
    private View bannerView;
    private View shareablePosterView;
    private SimpleDraweeView bannerIconView;
    private TextView bannerTitleView;
    private TextView bannerSubtitleView;
    private TextView bannerEndView;
    private ImageView bannerEndIconView;
    /**
     * Set from the ShowEvent and null until then; several handlers return early or skip their work
     * while it is null.
     */
    private Show show;

    ShowsAdapter scheduleAdapter;
    ShowDetailsView showDetailsView;

    /**
     * Last downloaded ad's poster.
     */
    private Bitmap adPosterBitmap;

    /**
     * Braintree cancellations need no handling here.
     */
    @Override
    public void onCancel(int requestCode) {

    }

    /**
     * Determines if this activity should finish when the user selects the back button.
     */
    private boolean finishOnBack = false;

    private void bindBannerViews(View overlayView) {
        bannerView = overlayView.findViewById(R.id.banner);
        titleTextView
                = (TextView)overlayView.findViewById(R.id.title_textview);
        bannerIconView
                = (SimpleDraweeView) overlayView.findViewById(R.id.banner_icon_imageview);
        bannerTitleView
                = (TextView)overlayView.findViewById(R.id.banner_title_textview);
        bannerSubtitleView
                = (TextView)overlayView.findViewById(R.id.banner_subtitle_textview);
        bannerEndView
                = (TextView)overlayView.findViewById(R.id.banner_end_textview);
        bannerEndIconView = (ImageView)overlayView.findViewById(R.id.banner_end_icon);
    }

    /**
     * MAIN delivers the event on the UI thread, where the view updates below must run. Sticky
     * delivery hands over an event that was posted before this activity registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleShowLayoutEvent(ShowEvent showEvent) {
        // Removing the sticky event at once means a later registration does not receive the same
        // show again.
        EventBus.getDefault().removeStickyEvent(ShowEvent.class);
        handOff = showEvent;
        show = showEvent.show;
        finishOnBack = showEvent.finishOnBack;

        // A null show is still stored along with finishOnBack, but no view is filled.
        if (show == null) {
            return;
        }

        // The details view keeps refreshing until onShowFetched runs for this venue fetch.
        showDetailsView.setRefreshing(true);
        show.getVenue().fetchIfNeededInBackground(this::onShowFetched);

        // When the name is non-empty it goes into the collapsing title, and the overlay title is
        // hidden so it does not appear twice.
        if (!show.getName().isEmpty()) {
            setCollapsingTitle(show.getName());
            titleTextView.setVisibility(View.INVISIBLE);
        }
        if (show.getArtistName() != null && !show.getArtistName().isEmpty()) {
            bannerTitleView.setText(show.getArtistName());
        }
        if (show.getArtistIconImage() != null && show.getArtistIconImage().getUrl() != null) {
            bannerIconView.setImageURI(Uri.parse(show.getArtistIconImage().getUrl()));
        } else {
            // Clears any earlier icon when the show has no artist image URL.
            bannerIconView.setImageURI((String) null);
        }
        if (show.getStartDate() != null) {
            bannerSubtitleView.setText(DateTimeUtil.getRelativeDayString(show.getStartDateZoned(), null));
        }
        // An empty poster URL leaves the placeholder set in onCreate.
        if (show.getPosterImage() != null && !(show.getPosterImage().getUrl().isEmpty())) {
            setPosterImage(show.getPosterImage().getUrl());
        }

        refreshScheduleAdapter();

        // Determine if we need to prompt permission to check in
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission, the button keeps DISABLE_ACTION until heroButtonTapped works
            // the state out.
            requestLocationPermission();
        } else {
            // User has allowed location permissions
            Location currentLocation = LocationUtil.getInstance().getCurrentLocation();
            // With mock location on, neither the action state nor the ad prefetch is set;
            // heroButtonTapped repeats this check.
            if (LocationUtil.isMockSettingEnabled(this, currentLocation)) {
                // Show a dialog indicating that the current location is inaccurate
                GTDialog.show(
                        this,
                        "Mock Location Enabled",
                        "Please disable mock location setting to Check In",
                        v -> {
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                            actionButton.setEnabled(true);
                        },
                        null,
                        GTDialog.DialogType.ERROR);
            } else {
                updateDistanceVisibility();

                // Determine whether to set the state to tipping or to setting a reminder
                if (isWithinCheckInWindow(currentLocation)) {
                    // The check runs asynchronously. The automatic check-in and the ad impression
                    // happen only when the user is not yet checked in.
                    Show.isCurrentUserCheckedIn(show, isCheckedIn -> {
                        if (!isCheckedIn) {
                            checkInCurrentUser();
                            recordAdImpression();
                        }
                    });

                    // Set without waiting for the check-in result, so the tip button appears right
                    // away.
                    setActionState(ActionState.ENABLE_TIP);
                } else {
                    setActionState(ActionState.ENABLE_REMINDER);
                }
                // Passes an empty params array, since the task reads the show field directly.
                new AdPrefetchTask().execute(new HashMap[0]);
            }
        }
    }

    /**
     * Runs whether or not the venue fetch failed; the details view receives the show either way.
     */
    final void onShowFetched(ParseObject object, ParseException e) {
        if (showDetailsView == null) {
            return;
        }

        // Ignore potential error for this object retrieval
        showDetailsView.setRefreshing(false);
        showDetailsView.setShow(show);
    }

    /**
     * Shows the sponsored ad of the currently open Show and records an impression for it.
     */
    private void recordAdImpression() {
        // Does nothing for shows without a sponsored ad. adPosterBitmap holds whatever
        // AdPrefetchTask has decoded so far, and is null before that.
        if (show.getSponsoredAd() != null) {
            SponsoredAdDialog.showSponsoredAd(this, show.getSponsoredAd(), adPosterBitmap);
            // Counts one impression each time the dialog is shown from here.
            show.getSponsoredAd().increaseImpressionsCount();
        }
    }

    /**
     * Has three outcomes: within range shows only the end icon, out of range shows only the
     * distance text, and no permission hides both.
     */
    private void updateDistanceVisibility() {
        if (show == null)
            return;

        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            ParseGeoPoint currentUserLocation
                    = LocationUtil.getInstance().getCurrentLocationGeopoint();
            // Uses the same mile threshold as isWithinCheckInWindow but skips the time check. The
            // icon can therefore appear for a show outside its check-in time.
            boolean withinThreshold = show.isWithinCheckInLocationRange(
                    currentUserLocation,
                    GTParseConfig.getNearbyProximityThresholdMiles());

            if (withinThreshold) {
                bannerEndView.setVisibility(View.GONE);
                bannerEndIconView.setVisibility(View.VISIBLE);
            } else {
                bannerEndView.setText(
                        LocationUtil.getFormattedDistanceBetweenGeopoints(
                                currentUserLocation, show.getLocation()));
                bannerEndView.setVisibility(View.VISIBLE);
                bannerEndIconView.setVisibility(View.GONE);
            }
        } else {
            bannerEndView.setVisibility(View.GONE);
            bannerEndIconView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowClick(Show clickedShow) {
        // Clicks on shows without an artist do nothing.
        if (clickedShow.getArtist() != null) {
            if (clickedShow.getArtist().isPlaceholder()) {
                GTDialog.show(this,
                              "Artist Not Signed Up",
                              "This artist is not yet signed up for MelraTro. " +
                              "Go to the show and tell them to get on board!");
            } else {
                // Builds the options sheet from R.menu.show_options; any item ID other than the
                // two handled ones is ignored.
                new com.cocosw.bottomsheet.BottomSheet.Builder(this).title("Options")
                        .sheet(R.menu.show_options)
                        .listener((dialog, itemId) -> {
                            switch(itemId) {
                                case R.id.artist_profile:
                                    // Unregister this class from the eventbus
                                    EventBus.getDefault().unregister(this);
                                    // The progress dialog stays up until onArtistProfileFetched
                                    // hides it, whether the fetch succeeds or fails.
                                    showProgressDialogWithMessage("Loading");
                                    clickedShow.getArtist()
                                            .fetchIfNeededInBackground(this::onArtistProfileFetched);
                                    break;
                                case R.id.show_details:
                                    // Unregister this class from the eventbus
                                    EventBus.getDefault().unregister(this);
                                    // Unregistering first stops this activity from receiving, and
                                    // removing, the sticky event meant for the new instance, which
                                    // would otherwise replace this page's show.
                                    startActivity(ShowLayoutActivity.createIntent(this, clickedShow, false));
                                    break;
                                default:
                                    break;
                            }
                        }).build().show();
            }
        }
    }

    /**
     * Hides the progress dialog in both outcomes, before either the toast or the profile launch.
     */
    final void onArtistProfileFetched(ParseObject artistObject, ParseException e) {
        hideProgressDialog();
        if (e != null) {
            Toast.makeText(ShowLayoutActivity.this,
                           "There was an error loading this artist profile.",
                           Toast.LENGTH_SHORT).show();
        } else {
            startActivity(ArtistProfileActivity.createIntent(ShowLayoutActivity.this,
                                                             (Artist)artistObject,
                                                             true));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Returning from the add-to-calendar intent
            case 17:
                // Re-enables the button that heroButtonTapped disabled before starting the
                // calendar insert. The result code is not checked.
                actionButton.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * Only calls the superclass.
     */
    @Override
    protected void updateActionButtonVisibility() {
        super.updateActionButtonVisibility();
    }

    /**
     * DISABLE_ACTION holds until a show is handled. ENABLE_TIP applies inside the check-in window
     * and ENABLE_REMINDER outside it.
     */
    private enum ActionState {
        DISABLE_ACTION,
        ENABLE_TIP,
        ENABLE_REMINDER
    }

    /**
     * Read by heroButtonTapped and changed only through setActionState.
     */
    private ActionState actionState = ActionState.DISABLE_ACTION;

    /**
     * The button is disabled first to block repeat taps. It is re-enabled by the dialog actions,
     * after a permission request, right after starting the tip flow, or in onActivityResult once
     * the calendar insert returns.
     */
    @Override
    protected void heroButtonTapped() {
        super.heroButtonTapped();
        actionButton.setEnabled(false);

        // Login is checked before permissions, so a signed-out user is never asked for location
        // here.
        if (!User.isLoggedIn()) {
            GTDialog.show(
                    this,
                    "Account Required",
                    "You must sign in or join to use this feature.",
                    view -> {
                        actionButton.setEnabled(true);
                        startActivity(LoginActivity.createIntent(this, true));
                    },
                    view -> actionButton.setEnabled(true),
                    "Sign In | Register",
                    "Later",
                    GTDialog.DialogType.INFO);
        } else {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                requestLocationPermission();
                actionButton.setEnabled(true);
            } else {
                updateDistanceVisibility();
                Location currentLocation = LocationUtil.getInstance().getCurrentLocation();
                if (LocationUtil.isMockSettingEnabled(this, currentLocation)) {
                    // Show a dialog indicating that the current location is inaccurate
                    GTDialog.show(
                            this,
                            "Mock Location Enabled",
                            "Please disable mock location setting to Check In",
                            v -> {
                                startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                                actionButton.setEnabled(true);
                            },
                            null,
                            GTDialog.DialogType.ERROR);
                } else {
                    // The state is worked out here when it was not set while the show loaded; with
                    // no show neither branch runs and the button stays disabled.
                    if (actionState == ActionState.DISABLE_ACTION && show != null) {
                        setActionState(isWithinCheckInWindow(currentLocation)
                                ? ActionState.ENABLE_TIP : ActionState.ENABLE_REMINDER);
                    }
                    if (actionState == ActionState.ENABLE_TIP) {
                        Log.d("Tipping artist");
                        // Launch the tip workflow and re-enable the button
                        startActivityForResult(TipWorkflowActivity.createIntent(this, show, show.getArtist()), 13);
                        // Re-enabled at once, because request code 13 has no case in
                        // onActivityResult.
                        actionButton.setEnabled(true);
                    } else if (actionState == ActionState.ENABLE_REMINDER) {
                        Log.d("Setting Reminder");
                        // The button stays disabled until onActivityResult sees request code 17.
                        addToCalendar();
                    }
                }
            }
        }
    }

    /**
     * Adds the Show to the user's Calendar
     */
    private void addToCalendar() {
        // Needs a non-null start date. ACTION_INSERT opens a calendar app with the event
        // prefilled, and the user confirms it there.
        Intent addToCalendarIntent
                = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, show.getStartDate().getTime())
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false)
                .putExtra(CalendarContract.Events.TITLE, show.getTitle())
                .putExtra(CalendarContract.Events.DESCRIPTION, "MelraTro Event: " + show.getArtistName() + " @ " + show.getVenueName())
                .putExtra(CalendarContract.Events.EVENT_LOCATION, show.getVenueName())
                .putExtra(CalendarContract.Events.EVENT_COLOR, getCompatColor(R.color.gt_orange))
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_TENTATIVE);
        // 17 is the request code that onActivityResult matches to re-enable the button.
        startActivityForResult(addToCalendarIntent, 17);
    }

    private void checkInCurrentUser() {
        User currentUser = User.getCurrentUser();
        if (currentUser != null) {
            // The result is only logged; a failed check-in is neither retried nor shown to the
            // user.
            show.checkInUser(currentUser, success -> {
                if (success)
                    Log.d("User checked in successfully");
                else
                    Log.d("Error checking in user");
            });
        }
    }

    private boolean isWithinCheckInWindow(Location currentUserLocation) {
        // Both time and distance must hold. Because the time check comes first, the location test
        // is skipped outside the time range.
        return show.isWithinCheckInTimeRange()
                && show.isWithinCheckInLocationRange(
                        currentUserLocation,
                        GTParseConfig.getNearbyProximityThresholdMiles());
    }

    /**
     * Only credit-card errors inside an ErrorWithResponse are logged; any other error is ignored.
     */
    @Override
    public void onError(Exception error) {
        if (error instanceof ErrorWithResponse) {
            ErrorWithResponse errorWithResponse = (ErrorWithResponse) error;
            com.braintreepayments.api.exceptions.BraintreeError cardError
                    = errorWithResponse.errorFor("creditCard");

            if (cardError != null) {
                Log.e("ShowLayoutActivity", "Card Error: " + cardError.getMessage());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With finishOnBack set, every menu item, including up, finishes the activity instead of
        // getting its normal handling.
        if (finishOnBack) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Does for the hardware back key what onOptionsItemSelected does for menu items. A
        // repeated event, or finishOnBack being false, goes to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (finishOnBack) {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        // Reloads only while the adapter reports loading; otherwise a refresh does nothing.
        if (scheduleAdapter.loading) {
            loadUpcomingShows();
        }
    }

    /**
     * Puts the adapter back into its loading display and asks it to retry.
     */
    private void refreshScheduleAdapter() {
        scheduleAdapter.showLoading();
        scheduleAdapter.retry();
    }

    private void shareShow() {
        // The callback receives a message or an error; the error is shown whenever the message is
        // null.
        ShareUtil.shareShow(this, show, (message, error) -> {
            if (message != null) {
                showSnackbar(rootHeroLayout, message, Snackbar.LENGTH_LONG);
            } else {
                showSnackbar(rootHeroLayout, error, Snackbar.LENGTH_LONG);
            }
        });
    }

    /**
     * Without a show there is no venue to query, so nothing is loaded.
     */
    private void loadUpcomingShows() {
        if (show == null) {
            return;
        }

        scheduleAdapter.setState(ShowsAdapter.VenueShowsState.LOADING);

        // Include shows that started within the configured number of previous hours
        Date lastStartThreshold = new Date(
                DateTimeUtil.nowMilliseconds()
                        - (GTParseConfig.getMaxShowsPreviousHours() * DateUtils.HOUR_IN_MILLIS));

        // With three configured previous hours, the threshold is now minus 3 × 3,600,000 =
        // 10,800,000 ms. The current show is passed along with its venue.
        Show.findVenueUpcomingShowsInBackground(
                show.getVenue(),
                show,
                lastStartThreshold,
                this::onUpcomingShowsLoaded);
    }

    /**
     * A successful load sets READY and replaces the list.
     */
    final void onUpcomingShowsLoaded(List shows, ParseException e) {
        if (e == null) {
            scheduleAdapter.setState(ShowsAdapter.VenueShowsState.READY);
            scheduleAdapter.setShows(shows);
        } else {
            // A CACHE_MISS leaves in place the LOADING state set by loadUpcomingShows. Any other
            // error switches to ERROR and shows the adapter's data.
            if (e.getCode() != ParseException.CACHE_MISS) {
                scheduleAdapter.setState(ShowsAdapter.VenueShowsState.ERROR);
                scheduleAdapter.showData();
                Log.e("ShowLayoutActivity", "There was a problem fetching upcoming shows.", e);
            }
        }
    }

    public void setActionState(ActionState state) {
        // The state is stored even while the activity is finishing, so heroButtonTapped still sees
        // it; only the button update is skipped.
        actionState = state;

        if (isFinishing() || isDestroyed()) {
            return;
        }

        // Each state sets clickability, label and colour together. DISABLE_ACTION shows "Loading
        // ..." and blocks clicks.
        if (actionButton != null) {
            switch (state) {
                case ENABLE_TIP:
                    actionButton.setClickable(true);
                    actionButton.setText(R.string.tip_artist);
                    actionButton.setBackgroundColor(getCompatColor(R.color.olivine));
                    break;
                case ENABLE_REMINDER:
                    actionButton.setClickable(true);
                    actionButton.setText("Set Reminder");
                    actionButton.setBackgroundColor(getCompatColor(R.color.checkin_btn));
                    break;
                case DISABLE_ACTION:
                    actionButton.setClickable(false);
                    actionButton.setText("Loading ...");
                    actionButton.setBackgroundColor(getCompatColor(R.color.bt_light_gray));
                    break;
            }
        }
    }

    private void requestLocationPermission() {
        // When a rationale should be shown, a dialog explains first and its action then makes the
        // request. Both branches use request code 110.
        if (ActivityCompat
                .shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Give user prompt of why they should allow location access
            GTDialog.show(this,
                    "Location Permission",
                    "Need location to check in at shows.",
                    view -> LocationUtil.requestLocationPermission(
                            this,
                            110));
        } else {
            // Request the permission directly
            LocationUtil.requestLocationPermission(
                    this,
                    110);
        }
    }


    /**
     * Immutable carrier for the sticky event, removed by class in handleShowLayoutEvent.
     */
    private static class ShowEvent {
        private final Show show;
        private final boolean finishOnBack;

        ShowEvent(Show show, boolean finishOnBack) {
            this.show = show;
            this.finishOnBack = finishOnBack;
        }
    }

    /**
     * A non-static inner class, so it can read show and write adPosterBitmap on the activity.
     */
    class AdPrefetchTask extends AsyncTask<HashMap<String, Object>, Void, Boolean> {

        private AdPrefetchTask() {}

        /**
         * Only starts the ad fetch and returns. The Boolean says whether a sponsored ad existed;
         * the download itself finishes later in the callbacks.
         */
        @Override
        protected Boolean doInBackground(HashMap<String, Object>... params) {
            Log.d("ShowLayoutActivity", "Prefetching ad poster image ...");
            if (show != null && show.getSponsoredAd() != null) {
                show.getSponsoredAd().fetchIfNeededInBackground(this::onAdFetched);
                return true;
            }
            return false;
        }

        /**
         * The second step of the chain: once the ad has loaded, its poster file's bytes are
         * requested. An ad without a poster stops here.
         */
        final void onAdFetched(SponsoredAd sponsoredAd, ParseException e) {
            Log.d("ShowLayoutActivity", "Fetching image data");
            if (e == null) {
                ParseFile imageParseFile = sponsoredAd.getPosterImage();
                if (imageParseFile != null) {
                    imageParseFile.getDataInBackground(this::onPosterDataFetched);
                }
            } else {
                Log.e("ShowLayoutActivity", "Could not fetch ad.", e);
            }
        }

        final void onPosterDataFetched(byte[] bytes, ParseException e) {
            if (e == null) {
                Log.d("ShowLayoutActivity", "Done fetching image data");
                // decodeByteArray returns null for bytes it cannot decode, so adPosterBitmap may
                // be null even after a successful fetch. An error leaves the previous bitmap in
                // place.
                adPosterBitmap = BitmapFactory.decodeByteArray(
                        bytes,
                        0,
                        bytes.length);
            } else {
                Log.e("ShowLayoutActivity", "Done fetching image data", e);
            }
        }
    }
}
