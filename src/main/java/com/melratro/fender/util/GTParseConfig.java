/*
 * Serves app settings from a cached remote Parse config, with a hard-coded fallback for each
 * setting. Each getter reads the static config field. While that field is still null, the getter
 * starts a background fetch and returns its fallback at once, so every getter answers with
 * fallbacks until a fetch callback stores a config. Once a config is loaded, a key missing from it
 * yields the default passed in that ParseConfig call. Fetching is asynchronous and only refreshes
 * when forced, when nothing is cached, or when the last successful fetch is older than the refresh
 * interval.
 */
package com.melratro.fender.util;

import com.parse.ParseConfig;
import com.parse.ParseException;

public class GTParseConfig
{
    private static final String TAG = "GTParseConfig";
    /**
     * Compared against the milliseconds elapsed since lastFetchedTimeMillis, so an unforced fetch
     * with a config already cached starts only once this much time has passed.
     */
    private static final long configRefreshInterval = 86400000; // 24 hours
    /**
     * Set only when a fetch returns a config, so a failed fetch leaves the age unchanged and the
     * next age check retries. Its initial 0 makes any age check pass.
     */
    private static long lastFetchedTimeMillis;
    /**
     * Null until the first successful fetch. The shown code only ever replaces it with a newer
     * config and never clears it, so once set, the getters stop triggering fetches.
     */
    private static ParseConfig config;

    public static boolean getBookingSplashScreenEnabled()
    {
        if (config == null) {
            fetchInBackground();
            return true;
        } else {
            return config.getBoolean("bookingSplashScreenEnabled", true);
        }
    }

    public static int getMaxArtistsQueryLimit()
    {
        if (config == null) {
            fetchInBackground();
            return 100;
        } else {
            return config.getInt("maxArtistsQueryLimit", 100);
        }
    }

    public static int getMaxBookingRadialMiles()
    {
        if (config == null) {
            fetchInBackground();
            return 50;
        } else {
            return config.getInt("maxBookingRadialMiles", 50);
        }
    }

    public static int getMaxRadialMiles()
    {
        if (config == null) {
            fetchInBackground();
            return 50;
        } else {
            return config.getInt("maxRadialMiles", 50);
        }
    }

    public static boolean getAllowRelevantShowPopup()
    {
        if (config == null) {
            fetchInBackground();
            return true;
        } else {
            return config.getBoolean("allowRelevantShowPopup", true);
        }
    }

    public static int getMinimumResultCountForCurrentLocation()
    {
        if (config == null) {
            fetchInBackground();
            return 1;
        } else {
            return config.getInt("minResultCountForCurrentLocation", 1);
        }
    }

    /**
     * Unlike its neighbours this has no else branch, but the flow is identical because the null
     * branch returns first.
     */
    public static int getMinSortPriorityForEndorsement()
    {
        if (config == null) {
            fetchInBackground();
            return 50;
        }
        return config.getInt("minSortPriorityForEndorsement", 50);
    }

    public static int getMinimumBuildVersion()
    {
        if (config == null) {
            fetchInBackground();
            return 1;
        } else {
            return config.getInt("minimumAndroidBuildVersion", 1);
        }
    }

    public static double getMaxShowsRadialMiles()
    {
        if (config == null) {
            fetchInBackground();
            return 50;
        } else {
            return config.getDouble("maxShowsRadialMiles", 50);
        }
    }

    public static int getMaxShowsQueryLimit()
    {
        if (config == null) {
            fetchInBackground();
            return 100;
        } else {
            return config.getInt("maxShowsQueryLimit", 100);
        }
    }

    public static int getMaxShowsPreviousHours()
    {
        if (config == null) {
            fetchInBackground();
            return 1;
        } else {
            return config.getInt("maxShowsPreviousHours", 1);
        }
    }

    public static int getMaxUpcomingShowDays()
    {
        if (config == null) {
            fetchInBackground();
            return 30;
        } else {
            // A configured value of 0 or less is rejected in favour of 30. For example, a config
            // value of -5 returns 30, while 14 returns 14.
            int days = config.getInt("maxUpcomingShowDays", 30);
            return days > 0 ? days : 30;
        }
    }

    public static boolean getDisableAnonymousLogin()
    {
        if (config == null) {
            fetchInBackground();
            return true;
        } else {
            return config.getBoolean("disableAnonymousLogin", false);
        }
    }

    public static String getBranchPromoURL()
    {
        if (config == null) {
            fetchInBackground();
            return "http://www.promo-site.example";
        } else {
            return config.getString("branchPromoURL", "http://www.promo-site.example");
        }
    }

    public static double getBranchPointConversion()
    {
        if (config == null) {
            fetchInBackground();
            return 0.1d;
        } else {
            return config.getDouble("branchPointConversion", 0.1d);
        }
    }

    public static double getMinPostingBudgetWithoutFee()
    {
        if (config == null) {
            fetchInBackground();
            return 100;
        } else {
            return config.getDouble("minPostingBudgetWithoutFee", 100);
        }
    }

    public static double getPostingDepositPercentage()
    {
        if (config == null) {
            fetchInBackground();
            return 0.05d;
        } else {
            return config.getDouble("postingDepositPercentage", 0.05d);
        }
    }

