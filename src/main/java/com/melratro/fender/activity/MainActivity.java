/*
 * Runs the app's top-level screen: a navigation drawer whose menu switches ViewPager pages, plus
 * handling for deep-link referrals, a location-based relevant-show popup, promo-code entry and
 * Facebook re-linking. onCreate sets up the drawer, menu and pager adapter, then routes any stored
 * referral, and onNewIntent routes again later. Each background fetch gets a callback object built
 * with this activity. The package-private final methods below take each fetch's result and
 * ParseException, hide the progress dialog, and open the next screen or show a dialog. The
 * relevantShowPopupShown flag, together with a timestamp kept in shared preferences, controls when
 * the relevant-show popup may run.
 */
package com.melratro.fender.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melratro.fender.R;
import com.melratro.fender.activity.manager.ManageArtistActivity;
import com.melratro.fender.adapter.SectionPagerAdapter;
import com.melratro.fender.adapter.SectionPagerAdapter.SectionType;
import com.melratro.fender.font.Font;
import com.melratro.fender.font.StyledTypefaceSpan;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Bid;
import com.melratro.fender.model.Event;
import com.melratro.fender.model.GTCategory;
import com.melratro.fender.model.MelraTro;
import com.melratro.fender.model.Posting;
import com.melratro.fender.model.Show;
import com.melratro.fender.model.User;
import com.melratro.fender.model.VisualPerspective;
import com.melratro.fender.util.FacebookUtil;
import com.melratro.fender.util.GTParseConfig;
import com.melratro.fender.util.InstallationUtil;
import com.melratro.fender.util.LocationUtil;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.SharedPrefUtils;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.threeten.bp.ZonedDateTime;

/**
 * Acts as root of the app which all screens navigate from.
 */
