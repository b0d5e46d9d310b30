/*
 * Shows a user's profile and lets the user link or unlink a Facebook account or open the edit
 * screen. onCreate either loads the user named by the USER_ID extra in the background or shows the
 * signed-in user at once. Both paths end in showUser, which stores the user in currentUser, the
 * state that the edit and Facebook actions read. Each background call opens the progress dialog
 * first, and its callback hides the dialog before handling the result. After a successful edit,
 * the profile is reloaded and RESULT_OK is passed back to this screen's own caller.
 */
package com.melratro.fender.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melratro.fender.R;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.model.User;
import com.melratro.fender.util.FacebookUtil;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.ParseUtil;
import com.melratro.fender.widget.GTButton;
import com.melratro.fender.widget.GTToolbar;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;

import org.json.JSONObject;

public class UserProfileActivity extends BaseActivity {
    /**
     * Set only by showUser with a non-null user; while it is null, editProfile does nothing.
     */
    private User currentUser;

    @Bind(R.id.rootview)
    View rootView;

    @Bind(R.id.toolbar)
    GTToolbar toolbar;

    @Bind(R.id.profile_image)
    SimpleDraweeView profileImage;

    @Bind(R.id.gt_profile_full_name)
    TextView fullName;

    @Bind(R.id.gt_profile_username)
    TextView username;

    @Bind(R.id.gt_profile_email)
    TextView email;

    @Bind(R.id.fb_login_button)
    GTButton fbLoginButton;

    /**
     * A null userId adds no extra, so the opened screen falls back to the signed-in user.
     */
    public static Intent createIntent(Context context, String userId) {
        Intent callingIntent = new Intent(context, UserProfileActivity.class);
        if (userId != null)
            callingIntent.putExtra("USER_ID", userId);
        return callingIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        Intent intent = getIntent();
        if (intent != null) {
            String userId = intent.getStringExtra("USER_ID");
            if (userId != null) {
                // Returning here skips the immediate display; onUserLoaded fills the views when
                // the background load calls back.
                showProgressDialog();
                User.getInBackground(userId, this::onUserLoaded);
                return;
            }
        }

        showUser(User.getCurrentUser());
    }

    @OnClick(R.id.edit_profile_button)
    public void editProfile() {
        if (currentUser != null) {
            startActivityForResult(
                    UserProfileEditActivity.createIntent(this, currentUser.getObjectId()),
                    3);
        }
    }

    @OnClick(R.id.fb_login_button)
    public void facebookConnect() {
        // The link state at click time picks the action; each result comes back through the
        // matching callback below, which hides the progress dialog.
        if (ParseFacebookUtils.isLinked(currentUser)) {
            showProgressDialog();
            ParseFacebookUtils.unlinkInBackground(currentUser, this::onFacebookUnlinkResult);
        } else {
            showProgressDialog();
            ParseFacebookUtils.linkWithReadPermissionsInBackground(currentUser, this, FacebookUtil.LOGIN_PERMISSIONS, this::onFacebookLinkResult);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to ParseFacebookUtils so that a Facebook login started by
        // linkWithReadPermissionsInBackground can complete and reach onFacebookLinkResult.
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the one editProfile uses; setting RESULT_OK here tells whoever opened
        // this screen that the profile changed.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            String userId;
            // When the returned data carries no USER_ID, the signed-in user's id is reloaded
            // instead.
            if (data != null && data.getStringExtra("USER_ID") != null) {
                userId = data.getStringExtra("USER_ID");
            } else {
                userId = User.getCurrentUser().getObjectId();
            }
            showProgressDialog();
            User.getInBackground(userId, this::onUserReloaded);
        }
    }

    /**
     * forceUnlinked shows the connect button even while isLinked still reports a link, as after
     * the already-linked failure while its unlink is still running. Managers get a different label
     * from other users, and a null currentUser gets the user label.
     */
    private void updateFacebookButton(boolean forceUnlinked) {
        if (!ParseFacebookUtils.isLinked(currentUser) || forceUnlinked) {
            Log.d("UserProfileActivity", "Current user *not linked* with facebook");
            if (currentUser != null && currentUser.isManager()) {
                fbLoginButton.setText(R.string.facebook_connect_button_label_manager);
            } else {
                fbLoginButton.setText(R.string.facebook_connect_button_label_user);
            }
            fbLoginButton.setVisibility(View.VISIBLE);
        } else {
            Log.d("UserProfileActivity", "Current user *linked* with facebook");
            fbLoginButton.setVisibility(View.GONE);
        }
    }

