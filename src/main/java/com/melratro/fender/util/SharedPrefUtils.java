/*
 * Wraps two private SharedPreferences files in static helpers that save and read app settings:
 * login name, hint and tutorial flags, a credit card token with its save time, a pending referral,
 * a display time stamp, and the music shuffle and Facebook re-auth prompt settings. initSharedPref
 * must run first, since every helper reads the static fields it sets and would throw
 * NullPointerException while they are null. Writes go through commit, so each save is written
 * synchronously before the method returns.
 */
package com.melratro.fender.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.melratro.fender.model.GTCategory;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.threeten.bp.ZonedDateTime;

public class SharedPrefUtils {

    private static final String TAG = "SharedPrefUtils";

    private static final String SHARED_PREF_NAME = "shared_preferences";

    private static final String USER_NAME_LOGIN = "login_user_name";
    private static final String NAVIGATION_DRAWER_HINT = "navigation_drawer_hint";
    private static final String CREDIT_CARD_TOKEN = "credit_card_token";
    private static final String CREDI_CARD_TOKEN_SAVED_ON = "credit_card_token_saved_on";
    private static final String REFERRAL_CATEGORY = "referral_category";
    private static final String REFERRAL_OBJECT_ID = "referral_object_id";
    private static final String BOOKING_WELCOME_SHOWN = "booking_welcome_shown";
    private static final String RELEVANT_POSTING_SHOWN = "relevant_posting_shown";
    private static final String MUSIC_SHUFFLE_SETTING = "music_shuffle_setting";
    private static final String MOST_RELEVANT_SHOW_DISPLAY_TIME_STAMP = "most_relevant_show_display_time_stamp";
    private static final String PROMPT_FOR_FACEBOOK_REAUTH = "prompt_for_facebook_reauth";

    /**
     * Set once by initSharedPref and never reset; only the first Context passed is used.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * Kept in its own file and handed out as is by getFilterPreferences; none of the helpers here
     * touch it.
     */
    private static SharedPreferences filterPreferences;


    /**
     * Each field is filled only when still null, so repeated calls are cheap and keep the first
     * instances.
     */
    public static void initSharedPref(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        }

