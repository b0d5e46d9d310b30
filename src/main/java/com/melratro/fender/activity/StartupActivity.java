package com.melratro.fender.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import com.melratro.fender.R;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.model.GTCategory;
import com.melratro.fender.model.User;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.SharedPrefUtils;

import io.branch.referral.Branch;

public class StartupActivity extends BaseActivity {

    private static final String TAG = "StartupActivity";

    /**
     * Create intent for startup.
     *
     * @param context Context
     * @return Intent
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, StartupActivity.class);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Activity methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);
    }

    /**
     * This runs on every start, not only on create. Returning to this screen reads the intent
     * again and ends in startInitialActivity again.
     */
    @Override
    protected void onStart() {
        super.onStart();

        handleIntent(getIntent());
    }

    private void handleIntent(final Intent intent) {

        if (intent != null) {
            Log.d(TAG, "Intent: " + getIntent());

            Branch branch = Branch.getInstance(getApplicationContext());

            // Every path through this callback ends in startInitialActivity, which finishes this
            // screen. That holds whether or not Branch reported an error.
            branch.initSession((referringParams, branchError) -> {

                Log.d(TAG, "initSession callback");

                if (branchError == null) {
                    // params are the deep linked params associated with the link that the user clicked before showing up
                    Log.d(TAG, "Branch.io deep link data: " + referringParams.toString());

                    /**
                     * Only use the Branch deep link path when no referral params
                     * have been saved yet.
                     */
                    if (!SharedPrefUtils.isReferralSet() && referringParams.has("$deeplink_path")) {
                        /**
                         * If this is the first session, take the path part of the
                         * Branch deep link and parse it for referrer params.
                         */
                        if (referringParams.optBoolean("+is_first_session", false)) {
                            Log.d(TAG, "Get referral path from Branch.io deeplink path");
                            String deepLinkPath = referringParams.optString("$deeplink_path");

                            // The path gets a scheme prefix so Uri.parse reads it as a full URI,
                            // which lets parseReferralParams read its parts.
                            Uri uri = Uri.parse("exampleapp://" + deepLinkPath);
                            Pair<GTCategory, String> params = BaseActivity.parseReferralParams(uri);
                            SharedPrefUtils.saveReferralParams(params);
                        }
                    }

                } else {
                    Log.e(TAG, "Branch.io referral init error: " + branchError.getMessage());
                }

                startInitialActivity();
            }, intent.getData(), this);

            // Referral params from the intent data are saved right after initSession returns,
            // whatever the Branch result. Whether the callback's isReferralSet check sees them
            // depends on whether it runs before or after this save.
            Log.d(TAG, "After Branch.initSession()");

            // Parse the intent data for a custom deep linked URI and handle referrals
            Pair<GTCategory, String> params = BaseActivity.parseReferralParams(intent.getData());
            SharedPrefUtils.saveReferralParams(params);
        } else {
            // Without an intent there is no referral to read, so go straight on.
            Log.d(TAG, "Intent is null");
            startInitialActivity();
        }
    }

    /**
     * Start initial activity
     */
    private void startInitialActivity() {
        // Signed-in users go to the main screen and everyone else goes to login. finish() removes
        // this splash screen so Back does not return to it.
        Log.d(TAG, "startInitialActivity()");
        // start next activity
        if (User.getCurrentUser() != null) {
            startActivity(MainActivity.createStartupIntent(this));
        } else {
            startActivity(LoginActivity.createStartupIntent(this, false));
        }

        finish();
    }

    // Handle reinitialization of an activity

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reaching this running instance goes through the same referral handling.
        this.handleIntent(intent);
    }
}