    private void showUser(User user) {
        // A null user leaves currentUser and every view unchanged and only shows an error dialog.
        if (user == null) {
            GTDialog.show(this, "Invalid User", "The user is not valid", GTDialog.DialogType.ERROR);
            return;
        }

        currentUser = user;
        toolbar.setText(user.getUsername());
        if (user.getAvatarUrl() != null) {
            profileImage.setImageURI(Uri.parse(user.getAvatarUrl()));
        } else {
            // A null URI clears any image left over from a previously shown user.
            profileImage.setImageURI((String) null);
        }
        String fullname = user.getFullname();
        if (fullname != null) {
            fullName.setText(fullname);
        } else {
            // A missing full name shows a fixed placeholder instead of an empty line.
            fullName.setText("Your Name");
        }
        username.setText(user.getUsername());
        email.setText(user.getEmail());
        // false makes the button follow the real link state.
        updateFacebookButton(false);
    }

    private void showError(ParseException error) {
        // Cache-miss errors produce no message; any other error stays on screen until dismissed.
        if (error.getCode() != ParseException.CACHE_MISS) {
            showSnackbar(rootView,
                    "Error: " + ParseUtil.getExceptionMessage(error),
                    Snackbar.LENGTH_INDEFINITE);
        }
    }

    /**
     * Callback for the initial load started in onCreate; it handles results exactly as
     * onUserReloaded does.
     */
    final void onUserLoaded(User user, ParseException e) {
        hideProgressDialog();
        if (e != null) {
            showError(e);
            return;
        }

        showUser(user);
    }

    /**
     * Callback for the reload that follows a successful edit.
     */
    final void onUserReloaded(User user, ParseException e) {
        hideProgressDialog();
        if (e != null) {
            showError(e);
            return;
        }

        showUser(user);
    }

    /**
     * There are three outcomes. An error shows a failure message and clears the stored Facebook
     * credentials. A success while the user is still linked only clears the credentials. A real
     * unlink redraws the profile so the connect button appears again.
     */
    final void onFacebookUnlinkResult(ParseException err) {
        hideProgressDialog();
        if (err != null) {
            Log.e("UserProfileActivity", "Error: " + err.getMessage() + ", code: " + err.getCode());
            showSnackbarResource(rootView, R.string.facebook_failed_message, Snackbar.LENGTH_INDEFINITE);
            FacebookUtil.clearCurrentCredentials();
        } else if (ParseFacebookUtils.isLinked(currentUser)) {
            Log.d("UserProfileActivity", "User is still linked with facebook");
            FacebookUtil.clearCurrentCredentials();
        } else {
            showUser(currentUser);
        }
    }

    final void onFacebookLinkResult(ParseException err) {
        hideProgressDialog();
        if (err != null) {
            Log.e("UserProfileActivity", "Error: " + err.getMessage() + ", code: " + err.getCode());
            FacebookUtil.clearCurrentCredentials();
            // The local link is undone without waiting for a callback, and the button is forced
            // visible because isLinked may stay true until that unlink completes.
            if (err.getCode() == ParseException.ACCOUNT_ALREADY_LINKED) {
                // the Facebook account belongs to another user
                ParseFacebookUtils.unlinkInBackground(currentUser);
                showSnackbarResource(rootView, R.string.facebook_failed_another_user_already_linked_message, Snackbar.LENGTH_INDEFINITE);
                // keep the connect button visible
                updateFacebookButton(true);
            } else {
                showSnackbarResource(rootView, R.string.facebook_failed_message, Snackbar.LENGTH_INDEFINITE);
            }
        } else if (!ParseFacebookUtils.isLinked(currentUser)) {
            Log.d("UserProfileActivity", "User is still not linked with facebook");
            FacebookUtil.clearCurrentCredentials();
        } else {
            // Once the account is linked, the Facebook profile is fetched and handed to a login
            // task. beforeLogin and afterLogin bracket that task with the progress dialog, and
            // afterLogin redraws the profile whether or not the task failed.
            AsyncTask<JSONObject, Void, Exception> loginTask = FacebookUtil
                    .createFacebookLoginTask(new FacebookUtil.LoginTaskCallback() {
                        @Override
                        public void beforeLogin() {
                            showProgressDialog();
                        }

                        @Override
                        public void afterLogin(Exception err) {
                            hideProgressDialog();
                            showUser(currentUser);
                            if (err != null) {
                                Log.e("UserProfileActivity", "Error: " + err.getMessage());
                                showSnackbarResource(rootView, R.string.facebook_failed_message, Snackbar.LENGTH_INDEFINITE);
                                return;
                            }
                            showSnackbarResource(rootView, R.string.facebook_connect_success_message, Snackbar.LENGTH_SHORT);
                        }
                    }, false);

            // The login task runs only after the profile request calls back, and it receives the
            // returned JSON as its only argument.
            FacebookUtil.newMeRequestWithEmailName(AccessToken.getCurrentAccessToken(), (jsonObject, response) -> {
                loginTask.execute(jsonObject);
            }).executeAsync();
        }
    }
}
