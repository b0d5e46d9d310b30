/*
 * Shows one artist's profile in a collapsing hero layout, with a Media tab of songs and a Shows
 * tab of upcoming shows, and actions to hire, tip, share, email or call the artist. The artist is
 * not carried in the intent: createIntent posts a sticky ArtistProfileEvent, and
 * handleArtistProfileEvent consumes it on the main thread, fills the header views and starts the
 * song and show loads. onMediaLoaded and onShowsLoaded take those results and push them into the
 * two tab adapters created in onCreate. The finishOnBack flag from the event makes the first back
 * press, or any menu item, finish the activity directly.
 */
package com.melratro.fender.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.melratro.fender.R;
import com.melratro.fender.adapter.ArtistMediaDataSource;
import com.melratro.fender.adapter.ShowsAdapter;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.framework.app.GTHeroLayoutActivity;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Format;
import com.melratro.fender.model.Show;
import com.melratro.fender.model.Song;
import com.melratro.fender.model.User;
import com.melratro.fender.util.FacebookUtil;
import com.melratro.fender.util.Log;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArtistProfileActivity extends GTHeroLayoutActivity
        implements ArtistMediaDataSource.ArtistMediaListener, ShowsAdapter.ShowListener {

    /**
     * Set only from the received event; while false, back presses and menu selections go to the
     * base class handling.
     */
    private boolean finishOnBack = false;

    /**
     * Read once in onCreate, but heroButtonTapped looks the user up again instead of using this
     * field.
     */
    private User currentUser;

    /**
     * Null until the sticky event arrives; the load, share-sheet and email paths return early or
     * show an error when it is still null.
     */
    private Artist artist;

    /**
     * Header views inside the poster overlay, bound in bindViews; the event handler writes to them
     * without null checks, so they must be bound before it runs.
     */
    private TextView subtitleView;
    private TextView subtextView;
    private LinearLayout ratingView;
    private RatingBar ratingBar;
    private TextView ratingCountView;

    /**
     * Created in onCreate and registered with each Facebook share dialog to receive that dialog's
     * result.
     */
    private CallbackManager facebookCallbackManager;

    /**
     * Leaves finishOnBack false, so back and menu items use the default handling.
     */
    public static Intent createIntent(Context context, Artist artist) {
        return ArtistProfileActivity.createIntent(context, artist, false);
    }

    /**
     * Starts background fetches of the metadata and manager only when the artist's own data is
     * already loaded, because reading those pointers needs it. It then posts the artist as a
     * sticky event and returns an intent with no extras. Because the event is sticky, the activity
     * receives it when it registers, even though the event is posted before the activity exists.
     */
    public static Intent createIntent(Context context, Artist artist, boolean finishOnBack) {
        if (artist.isDataAvailable() && artist.getMetadata() != null) {
            artist.getMetadata().fetchIfNeededInBackground();

        }
        if (artist.isDataAvailable() && artist.getManager() != null) {
            artist.getManager().fetchIfNeededInBackground();

        }
        ArtistProfileEvent event = new ArtistProfileEvent(artist, finishOnBack);
        EventBus.getDefault().postSticky(event);
        return new Intent(context, ArtistProfileActivity.class);
    }

    /**
     * LIFECYCLE
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentUser = User.getCurrentUser();
        facebookCallbackManager = CallbackManager.Factory.create();

        mediaDataSource = new ArtistMediaDataSource(
                this,
                this
        );
        addRefreshableTab("Media", mediaDataSource);

        showsAdapter = new ShowsAdapter(this, this, ShowsAdapter.ShowLayout.ARTIST_PROFILE);
        // Starts in LOADING so the Shows tab shows progress until the event handler starts the
        // first load.
        showsAdapter.setState(ShowsAdapter.ArtistShowsState.LOADING);
        addRefreshableTab("SHOWS", showsAdapter);

        // The accessory button opens the support sheet with the share, tip and Facebook actions.
        showAccessoryButtonWithTint(R.drawable.ic_dot_dot_dot_vertical, R.color.white, (v) -> {
            showSupportSheet();
        });

        // Views
        View collapsingTitley = getLayoutInflater().inflate(R.layout.hero_poster_titles_subtext_overlay, null);
        // The event handler relies on this binding, since it writes to these views without checks.
        bindViews(collapsingTitley);
        setPosterOverlay(collapsingTitley);
    }

    /**
     * The rating bar and count are looked up inside ratingView, so the rating_view layout must
     * contain both ids.
     */
    private void bindViews(View v) {
        subtitleView = (TextView) v.findViewById(R.id.subtitle_textview);
        subtextView = (TextView) v.findViewById(R.id.subtext_textview);
        ratingView = (LinearLayout) v.findViewById(R.id.rating_view);
        ratingBar = (RatingBar) ratingView.findViewById(R.id.rating_stars);
        ratingCountView = (TextView) ratingView.findViewById(R.id.rating_count);
    }

    /***
     * EVENTS
     */

    @Subscribe(
            threadMode = ThreadMode.MAIN,
            sticky = true
    )
    public void handleArtistProfileEvent(ArtistProfileEvent event) {
        // Runs on the main thread for the sticky event from createIntent, then fills the header
        // and starts both loads.
        Log.d("heard event");

        // Removing the sticky event stops it from being delivered again when something registers
        // later, such as another instance of this screen.
        EventBus.getDefault().removeStickyEvent(ArtistProfileEvent.class);
        handOff = event;

        artist = event.artist;
        // The metadata fetch result goes to ArtistProfileGetCallback. finishOnBack is taken before
        // the null return below, so a null artist still gets the requested back behavior but
        // leaves the header unfilled.
        if (artist != null && artist.getMetadata() != null) {
            artist.getMetadata().fetchIfNeededInBackground(new ArtistProfileGetCallback(this));
        }
        finishOnBack = event.finishOnBack;

        if (artist == null) {
            return;
        }

        // Bands get the band placeholder and every other format gets the artist one; getFormat
        // must not return null, because equals is called on it.
        if (artist.getFormat().equals(Format.BAND.getValue())) {
            setPosterPlaceholder(R.drawable.band_placeholder);
        } else {
            setPosterPlaceholder(R.drawable.artist_placeholder);
        }


        setCollapsingTitle(artist.getName());

        // Set subtitle
        String location = String.format("%s, %s", artist.getCity(), artist.getState());
        subtitleView.setText(location);

        // Rating or subtext
        if (artist.getRatingCount() > 0) {
            subtextView.setVisibility(View.GONE);

            ratingBar.setRating((float) artist.getRating());
            // A count of 12 gives "(12)", and the underline spans all four characters.
            SpannableString spanString = new SpannableString(
                    "(" + artist.getRatingCount() + ")");
            spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
            ratingCountView.setText(spanString);
            ratingView.setVisibility(View.VISIBLE);
            ratingView.setOnClickListener(view -> {
                Intent intent = ArtistRatingsActivity.createIntent(this, artist);
                startActivity(intent);
            });
        } else {
            ratingView.setVisibility(View.GONE);

            subtextView.setText("No ratings yet");
            subtextView.setVisibility(View.VISIBLE);
        }
        // getPosterImage must not return null here, since its URL is read directly.
        setPosterImage(artist.getPosterImage().getUrl());

        // Songs load here and load again in onMetadataFetched when the metadata fetch succeeds.
        loadArtistSongs();
        refreshShowsAdapter();
    }

    /**
     * When the metadata fetch succeeds, the songs are queried again; a failure is only logged and
     * leaves the Media tab unchanged.
     */
    final void onMetadataFetched(ParseObject object, ParseException e) {
        if (e != null) {
            Log.e("ArtistProfileActivity", e.getMessage());
        } else {
            loadArtistSongs();
        }
    }

    @Override
    public void onShowClick(Show show) {
        // Null shows from the adapter are ignored.
        if (show == null) {
            return;
        }

        Intent intent = ShowLayoutActivity.createIntent(this, show, true);
        startActivity(intent);
    }

    ShowsAdapter showsAdapter;

    @Override
    protected void updateActionButtonVisibility() {
        // Keeps the base visibility logic and only sets the label to the hire text.
        super.updateActionButtonVisibility();

        String actionButtonTitle = getResources().getString(R.string.tap_to_hire);
        setActionButtonText(actionButtonTitle);
    }

    @Override
    protected void heroButtonTapped() {
        // Opens booking for this artist with the user looked up at tap time; request code 12
        // identifies the result.
        super.heroButtonTapped();

        // Start a booking for this artist.
        User currentUser = User.getCurrentUser();

        Intent intent = BookingAddActivity.createIntent(this, currentUser, artist);

        startActivityForResult(intent, 12);
    }

    /**
     * With a null artist, any item shows an error snackbar instead of acting. Item ids other than
     * the three cases below do nothing.
     */
    private void showSupportSheet() {
        new BottomSheet.Builder(this)
                .title(R.string.support_artist)
                .sheet(R.menu.support_artist_bottom_sheet)
                .listener((dialog, itemId) -> {
                    if (artist == null) {
                        showSnackbarResource(viewPager, R.string.share_artist_error, Snackbar.LENGTH_LONG);
                        return;
                    }

                    Intent intent;
                    switch (itemId) {
                        case R.id.other:
                            // Generic share: plain text made of the artist's name and universal
                            // link, sent through a system chooser.
                            intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            String textToShare = "Check out " + artist.getName() + " on StageHub! ";
                            intent.putExtra(android.content.Intent.EXTRA_TEXT, textToShare + artist.universalLink(getApplicationContext()));
                            startActivity(Intent.createChooser(intent, getString(R.string.share_artist)));
                            break;
                        case R.id.tip:
                            // Tip flow with no show, only the artist; request code 13 identifies
                            // the result.
                            intent = TipWorkflowActivity.createIntent(this, null, artist);
                            startActivityForResult(intent, 13);
                            break;
                        case R.id.facebook:
                            ShareDialog shareDialog = new ShareDialog(ArtistProfileActivity.this);
                            // When the Facebook dialog cannot show link content, this item does
                            // nothing.
                            if (ShareDialog.canShow(ShareLinkContent.class)) {
                                ShareLinkContent content = new ShareLinkContent.Builder()
                                        .setContentUrl(artist.universalLink(getApplicationContext()))
                                        .build();
                                // The result comes through facebookCallbackManager: success shows
                                // a snackbar, cancel is logged, and an error clears the stored
                                // Facebook credentials.
                                shareDialog.registerCallback(facebookCallbackManager, new FacebookCallback() {
                                            @Override
                                            public void onSuccess(Object result) {
                                                onShareSuccess((Sharer.Result) result);
                                            }

                                            public void onShareSuccess(Sharer.Result result) {
                                                showSnackbar(
                                                        viewPager,
                                                        "Shared show on facebook",
                                                        Snackbar.LENGTH_SHORT);
                                            }

                                            @Override
                                            public void onCancel() {
                                                Log.d("ArtistProfileActivity", "onCancel()");
                                            }

                                            @Override
                                            public void onError(FacebookException e) {
                                                FacebookUtil.clearCurrentCredentials();
                                            }
                                        }
                                );
                                shareDialog.show(content);
                            }
                            break;
                    }
                })
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When opened with finishOnBack, any menu item, including the toolbar up arrow, finishes
        // the screen instead of using the default handling.
        if (finishOnBack) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Only the first back press, not auto-repeats, finishes early; other keys, and back
        // without the flag, go to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0 && finishOnBack) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        // Reloads songs only when the media source reports ready, and shows only when the shows
        // adapter reports loading.
        if (mediaDataSource.ready) {
            loadArtistSongs();
        }
        if (showsAdapter.loading) {
            loadUpcomingShows();
        }
    }


    /***
     * REFRESHING
     */

    private void refreshShowsAdapter() {
        // Puts the Shows tab into its loading display before asking the adapter to retry.
        showsAdapter.showLoading();
        showsAdapter.retry();
    }


    /**
     * SONGS
     */

    ArtistMediaDataSource mediaDataSource;

    private void loadArtistSongs() {
        if (artist == null) {
            return;
        }

        // Queries the artist's songs in the background, handing this activity to
        // ArtistProfileBidsFindCallback for the result.
        Song.createArtistSongsQueryFactory(artist)
                .create()
                .findInBackground(new ArtistProfileBidsFindCallback(this));
    }

    /**
     * A cache miss error is skipped entirely, leaving the source as it is; any other error makes
     * it show its current data and is logged.
     */
    final void onMediaLoaded(List<Song> pagedMedia, ParseException e) {
        if (e == null) {
            mediaDataSource.setData(pagedMedia, artist);

        } else if (e.getCode() != ParseException.CACHE_MISS) {
            mediaDataSource.showData();

            Log.e("ArtistProfileActivity", "There was a problem fetching artist media.", e);

        }
    }


    /**
     * SHOWS
     */

    private void loadUpcomingShows() {
        if (artist == null) {
            return;
        }

        // Reset to LOADING before each fetch. onShowsLoaded moves to READY on success or on any
        // error except a cache miss, which leaves the tab loading.
        showsAdapter.setState(ShowsAdapter.ArtistShowsState.LOADING);

        // Fetches only shows dated after the current time, with each show's venue included.
        Show.fetchArtistShowsAfterDateWithIncludes(
                artist, new Date(),
                true,
                new ArtistProfileListFindCallback(this),
                new String[]{"venue"}
        );
    }

    final void onShowsLoaded(List<Show> pagedShows, ParseException e) {
        if (e == null) {
            showsAdapter.setState(ShowsAdapter.ArtistShowsState.READY);
            showsAdapter.setShows(pagedShows);

        } else if (e.getCode() != ParseException.CACHE_MISS) {
            showsAdapter.setState(ShowsAdapter.ArtistShowsState.READY);
            showsAdapter.showData();

            Log.e("ArtistProfileActivity", "There was a problem fetching upcoming shows.", e);

        }
    }

    // Send an email to the artist through the booking forwarder address
    @Override
    public void onEmailSelected() {
        // A missing artist or email gives an error dialog. The stored email is only checked for
        // presence, because the recipient address is built from the artist's object id.
        if ((artist == null)||
            (artist.getEmail() == null)) {
            GTDialog.show(this,
                    "Email not available",
                    "Artist has not set an email address yet.",
                    GTDialog.DialogType.ERROR);
        } else {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/html");
            intent.putExtra(android.content.Intent.EXTRA_EMAIL,
                    new String[]{
                            "booking+" + artist.getObjectId() + "@stagehub.example"
                    }
            );
            intent.putExtra(Intent.EXTRA_SUBJECT, "StageHub Event - " + artist.getName());
            String emailBody = "Hello, I found you via StageHub and am interested in hiring you for an event. Please send me more info!";
            intent.putExtra(Intent.EXTRA_TEXT, emailBody);

            startActivity(Intent.createChooser(intent, "Send Email"));
        }
    }

    // Call the artist
    @Override
    public void callActionSelected() {
        // A missing phone, or artist data that is not loaded, gives an error dialog instead of a
        // call.
        if ((artist.isDataAvailable() == false)||
                (artist.getPhone() == null)) {
            GTDialog.show(this,
                    "Phone not available",
                    "Artist has not set a phone number yet.",
                    GTDialog.DialogType.ERROR);
        } else {
            // Without CALL_PHONE, this only requests the permission with request code 160, first
            // showing an explanatory dialog when the system says a rationale is due; no call is
            // placed on this pass.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                    GTDialog.show(this,
                            "Phone call",
                            "Need access to your phone calling features.",
                            v -> ActivityCompat.requestPermissions(
                                    ArtistProfileActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    160));
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            160);
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_CALL);
                // Dials directly with ACTION_CALL, passing the stored phone as a tel: URI.
                intent.setData(Uri.parse("tel:" + artist.getPhone()));
                startActivity(intent);
            }
        }
    }

    /**
     * ARTIST PROFILE EVENT OBJECT
     */

    private static class ArtistProfileEvent {
        /**
         * Carries the artist and the back behavior from createIntent to the activity over the
         * event bus; the subscriber reads these fields directly.
         */
        private final Artist artist;
        private final boolean finishOnBack;

        ArtistProfileEvent(Artist artist, boolean finishOnBack) {
            this.artist = artist;
            this.finishOnBack = finishOnBack;
        }
    }
}
