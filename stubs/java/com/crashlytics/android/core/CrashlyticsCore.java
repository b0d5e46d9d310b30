/*
 * Stand-in for com.crashlytics.android.core.CrashlyticsCore (Crashlytics SDK). Crashlytics is not served
 * here (no artifact in the registries) and its reporting service is out of reach; this keeps only the
 * builder the app calls. Nothing is reported anywhere, enabled or not.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit<Void> {
    private final boolean disabled;

    CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean isDisabled) {
            this.disabled = isDisabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
