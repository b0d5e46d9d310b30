/*
 * Reads one color attribute from the application's manifest theme instead of the caller's current
 * theme. It does this by creating a context for its own package, applying ai.theme to that context
 * and resolving the attribute there.
 */
package com.melratro.fender.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;


public class ResourceUtil {

    public static int getThemeColor(Context context, int colorId, int defaultColor) {
        String PACKAGE = context.getPackageName();
        try {
            Context ctxThemeTealO = context.createPackageContext(PACKAGE, 0);
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(PACKAGE, 0);
            ctxThemeTealO.setTheme(ai.theme);
            TypedArray ta = ctxThemeTealO
                    .getTheme()
                    .obtainStyledAttributes(
                            new int[]{
                                    colorId,
                            });
            // getColor returns defaultColor when the theme does not define the attribute; the
            // TypedArray is recycled before the return.
            int color = ta.getColor(0, defaultColor);
            ta.recycle();
            return color;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup fails, and gives 0 rather than defaultColor.
        return 0;
    }
}
