/*
 * Re-arms the app's three daily schedules. It re-saves the notification time through
 * setNotifyTime. It schedules the daily backup alarm with id 3 at the stored hour and minute,
 * which default to 01:00, and writes those values back so the defaults persist. It then sets a
 * repeating daily RTC broadcast to the house-keeping class, starting at 00:01 the next day.
 */
package com.vj.bills.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import javax.inject.Inject;

import org.joda.time.LocalDateTime;

import unnamed.AppManifest;
import unnamed.AppSettings;
import unnamed.DateUtils;
import unnamed.MoneyNavigator;
import unnamed.RoboIntentService;
import unnamed.ScreenClassRegistry;
import unnamed.ValueHolder;

public final class HouseKeeperSetupService extends RoboIntentService {

    @Inject
    public ValueHolder settings;
    @Inject
    public AppManifest config;

    @Override
    public void onHandleWork(Intent intent) {

        /*
         * Notifications
         * */
        int hh = ((AppSettings) settings).getNotifyHour();
        // Reading the stored time and passing it back to setNotifyTime reapplies the current
        // notification schedule without changing it.
        int mm = ((AppSettings) settings).getNotifyMinute();

        ((AppSettings) settings).setNotifyTime(hh, mm);


        /*
        * Backups */
        int hh24 = ((AppSettings) settings).getPreferences().getInt("prefBackupHH24", 1);
        // The defaults of 1 and 0 give 01:00 when nothing is stored. The puts below then make
        // those defaults explicit in preferences.
        int mins = ((AppSettings) settings).getPreferences().getInt("prefBackupMin", 0);
        int notifyId = 3;

        ((AppSettings) settings).scheduleDailyAlarm(hh24, mins, notifyId, ((ScreenClassRegistry) ((AppSettings) settings).featureSettings).getReceiver4BackupClass());
        ((AppSettings) settings).getPreferences().edit().putInt("prefBackupHH24", hh24).apply();
        ((AppSettings) settings).getPreferences().edit().putInt("prefBackupMin", mins).apply();


        /*
         * house-keeper setup
         * */
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        LocalDateTime time = LocalDateTime.now();
        // The time is truncated to 00:01 today and moved one day on. Example: run at 15:30, and
        // the first broadcast comes at 00:01 the next day, then every 24 hours after.
        time = new LocalDateTime(time.getYear(), time.getMonthOfYear(), time.getDayOfMonth(), 0, 1, 0, 0).plusDays(1);

        Intent alarmIntent = new Intent(this, ((MoneyNavigator) config).getHouseKeepingClass());
        // A fixed request code of 1 with FLAG_UPDATE_CURRENT yields the same PendingIntent each
        // run, so setRepeating replaces the earlier alarm rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC does not wake the device, so a broadcast due while the device is asleep is delivered
        // when it next wakes.
        alarmManager.setRepeating(AlarmManager.RTC, DateUtils.toLocalMillis(time), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
