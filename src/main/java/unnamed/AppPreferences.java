/*
 * Wraps Android shared preferences. Long values are read, written and removed in a private
 * preferences file named "appPref", while the week start day is read from the default preferences.
 * Writes go through apply, so they are queued rather than committed before the method returns. The
 * context must be set, through the constructor or by injection, before any method is called.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.vj.moneya.R;

import javax.inject.Inject;

public class AppPreferences {
    @Inject
    public Context context;

    public AppPreferences(Context context) {
        this.context = context;
    }

    public AppPreferences() {
    }

    public long getLong2(String key, long defValue) {

        return getPreferences().getLong(key, defValue);
    }

    public void remove( String key) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(key);

        editor.apply();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public int getWeekStartDay() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String key = context.getString(R.string.prefKeyWeekStartDay);

        String defaultWeekStart = context.getString(R.string.prefDefaultWeekStartDay);

        String weekDay = prefs.getString(key, defaultWeekStart);

        // If the stored string is null or not a whole number, parsing throws, the exception is
        // swallowed and 1 is returned.
        int day = 1;
        try {
            day = Integer.parseInt(weekDay);
        } catch ( Exception e) {}

        return day;
    }


    public SharedPreferences getPreferences() {
        return context.getSharedPreferences("appPref", Context.MODE_PRIVATE);
    }
}
