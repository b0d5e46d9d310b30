/*
 * Read-only view of the ArtistMetadata Parse class: getters return stored strings for the about
 * text, phone, website and social accounts. The Instagram and Facebook URL helpers put a base URL
 * in front of a stored handle and return null when there is none. No setters exist.
 */
package com.melratro.fender.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.HashMap;

@ParseClassName(ArtistMetadata.TAG)
public class ArtistMetadata extends DataObject {

    static final String TAG = "ArtistMetadata";
    public static final String INSTAGRAM_BASE_URL = "https://www.instagram.com/";
    private static final String FACEBOOK_BASE_URL = "https://www.facebook.com/";

    // Fields
    private static final String ABOUT = "about";
    private static final String PHONE = "phone";
    private static final String INSTAGRAM_USER_ID = "instagramUserId";
    private static final String INSTAGRAM_USERNAME = "instagramUsername";
    private static final String WEBSITE = "website";
    private static final String FACEBOOK_USERNAME = "facebookUsername";
    private static final String FACEBOOK_PAGE_ID = "facebookPageId";

    public static ArtistMetadata createWithoutData(String objectId) {
        return ParseObject.createWithoutData(ArtistMetadata.class, objectId);
    }

    public static ParseQuery<ArtistMetadata> getQuery() {
        return _getQuery();
    }

    public static ParseQuery<ArtistMetadata> getQuery(HashMap<QueryOptions, Object> options) {
        return _getQuery(options);
    }

    public String getAbout() {
        return getString(ABOUT);
    }

    public String getPhone() {
        return getString(PHONE);
    }

    /*** Social media fields ***/
    public String getInstagramUsername() {
        return getString(INSTAGRAM_USERNAME);
    }

    public String getInstagramUserId() {
        return getString(INSTAGRAM_USER_ID);
    }

    public String getInstagramUrl() {
        String userName = getInstagramUsername();
        // Only a null username gives null; an empty string yields the bare Instagram base URL.
        return userName == null ? null : INSTAGRAM_BASE_URL + userName;
    }

    public String getWebsite() {
        return getString(WEBSITE);
    }

    public String getFacebookUsername() {
        return getString(FACEBOOK_USERNAME);
    }

    public String getFacebookPageId() {
        return getString(FACEBOOK_PAGE_ID);
    }

    /**
     * Prefers the Facebook username and falls back to the page id, treating empty strings as
     * missing. For example, an empty username with page id "123" gives the base URL followed by
     * "123"; null comes back only when both are null or empty.
     */
    public String getFacebookUrl() {
        String username = getFacebookUsername();
        if (username != null && !username.isEmpty()) {
            return FACEBOOK_BASE_URL + username;
        }
        String pageId = getFacebookPageId();
        if (pageId != null && !pageId.isEmpty()) {
            return FACEBOOK_BASE_URL + pageId;
        }
        return null;
    }

    /*** Mutators ***/

    // There are no modifiable fields for the ArtistMetadata model
}
