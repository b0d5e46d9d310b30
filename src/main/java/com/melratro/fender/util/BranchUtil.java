/*
 * Builds and reads Branch referral data. getCurrentUserReferralParams describes the signed-in user
 * as the referrer, and getReferringUser turns the app's first referring params back into a pointer
 * to that referrer. REFERRER_ID is the key that links the two.
 */
package com.melratro.fender.util;

import com.melratro.fender.model.User;

import io.branch.referral.Branch;

import org.json.JSONException;
import org.json.JSONObject;

public class BranchUtil {
    private static final String TAG = "BranchUtil";
    public static final String REFERRER_ID = "referrerId";
    public static final String REFERRING_USER_ID = "referring_user_id";
    public static final String REFERRING_USER_NAME = "referring_user_name";

    public static final String BRANCH_INVITE_USER_ID_KEY = "INVITING_USER_ID";
    public static final String BRANCH_INVITE_USER_FULLNAME_KEY = "INVITING_USER_FULLNAME";
    public static final String BRANCH_INVITE_USER_SHORT_NAME_KEY = "INVITING_USER_SHORT_NAME";
    public static final String BRANCH_INVITE_USER_IMAGE_URL_KEY = "INVITING_USER_IMAGE_URL";
    public static final String IS_FIRST_SESSION = "+is_first_session";

    public static final String TAG_OBJECT_ID = "objectId";
    public static final String TAG_CATEGORY = "category";

    /**
     * Provides the referral params that identify the current user as the referrer
     */
    public static JSONObject getCurrentUserReferralParams() {
        JSONObject params = new JSONObject();

        User currentUser = User.getCurrentUser();

        // With no signed-in user, an empty object is returned rather than null.
        if (currentUser == null) {
            Log.w(TAG, "Current user is null");
            return params;
        }

        try {
            // The same objectId goes under three keys; REFERRER_ID is the one getReferringUser
            // reads back.
            params.putOpt(REFERRER_ID, currentUser.getObjectId());
            params.putOpt(REFERRING_USER_ID, currentUser.getObjectId());

            params.putOpt(BRANCH_INVITE_USER_ID_KEY, currentUser.getObjectId());

            String fullName = currentUser.getFullname();

            // A null full name falls back to the username for both name keys.
            if (fullName == null) {
                fullName = currentUser.getUsername();
            }
            params.putOpt(REFERRING_USER_NAME, fullName);
            params.putOpt(BRANCH_INVITE_USER_FULLNAME_KEY, fullName);


            String shortName = currentUser.getName();
            if (shortName == null) {
                shortName = currentUser.getUsername();
            }
            params.putOpt(BRANCH_INVITE_USER_SHORT_NAME_KEY, shortName);
            // putOpt skips null values, so a user without an avatar URL leaves this key out
            // instead of storing null.
            params.putOpt(BRANCH_INVITE_USER_IMAGE_URL_KEY, currentUser.getAvatarUrl());


        } catch (JSONException e) {
            Log.e(TAG, "Error generating referral params", e);
        }

        return params;
    }

    /**
     * Extracts the user who referred the current user from the branch installation parameters
     *
     * @return - a user object that can be used to access information about the user who invite that current user
     */
    public static User getReferringUser() {
        JSONObject referringParams;
        try {
            // Uses the first referring params rather than the latest ones, so the referrer stays
            // the one from the user's first attribution.
            referringParams = Branch.getInstance().getFirstReferringParams();
            if (referringParams != null) {
                Log.d(TAG, "First referring params:" + referringParams.toString());


                // getString throws JSONException when the key is absent; that is caught below, and
                // the method then returns null.
                String referrerId = referringParams.getString(REFERRER_ID);

                if (referrerId != null) {
                    // The User holds only its objectId; it must be fetched before other fields can
                    // be read.
                    return User.createWithoutData(User.class, referrerId);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
