/*
 * Holds app-wide constants: push payload keys and channel names, amount limits, debug and test
 * switches, check-in and show time windows, a default service charge and a filter version number.
 * The class has only static final fields, so changing a value changes every place that reads it.
 */
package com.melratro.fender.model;

public class Constants {

    static public final String PARSE_EXTRA_DATA_KEY = "com.parse.Data";
    static public final String PUSH_IDENTIFIER = "pushIdentifier";

    // Push notification channels.
    static public final String PARSE_CHANNEL_MANAGER = "manager";
    static public final String PARSE_CHANNEL_MEMBER = "member";

    static public final String DEVICE_TOKEN = "deviceToken";

    /**
     * Amount inputs are bounded to 0 through 1000 inclusive.
     */
    static public final int MIN_AMOUNT_VALUE = 0;
    static public final int MAX_AMOUNT_VALUE = 1000;

    static public final int MAX_DOLLAR_AMOUNT_VALUE = 999999;

    static public final String ROLE_NAME_ADMINS = "Admins";

    /**
     * Leave the debug and test switches false in normal builds. Turning one on changes runtime
     * behaviour or logging wherever it is read.
     */
    static public final boolean TEST_EMPTY_LIST = false; // True for testing empty list.

    static public final boolean ENABLE_PARSE_STETHO_LOGGING = false;

    static public final boolean ENABLE_PARSE_NETWORK_LOGGING = false;

    static public final long CHECK_IN_BEFORE_DURATION_IN_MILLIS = 3600000;       // Means 1 hour before.
    /**
     * 10800000 ms is three hours after, paired with the one-hour-before window above.
     */
    static public final long CHECK_IN_AFTER_DURATION_IN_MILLIS = 10800000;

    static public final long SHOW_STARTTIME_BUFFER_IN_MILLIS = 10800000; // Means 3 hours.

    static public final String[] SHORT_SONG_URLS = {
            "http://assets-dev.example/assets/test.mp3",
            "http://assets-dev.example/assets/short.mp3"
    };
    static public final boolean PLAY_SHORT_SONG = false;

    static public final double PYRAMID_LATITUDE = 32.882631;
    static public final double PYRAMID_LONGITUDE = -117.156143;

    static public final double DEFAULT_SERVICE_CHARGE = 0.15;

    static public final String MELRATRO_APP_URL = "http://www.app-site.example/app";

    static public final int FILTER_ALGORITHM_VERSION = 2;
}
