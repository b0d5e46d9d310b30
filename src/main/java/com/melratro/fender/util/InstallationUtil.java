/*
 * Links the device's Parse push installation to the signed-in user, and unlinks it on demand.
 * saveInstallationWithCurrentUser stores the user, a push identifier, a single role-based channel
 * and a location. unlinkInstallation removes the user data and empties the channel list. Both
 * queue their saves with saveEventually rather than waiting for the network.
 */
package com.melratro.fender.util;

import android.content.Context;

import com.melratro.fender.model.User;
import com.parse.ParseGeoPoint;
import com.parse.ParseInstallation;

import java.util.ArrayList;
import java.util.List;

public class InstallationUtil {
    public static final String LOCATION = "location";
    private static final String USER = "user";
    private static final String CHANNELS = "channels";

    /**
     * Does nothing when no user is signed in. The channel list is replaced rather than appended
     * to, so a user whose role changes ends up with only the new channel.
     */
    public static void saveInstallationWithCurrentUser(Context context) {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        User user = User.getCurrentUser();
        if (user != null) {
            installation.put(USER, user);
            installation.put("pushIdentifier", user.getUsername());

            // Subscribe to either the manager or the member channel
            final String channel = user.isManager() ? "manager" : "member";
            List<String> channels = new ArrayList<>();
            channels.add(channel);
            installation.put(CHANNELS, channels);

            // Prefers a fresh device location and copies it to the user as well. Otherwise it
            // reuses the user's stored location. If both are absent, the installation's existing
            // location is left untouched.
            ParseGeoPoint currentGeoPoint = LocationUtil.getInstance().getCurrentLocationWithPermissionCheck(context);
            if (currentGeoPoint != null) {
                installation.put(LOCATION, currentGeoPoint);
                // Mirror location to the user's location field
                user.setLocation(currentGeoPoint);
                user.saveEventually();
            } else if (user.getLocation() != null) {
                installation.put(LOCATION, user.getLocation());
            }

            installation.saveEventually();
        }
    }

    public static void unlinkInstallation() {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        if (installation != null) {
            installation.remove("pushIdentifier");
            installation.remove(USER);
            // Putting an empty list, rather than removing the key, leaves the channels field
            // present with no subscriptions.
            installation.put(CHANNELS, new ArrayList<String>());
            installation.saveEventually();
        }
    }

}
