package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.vj.app.common.ListSortOrder;
import com.vj.app.contract.Analytics;
import com.vj.moneya.R;

import java.util.Date;

import javax.inject.Inject;

import org.joda.time.LocalDateTime;

/**
 * The app's settings: the "appPref" values the app keeps for itself, and the user's choices on the
 * settings screens, which live in the default shared preferences under the prefKey* strings.
 */
public abstract class AppSettings extends AppPreferences implements ValueHolder {

    @Inject
    public Analytics analytics;
    /** The screen navigator; it names the alarm receivers. */
    @Inject
    public AppManifest featureSettings;
    /** The data component; it lists the profiles. */
    @Inject
    public AppComponent2 repository;

    /** The chosen language, kept after the first read or a change. */
    public String cachedLanguage;

    public String getLanguage() {
        if (cachedLanguage == null) {
            cachedLanguage = getPreferences().getString("lskjfdujlhlghmic", "en");
        }
        return cachedLanguage;
    }

    /**
     * 0 follows the system, 1 is light and 2 is dark.
     */
    public static int getDisplayTheme(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            return Integer.parseInt(prefs.getString(context.getString(R.string.prefKeyDisplayTheme), "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * With no valid selection (never set, or reset with -1) the first profile is selected and
     * stored; -1 stays only while there is no profile at all.
     */
    public long getSelectedInstanceId() {
        long instanceId = getPreferences().getLong("selectedInstance", -1L);
        if (instanceId < 1L) {
            Cursor cursor = repository.getCurrencyDao().getInstanceCursor();
            try {
                if (cursor.moveToFirst()) {
                    instanceId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    setSelectedInstance(instanceId);
                }
            } finally {
                cursor.close();
            }
        }
        return instanceId;
    }

    public void setSelectedInstance(long instanceId) {
        getPreferences().edit().putLong("selectedInstance", instanceId).apply();
    }

    public ListSortOrder getListSortOrder() {
        String name = getPreferences().getString("listSortOrder", null);
        try {
            return ListSortOrder.valueOf(name);
        } catch (Exception e) {
            return ListSortOrder.DATE_DESCENDING;
        }
    }

    public void setListSortOrder(ListSortOrder sortOrder) {
        getPreferences().edit().putString("listSortOrder", sortOrder.name()).apply();
    }

    public boolean isSubcategoriesEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.prefKeyEnableSubcategories),
                context.getResources().getBoolean(R.bool.prefDefaultEnableSubcategories));
    }

    public boolean isNotifyEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.prefKeyNotify),
                context.getResources().getBoolean(R.bool.prefDefaultNotify));
    }

    public int getNotifyHour() {
        return getPreferences().getInt("prefNotifyHH24", 9);
    }

    public int getNotifyMinute() {
        return getPreferences().getInt("prefNotifyMin", 0);
    }

    /**
     * Stores the time of the daily bill notification and arms its alarm for that time.
     */
    public void setNotifyTime(int hour, int minute) {
        getPreferences().edit().putInt("prefNotifyHH24", hour).putInt("prefNotifyMin", minute).apply();
        scheduleDailyAlarm(hour, minute, 2, ((ScreenClassRegistry) featureSettings).getReceiver4NotificationClass());
    }

    /**
     * Broadcasts to the receiver every day at hour:minute, from the next such time on. The same
     * request code replaces the alarm set before.
     */
    public void scheduleDailyAlarm(int hour, int minute, int requestCode, Class<?> receiverClass) {
        LocalDateTime now = DateUtils.currentDateTime();
        LocalDateTime time = new LocalDateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), hour, minute, 0, 0);
        if (!time.isAfter(now)) {
            time = time.plusDays(1);
        }
        Intent intent = new Intent(context, receiverClass);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, DateUtils.toLocalMillis(time), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * How many months ahead recurring bills are generated.
     */
    public int getForecastMode() {
        String months = PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.prefKeyForcast), context.getString(R.string.prefDefaultForcast));
        try {
            return Integer.parseInt(months);
        } catch (NumberFormatException e) {
            return Integer.parseInt(context.getString(R.string.prefDefaultForcast));
        }
    }

    public boolean isSimpleMode() {
        return getPreferences().getBoolean("simpleMode", false);
    }

    public void recordAppAccess() {
        getPreferences().edit().putLong("appAccessedTime", new Date().getTime()).apply();
    }

    /**
     * A Google account is linked for Drive backup: the link time is stored.
     */
    public boolean isDriveSyncReady() {
        return getPreferences().getLong("sdflkjdrivesdlfkil", -1L) > 0L;
    }

    /**
     * The Drive version of the backup file at the last upload or download, -1 before any.
     */
    public long getLastDriveSyncTime() {
        return getPreferences().getLong("sdflkjdrivesdlfkiv", -1L);
    }

    /**
     * 0 off, 1 manual only, 2 daily.
     */
    public int getBackupMode() {
        String mode = PreferenceManager.getDefaultSharedPreferences(context).getString(
                context.getString(R.string.prefKeyBackupToGoogleDrive), "0");
        try {
            return Integer.parseInt(mode);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
