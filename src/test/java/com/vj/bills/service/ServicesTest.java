/*
 * Robolectric tests for the app's background work: start-up, boot-time alarms, bill reminders and
 * come-back reminders. Each test triggers work the way the system would, by calling a receiver's
 * onReceive directly and then running the queued service with FTestData.runWork. It then inspects
 * the shadow AlarmManager or NotificationManager for what the work left behind. alarmTargets turns
 * the scheduled alarms into receiver class names, so tests can check which receivers are armed
 * without depending on trigger times.
 */
package com.vj.bills.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.vj.money.service.AppUsageService;
import com.vj.money.service.bills.HouseKeepingReceiver;
import com.vj.money.ui.bills.BillDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.AppPreferences;
import unnamed.FTestData;
import unnamed.ValueHolder;

/** Start-up work, alarms after boot, bill reminders, come-back reminders. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Both fields are reassigned in setUp before every test, so each test sees the application and
     * alarm service of its own fresh Robolectric environment.
     */
    Application app;
    AlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = app.getSystemService(AlarmManager.class);
    }

    /**
     * Lists the component class name of each scheduled alarm's PendingIntent, one entry per alarm
     * and in the shadow's order, so a receiver armed twice appears twice.
     */
    List<String> alarmTargets() {
        List<String> targets = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            targets.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        return targets;
    }

    @Test
    public void startupWorkCreatesTheFirstProfile() throws Exception {
        // the application queued the start-up service; run it as the job scheduler would
        FTestData.runWork(SmartBillsService.class, new Intent());
        FTestData data = new FTestData(app);
        assertEquals(1, data.component.getCurrencyDao().getInstanceCount());
    }

    @Test
    public void bootArmsTheThreeDailyAlarms() throws Exception {
        // The boot broadcast and the package-replaced broadcast for another package go through the
        // same receiver. The count of exactly three afterwards covers both broadcasts plus the
        // setup work.
        new BootupAlarmConfigurer().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        new BootupAlarmConfigurer().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:other.app")));
        FTestData.runWork(HouseKeeperSetupService.class, new Intent());
        List<String> targets = alarmTargets();
        assertEquals(3, targets.size());
        assertTrue(targets.contains(Receiver4Notification.class.getName()));
        assertTrue(targets.contains(Receiver4Backup.class.getName()));
        assertTrue(targets.contains(HouseKeepingReceiver.class.getName()));
    }

    /** One notification for the bill due tomorrow: none for the paid one nor for one outside its window. */
    @Test
    public void reminderAlarmPostsNotificationsForDueBills() throws Exception {
        FTestData data = new FTestData(app);
        // The three bills differ only in the third argument and the paid flag. That is what lets
        // exactly one of them qualify for a notification.
        long due = data.addBill("Power Co", -42.5, 1, -3, false);
        data.addBill("Paid Co", -10, 1, -3, true);
        data.addBill("Later Co", -10, 10, -3, false);
        new Receiver4Notification().onReceive(app, new Intent());
        FTestData.runWork(NotificationService.class, new Intent());

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification is looked up by the bill's id cast to int, so the posted id and the
        // bill id must agree.
        Notification n = shadowOf(nm).getNotification((int) due);
        assertEquals("Power Co", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("myReminder", n.getChannelId());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(BillDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(due, tap.getLongExtra("notifyId", -1));
    }

    @Test
    public void comeBackReminderIsSetThenClearedByUse() throws Exception {
        AppPreferences prefs = (AppPreferences) new FTestData(app).injector.getInstance(ValueHolder.class);
        // The last-access time is set 3 × 24 × 3600 × 1000 = 259,200,000 ms in the past, making
        // the app look unused for three days before the housekeeping receiver runs.
        prefs.putLong("appAccessedTime", System.currentTimeMillis() - 3L * 24 * 3600 * 1000);
        new HouseKeepingReceiver().onReceive(app, new Intent());
        FTestData.runWork(AppUsageService.class, new Intent());
        // The receiver is matched by its class-name string because the class itself is not
        // imported here.
        assertTrue(alarmTargets().contains("com.vj.money.service.AppUsageAlarmReceiver"));

        AppUsageService.markAppUsed(app);
        // After markAppUsed, the service is rerun with usingAppNow set to true; the come-back
        // alarm must then be gone from the schedule.
        FTestData.runWork(AppUsageService.class, new Intent().putExtra("usingAppNow", true));
        assertFalse(alarmTargets().contains("com.vj.money.service.AppUsageAlarmReceiver"));
    }
}
