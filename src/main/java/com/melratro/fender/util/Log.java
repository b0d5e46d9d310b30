/*
 * Sends every log call to Crashlytics.log with the matching Android priority, so the messages end
 * up with crash reports. The overloads that take an exception append " : " and the exception's
 * string form to the message. isDebug returns a fixed flag.
 */
package com.melratro.fender.util;

import com.crashlytics.android.Crashlytics;

public class Log {

    private static final boolean debug = true;
    private static final boolean crashlyticsEnabled = true;

    public static void d(String tag, String message) {
        Crashlytics.log(android.util.Log.DEBUG, tag, message);
    }
    public static void d(String message) {
        d("GTLog", message);
    }

    public static void e(String tag, String message, Exception ex) {
        // For example, "Fetch" with an IOException becomes "Fetch : java.io.IOException" followed
        // by any detail message.
        String log = message + " : " + ex;
        Crashlytics.log(android.util.Log.ERROR, tag, log);
    }
    public static void e(String tag, String message) {
        Crashlytics.log(android.util.Log.ERROR, tag, message);
    }
    public static void w(String tag, String message) {
        Crashlytics.log(android.util.Log.WARN, tag, message);
    }

    public static void w(String tag, String message, Exception ex) {
        String log = message + " : " + ex;
        Crashlytics.log(android.util.Log.WARN, tag, log);
    }

    public static void i(String tag, String message) {
        Crashlytics.log(android.util.Log.INFO, tag, message);
    }
    public static void v(String tag, String message) {
        Crashlytics.log(android.util.Log.VERBOSE, tag, message);
    }

    public static boolean isDebug() {
        return debug;
    }

}
