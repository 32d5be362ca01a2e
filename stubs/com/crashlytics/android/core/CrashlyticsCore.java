/*
 * Stand-in for com.crashlytics.android.core.CrashlyticsCore (Fabric Crashlytics, not served by any
 * Maven registry). Written from the callers (BillsApplication, BaseActivity): the core settings of
 * the Crashlytics kit, of which the app sets only whether reporting is disabled.
 */
package com.crashlytics.android.core;

public class CrashlyticsCore {

    public final boolean disabled;

    CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
