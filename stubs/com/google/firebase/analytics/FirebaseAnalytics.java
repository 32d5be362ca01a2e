/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics; the app's build
 * wired it through Google services, which this build does not have). Written from the callers
 * (BillsApplication, EnterPinActivity, AnalyticsTracker): events and screen views are written to
 * android.util.Log and kept in memory (the last 100); nothing is sent anywhere. While collection is
 * disabled, events are dropped.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static final int KEEP = 100;
    private static FirebaseAnalytics instance;

    /** Logged events as "name {params}", oldest first. */
    public final List<String> events = new ArrayList<>();

    private boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        params.putString("screen_class", screenClassOverride != null ? screenClassOverride : activity.getClass().getSimpleName());
        logEvent("screen_view", params);
    }

    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) {
            return;
        }
        StringBuilder line = new StringBuilder(name).append(" {");
        if (params != null) {
            String sep = "";
            for (String key : params.keySet()) {
                line.append(sep).append(key).append('=').append(params.get(key));
                sep = ", ";
            }
        }
        line.append('}');
        Log.i(TAG, line.toString());
        synchronized (events) {
            events.add(line.toString());
            if (events.size() > KEEP) {
                events.remove(0);
            }
        }
    }
}
