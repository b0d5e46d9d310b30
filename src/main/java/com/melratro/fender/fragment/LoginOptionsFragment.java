/*
 * Offers the login choices and carries out skip and Facebook login. Email login and register swap
 * the bottom container for another fragment, while skip starts an anonymous Parse login whose
 * result arrives in done. Facebook login first needs terms acceptance: onActivityResult reads a
 * TERMS_ACCEPTED extra and, when it is true, calls loginWithFacebook again. That call starts the
 * Parse Facebook login, and onFacebookLoginResult handles its outcome, sending new users through a
 * profile request and the login task reported to loginTaskCallback. The loginInProgress flag
 * blocks overlapping Facebook logins, and navigateAfterLogin decides between closing the host with
 * a result and opening the main screen.
 */
package com.melratro.fender.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.melratro.fender.R;
import com.melratro.fender.animation.DefaultScreenAnimations;
import com.melratro.fender.activity.MainActivity;
import com.melratro.fender.activity.TermsOfServiceActivity;
import com.melratro.fender.framework.app.BaseFragment;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.model.User;
import com.melratro.fender.util.FacebookUtil;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.ParseUtil;
import com.melratro.fender.widget.GTButton;
import com.parse.LogInCallback;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;

/**
 * A fragment for the login portal.
 */
public class LoginOptionsFragment extends BaseFragment implements View.OnClickListener, LogInCallback {

    @Bind(R.id.gt_skip_login_button)
    GTButton skipButton;

    @Bind(R.id.gt_login_button)
    GTButton loginButton;

    @Bind(R.id.gt_join_button)
    GTButton joinButton;

    @Bind(R.id.gt_artist_instruction_button)
    Button artistInstructionButton;

    /**
     * Read by getSimpleClassName to show or hide the skip button; nothing in this class changes it
     * from true.
     */
    private boolean skipVisibleOnLogin = true;
    /**
     * Set in loginWithFacebook before the Parse call and cleared when onFacebookLoginResult or
     * loginTaskCallback finishes the login; while it is true, further Facebook taps do nothing.
     */
    private boolean loginInProgress = false;
    /**
     * Set from the TERMS_ACCEPTED extra in onActivityResult; loginWithFacebook only goes on to
     * Facebook once this is true.
     */
    private boolean termsAccepted = false;

    /**
     * Whether a result should be returned instead of opening the main activity from this activity.
     */
    private boolean returnResultOnLogin = false;


    /**
     * Used only for brand-new Facebook users. Progress is shown before the login task runs, and it
     * stays shown until afterLogin hides it.
     */
    private final FacebookUtil.LoginTaskCallback loginTaskCallback = new FacebookUtil.LoginTaskCallback() {
        @Override
        public void beforeLogin() {
            showHostProgress();
        }

        @Override
        public void afterLogin(Exception e) {
            // If the host is gone, nothing is shown and the flags are left as they are.
            if (isHostDestroyed()) {
                return;
            }

            hideHostProgress();

            if (e != null) {
                // There was an exception with the data sent to / from Facebook.
                Log.w("LoginOptionsFragment", "Facebook login user update failed", e);
                showSnackbar(ParseUtil.getExceptionMessage(e), Snackbar.LENGTH_LONG);
                // On failure the error message is shown and the Facebook credentials are cleared
                // through FacebookUtil.
                FacebookUtil.clearCurrentCredentials();
            } else {
                // Facebook Login successful
                navigateAfterLogin();
            }

            // Reset after either outcome, so the Facebook button can start a new login.
            loginInProgress = false;
        }
    };

