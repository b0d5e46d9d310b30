/*
 * Stand-in for com.crashlytics.android.Crashlytics (Crashlytics SDK). Crashlytics is not served here (no
 * artifact in the registries) and its reporting service is out of reach. log goes to android.util.Log
 * (as the real SDK also echoes it to logcat), logException prints the stack trace; nothing is sent.
 */
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {
    private final CrashlyticsCore core;

    Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    public static void log(int priority, String tag, String msg) {
        android.util.Log.println(priority, "" + tag, "" + msg);
    }

    public static void logException(Throwable throwable) {
        if (throwable == null) {
            android.util.Log.w("Crashlytics", "Crashlytics is ignoring a request to log a null exception.");
            return;
        }
        throwable.printStackTrace();
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core != null ? core : new CrashlyticsCore.Builder().build());
        }
    }
}
