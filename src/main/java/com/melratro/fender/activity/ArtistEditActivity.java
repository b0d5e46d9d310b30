/*
 * Lets the user edit an existing artist's name, city, state and poster image, then saves the
 * result to Parse. The artist id arrives in the launching intent, and the fetched artist fills the
 * form. Pressing save validates the three text fields and geocodes the city and state with
 * Android's Geocoder into the shared location field. When the typed text already matches the
 * geocoder's answer, the values go to a background task that uploads any picked poster and saves
 * the artist. Tapping the poster checks the storage permission and opens the system image picker,
 * and the loaded bitmap is kept in posterBitmap until saving.
 */
package com.melratro.fender.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.melratro.fender.R;
import com.melratro.fender.framework.app.BaseActivity;
import com.melratro.fender.framework.app.GTDialog;
import com.melratro.fender.model.Artist;
import com.melratro.fender.model.Format;
import com.melratro.fender.util.ImageUtil;
import com.melratro.fender.util.LocationSuggestionHandler;
import com.melratro.fender.util.Log;
import com.melratro.fender.widget.GTToolbar;
import com.melratro.fender.widget.ValidatedTextRow;
import com.melratro.fender.widget.ValidationError;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArtistEditActivity extends BaseActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback,
        ImageUtil.OnImageLoaded, LocationSuggestionHandler {

    @Bind(R.id.toolbar)
    GTToolbar toolbar;
    @Bind(R.id.artist_poster_image_view)
    ImageView selectedArtistImageView;

    @Bind(R.id.artist_edit_root_layout)
    CoordinatorLayout artistEditRootCoordinatorLayout;
    @Bind(R.id.artist_name_edit_text)
    ValidatedTextRow artistNameEditText;
    @Bind(R.id.artist_city_edit_text)
    ValidatedTextRow artistCityEditText;
    @Bind(R.id.artist_state_edit_text)
    ValidatedTextRow artistStateEditText;

    public final int imagePickRequestCode = 2;
    public final int permissionRequestCode = 2;

    Artist artist;
    String artistId;
    /**
     * Matches two capital letters with one space on each side, e.g. " TX " in " AUSTIN, TX 78701,
     * USA". A code followed directly by a comma does not match.
     */
    private static Pattern cityStatePattern = Pattern.compile(" [A-Z]{2} ");
    /**
     * Case-insensitive and anchored, so only a whole value that is one of the listed two-letter
     * codes matches: "tx" and "TX" pass, while "Texas" and "T" fail.
     */
    public static final Pattern statePattern = Pattern.compile("" +
            "(?i)^(a[lkszraep]|c[aot]|d[ec]|f[lm]|g[au]|hi|i[adln]|k[sy]|la|m[adehinopst]|n[cdehjmvy]|o[hkr]|p[arw]|ri|s[cd]|t[nx]|ut|v[ait]|w[aivy])$");
    /**
     * Coordinates saved with the artist. Each geocoding attempt resets this field, and it is set
     * either there or when a location suggestion is accepted.
     */
    ParseGeoPoint location;
    /**
     * Poster picked in this session. When it is null, saveArtist uploads no image and leaves the
     * artist's current poster alone.
     */
    protected Bitmap posterBitmap;

    /**
     * Returns null when context is null. The artistId extra is added only when non-null, and
     * without it onCreate closes the activity.
     */
    public static Intent createIntent(final Context context,
                                      final String artistId) {
        if (context == null) {
            return null;
        }
        final Intent intent = new Intent(context, ArtistEditActivity.class);
        if (artistId != null) {
            intent.putExtra("artistId", artistId);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent.hasExtra("artistId")) {
            artistId = intent.getStringExtra("artistId");
            Artist.fetchInBackground(artistId, new ArtistEditCallback(this));
        } else {
            // Without an artistId there is no artist to edit, so the activity closes.
            finish();
        }

        setContentView(R.layout.activity_artist_edit);
        toolbar.setText("Edit Artist");
        // The toolbar icon closes the screen without saving anything.
        toolbar.setIconOnClickListener(view -> finish());

        // Each row checks its own text through the matching validator below; the save path runs
        // the checks again through firstValidationError.
        artistNameEditText.setOnValidateListener(s -> validateName(s));
        artistCityEditText.setOnValidateListener(s -> validateCity(s));
        artistStateEditText.setOnValidateListener(s -> validateState(s));
    }

    /**
     * On a fetch error only a warning is logged, artist stays null and the form stays empty, so a
     * later saveArtist returns false. Otherwise the artist is kept for saving and copied into the
     * form.
     */
    final void onArtistFetched(final Artist artist, final ParseException e) {
        if (e != null) {
            Log.w("ArtistEditActivity", "Error getting artist object from Parse.", e);
            return;
        }
        this.artist = artist;
        populateFields();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == imagePickRequestCode) {
            if (resultCode == RESULT_CANCELED) {
                return;
            } else {
                // The picked image URI goes to ImageUtil with this activity as the listener and
                // 750 and 750 as its size arguments, and the bitmap comes back through
                // onImageLoaded. A false return means nothing will load, so the user is told at
                // once.
                if (!ImageUtil.loadImageFromCameraRoll(this, data.getData(),
                        this, 750, 750)) {
                    showSnackbar(artistEditRootCoordinatorLayout,
                            "Unable to open the image", Snackbar.LENGTH_LONG);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        showPosterBitmap(bitmap);
    }

    @Override
    public void acceptLocationSuggestion(Address address, ParseGeoPoint location) {
        // Overwrites the typed city and state with the geocoder's values, so the text matches that
        // answer when save is pressed again.
        artistCityEditText.setText(address.getLocality());
        artistStateEditText.setText(address.getAdminArea());
        this.location = location;
    }

    @Override
    public void rejectLocationSuggestion() {}

    /**
     * Only empty text fails; a value made of spaces passes.
     */
    private ValidationError validateName(String value) {
        if (value.isEmpty()) {
            return ValidationError.TEXT_TOO_SHORT;
        }
        return ValidationError.NONE;
    }

    private ValidationError validateCity(String value) {
        if (value.isEmpty()) {
            return ValidationError.TEXT_TOO_SHORT;
        }
        return ValidationError.NONE;
    }

    private ValidationError validateState(String value) {
        // Because statePattern accepts only its listed codes, "CA" returns NONE and "Cal" returns
        // INVALID_CHARACTERS.
        if (!statePattern.matcher(value).matches()) {
            return ValidationError.INVALID_CHARACTERS;
        }
        if (value.length() < 2) {
            return ValidationError.TEXT_TOO_SHORT;
        }
        if (value.length() > 2) {
            return ValidationError.TEXT_TOO_LONG;
        }
        return ValidationError.NONE;
    }

    // Returns the last two-letter code found before "USA" in the address lines, or null.
    static String extractStateCode(Address address) {
        String line = "";
        // Joins every non-null address line with a leading space, so a code at the start of a line
        // still has a space before it. For example, the lines "Austin, TX 78701" and "USA" give "
        // Austin, TX 78701 USA".
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if(address.getAddressLine(i) != null) {
                line += " " + address.getAddressLine(i);
            }
        }
        String stateCode = null;
        // Uppercasing lets "usa" or "Usa" match and makes lowercase codes visible to the
        // capital-letter pattern. Only the text before the first "USA" is searched.
        final int index = line.toUpperCase().indexOf("USA");
        if (index > -1) {
            final CharSequence test = line.toUpperCase()
                    .substring(0, index);
            Matcher matcher = cityStatePattern.matcher(test);
            // Each find continues past the previous match, so text containing " NE " and later "
            // TX " ends with "TX".
            while (matcher.find()) {
                stateCode = matcher.group().trim();
            }
        }
        return stateCode;
    }

    /**
     * Returns true only when the geocoder finds the typed place and its locality and state exactly
     * equal the typed city and state. A differing match shows a dialog offering it and returns
     * false, so saving waits for another press. No match or an IOException also returns false. The
     * lookup runs on the calling thread.
     */
    private Boolean geocodeCityState(LocationSuggestionHandler handler) {
        final Geocoder geocoder = new Geocoder(this);
        Address address = null;
        // Cleared first so that a failed lookup cannot leave a point from an earlier attempt to be
        // saved.
        location = null;
        try {
            // Queries "city,state", e.g. "Austin,TX", asking for up to five matches; only the
            // first is used.
            List<Address> found = geocoder.getFromLocationName(
                    artistCityEditText.getText().toString() + ","
                            + artistStateEditText.getText().toString(), 5);

            if ((found != null) && (found.size() != 0)) {
                address = found.get(0);
                final String stateCode = extractStateCode(address);
                if (stateCode != null) {
                    // The admin area is replaced by the extracted two-letter code, so if the
                    // geocoder reported "Texas", it now compares equal to a typed "TX".
                    address.setAdminArea(stateCode);
                }
                location = new ParseGeoPoint(address.getLatitude(), address.getLongitude());
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
        if (location == null) {
            Log.d("ArtistEditActivity", "Invalid city or state");
            return false;
        } else {
            // The comparison is case-sensitive: typing "austin" against a locality of "Austin"
            // still brings up the dialog.
            if (!TextUtils.equals(artistCityEditText.getText().toString(),
                    address.getLocality())
                    || !TextUtils.equals(artistStateEditText.getText().toString(),
                    address.getAdminArea())) {
                // address is reassigned above, so the lambda needs a final copy. location is
                // copied so the suggestion carries this lookup's point even if the field changes
                // before the dialog is confirmed.
                final Address finalAddress = address;
                final ParseGeoPoint finalLocation = location;
                GTDialog.show(this, "Location Found",
                        "Using location:" + address.getLocality() + ", "
                                + address.getAdminArea(), view -> handler.acceptLocationSuggestion(finalAddress, finalLocation));
                return false;
            }
        }
        return true;
    }

    private Boolean isFormValid() {
        return firstValidationError() == ValidationError.NONE;
    }

    /**
     * Checks the name, city and state rows in that order and returns the first error found, or
     * NONE.
     */
    private ValidationError firstValidationError() {

        ValidationError validationError = validateCity(artistNameEditText.getText().toString());
        if (validationError != ValidationError.NONE) {
            return validationError;
        }
        validationError = validateCity(artistCityEditText.getText().toString());
        if (validationError != ValidationError.NONE) {
            return validationError;
        }
        validationError = validateState(artistStateEditText.getText().toString());
        if (validationError != ValidationError.NONE) {
            return validationError;
        }
        return ValidationError.NONE;
    }

    private void startSaveTask() {
        // These keys must match the ones doInBackground reads back. The values are read on the UI
        // thread before the task starts.
        final HashMap<String, Object> fieldsToUpdate = new HashMap<>();
        fieldsToUpdate.put("artistName",
                artistNameEditText.getText().toString());
        fieldsToUpdate.put("artistCity",
                artistCityEditText.getText().toString());
        fieldsToUpdate.put("artistState",
                artistStateEditText.getText().toString());
        fieldsToUpdate.put("artistLocation", location);
        // The form has no format field, so the artist's current format is kept.
        fieldsToUpdate.put("artistFormat", artist != null ? artist.getFormat() : null);
        new SaveArtistTask().execute(fieldsToUpdate);
    }

    /**
     * Text is filled only when the views are bound and an artist exists.
     */
    private void populateFields() {
        if (artistNameEditText != null && artistCityEditText != null
                && artistStateEditText != null && artist != null) {
            artistNameEditText.setText(artist.getName());
            artistCityEditText.setText(artist.getCity());
            artistStateEditText.setText(artist.getState());
        }

        // The poster is shown from its Parse file URL; with no poster, the image is cleared.
        if (artist.getPosterImage() != null) {
            selectedArtistImageView.setImageURI(Uri.parse(artist
                    .getPosterImage().getUrl()));
        } else {
            selectedArtistImageView.setImageURI(null);
        }
    }

    public void showPosterBitmap(Bitmap bitmap) {
        // The bitmap is stored even when null, which drops an earlier pick so saveArtist uploads
        // nothing. The view itself changes only for a non-null bitmap.
        posterBitmap = bitmap;
        if (posterBitmap == null) {
            return;
        }
        selectedArtistImageView.setImageBitmap(posterBitmap);
    }

    /**
     * Runs from SaveArtistTask.doInBackground, so the blocking Parse saves stay off the UI thread.
     * Image uploads happen before any field changes, and a failed upload returns false with the
     * artist's fields untouched.
     */
    private boolean saveArtist(final String name, final String city,
                               final String state,
                               final Format format) {
        if (ValidationError.NONE != ValidationError.NONE) {
            Log.d("ArtistEditActivity",
                    "There was a problem submiting the changes. Please review and try again.");
            return false;
        }
        if (artist == null) {
            return false;
        }
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        if (posterBitmap != null) {
            // PNG is lossless, so the quality value of 85 has no effect. The same bytes are saved
            // as the poster and again, under the AndroidOriginal.jpg name, as the source image.
            posterBitmap.compress(Bitmap.CompressFormat.PNG, 85, output);
            final byte[] lastImage = output.toByteArray();

            final ParseFile processedImage = new ParseFile(lastImage);
            try {
                processedImage.save();
                artist.setPosterImage(processedImage);
            } catch (final ParseException e) {
                e.printStackTrace();
                return false;
            }

            final ParseFile originalImage = new ParseFile(
                    "AndroidOriginal.jpg", lastImage);
            try {
                originalImage.save();
                artist.setSourceImage(originalImage);
            } catch (final ParseException e) {
                e.printStackTrace();
                return false;
            }
        }
        artist.setName(name);
        artist.setCity(city);
        artist.setState(state);
        artist.setFormat(format);
        // location holds the result of the last geocoding or an accepted suggestion, because the
        // save path runs only after geocodeCityState.
        artist.setLocation(location);
        try {
            artist.save();
            return true;
        } catch (final ParseException e) {
            Log.e("ArtistEditActivity", "There was a problem saving artist.", e);

        }
        return false;
    }

    @OnClick(R.id.save_artist_button)
    void setSaveArtistButtonClicked() {
        Log.d("ArtistEditActivity", "onClick() - saving artist");
        showProgressDialog();
        if (isFormValid() && geocodeCityState(this)) {
            startSaveTask();
        } else {
            hideProgressDialog();
        }
    }

    @OnClick(R.id.artist_poster_image_view)
    void selectedArtistImageViewClicked() {
        String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

        // The picker needs READ_EXTERNAL_STORAGE. If it is missing, it is requested with code 150,
        // either at once or after the explanation dialog, and onRequestPermissionsResult opens the
        // picker once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {

                // Show an explanation to the user; the permission is requested once the dialog is confirmed.
                GTDialog.show(this, "External Storage",
                        "Need access to your photos to update artist profile picture.", view ->
                                ActivityCompat.requestPermissions(this,
                                        new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                                        150));
            } else {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                        150);
            }
        } else {
            openImagePicker();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            // Only code 150, the storage request, is handled; the picker opens when the first
            // result is a grant.
            if (requestCode == 150) {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                }
            }
        }

    }

    private void openImagePicker() {
        // Picks from external image storage, and EXTRA_LOCAL_ONLY asks for items already on the
        // device. The result returns to onActivityResult under imagePickRequestCode.
        final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        startActivityForResult(Intent.createChooser(intent,
                "Select Picture"), imagePickRequestCode);
    }

    /**
     * Carries the form values to a background thread, saves there, and reports back on the UI
     * thread.
     */
    private class SaveArtistTask extends
            AsyncTask<HashMap<String, Object>, Void, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        /**
         * Only the first map is read. Its values are the ones startSaveTask put in, and they are
         * not validated again here.
         */
        protected Boolean doInBackground(
                final HashMap<String, Object>... search) {
            final String name = (String) search[0].get("artistName");
            final String city = (String) search[0].get("artistCity");
            final String state = (String) search[0].get("artistState");
            final String formatString = (String) search[0].get("artistFormat");
            return saveArtist(name, city, state,
                    Format.fromString(formatString));
        }

        protected void onPostExecute(final Boolean updateSuccess) {
            onSaveFinished(updateSuccess);
        }

        /**
         * Success closes the editor. Failure keeps it open with the form intact and shows a
         * snackbar so the user can try again.
         */
        protected void onSaveFinished(final Boolean updateSuccess) {
            hideProgressDialog();
            if (updateSuccess) {
                ArtistEditActivity.this.finish();
            } else {
                ArtistEditActivity.this.showSnackbar(artistEditRootCoordinatorLayout,
                        "There was a problem saving artist.", Snackbar.LENGTH_LONG);
            }
        }
    }

}
