package com.melratro.fender.util.chromecustomtabs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsService;

import java.util.List;

/**
 * Opens a URL in a Custom Tab, or hands it to a fallback when no browser on the device supports
 * Custom Tabs.
 */
public class CustomTabActivityHelper {

    /**
     * Launches the Custom Tab in the first browser that both opens http links and offers the Custom
     * Tabs service, preferring the default browser. Without one, the fallback (when given) opens the
     * URI instead.
     */
    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri,
                                     CustomTabFallback fallback) {
        String packageName = getCustomTabsPackage(activity);

        if (packageName == null) {
            if (fallback != null) {
                fallback.openUri(activity, uri);
            }
        } else {
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(activity, uri);
        }
    }

    /**
     * The package of a browser supporting Custom Tabs, the default browser first; null if none.
     */
    private static String getCustomTabsPackage(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));

        ResolveInfo defaultViewHandler = pm.resolveActivity(viewIntent, 0);
        String defaultPackage = defaultViewHandler != null && defaultViewHandler.activityInfo != null
                ? defaultViewHandler.activityInfo.packageName : null;
        if (defaultPackage != null && supportsCustomTabs(pm, defaultPackage)) {
            return defaultPackage;
        }

        List<ResolveInfo> viewHandlers = pm.queryIntentActivities(viewIntent, 0);
        for (ResolveInfo info : viewHandlers) {
            if (info.activityInfo != null && supportsCustomTabs(pm, info.activityInfo.packageName)) {
                return info.activityInfo.packageName;
            }
        }
        return null;
    }

    private static boolean supportsCustomTabs(PackageManager pm, String packageName) {
        Intent serviceIntent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        serviceIntent.setPackage(packageName);
        return pm.resolveService(serviceIntent, 0) != null;
    }

    /**
     * Opens the URI when Custom Tabs cannot be used.
     */
    public interface CustomTabFallback {
        void openUri(Activity activity, Uri uri);
    }
}