public class MainActivity extends BaseActivity
{
    private static final String TAG = "MainActivity";
    /**
     * These fields are package-private because the view binder assigns them directly, so they
     * cannot be private.
     */
    @Bind(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @Bind(R.id.nav_view)
    NavigationView navigationView;
    @Bind(R.id.viewpager)
    ViewPager viewPager;
    @Bind(R.id.version_info)
    TextView versionInfo;

    /**
     * Created in onCreate. onPostCreate, onConfigurationChanged and onOptionsItemSelected all
     * dereference it, so it must exist before any of them runs.
     */
    private ActionBarDrawerToggle drawerToggle;
    private MenuItem supportMenuItem;
    /**
     * Kept as a field so that the submit lambda and the later onPromoCodeRedeemed call can update,
     * or dismiss, the same dialog instance.
     */
    private GTDialog promoCodeDialog;
    /**
     * Guards the relevant-show popup for this activity instance. It becomes true when a popup
     * attempt starts or a show opens. resetRelevantShowFlag clears it only after more than 30
     * minutes have passed since the stored display timestamp.
     */
    private boolean relevantShowPopupShown = false;

    /**
     * Targets the same activity as createIntent, but marks the launch with the IS_FROM_STARTUP
     * boolean extra set to true.
     */
    public static Intent createStartupIntent(Context context)
    {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("IS_FROM_STARTUP", true);
        return intent;
    }

    public static Intent createIntent(Context context)
    {
        return new Intent(context, MainActivity.class);
    }

    /**
     * Wraps the title in a span from index 0 to the title's length, so the whole title is drawn in
     * the brand typeface. An empty title gives a zero-length span.
     */
    private void applyBrandFontToItem(MenuItem menuItem)
    {
        SpannableString spanString = new SpannableString(menuItem.getTitle());
        spanString.setSpan(new StyledTypefaceSpan("", Font.BRANDON_MEDIUM.getTypeface(this)), 0, spanString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(spanString);
    }

    /**
     * Drawer taps are routed into onOptionsItemSelected, so the drawer and the options menu share
     * one switch. The Manage Artists item is visible only to managers and checkable only when the
     * user has at least one artist. Logout appears only while logged in.
     */
    private void setupNavigationMenu()
    {
        // Shows a fixed version name and build number, formatted as "Version: name-number".
        versionInfo.setText(String.format("Version: %s-%d", "3.3.4", 20191020));
        User currentUser = User.getCurrentUser();
        navigationView.setNavigationItemSelectedListener(this::onOptionsItemSelected);

        Menu menu = navigationView.getMenu();
        MenuItem item = menu.findItem(R.id.action_manage_artists);
        item.setVisible(currentUser != null && currentUser.isManager());
        item.setCheckable(currentUser != null && currentUser.getArtists() != null && currentUser.getArtists().size() >= 1);

        item = menu.findItem(R.id.logout);
        item.setVisible(User.isLoggedIn());

        supportMenuItem = menu.findItem(R.id.action_support);
        // Styles each top-level item and every item of its non-empty submenu. Only one level of
        // nesting is walked, so submenus inside submenus are left unstyled.
        for(int i = 0; i < menu.size(); i++)
        {
            item = menu.getItem(i);
            SubMenu subMenu = item.getSubMenu();
            if(subMenu != null && subMenu.size() > 0)
            {
                for(int j = 0; j < subMenu.size(); j++)
                {
                    applyBrandFontToItem(subMenu.getItem(j));
                }
            }
            applyBrandFontToItem(item);
        }

        // The header is bound last, after the menu is configured. onUserRefreshed and
        // onCurrentUserFetched call bindNavigationHeader again on their own to refresh it.
        bindNavigationHeader(currentUser);
    }

    /**
     * Works only on the first header view and returns silently when there is none. When
     * currentUser is null, the username reads "Login" and the image is left as it is.
     */
    private void bindNavigationHeader(final User currentUser)
    {
        if(navigationView.getHeaderCount() > 0)
        {
            View headerView = navigationView.getHeaderView(0);
            if(headerView != null)
            {
                headerView.setOnClickListener(view2->{
                    if(User.isLoggedIn())
                    {
                        // Request code 0 sends the profile screen's result to onActivityResult,
                        // which refetches the user and rebinds this header.
                        startActivityForResult(UserProfileActivity.createIntent(this, currentUser.getObjectId()), 0);
                    }
                    else
                    {
                        signOut();
                    }
                });
                SimpleDraweeView profileImg = ButterKnife.findById(headerView, R.id.profile_image);
                TextView username = ButterKnife.findById(headerView, R.id.username);
                if(currentUser != null)
                {
                    // When the user has no icon URL, the image is set to null so a previously
                    // shown picture is cleared.
                    if(profileImg != null && currentUser.getIconUrl() != null)
                    {
                        profileImg.setImageURI(Uri.parse(currentUser.getIconUrl()));
                    }
                    else if(profileImg != null)
                    {
                        profileImg.setImageURI((String) null);
                    }
                    if(username != null)
                    {
                        username.setText(currentUser.getUsername());
                    }

                    //Checking if Facebook auth data is null and user has a facebook Id
                    //meaning the authentication data has expired
                    if(currentUser.getAuthDataMap() == null && currentUser.getFacebookId() != null && SharedPrefUtils.getPromptForFacebookReauth())
                    {
                        Log.d(TAG, "Auth data missing");
                        GTDialog.show(this,
                                "Re-Authorize With Facebook",
                                "Your Facebook authentication has expired. Please connect again.",
                                v -> {
                                    SharedPrefUtils.setPromptForFacebookReauth(false);
                                    // Linking runs in the background. Its outcome goes to a
                                    // callback object built with this activity and the same user.
                                    ParseFacebookUtils.linkWithReadPermissionsInBackground(currentUser, this, FacebookUtil.LOGIN_PERMISSIONS, new MainUserSaveCallback(this, currentUser));
                                },
                                v -> SharedPrefUtils.setPromptForFacebookReauth(false));
                    }
                }
                else if(username != null)
                {
                    username.setText("Login");
                }
            }
        }
    }

    /**
     * Hides the progress dialog first because every branch ends the pending link. Any error clears
     * the stored Facebook credentials. An already-linked account gets an unlink and its own
     * indefinite snackbar; every other error gets the generic one. A call without an error that
     * still leaves the user unlinked just clears the credentials.
     */
    final void onFacebookLinkResult(User currentUser, ParseException e)
    {
        hideProgressDialog();
        if(e != null)
        {
            Log.e(TAG, "Error: "+e.getMessage()+", code: "+e.getCode());
            FacebookUtil.clearCurrentCredentials();
            switch(e.getCode())
            {
                // The Facebook account belongs to another user, so the link on this user is
                // removed in the background before the message is shown.
                case ParseException.ACCOUNT_ALREADY_LINKED:
                    ParseFacebookUtils.unlinkInBackground(currentUser);
                    showSnackbarResource(getRootChildView(), R.string.facebook_failed_another_user_already_linked_message, Snackbar.LENGTH_INDEFINITE);
                    break;
                default:
                    showSnackbarResource(getRootChildView(), R.string.facebook_failed_message, Snackbar.LENGTH_INDEFINITE);
                    break;
            }
        }
        else if(!ParseFacebookUtils.isLinked(currentUser))
        {
            Log.d(TAG, "User is still not linked with facebook");
            FacebookUtil.clearCurrentCredentials();
        }
        else
        {
            // The task is built before the "me" request because that request's callback is what
            // executes it.
            final AsyncTask task = FacebookUtil.createFacebookLoginTask(new FacebookUtil.LoginTaskCallback()
            {
                @Override
                public void beforeLogin()
                {
                    showProgressDialog();
                }

                @Override
                public void afterLogin(Exception error)
                {
                    hideProgressDialog();
                    if(error != null)
                    {
                        Log.e(TAG, "Facebook login task failed: "+error.getMessage());
                        showSnackbarResource(getRootChildView(), R.string.facebook_failed_message, Snackbar.LENGTH_INDEFINITE);
                        return;
                    }
                    showSnackbarResource(getRootChildView(), R.string.facebook_connect_success_message, Snackbar.LENGTH_SHORT);
                }
            }, false);
            // The request runs asynchronously. When it returns, the task executes with the
            // returned JSON object as its single parameter, and the task's callback then reports
            // success or failure in a snackbar.
            FacebookUtil.newMeRequestWithEmailName(com.facebook.AccessToken.getCurrentAccessToken(), (jsonObject, graphResponse) -> task.execute(new JSONObject[]{jsonObject})).executeAsync();
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The installation is saved with the current user before any other setup.
        InstallationUtil.saveInstallationWithCurrentUser(this);

        User currentUser = User.getCurrentUser();
        if(currentUser != null)
        {
            // Liked songs and followed artists are prefetched with null callbacks, so nothing here
            // waits for them.
            currentUser.fetchLikedSongs(null);
            currentUser.fetchFollowedArtists(null);
        }

        // Setup Navigation Drawer
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name)
        {
            // On every slide step, the drawer is brought to the front and layout is re-requested,
            // so the drawer draws above the pager content while it moves.
            @Override public void onDrawerSlide(View drawerView, float slideOffset)
            {
                super.onDrawerSlide(drawerView, slideOffset);
                drawerLayout.bringChildToFront(drawerView);
                drawerLayout.requestLayout();
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        setupNavigationMenu();
        // The drawer opens by itself only while the preference says it has never been shown. The
        // flag is saved right away so later launches skip it.
        if(!SharedPrefUtils.isNavigationDrawerShown())
        {
            drawerLayout.openDrawer(navigationView);
            SharedPrefUtils.setNavigationDrawerShown(true);
        }

        // Setup View Pager
        SectionPagerAdapter adapter = new SectionPagerAdapter(getSupportFragmentManager(), drawerLayout);
        viewPager.setAdapter(adapter);
        Menu menu = navigationView.getMenu();
        // Logged-in users start on the SHOWS page without animation. The menu item checked is the
        // one at the SHOWS ordinal's position, which assumes the menu order matches the
        // SectionType order.
        if(currentUser != null)
        {
            viewPager.setCurrentItem(SectionType.SHOWS.ordinal(), false);
            MenuItem menuItem = menu.getItem(SectionType.SHOWS.ordinal());
            navigationView.setCheckedItem(menuItem.getItemId());
            menu.performIdentifierAction(menuItem.getItemId(), 0);
        }
        // Referral handling runs last, so the drawer and pager exist before any dialog or new
        // screen appears.
        handleReferral(currentUser);

    }

    /**
     * A stored referral is dispatched by category, and its params are then removed whichever
     * branch ran, so each referral is handled once. The relevant-show popup is tried only when no
     * referral flag is set or the flag has no params.
     */
    private void handleReferral(User currentUser)
    {
        if(SharedPrefUtils.isReferralSet())
        {
            Pair<GTCategory, String> result = SharedPrefUtils.getReferralParams();
            if(result != null)
            {
                switch(result.first)
                {
                    case SHOW:
                        // Unlike the other categories, SHOW shows no progress dialog. The lookup
                        // tries the cache first and includes the venue.
                        Show.fetchFromCacheElseNetworkInBackgroundWithIncludes(result.second, new MainShowGetCallback(this), new String[]{"venue"});
                        break;
                    case ARTIST:
                        showProgressDialog();
                        Artist.fetchFromCacheElseNetworkInBackgroundWithIncludes(result.second, new MainArtistResultGetCallback(this), new String[]{"metadata"});
                        break;
                    // Without a logged-in user, an EVENT referral is dropped without any message.
                    case EVENT:
                        if(currentUser != null)
                        {
                            showProgressDialog();
                            Event.fetchFromCacheElseNetworkInBackgroundWithIncludes(result.second, true, new EventLookupCallback(this, currentUser, result), new String[]{"user", "artist", "venue"});
                        }
                        break;
                    case POSTING:
                        showProgressDialog();
                        Posting.fetchFromNetworkInBackground(result.second, new PostingLookupCallback(this, currentUser));
                        break;
                    // A logged-out user gets an explanatory dialog. The break skips the fetch, but
                    // the params are still removed below.
                    case BID:
                        if(currentUser == null)
                        {
                            GTDialog.show(this, "Access Required", "You must be logged in to view more details about this bid. Please check your login and try again.");
                            break;
                        }
                        showProgressDialog();
                        Bid.fetchFromNetworkInBackground(result.second, new BidLookupCallback(this, currentUser));
                        break;
                    default:
                        Log.w(TAG, "Invalid referral category:"+result.first);
                        break;
                }
            }
            else
            {
                resetRelevantShowFlag();
                showRelevantShowPopup();
            }
            // Removing the params after the switch, including on the BID login-required path,
            // stops a later onNewIntent from replaying the same referral.
            SharedPrefUtils.removeReferralParams();
        }
        else
        {
            resetRelevantShowFlag();
            showRelevantShowPopup();
        }
    }

    /**
     * Opens the show layout on success. An error with code CACHE_MISS falls through both branches
     * and does nothing here, and so does a call with a null result and no error. Any other error
     * shows a "content no longer available" dialog.
     */
    final void onShowFetched(Show result, ParseException e)
    {
        if(e == null && result != null)
        {
            hideProgressDialog();
            startActivity(ShowLayoutActivity.createIntent(this, result, false));
        }
        else if(e != null && e.getCode() != ParseException.CACHE_MISS)
        {
            hideProgressDialog();
            Log.e(TAG, "There was a problem fetching show when trying to load show layout.");
            GTDialog.show(this, "Content Link Error", "The content for this show is no longer available.");
        }
    }

    /**
     * Follows the same rules as onShowFetched, but opens the artist profile. CACHE_MISS errors and
     * null-without-error results are ignored.
     */
    final void onArtistFetched(Artist result, ParseException e)
    {
        if(e == null && result != null)
        {
            hideProgressDialog();
            startActivity(ArtistProfileActivity.createIntent(this, result));
        }
        else if(e != null && e.getCode() != ParseException.CACHE_MISS)
        {
            hideProgressDialog();
            Log.e(TAG, "There was a problem fetching artist when trying to load artist profile.");
            GTDialog.show(this, "Content Link Error", "The content for this artist is no longer available.");
        }
    }

    /**
     * handleReferral calls the event fetch only when currentUser is non-null, so currentUser is
     * dereferenced here without a check. Managers get the ARTIST view and the event's host gets
     * HOST. Everyone else gets an access dialog and no screen. On failure, the event id from the
     * referral params is logged.
     */
    final void onEventFetched(User currentUser, Pair<GTCategory, String> result, Event event, ParseException e)
    {
        hideProgressDialog();
        if(e == null && event != null)
        {
            VisualPerspective perspective = VisualPerspective.ARTIST;
            if(currentUser.isManager())
            {
                perspective = VisualPerspective.ARTIST;
            }
            else if(currentUser.equals(event.getHost()))
            {
                perspective = VisualPerspective.HOST;
            }
            else
            {
                GTDialog.show(this, "Access Required",
                        "Only the host and hired artist are allowed to view this event. Please verify your login account.");
                return;
            }
            startActivity(EventSummaryActivity.newIntent(this, event, perspective));
        }
        else
        {
            Log.e(TAG, "Error finding event: "+result.second);
            GTDialog.show(this, "Access Required",
                    "Only the host and hired artist are allowed to view this event. Please verify your login account.",
                    GTDialog.DialogType.ERROR);
        }

    }

    /**
     * This needs a logged-in user; with none, a successful fetch ends here with no screen or
     * dialog. A manager with exactly one artist fetches that artist first and continues via the
     * callback. A manager with zero or several artists gets the summary without an artist. The
     * posting's host gets the HOST layout, and anyone else gets an info dialog.
     */
    final void onPostingFetched(User currentUser, Posting posting, ParseException e)
    {
        hideProgressDialog();
        if(e == null && posting != null)
        {
            if(currentUser != null && e == null && posting != null)
            {
                if(currentUser.isManager())
                {
                    List<Artist> artists = currentUser.getArtists();
                    if(artists != null && artists.size() == 1)
                    {
                        Artist artist = artists.get(0);
                        if(artist != null)
                        {
                            artist.fetchIfNeededInBackground(new MainPostingArtistGetCallback(this, posting, artist));
                        }
                    }
                    else
                    {
                        startActivity(PostingSummaryActivity.createIntent(this, posting, null, VisualPerspective.ARTIST));
                    }
                }
                else if(currentUser.equals(posting.getHost()))
                {
                    startActivity(PostingLayoutActivity.createIntent(this, posting,
                            VisualPerspective.HOST, null));
                }
                else
                {
                    GTDialog.show(this, "Manager Login Required",
                            "You must be logged into your manager account in order to view and submit to this gig.",
                            GTDialog.DialogType.INFO);
                }
            }
        }
        else
        {
            GTDialog.show(this, "Content Error", "There was an error loading this gig posting.");
        }
    }

    /**
     * If the artist fetch failed, the summary opens without an artist. Otherwise, an existing bid
     * from the artist is looked up so its bid screen can open, or the summary opens with the
     * artist attached.
     */
    final void onPostingBidChecked(Posting posting, Artist artist, ParseObject result, ParseException e)
    {
        if(e == null)
        {
            if(posting.hasBidFromArtist(artist))
            {
                Bid.findArtistBidInBackground(artist,
                        posting, new MainArtistFindCallback(this, artist));
            }
            else
            {
                startActivity(PostingSummaryActivity.createIntent(this, posting, artist, VisualPerspective.ARTIST));
            }
        }
        else
        {
            startActivity(PostingSummaryActivity.createIntent(this, posting, null, VisualPerspective.ARTIST));
        }
    }

    /**
     * Only the first bid in the list is used. A null or empty list counts as failure and shows a
     * long snackbar.
     */
    final void onArtistBidFetched(Artist artist, List<Bid> result, ParseException e)
    {
        hideProgressDialog();
        if(e == null && result != null && result.size() > 0)
        {
            startActivityForResult(ArtistBidLayoutActivity.createIntent(this, result.get(0), artist), 5);
        }
        else
        {
            showSnackbar(getRootChildView(), "Error finding bid", Snackbar.LENGTH_LONG);
        }
    }

    /**
     * The bid's artist's manager is checked before the posting's host, so a user who is both gets
     * the artist bid screen. A user who is neither gets an explanatory dialog instead.
     */
    final void onBidFetched(User currentUser, Bid bid, ParseException e)
    {
        hideProgressDialog();
        if(e == null && bid != null)
        {
            if(currentUser != null && e == null && bid != null)
            {
                if(currentUser.isManager() && bid.getArtist() != null && currentUser.equals(bid.getArtist().getManager()))
                {
                    startActivity(ArtistBidLayoutActivity.createIntent(this, bid, bid.getArtist()));
                }
                else if(bid.getPosting() != null
                        && bid.getPosting().getHost() != null
                        && currentUser.equals(bid.getPosting().getHost()))
                {
                    startActivity(PostingLayoutActivity.createIntent(this, bid.getPosting(),
                            VisualPerspective.HOST, bid));
                }
                else
                {
                    GTDialog.show(this, "Bid",
                            "You must be logged in to your manager account or the posting's host account to view more details about this posting. Please check your login and try again.");
                }
            }
        }
        else
        {
            GTDialog.show(this, "Access Required",
                    "There was an error loading this bid. Make sure you are logged in to the correct account.",
                    GTDialog.DialogType.ERROR);
        }
    }

    /**
     * Elapsed minutes come from the absolute gap, in seconds, between now and the stored
     * timestamp, divided by 60. The popup runs when it has not yet been shown and either that gap
     * is exactly 0 or it exceeds 30 minutes with server config allowing it. For example, a
     * timestamp 3600 s old gives 60 minutes and passes; one 600 s old gives 10 and is skipped.
     */
    private void showRelevantShowPopup()
    {
        // Get setting for allowing relevant show popup from server
        // Get max hours setting server
        // Check if popup alrady shown in session
        // Check time stamp for last show pop up
        boolean areRequirementsMet = GTParseConfig.getAllowRelevantShowPopup();
        int hours = GTParseConfig.getMaxShowsPreviousHours();
        double minutes = Math.abs(ZonedDateTime.now().toEpochSecond() - SharedPrefUtils.getMostRelevantShowDisplayTimeStamp()) / 60d;
        if((!relevantShowPopupShown && minutes == 0) || (!relevantShowPopupShown && minutes > 30 && areRequirementsMet))
        {
            // The flag is set before the permission check, so missing permission does not cause a
            // retry on each call until resetRelevantShowFlag clears it.
            relevantShowPopupShown = true;
            // Location permission is not requested here; without it, the popup is quietly skipped.
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                // Need permission but do not request.
                return;
            }
            // Get current location
            ParseGeoPoint geoPoint = LocationUtil.getInstance().getCurrentLocationWithPermissionCheck(this);
            // The lookup happens only with both a location and a logged-in user. The user's
            // location is saved eventually, and the query covers the server-configured number of
            // previous hours.
            if(geoPoint != null)
            {
                User currentUser = User.getCurrentUser();
                if(currentUser != null)
                {
                    currentUser.setLocation(geoPoint.getLatitude(), geoPoint.getLongitude());
                    currentUser.saveEventually();
                    Show.getMostRelevantToGeoPoint(hours, geoPoint, new ShowLookupCallback(this));
                }
            }
        }
    }

    /**
     * A found show stores the display timestamp, which blocks the popup for the next 30 minutes,
     * and then opens the show. On an error or no show, the failure is only logged and the flag
     * stays true.
     */
    final void onRelevantShowFetched(Show show, ParseException e)
    {
        if(e == null && show != null)
        {
            relevantShowPopupShown = true;
            SharedPrefUtils.saveMostRelevantShowDisplayTimeStamp();
            startActivity(ShowLayoutActivity.createIntent(this, show));
        }
        else
        {
            Log.e(TAG, "There was a problem finding most relevant show.", e);
        }
    }

    /**
     * Uses the same elapsed-minutes formula as showRelevantShowPopup. At 31 minutes the flag is
     * cleared; at exactly 30 it stays set because the test is strictly greater.
     */
    private void resetRelevantShowFlag()
    {
        if((Math.abs(ZonedDateTime.now().toEpochSecond() - SharedPrefUtils.getMostRelevantShowDisplayTimeStamp()) / 60d) > 30)
        {
            relevantShowPopupShown = false;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    /**
     * A new launch delivered to this instance may carry a fresh referral, so routing runs again
     * with whoever is now logged in.
     */
    @Override
    protected void onNewIntent (Intent intent)
    {
        super.onNewIntent(intent);
        User currentUser = User.getCurrentUser();
        handleReferral(currentUser);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Only the flag is reset here. The popup itself is tried only from handleReferral.
        resetRelevantShowFlag();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The display timestamp is cleared when the activity is destroyed, so the next instance
        // does not compare against this one's stored time.
        SharedPrefUtils.clearMostRelevantShowDisplayTimeStamp();
    }

    @Override
    public void onConfigurationChanged (Configuration newCfg)
    {
        super.onConfigurationChanged(newCfg);
        // The toggle must see configuration changes to keep its drawer indicator in step.
        drawerToggle.onConfigurationChanged(newCfg);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    /**
     * The drawer toggle gets the first chance at the event. Shows and Artists switch pages without
     * animation and close the drawer. Manage Artists switches to the manager page only for
     * managers; non-managers just get the drawer closed. Unmatched ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem item)
    {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item))
        {
            return true;
        }
        switch(item.getItemId())
        {
            case R.id.action_shows:
                viewPager.setCurrentItem(SectionType.SHOWS.ordinal(), false);
                drawerLayout.closeDrawer(navigationView);
                return true;
            case R.id.action_artists:
                viewPager.setCurrentItem(SectionType.ARTISTS.ordinal(), false);
                drawerLayout.closeDrawer(navigationView);
                return true;
            case R.id.logout:
                GTDialog.show(this,
                        "Sign Out",
                        "Are you sure you want to sign out?",
                        v->signOut(),
                        v->{},
                        "Sign Out",
                        "Cancel",
                        GTDialog.DialogType.WARNING);
                return true;
            case R.id.action_manage_artists:
                User currentUser = User.getCurrentUser();
                if (currentUser != null && currentUser.isManager())
                {
                    List<Artist> artists = currentUser.getArtists();
                    // With exactly one artist, the artist is also fetched, and
                    // onManagedArtistFetched then opens that artist's management screen directly.
                    if(artists != null && artists.size() == 1)
                    {
                        //If user only has one artist, go to only the manager fragment
                        viewPager.setCurrentItem(SectionType.MANAGER.ordinal(), false);
                        Artist artist = artists.get(0);
                        showProgressDialog();
                        artist.fetchIfNeededInBackground(new MainArtistGetCallback(this, artist));
                    }
                    else
                    {
                        viewPager.setCurrentItem(SectionType.MANAGER.ordinal(), false);
                    }
                }
                drawerLayout.closeDrawer(navigationView);
                return true;
            case R.id.action_support:
                // Opens a chooser for an email with a preset recipient and subject, an empty body
                // and the text/html type.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/html");
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contact@bandstand.example"});
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Bandstand Support");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "");

                startActivity(Intent.createChooser(intent, "Send Email"));
                drawerLayout.closeDrawer(navigationView);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * When handleParseError reports the error as handled, this returns at once; otherwise it hides
     * the progress dialog and opens the management screen.
     */
    final void onManagedArtistFetched(Artist artist, ParseObject result, ParseException e)
    {
        if(handleParseError(e))
        {
            return;
        }
        hideProgressDialog();
        startActivity(ManageArtistActivity.createIntent(this, artist));
    }

    /**
     * A logged-out user is offered login, which launches the login screen and finishes this
     * activity. A user with a complete profile needs location permission before the input dialog
     * opens. Otherwise, profile editing is offered under request code 3.
     */
    private void showPromoCodeDialog()
    {
        if(!User.isLoggedIn())
        {
            GTDialog.show(this,
                    "Account Required",
                    "To enter a promotion or contest, please log in. Would you like to log in now?",
                    v -> launchAndFinish(LoginActivity.createIntent(this, false)),
                    v -> {});
        }
        final User currentUser = User.getCurrentUser();
        if(currentUser != null && currentUser.hasCompleteProfile())
        {
            // When permission is missing, a request with code 120 has been started.
            // onRequestPermissionsResult calls this method again once the permission is granted.
            if(!ensureLocationPermission())
            {
                return;
            }
            promoCodeDialog = GTDialog.showWithInput(this,
                    "Enter Promo Code",
                    null,
                    "Promo Code",
                    v->{
                        // The field is read inside the lambda because it is assigned only after
                        // showWithInput returns.
                        if(promoCodeDialog != null)
                        {
                            promoCodeDialog.setMessage("Checking...");
                            String promoCode = promoCodeDialog.getInputText();
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("identifier", promoCode);
                            params.put("user_id", currentUser.getObjectId());
                            ParseGeoPoint userLocation = currentUser.getLocation();
                            // Coordinates are sent only when the user has a stored location.
                            // ensureLocationPermission may have just set it from the last known
                            // location.
                            if(userLocation != null)
                            {
                                params.put("latitude", userLocation.getLatitude());
                                params.put("longitude", userLocation.getLongitude());
                            }
                            MelraTro.callInBackground(MelraTro.ParseFunction.SUBMIT_PROMO_CODE, params, new MainMapFunctionCallback(this));
                        }
                    },
                    v->promoCodeDialog.dismissAndClear(),
                    "Submit",
                    "Cancel",
                    GTDialog.DialogType.INFO);
            promoCodeDialog.show();
        }
        else
        {
            GTDialog.show(this,
                    "Please Complete Profile",
                    "To enter a promotion or contest, please enter your name and valid email. Would you like to enter it now?",
                    v -> startActivityForResult(UserProfileEditActivity.createIntent(this, null), 3),
                    v -> {});
        }
    }

    /**
     * A null response changes nothing, so the dialog keeps showing "Checking...". Success
     * dismisses the input dialog and shows the server's details, or a default line. Failure keeps
     * the dialog open with the server's details, or a default line, as its error.
     */
    final void onPromoCodeRedeemed(Map response, ParseException e)
    {
        Log.d(TAG, "Promo code response: "+response);
        if(response != null)
        {
            boolean success = (Boolean) response.get("success");
            String details = (String) response.get("details");
            if(success)
            {
                promoCodeDialog.dismissAndClear();
                GTDialog.show(this, "Code Redeemed!", details == null ? "Successfully redeemed the code!" : details, v->{}, null);
            }
            else if(details != null)
            {
                promoCodeDialog.setErrorMessage(details);
            }
            else
            {
                promoCodeDialog.setErrorMessage("Failed to apply code");
            }
        }
    }

    /**
     * Code 120 matches the request made in ensureLocationPermission. An empty grantResults array,
     * as from a cancelled request, counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 120)
        {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
            {
                Log.w(TAG, "Can not update location. User did not grant permission.");
                GTDialog.show(this, "Location Permission", "You need to grant location permission in order to use promo codes.");
            }
            else
            {
                showPromoCodeDialog();
            }
        }
    }

    /**
     * The Facebook SDK gets the result first so a pending link can finish. Codes 0 and 3 with
     * RESULT_OK fetch the user named by the USER_ID extra, or else refetch the current user;
     * either way, the header is rebound afterward.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
        switch(requestCode)
        {
            case 3:
            case 0:
                if(resultCode == RESULT_OK)
                {
                    Log.d(TAG, "Result OK from - requestCode: "+requestCode);
                    if(data != null && data.getStringExtra("USER_ID") != null)
                    {
                        String userId = data.getStringExtra("USER_ID");
                        showProgressDialog();
                        User.getInBackground(userId, new MainUserGetCallback(this));
                    }
                    else
                    {
                        showProgressDialog();
                        User currentUser = User.getCurrentUser();
                        if(currentUser != null)
                        {
                            currentUser.fetchInBackground(new MainObjectGetCallback(this));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Rebinds the header with the user that was fetched, not with User.getCurrentUser().
     */
    final void onUserRefreshed(User user, ParseException e)
    {
        hideProgressDialog();
        if(handleParseError(e))
        {
            return;
        }
        bindNavigationHeader(user);
    }

    /**
     * The fetched object is ignored; the header is rebound from User.getCurrentUser() instead.
     */
    final void onCurrentUserFetched(ParseObject result, ParseException e)
    {
        hideProgressDialog();
        if(handleParseError(e))
        {
            return;
        }
        bindNavigationHeader(User.getCurrentUser());
    }

    /**
     * Returns false after starting a permission request with code 120. If a rationale is due, the
     * request starts from the dialog's button instead. Returns true when permission is held, after
     * copying the last known location, when there is one, onto the user and saving it eventually.
     */
    private boolean ensureLocationPermission()
    {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION))
            {
                GTDialog.show(this, "Location Permission", "Need location to enter promo code", v->LocationUtil.requestLocationPermission(this, 120));
            }
            else
            {
                LocationUtil.requestLocationPermission(this, 120);
            }
            return false;
        }
        else
        {
            // Get current location
            Location location = LocationUtil.getInstance().getCurrentLocation();
            if(location != null)
            {
                User currentUser = User.getCurrentUser();
                if(currentUser != null)
                {
                    currentUser.setLocation(location.getLatitude(), location.getLongitude());
                    currentUser.saveEventually();
                }
            }
        }
        return true;
    }
}
