/*
 * Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics crash reporting, not served by
 * any Maven registry). Written from the app's callers (BillsApplication, BaseActivity, AnalyticsTracker,
 * AppUpdateChecker and the many catch blocks that report an exception): nothing leaves the device;
 * logged lines and exceptions go to android.util.Log and are kept in memory (the last 100 of each),
 * unless the kit was built disabled.
 */
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics {

    private static final String TAG = "Crashlytics";
    private static final int KEEP = 100;

    public static final List<String> LOGS = new ArrayList<>();
    public static final List<Throwable> EXCEPTIONS = new ArrayList<>();

    /** The kit started by Fabric.with, or null before that. */
    static Crashlytics started;

    public final CrashlyticsCore core;

    Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    /** Called by Fabric.with. */
    public static void start(Crashlytics kit) {
        started = kit;
    }

    private static boolean enabled() {
        return started == null || started.core == null || !started.core.disabled;
    }

    public static void logException(Throwable throwable) {
        if (throwable == null || !enabled()) {
            return;
        }
        Log.w(TAG, "non-fatal", throwable);
        synchronized (EXCEPTIONS) {
            EXCEPTIONS.add(throwable);
            if (EXCEPTIONS.size() > KEEP) {
                EXCEPTIONS.remove(0);
            }
        }
    }

    public static void log(int priority, String tag, String msg) {
        if (!enabled()) {
            return;
        }
        Log.println(priority, tag == null ? TAG : tag, String.valueOf(msg));
        synchronized (LOGS) {
            LOGS.add(tag + ": " + msg);
            if (LOGS.size() > KEEP) {
                LOGS.remove(0);
            }
        }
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
