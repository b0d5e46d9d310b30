/*
 * Lets a user edit first name, last name, username and email, pick a new profile picture, and save
 * the result to the backend. onCreate attaches validators and loads the user into currentUser and
 * the form, either by the USER_ID extra or as the signed-in user. Picking an image passes through
 * a storage-permission check and a system chooser, then ImageUtil delivers the decoded bitmap to
 * onImageLoaded. save validates the form, copies it into currentUser and starts SaveUserTask. That
 * task uploads any new avatar and saves the user off the main thread, then returns RESULT_OK and
 * finishes on success.
 */
package com.melratro.fender.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melratro.fender.R;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.model.User;
import com.melratro.fender.util.ImageUtil;
import com.melratro.fender.util.LocationUtil;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.ParseUtil;
import com.melratro.fender.widget.ValidatedTextRow;
import com.melratro.fender.widget.ValidationError;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;

import java.io.ByteArrayOutputStream;
import java.util.regex.Pattern;

public class UserProfileEditActivity extends BaseActivity implements ImageUtil.OnImageLoaded {
    private static final Pattern emailPattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");
    /**
     * Allows only letters, digits, _ and dots, and also matches the empty string; the username
     * validator checks the minimum length separately.
     */
    private static final Pattern usernamePattern = Pattern.compile("^[_A-Za-z0-9_\\.]*$");

    @Bind(R.id.rootview)
    View rootView;

    @Bind(R.id.profile_image)
    SimpleDraweeView profileImage;

    @Bind(R.id.first_name)
    ValidatedTextRow firstName;

    @Bind(R.id.last_name)
    ValidatedTextRow lastName;

    @Bind(R.id.user_name)
    ValidatedTextRow username;

    @Bind(R.id.email)
    ValidatedTextRow email;

    private User currentUser;
    /**
     * Set by onImageLoaded; when it is non-null, SaveUserTask uploads it as the new avatar.
     */
    private Bitmap avatarBitmap;
    /**
     * The most recently started save. A task that exists and is not cancelled blocks a new save,
     * and onDismiss cancels it.
     */
    private SaveUserTask saveTask;

    public static Intent createIntent(Context context, String userId) {
        Intent callingIntent = new Intent(context, UserProfileEditActivity.class);
        if (userId != null)
            callingIntent.putExtra("USER_ID", userId);
        return callingIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_profile_edit);

        email.setOnValidateListener(text ->
                emailPattern.matcher(text).matches() ? ValidationError.NONE : ValidationError.INVALID_CHARACTERS);
        username.setOnValidateListener(text -> {
            if (!usernamePattern.matcher(text).matches()) {
                return ValidationError.INVALID_CHARACTERS;
            } else {
                // Length is checked only after the characters pass. "ab.c" gives TEXT_TOO_SHORT,
                // and "john doe" gives INVALID_CHARACTERS because of the space.
                if (text.length() < 5) {
                    return ValidationError.TEXT_TOO_SHORT;
                }
            }
            return ValidationError.NONE;
        });

        Intent intent = getIntent();
        if (intent != null) {
            String userId = intent.getStringExtra("USER_ID");
            if (userId != null) {
                showProgressDialog();
                // Returning skips showing the signed-in user; onUserReloaded fills the form when
                // the load finishes.
                User.getInBackground(userId, this::onUserReloaded);
                return;
            }
        }

