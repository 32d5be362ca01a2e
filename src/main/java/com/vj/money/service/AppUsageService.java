/*
 * Background work that decides whether to remind the user to open the app. When started with
 * "usingAppNow" it records the access, cancels both reminder alarms and clears any shown reminder
 * notifications. Otherwise it reads the stored last-access time and a check counter from
 * preferences, schedules a reminder for 20:30 when warranted, and increments the counter. Code 10
 * marks the reminder for an app never opened and code 20 the one for an app idle for a day or
 * more; each code is both the alarm request code and the notification id.
 */
package com.vj.money.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.vj.moneya.R;

import javax.inject.Inject;

import org.joda.time.Days;
import org.joda.time.LocalDateTime;

import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.DateUtils;
import unnamed.DependencyHolder;
import unnamed.MoneyNavigator;
import unnamed.RoboIntentService;
import unnamed.ValueHolder;

public final class AppUsageService extends RoboIntentService {
	@Inject public DependencyHolder receiverClassProvider;
	@Inject public ValueHolder appState;
	
	@Override
	public void onHandleWork(Intent intent) {
		// Any failure is only reported to Crashlytics so the work never crashes the service, and
		// reporting errors are swallowed too.
		try {
			checkAppUsage(intent);
		} catch (Exception e) {
			try {
				Crashlytics.logException(e);
			} catch (Throwable th) {
				
			}
		}
	}

	public final void checkAppUsage(Intent intent) {
		boolean usingAppNow = intent.getBooleanExtra("usingAppNow", false);
		AppSettings aua = (AppSettings )appState;
		LocalDateTime lastAccessed = null;
		
		// Both alarms are cancelled with a null message; a PendingIntent match ignores extras, so
		// the intents built here still match the scheduled ones.
		if (usingAppNow) {
			aua.recordAppAccess();
			AlarmManager am = (AlarmManager )getApplicationContext().getSystemService(Context.ALARM_SERVICE);
			PendingIntent dayIntent = createReminderIntent(getApplicationContext(), 10, null);
			am.cancel(dayIntent);
	
			dayIntent = createReminderIntent(getApplicationContext(), 20, null);
			am.cancel(dayIntent);
	
			// to dismiss if any current alerts
			NotificationManager nm = (NotificationManager )getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(20);
			nm.cancel(10);
			return;
		}

		AppPreferences ap = (AppPreferences )appState;
		// The counter starts at 0 and is stored incremented at the end of every non-usage check.
		long intialCheckCount = ap.getPreferences().getLong("usageCheckCount", 0L);
		long lastAccessMillis = aua.getPreferences().getLong("appAccessedTime", -1L);
		if (lastAccessMillis > 0L) {
			lastAccessed = DateUtils.fromMillis(lastAccessMillis);
		}
		LocalDateTime now = DateUtils.currentDateTime();
		String msg = null;
		if (lastAccessed == null) {
			// With no recorded access the first two checks (counts 0 and 1) stay silent, so the
			// "try the app" reminder first appears on the third check.
			if (intialCheckCount > 1) {
				msg = getString(R.string.app_try_remind);
				this.scheduleReminder(now, 10, msg);				
			}
		} else {
			// Counts whole days, so an access at 21:00 yesterday checked at 20:59 today gives 0
			// and no reminder.
			int days = Days.daysBetween(lastAccessed, now).getDays();
			if (days >= 1) {
				msg = getString(R.string.app_use_remind);
				this.scheduleReminder(now, 20, msg);
			}
		}

		final SharedPreferences.Editor ed2 = ap.getPreferences().edit();

		ed2.putLong("usageCheckCount", ++intialCheckCount);
		ed2.apply();
	}
	
	public static void markAppUsed(Context ctx) {
		Intent i = new Intent(ctx, AppUsageService.class);
		i.putExtra("usingAppNow", Boolean.TRUE);
		RoboIntentService.startWork(ctx, AppUsageService.class, i);	
	}
	
	/**
	 * Example: called at 21:10, today's 20:30 is already past, so the alarm is set for 20:30 the
	 * next day; called at 09:00 it is set for 20:30 today.
	 */
	public final void scheduleReminder(LocalDateTime time, int code, String msg) {
		// reminder fires at 20:30, moved to the next day once that time has passed
		LocalDateTime todayAt830pm = new LocalDateTime(time.getYear(), time.getMonthOfYear(), time.getDayOfMonth(), 20, 30, 0, 0);
		if (todayAt830pm.isBefore(time)) {
			todayAt830pm = todayAt830pm.plusDays(1);
		}
		
		PendingIntent dayIntent = createReminderIntent(getApplicationContext(), code, msg);
		
		AlarmManager am = (AlarmManager )getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device; a sleeping device delivers the alarm at its next wake.
		am.set(AlarmManager.RTC, DateUtils.toLocalMillis(todayAt830pm), dayIntent);
	}
	
	/**
	 * The target receiver class is supplied by the injected navigator.
	 */
	public PendingIntent createReminderIntent(Context ctx, int code, String msg) {
		Intent i = new Intent(ctx, ((MoneyNavigator )receiverClassProvider).getAppUsageReceiverClass());
		i.putExtra("notifyId", code);
		i.putExtra("message", msg);
		return PendingIntent.getBroadcast(ctx, code, i, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
