/*
 * Links a Facebook login to the current Parse-backed User. newMeRequestWithEmailName fetches
 * profile fields, and its JSON goes to the AsyncTask from createFacebookLoginTask. On a background
 * thread, that task fills an empty name, surname, email and avatar, and for new users a username,
 * then saves the user. beforeLogin runs on the UI thread before the work, and afterLogin runs
 * after it with the save error or null.
 */
package com.melratro.fender.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.melratro.fender.model.User;
import com.parse.ParseException;
import com.parse.ParseFile;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class FacebookUtil {
	private static final String TAG = "FacebookUtil";
	private static final int DEFAULT_IMAGE_SCALING_SIZE = 1080;

	/**
	 * The permissions requested at login; email access supplies the email field read by the login
	 * task.
	 */
	public static final List<String> LOGIN_PERMISSIONS = Arrays.asList("public_profile", "email", "user_friends");

	/**
	 * Clears the profile and access token cached by the SDK.
	 */
	public static void clearCurrentCredentials(){
		Profile.setCurrentProfile(null);
		AccessToken.setCurrentAccessToken(null);
	}
	
	/**
	 * Asks the Graph picture endpoint for a large 1080x1080 image; the login task calls this from
	 * doInBackground and treats a null result as failure.
	 */
	public static Bitmap getProfileImage(String facebookId) {

		String uri = "https://graph.facebook.com/" + facebookId + "/picture?type=large&width="
				+ DEFAULT_IMAGE_SCALING_SIZE + "&height=" + DEFAULT_IMAGE_SCALING_SIZE;
		
		Log.d(TAG, "Fetching profile image from: " + uri);

		return ImageUtil.loadImageFromUrl(uri, 750, 750);
	}
	
	/**
	 * The fields parameter limits the /me response to the five fields the login task reads.
	 */
	public static GraphRequest newMeRequestWithEmailName(AccessToken accessToken, final GraphRequest.GraphJSONObjectCallback callback) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, callback);
		Bundle params = new Bundle();
	    params.putString("fields", "id,first_name,last_name,email,name");
	    request.setParameters(params);
        return request;
    }

    public interface LoginTaskCallback {
        void beforeLogin();

        void afterLogin(Exception e);
    }

    public static AsyncTask<JSONObject, Void, Exception> createFacebookLoginTask(LoginTaskCallback callback, boolean newUser) {
        return new AsyncTask<JSONObject, Void, Exception>() {

                @Override
                protected Exception doInBackground(JSONObject... jsons) {
                    User user = User.getCurrentUser();
                    // A null JSON or no current user skips all updates and returns null, so
                    // afterLogin sees success.
                    if (jsons[0] != null && user != null) {
                        JSONObject json = jsons[0];
                        Log.d(TAG, json.toString());
                        // The Facebook id is always overwritten, while name and surname are filled
                        // only when absent and non-empty.
                        user.setFacebookId(json.optString("id"));

                        if (!user.has("name") && !json.optString("first_name").isEmpty()) {
                            user.setName(json.optString("first_name"));
                        }

                        if (!user.has("surname") && !json.optString("last_name").isEmpty()) {
                            user.setSurname(json.optString("last_name"));
                        }

                        // verify unique email
						String email = json.optString("email");
						Log.d(TAG, "ParseUser email: " + user.getEmail());

						// optString returns "" for a missing key, so the empty check is what
						// blocks a missing email; it is stored only when the user has none and
						// isEmailRegistered reports false.
						if (user.getEmail() == null && email != null && !email.isEmpty() && !User.isEmailRegistered(email)) {
							Log.d(TAG, "email: " + email);
							user.setEmail(email);
						}

						// get profile image from facebook
						if (user.getAvatarUrl() == null) {
							Bitmap bitmap = getProfileImage(user.getFacebookId());
							if (bitmap != null) {
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
                                byte[] byteArray = stream.toByteArray();

								final ParseFile file = new ParseFile("FBAndroidUserAvatar.jpg", byteArray);
								try {
									file.save();
									user.setSourceImage(file);
								} catch (ParseException e) {
									e.printStackTrace();
								}
							} else {
								Log.e(TAG, "Failed to get facebook profile pic");
							}
						}

						// generate a unique username
						String username = user.getUsername();
						// A username is made only for new users whose username is missing, empty
						// or 25 characters or longer. The part of the email before "@" is tried
						// first; with no email the split yields "", so first_name + last_name is
						// used instead.
						if (newUser && (username == null || username.isEmpty() || username.length() >= 25)) {
							if (email != null) {
								String[] strs = email.split("@");
								if (strs.length > 0) {
									username = strs[0];
								}
								Log.d(TAG, "username from email: " + username);
							}

							if (username == null || username.isEmpty()) {
								username = json.optString("first_name") + json.optString("last_name");

								Log.d(TAG, "username from name: " + username);
							}

							username = username.toLowerCase();

							if (!username.isEmpty()) {
								if (User.isUsernameAvailable(username)) {
									user.setUsername(username);
								} else {
									// Appends a zero-padded four-digit number from 0000 to 9999,
									// so 42 gives "0042". It is checked once, and if that name is
									// also taken the username is left unchanged.
									username += String.format("%04d", new Random().nextInt(10000));
									if (User.isUsernameAvailable(username)) {
										user.setUsername(username);
									}
								}
							} else {
								// give random username
								username = "user" + String.format("%04d", new Random().nextInt(10000));

								Log.d(TAG, "username random: " + username);

								if (User.isUsernameAvailable(username)) {
									user.setUsername(username);
								} else {
									Log.w(TAG, "Failed to find a relevant username");
								}
							}
						}

						// A save failure is returned so that afterLogin receives it.
						try {
							user.save();
						} catch (ParseException e) {
							return e;
						}
                    }
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    callback.beforeLogin();
                }

                @Override
                protected void onPostExecute(Exception e) {
					callback.afterLogin(e);
				}
            };
    }
}
