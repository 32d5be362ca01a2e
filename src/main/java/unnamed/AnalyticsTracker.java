/*
 * Both track overloads log one Firebase event named after the category's enum name, carrying the
 * action and label enum names as string parameters built by params. The second overload also adds
 * a number. logError logs the message to Crashlytics before it records the exception.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.vj.app.contract.Analytics;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Sends the app's usage events to Firebase Analytics and its caught errors to Crashlytics.
 */
@Singleton
public class AnalyticsTracker implements Analytics {

    @Inject
    public Context context;

    @Inject
    public ValueHolder preferences;

    /**
     * The category names the event; action and label go along as parameters.
     */
    public void track(Category category, Action action, Label label) {
        FirebaseAnalytics.getInstance(context).logEvent(category.name(), params(action, label));
    }

    public void track(Category category, Action action, Label label, long value) {
        // The bundle from params is extended with the number under "value", so both overloads send
        // the same "action" and "label" keys.
        Bundle params = params(action, label);
        params.putLong("value", value);
        FirebaseAnalytics.getInstance(context).logEvent(category.name(), params);
    }

    @Override
    public void logError(String message, Exception exception) {
        // This runs first, at error level under the tag "Analytics", so the message is already in
        // the Crashlytics log when the exception is recorded.
        Crashlytics.log(Log.ERROR, "Analytics", message);
        Crashlytics.logException(exception);
    }

    private static Bundle params(Action action, Label label) {
        Bundle params = new Bundle();
        // Enum names are sent as they are, so renaming a constant changes the string that Firebase
        // receives.
        params.putString("action", action.name());
        params.putString("label", label.name());
        return params;
    }
}