    public static double getPostingDepositMinimumAmount()
    {
        if (config == null) {
            fetchInBackground();
            return 5;
        } else {
            return config.getDouble("postingDepositMinimumAmount", 5);
        }
    }

    public static int getPaymentTokenCacheDays()
    {
        if (config == null) {
            fetchInBackground();
            return 7;
        } else {
            return config.getInt("paymentTokenCacheDays", 7);
        }
    }

    public static int getAttendancePointConversion()
    {
        if (config == null) {
            fetchInBackground();
            return 10;
        } else {
            return config.getInt("attendancePointConversion", 10);
        }
    }

    /**
     * Unforced variant used by the getters. They call it only while config is null, so its
     * condition always passes there.
     */
    private static void fetchInBackground() {
        fetchInBackground(false);
    }

    /**
     * Starts an asynchronous ParseConfig fetch and returns immediately without waiting. Because
     * the getters call it only while config is null, the age check matters only for direct calls
     * with false. Several fetches may be in flight before the first one completes, and whichever
     * succeeds last wins.
     */
    public static void fetchInBackground(boolean forceFetch)
    {
        if (forceFetch || config == null || (DateTimeUtil.nowMilliseconds() - lastFetchedTimeMillis) > configRefreshInterval) {
            // The lambda's config parameter shadows the static field, which is why the assignment
            // below qualifies the field with the class name.
            ParseConfig.getInBackground((config, error) -> {
                // The result and the error are checked independently. Only a non-null config
                // updates the cache and the timestamp, so an error keeps the previously cached
                // config.
                if (config != null) {
                    lastFetchedTimeMillis = DateTimeUtil.nowMilliseconds();
                    GTParseConfig.config = config;
                }
                if (error != null) {
                    Log.w(TAG, "Error when fetching ParseConfig", error);
                }
            });
        }
    }

    public static double getNearbyProximityThresholdMiles()
    {
        if (config == null) {
            fetchInBackground();
            return 0.1d;
        } else {
            return config.getDouble("nearbyProximityThresholdMiles", 0.1d);
        }
    }

    public static String getContactEmail()
    {
        if (config == null) {
            fetchInBackground();
            return "help@support-mail.example";
        } else {
            return config.getString("helpEmail", "help@support-mail.example");
        }
    }

    public static boolean getMaintenanceMode()
    {
        // Forces a fetch on every call, but the fetched value only becomes visible to a later
        // call. This call answers from whatever config is already cached, and returns false while
        // none has arrived.
        fetchInBackground(true);
        return config != null && config.getBoolean("maintenance", false);
    }

    public static boolean getRequirePaymentMethodOnPostingGig()
    {
        if (config == null) {
            fetchInBackground();
            return false;
        } else {
            return config.getBoolean("requirePaymentMethodForPosting", false);
        }
    }

    public static String getCheckInSuccessMessage(String artistProfileName)
    {
        // A null artist name becomes "local", so the default reads "Thanks for supporting", a
        // newline, then "local music!". A name such as "Echo" gives "Echo music!" on the second
        // line. A configured string is returned as stored, without the name inserted.
        String prefix = artistProfileName != null ? artistProfileName : "local";
        String defaultMessage = "Thanks for supporting\n" + prefix + " music!";
        if (config == null) {
            fetchInBackground();
            return defaultMessage;
        } else {
            return config.getString("checkInSuccessMessage", defaultMessage);
        }
    }

    public static String getCheckInPreShowMessage()
    {
        String defaultMessage = "Check-In at this show to support your local musician!";
        if (config == null) {
            fetchInBackground();
            return defaultMessage;
        } else {
            return config.getString("checkInPreShowMessage", defaultMessage);
        }
    }

    public static boolean getBidLayoutPrefersRatings()
    {
        if (config == null) {
            fetchInBackground();
            return false;
        } else {
            return config.getBoolean("bidLayoutPrefersRatings", false);
        }
    }

    public static String getBookingTutorialVideoUrl()
    {
        String defaultValue = "http://media-bucket.example/app/postagig_intro.mp4";
        if (config == null) {
            fetchInBackground();
            return defaultValue;
        } else {
            return config.getString("bookingTutorialVideoUrl", defaultValue);
        }
    }

    public static String getBookingTutorialYoutubeId()
    {
        String defaultValue = "CbFyne2SkwI";
        if (config == null) {
            fetchInBackground();
            return defaultValue;
        } else {
            return config.getString("bookingTutorialYoutubeId", defaultValue);
        }
    }


    public static boolean getAndroidPayEnabled()
    {
        if (config == null) {
            fetchInBackground();
            return false;
        } else {
            return config.getBoolean("androidPayEnabled", false);
        }
    }

    public static boolean getPostingDepositRequired()
    {
        if (config == null) {
            fetchInBackground();
            return false;
        } else {
            return config.getBoolean("postingDepositRequired", false);
        }
    }

    public static int getPostingDepositAmount()
    {
        if (config == null) {
            fetchInBackground();
            return 5;
        } else {
            return config.getInt("postingDepositAmount", 5);
        }
    }

}
