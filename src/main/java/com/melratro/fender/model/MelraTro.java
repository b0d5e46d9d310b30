/*
 * Sets up the Parse client for the app and routes calls to server-side cloud functions. setup must
 * run before any other Parse use. It registers the model subclasses, initializes Parse with the
 * given credentials and optional server address, enables revocable sessions, then starts the
 * background genre and music scene fetches. call and callInBackground pass a ParseFunction
 * constant's name through StringUtil.camelCase. The background variant also adds the current
 * user's coordinates and id to the parameters.
 */
package com.melratro.fender.model;

import android.content.Context;
import android.text.TextUtils;

import com.melratro.fender.util.Log;
import com.melratro.fender.util.StringUtil;
import com.parse.FunctionCallback;
import com.parse.Parse;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Map;

public class MelraTro {
    private static final String TAG = "MelraTro";

    /**
     * Configure ParseObject subclasses and initialize Parse.
     * @param context Context
     * @param applicationId Parse Application ID
     * @param clientKey Parse Client Key
     * @param parseServerUrl URL for the Parse/MBaaS Server. Ignored when null or empty.
     * @return True once the server is initialized.
     */
    public static Boolean setup(Context context, String applicationId,
            String clientKey, String parseServerUrl) {

    	ParseDebugger.initialize(false, false);

        // Registration must come before Parse.initialize so that queries and fetches build these
        // subclasses instead of plain ParseObject.
        ParseObject.registerSubclass(Artist.class);
        ParseObject.registerSubclass(ArtistMetadata.class);
        ParseObject.registerSubclass(Bid.class);
        ParseObject.registerSubclass(Event.class);
        ParseObject.registerSubclass(MusicScene.class);
        ParseObject.registerSubclass(Message.class);
        ParseObject.registerSubclass(PaymentMethod.class);
        ParseObject.registerSubclass(Posting.class);
        ParseObject.registerSubclass(ProblemReport.class);
        ParseObject.registerSubclass(Review.class);
        ParseObject.registerSubclass(Show.class);
        ParseObject.registerSubclass(Song.class);
        ParseUser.registerSubclass(User.class);
        ParseObject.registerSubclass(Venue.class);
        ParseObject.registerSubclass(Transaction.class);
        ParseObject.registerSubclass(Genre.class);
        ParseObject.registerSubclass(ShowVisit.class);
        ParseObject.registerSubclass(ArtistRating.class);
        ParseObject.registerSubclass(TipTransaction.class);
        ParseObject.registerSubclass(DepositTransaction.class);
        ParseObject.registerSubclass(SponsoredAd.class);

        Parse.Configuration.Builder builder = new Parse.Configuration.Builder(context)
                .applicationId(applicationId)
                .clientKey(clientKey);
        if (!TextUtils.isEmpty(parseServerUrl)) {
            builder.server(parseServerUrl);
        }
        Parse.initialize(builder.build());
        ParseUser.enableRevocableSessionInBackground();

        // These run after initialize because both syncs issue Parse queries. Their results arrive
        // later, so both caches may still be empty when setup returns.
        Genre.sync();
        MusicScene.sync();

        return true;
    }

    // Call ParseCloud functions, synchronously.
    public static Object call(ParseFunction pf, Map<String, Object> params)
            throws ParseException {
        // Blocks the calling thread until the cloud function replies; failures surface as
        // ParseException.
        return ParseCloud.callFunction(StringUtil.camelCase(pf.getName()), params);
    }

    // Call ParseCloud functions, asynchronously.
    public static <T> void callInBackground(ParseFunction pf, Map<String, Object> params,
                                        FunctionCallback<T> callback) {
        Log.d(TAG, "Calling CloudCode Method: " + pf.getName());

        // Defaults are added only when params is non-null, a user is logged in and that user has a
        // location. Keys the caller already set are kept. Example: with params {"latitude": 0},
        // the user's longitude and id are added but latitude stays 0. The caller's map is changed
        // in place.
        User currentUser = User.getCurrentUser();
        if (params != null && currentUser != null && currentUser.getLocation() != null) {
            if (!params.containsKey("latitude")) {
                params.put("latitude", currentUser.getLocation().getLatitude());
            }
            if (!params.containsKey("longitude")) {
                params.put("longitude", currentUser.getLocation().getLongitude());
            }
            if (!params.containsKey("user_id")) {
                params.put("user_id", currentUser.getObjectId());
            }
        }

        // The result or error goes straight to the callback; nothing here inspects it.
        ParseCloud.callFunctionInBackground(StringUtil.camelCase(pf.getName()), params, callback);
    }

    /**
     * Each constant carries a cloud function name, which call and callInBackground pass through
     * StringUtil.camelCase before sending.
     */
    public enum ParseFunction {
        SEARCH_ARTISTS("searchArtists"),
        SHARED_ARTIST("sharedArtist"),
        FOLLOW_ARTIST("followArtist"),
        FETCH_ARTIST("fetchArtist"),
        FIND_MATCHING_VENUE("findMatchingVenue"),
        PLAYED_SONG("playedSong"),
        LIKE_SONG("likeSong"),
        REQUEST_CLIENT_TOKEN("requestClientToken"),
        EVENT_SUBMIT("eventSubmit"),
        EVENT_CANCEL("eventCancel"),
        EVENT_DECLINE("eventDecline"),
        EVENT_CONFIRM("eventConfirm"),
        CONFIRM_SHOW_ATTENDANCE("confirmShowAttendance"),
        CHECK_POSTING_ELIGIBILITY("checkPostingEligibility"),
        CREATE_PAYMENT_METHOD("createPaymentMethod"),
        EVENT_REPORT_PROBLEM("eventReportProblem"),
        SUBMIT_PROMO_CODE("submitPromoCode"),
        FETCH_RADIO_PLAYLIST("fetchRadioPlaylist"),
        MARK_AS_READ("markAsRead"),
        SET_BID_STATUS("setBidStatus"),
        SET_POSTING_STATUS("setPostingStatus"),
        UPDATE_SHOW_POSTER("updateShowPoster"),
        MARK_BID_REVIEWED("markBidReviewed"),
        ENABLE_CHAT("enableChat"),
        GOOGLE_PLACE_VENUE_CREATED("googlePlaceVenueCreated"),
        AUTHORIZE_PAYMENT("authorizePayment"),
        CHARGE_TIP_TRANSACTION("chargeTipTransaction"),
        CHARGE_DEPOSIT_TRANSACTION("chargeDepositTransaction"),
        INCREMENT_SPONSORED_AD_IMPRESSIONS("incrementSponsoredAdImpressions"),
        UPDATE_CALENDAR_ADDS("updateCalendarAdds"),
        INCREMENT_SPONSORED_AD_CLICKS("incrementSponsoredAdClicks");

        private final String name;

        private ParseFunction(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