    //-------------------------------------------------------------------------------------------------------------
    // Member Methods
    //-------------------------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout's root params are not resolved against the container.
        return inflater.inflate(R.layout.fragment_login_options, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The Facebook button is absent here because the view binder routes it straight to
        // loginWithFacebook.
        loginButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        artistInstructionButton.setOnClickListener(this);

        // Applies skipVisibleOnLogin to the skip button.
        getSimpleClassName();

    }


    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to ParseFacebookUtils, which is how the Facebook login started
        // in loginWithFacebook receives its outcome.
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);

        // A result without data leaves termsAccepted unchanged. A result with data and a false
        // extra resets it to false. A true extra re-enters loginWithFacebook, which now passes the
        // terms check.
        if(data!=null) {
            termsAccepted = data.getBooleanExtra("TERMS_ACCEPTED", false);
            if (termsAccepted){
                loginWithFacebook();
            }
        }
    }

    /**
     * Read only in navigateAfterLogin, so it must be set before a login completes to take effect.
     */
    public void setReturnResultOnLogin(final boolean returnResultOnLogin) {
        this.returnResultOnLogin = returnResultOnLogin;
    }

    private void getSimpleClassName() {
        // The check is needed because skipButton is null until the view is bound.
        if(isViewCreated()) {
            skipButton.setVisibility(skipVisibleOnLogin ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gt_login_button:
                final LoginFragment loginFragment = new LoginFragment();
                loginFragment.setAnimationProvider(new DefaultScreenAnimations());
                // Both transactions go on the back stack, so back returns to these options.
                getFragmentManager().beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.bottom_fragment_container, loginFragment)
                        .commit();
                break;
            case R.id.gt_join_button:
                final RegisterFragment registerFragment = new RegisterFragment();
                registerFragment.setAnimationProvider(new DefaultScreenAnimations());
                getFragmentManager().beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.bottom_fragment_container, registerFragment)
                        .commit();
                break;
            case R.id.gt_skip_login_button:
                // With no current user, an anonymous Parse login starts and its result comes to
                // done. With a user already present, the main screen opens directly.
                if (User.getCurrentUser() == null) {
                    showHostProgress();

                    // Skip login, newly registered user
                    ParseAnonymousUtils.logIn(this);
                } else {
                    if (isViewCreated() && getActivity() != null) {
                        openActivity(MainActivity.createIntent(getActivity()));
                    }
                }
                break;
            case R.id.gt_artist_instruction_button:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://blog.music-app.example/artists-getting-started")));
                break;
        }
    }

    /**
     * Perform Facebook login. Prompt terms of service screen if the user hasn't accepted the terms.
     */
    @OnClick(R.id.gt_fb_login_button)
    protected void loginWithFacebook() {
        // The first tap without accepted terms only opens the terms screen. When the terms are
        // accepted and no login is running, it sets the in-progress flag, shows progress and
        // starts the Parse login with FacebookUtil.LOGIN_PERMISSIONS.
        if (!termsAccepted) {
            if(isViewCreated() && getActivity() != null) {
                launchActivity(TermsOfServiceActivity.createIntent(getActivity(), true));
            }
        } else {
            if (!loginInProgress) {
                loginInProgress = true;

                showHostProgress();

                ParseFacebookUtils.logInWithReadPermissionsInBackground(this, FacebookUtil.LOGIN_PERMISSIONS, createFacebookLoginCallback());
            }
        }
    }

    private LogInCallback createFacebookLoginCallback() {
        // The callback object holds a reference to this fragment.
        return new LoginOptionsCallback(this);
    }

    final void onFacebookLoginResult(ParseUser user, ParseException err) {
        Log.d("LoginOptionsFragment", "facebookLoginCallbackV4 : " + user);
        // The destroyed-host check comes first, because every later branch touches the host's
        // progress, snackbar or navigation.
        if (isHostDestroyed()) {
            Log.d("LoginOptionsFragment", "Fragment/Activity is destroyed");
            return;
        }

        // A null user covers both a cancelled login and a failed one. The snackbar appears only
        // when an error is present, so a plain cancel just hides progress, clears the credentials
        // and resets the flag.
        if (user == null) {
            Log.d("LoginOptionsFragment", "User cancelled Facebook login");

            hideHostProgress();

            if (err != null) {
                showSnackbarRes(R.string.facebook_login_failed_message, Snackbar.LENGTH_LONG);
                Log.e("LoginOptionsFragment", "Facebook login failed: " + err.toString() + ", code: " + err.getCode());
            }

            FacebookUtil.clearCurrentCredentials();
            loginInProgress = false;
            return;
        }

        // New users keep the progress shown and loginInProgress set; loginTaskCallback.afterLogin
        // ends both once the me request's JSON has gone through the login task.
        if (user.isNew()) {
            Log.d("LoginOptionsFragment", "User signed up and logged in through Facebook");

            // Request the current user's email and name, then run the login task with the result.
            FacebookUtil.newMeRequestWithEmailName(AccessToken.getCurrentAccessToken(), (object, response) -> FacebookUtil.createFacebookLoginTask(loginTaskCallback, true).execute(object)).executeAsync();

        } else {
            hideHostProgress();
            Log.d("LoginOptionsFragment", "Existing Facebook user logged in successfully!");
            navigateAfterLogin();
            loginInProgress = false;
        }
    }

    /**
     * When returnResultOnLogin is true, the host activity is closed with 2. Otherwise the main
     * screen opens, but only while the view exists and the fragment is attached.
     */
    private void navigateAfterLogin() {
        if (returnResultOnLogin) {
            closeHostActivity(2);
        } else {
            // Successfully logged in a registered user.
            if (isViewCreated() && getActivity() != null) {
                openActivity(MainActivity.createIntent(getActivity()));
            }
        }
    }

    @Override
    public void done(ParseUser user, ParseException e) {
        // If the view is gone or the fragment is detached, the whole result is dropped, including
        // hiding the progress.
        if (isViewCreated() && getActivity() != null) {

            hideHostProgress();

            if (user != null) {
                // Successfully logged in as an Anonymous user.
                openActivity(MainActivity.createIntent(getActivity()));
            } else {
                if (isViewCreated() && getActivity() != null) {
                    final String errorMessage;
                    // The dialog shows the exception's message when there is one, and a generic
                    // retry text when the login gave neither a user nor an error.
                    if (e != null) {
                        errorMessage = "Error: " + e.getMessage();
                    } else {
                        errorMessage = "Please try again later.";
                    }
                    GTDialog.show(getActivity(), "Failed to skip login", errorMessage);
                }
            }
        }
    }
}