        showUser(User.getCurrentUser());
    }

    @OnClick(R.id.save_user_button)
    public void save() {
        // validate
        if (!isValid()) {
            GTDialog.show(this, "Invalid Data", "Please make sure all fields are valid");
            return;
        }

        // A save still in flight is not restarted; the progress dialog is shown again instead.
        if (saveTask != null && !saveTask.isCancelled()) {
            Log.w("UserProfileEditActivity", "Previous task is still running, bailing out from here");
            showProgressDialog();
            return;
        }

        // save the current stuff
        if (currentUser != null) {
            // Reached only when a user is loaded; the form text is copied onto that object before
            // the background save reads it.
            currentUser.setName(firstName.getText().toString());
            currentUser.setSurname(lastName.getText().toString());
            currentUser.setEmail(email.getText().toString());
            currentUser.setUsername(username.getText().toString());

            // This path never requests location access, and a null fix leaves the user's stored
            // location as it was.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // if we have the permission then we can set the location while we're at it.
                ParseGeoPoint geoPoint = LocationUtil.getInstance().getCurrentLocationWithPermissionCheck(this);
                if (geoPoint != null) {
                    currentUser.setLocation(geoPoint);
                }
            }

            // A new task is created for each save because an AsyncTask can be executed only once.
            saveTask = new SaveUserTask();
            saveTask.execute();
        }
    }

    /**
     * Dismissing a dialog cancels the save with interruption. A cancelled AsyncTask reports
     * through onCancelled instead of onPostExecute, so onSaveResult does not run.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.d("UserProfileEditActivity", "Dismiss progressbar");
        super.onDismiss(dialog);
        if (saveTask != null) {
            saveTask.cancel(true);
        }
    }

    /**
     * Stops at the first invalid row, checking email first, then username, first name and last
     * name.
     */
    private boolean isValid() {
        return email.isValid()
                && username.isValid()
                && firstName.isValid()
                && lastName.isValid();
    }

    @OnClick(R.id.profile_image_container)
    void changeProfileImage() {
        // Without storage access, a rationale dialog comes first when the system asks for one, and
        // its button makes the same request. Either way, the answer arrives in
        // onRequestPermissionsResult under code 150.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                GTDialog.show(this,
                        "External Storage",
                        "Need access to your photos to update your profile picture.",
                        view -> ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                150));
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        150);
            }
        } else {
            openImagePicker();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 150: {
                // An empty grantResults, as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                } else {
                    GTDialog.show(this,
                            "Permission denied",
                            "Need external storage read access to update your profile picture");
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");

        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");

        // The chooser starts from ACTION_GET_CONTENT and offers the gallery ACTION_PICK intent as
        // an extra option; code 2 marks the result for onActivityResult.
        Intent chooserIntent = Intent.createChooser(intent, "Select Image");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickIntent});

        startActivityForResult(chooserIntent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2 && resultCode == RESULT_OK) {
            Log.d("UserProfileEditActivity", "Intent data: " + data.getDataString());
            // The decoded bitmap comes back through onImageLoaded on this activity; a false return
            // shows a short message instead.
            if (!ImageUtil.loadImageFromCameraRoll(this, data.getData(), this, 750, 750)) {
                showSnackbar(rootView, "Unable to open the image", Snackbar.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        // The bitmap is stored before the null check, so a failed load clears any earlier pick and
        // the next save uploads no avatar.
        avatarBitmap = bitmap;
        if (bitmap == null)
            return;

        // The local bitmap is set directly on the drawee's hierarchy, replacing the URL image
        // shown by showUser, at once and with zero progress.
        profileImage.getHierarchy().setImage(new BitmapDrawable(null, bitmap), 0f, true);
    }

    private void showUser(User user) {
        // A null user only shows an error dialog; currentUser and the form are left as they were.
        if (user == null) {
            GTDialog.show(this, "Invalid User", "The user is not valid", GTDialog.DialogType.ERROR);
            return;
        }

        currentUser = user;
        if (user.getAvatarUrl() != null) {
            profileImage.setImageURI(Uri.parse(user.getAvatarUrl()));
        } else {
            profileImage.setImageURI((String) null);
        }

        firstName.setText(user.getName());
        lastName.setText(user.getSurname());
        username.setText(user.getUsername());
        email.setText(user.getEmail());
    }

    final void onUserReloaded(User user, ParseException e) {
        hideProgressDialog();
        if (e != null) {
            showError(e);
            return;
        }

        showUser(user);
    }

    private void showError(ParseException error) {
        if (error.getCode() != ParseException.CACHE_MISS) {
            showSnackbar(rootView,
                    "Error: " + ParseUtil.getExceptionMessage(error),
                    Snackbar.LENGTH_INDEFINITE);
        }
    }

    /**
     * Runs the save off the main thread. onPreExecute shows the progress dialog, doInBackground
     * uploads and saves, and onPostExecute passes the outcome to onSaveResult on the main thread.
     * The result is a ParseException, or null on success.
     */
    private class SaveUserTask extends AsyncTask<Void, Void, ParseException> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected ParseException doInBackground(Void... params) {
            // The same encoded bytes are uploaded twice: once unnamed as the avatar and once named
            // as the source image. Each file must finish saving before it is set on the user, and
            // any failure returns before the user itself is saved.
            if (avatarBitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                avatarBitmap.compress(Bitmap.CompressFormat.PNG, 85, stream);
                byte[] bytes = stream.toByteArray();
                ParseFile imageFile = new ParseFile(bytes);
                try {
                    imageFile.save();
                    currentUser.setAvatarImage(imageFile);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return e;
                }

                imageFile = new ParseFile("AndroidOriginal.jpg", bytes);
                try {
                    imageFile.save();
                    currentUser.setSourceImage(imageFile);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return e;
                }
            }

            // Cancellation is checked only here, after any uploads, so a cancel during an upload
            // still stores the files but skips saving the user.
            if (isCancelled()) {
                return new ParseException(ParseException.OTHER_CAUSE, "Operation cancelled");
            } else {
                try {
                    currentUser.save();
                    return null;
                } catch (ParseException e) {
                    // Only failures of the user save itself are reported to Crashlytics.
                    Crashlytics.logException(e);
                    return e;
                }
            }
        }

        @Override
        protected void onPostExecute(ParseException error) {
            onSaveResult(error);
        }

        protected void onSaveResult(ParseException error) {
            hideProgressDialog();
            // On failure, an error dialog shows the exception message and the form stays open; on
            // success, the caller gets RESULT_OK with no data.
            if (error != null) {
                GTDialog.show(
                        UserProfileEditActivity.this,
                        "Error saving user",
                        "Error:" + error.getMessage(),
                        GTDialog.DialogType.ERROR);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