        if (filterPreferences == null) {
            filterPreferences = context.getSharedPreferences("filterPreferences", Context.MODE_PRIVATE);
        }
    }

    private static SharedPreferences getSharedPref() {
        return sharedPreferences;
    }

    public static SharedPreferences getFilterPreferences() {
        return filterPreferences;
    }


    private static SharedPreferences.Editor getSharedPrefEditor() {
        return getSharedPref().edit();
    }

    private static void putString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPrefEditor();
        editor.putString(key, value);
        editor.commit();
    }

    private static void putBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = getSharedPrefEditor();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putStringSet(String key, Set<String> value) {
        SharedPreferences.Editor editor = getSharedPrefEditor();
        editor.putStringSet(key, value);
        editor.commit();
    }

    /**
     * Copies the stored set, or the default when the key is absent, into a new HashSet so callers
     * may change the result without touching the instance SharedPreferences keeps; the default
     * therefore must be non-null when the key may be missing.
     */
    public static Set<String> getStringSet(String key, HashSet<String> value) {
        final Set<String> setValue = getSharedPref().getStringSet(key, value);
        return new HashSet<>(setValue);
    }

    /**
     * An absent key reads as the empty string, not null.
     */
    private static String getString(String key) {
        return getSharedPref().getString(key, "");
    }

    private static boolean contains(String key) {
        return getSharedPref().contains(key);
    }

    /*
     ***********************************************************************************************
     * Last user name used for login
     ***********************************************************************************************
     */
    public static void saveLastUserNameLogin(String userName) {
        putString(USER_NAME_LOGIN, userName);
    }

    public static String getLastUserNameLogin() {
        return getString(USER_NAME_LOGIN);
    }

    public static boolean isNavigationDrawerShown() {
        return getSharedPref().getBoolean(NAVIGATION_DRAWER_HINT, false);
    }

    public static void setNavigationDrawerShown(boolean shown) {
        putBoolean(NAVIGATION_DRAWER_HINT, shown);
    }

    /**
     * The key is the tutorial name with all whitespace removed, so "Add Show" and "AddShow" both
     * map to the key "AddShow".
     */
    public static void setTutorialRead(String tutorial) {
        putBoolean(tutorial.replaceAll("\\s+",""), true);
    }

    /**
     * Tests only that the key exists, so a stored false would still count as read.
     */
    public static boolean wasTutorialRead(String tutorial) {
        return contains(tutorial.replaceAll("\\s+",""));
    }

    /**
     * Token and save time go in one commit; the time is in epoch milliseconds.
     */
    public static void saveCreditCardToken(String token) {
        Log.d(TAG, "saveCreditCardToken()");
        getSharedPrefEditor()
                .putString(CREDIT_CARD_TOKEN, token)
                .putLong(CREDI_CARD_TOKEN_SAVED_ON, new Date().getTime())
                .commit();
    }

    /**
     * Unlike the card token time, this stamp is in epoch seconds.
     */
    public static void saveMostRelevantShowDisplayTimeStamp() {
        getSharedPrefEditor()
                .putLong(MOST_RELEVANT_SHOW_DISPLAY_TIME_STAMP, ZonedDateTime.now().toEpochSecond())
                .commit();
    }

    /**
     * When nothing was saved, the current time is returned, so a missing stamp reads as just
     * displayed.
     */
    public static long getMostRelevantShowDisplayTimeStamp() {
        return getSharedPref()
                .getLong(MOST_RELEVANT_SHOW_DISPLAY_TIME_STAMP, ZonedDateTime.now().toEpochSecond());
    }

    public static void clearMostRelevantShowDisplayTimeStamp() {
        getSharedPrefEditor()
                .remove(MOST_RELEVANT_SHOW_DISPLAY_TIME_STAMP)
                .commit();
    }

    /**
     * An absent value yields the epoch start, 0 milliseconds.
     */
    public static Date getCreditCardTokenSavedOn() {
        Log.d(TAG, "getCreditCardTokenSavedOn()");
        return new Date(getSharedPref().getLong(CREDI_CARD_TOKEN_SAVED_ON, 0));
    }

    public static String getCreditCardToken() {
        Log.d(TAG, "getCreditCardToken()");
        return getSharedPref().getString(CREDIT_CARD_TOKEN, null);
    }

    /**
     * Stores the category by its enum name; a null category would throw on name().
     */
    public static void saveReferralParams(Pair<GTCategory, String> referral) {
        Log.d(TAG, "saveReferralParams(): { " + referral.first + ", " + referral.second + " }");
        getSharedPrefEditor()
                .putString(REFERRAL_CATEGORY, referral.first.name())
                .putString(REFERRAL_OBJECT_ID, referral.second)
                .commit();
    }

    /**
     * Both keys must exist; saveReferralParams writes them together and removeReferralParams
     * removes both.
     */
    public static boolean isReferralSet() {
        final SharedPreferences sharedPref = getSharedPref();
        final boolean set = sharedPref.contains(REFERRAL_CATEGORY) && sharedPref.contains(REFERRAL_OBJECT_ID);
        Log.d(TAG, "isReferralSet(): " + set);
        return set;
    }

    public static Pair<GTCategory, String> getReferralParams() {
        final SharedPreferences sharedPref = getSharedPref();
        final String category = sharedPref.getString(REFERRAL_CATEGORY, null);
        final String objectId = sharedPref.getString(REFERRAL_OBJECT_ID, null);
        Log.d(TAG, "getReferralParams(): { " + category + ", " + objectId + " }");
        // A stored name that matches no GTCategory constant makes valueOf throw
        // IllegalArgumentException; an absent category gives a null first element.
        return Pair.create(category != null ? GTCategory.valueOf(category) : null, objectId);
    }

    public static void removeReferralParams() {
        getSharedPrefEditor()
                .remove(REFERRAL_CATEGORY)
                .remove(REFERRAL_OBJECT_ID)
                .commit();
    }

    /**
     * Shuffle stays off until it is set.
     */
    public static boolean getMusicShuffleSetting() {
        return getSharedPref().getBoolean(MUSIC_SHUFFLE_SETTING, false);
    }

    public static void setMusicShuffleSetting(boolean shuffled) {
        putBoolean(MUSIC_SHUFFLE_SETTING, shuffled);
    }

    /**
     * Defaults to true, so the prompt is on until set to false.
     */
    public static boolean getPromptForFacebookReauth() {
        return getSharedPref().getBoolean(PROMPT_FOR_FACEBOOK_REAUTH, true);
    }

    public static void setPromptForFacebookReauth(boolean prompt) {
        putBoolean(PROMPT_FOR_FACEBOOK_REAUTH, prompt);
    }

    /**
     * Defaults to false, so a fresh install treats the welcome as not yet shown.
     */
    public static boolean isBookingWelcomeShown() {
        return getSharedPref().getBoolean(BOOKING_WELCOME_SHOWN, false);
    }

    public static void setBookingWelcomeShown(boolean shown) {
        putBoolean(BOOKING_WELCOME_SHOWN, shown);
    }

    public static boolean getRelevantPostingShown() {
        return getSharedPref().getBoolean(RELEVANT_POSTING_SHOWN, false);
    }

    public static void setRelevantPostingShown(boolean shown) {
        putBoolean(RELEVANT_POSTING_SHOWN, shown);
    }
}
