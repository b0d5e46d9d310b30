/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player). The API is not served
 * here and needs the YouTube app as its host, which these machines lack. Plain stand-in: initialize calls
 * back success with a player that keeps the video id and play state; nothing is shown or played.
 * This file: the result of a failed initialization. The stand-in never fails, so only its shape is kept.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING;

    /** A missing YouTube service is one the user could install; the stand-in never reports it. */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    /** A dialog telling that the YouTube app is needed. The request code is not used: nothing is started. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("The YouTube app is not available on this device.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
