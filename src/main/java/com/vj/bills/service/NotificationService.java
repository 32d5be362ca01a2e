/*
 * Run as queued work. When notifications are disabled, it records an analytics event carrying the
 * stored run count and stops. Otherwise it walks a cursor of bills due within the next 90 days. It
 * posts a notification for each bill whose daysBetween(due, today) reaches its notify-days column,
 * and skips any bill with no currency code. Each notification is keyed by the bill row id and
 * opens the bill detail screen. Any exception ends the run and is only logged.
 */
package com.vj.bills.service;

import com.vj.moneya.R;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.vj.app.contract.Analytics;
import com.vj.cats.common.exception.NoDataException;

import javax.inject.Inject;

import org.joda.time.LocalDateTime;

import roboguice.RoboGuice;

import unnamed.AmountUtils;
import unnamed.AnalyticsTracker;
import unnamed.AppComponent;
import unnamed.AppComponent2;
import unnamed.AppManifest;
import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.DateUtils;
import unnamed.InstanceDao;
import unnamed.LauncherIcons;
import unnamed.MoneyNavigator;
import unnamed.RoboIntentService;
import unnamed.ThemeUtils;
import unnamed.ValueHolder;

/*
 * Posts reminders for bills whose due date falls within their notification window */
public final class NotificationService extends RoboIntentService {

    @Inject
    public Analytics analytics;
    @Inject
    public AppComponent iconProvider;
    @Inject
    public ValueHolder settings;
    @Inject
    public Context context;
    @Inject
    public AppManifest appManifest;

    /**
     * Both are reset on every run: now is today, and lastDue, 90 days later, is the upper bound
     * passed to the query.
     */
    public LocalDateTime now;
    public LocalDateTime lastDue;

    @Override
    public void onHandleWork(Intent intent) {

        // Read from the analytics tracker's own preferences and used only as the value of the
        // disabled event.
        long runCount = ((AppPreferences) ((AnalyticsTracker) analytics).preferences).getPreferences().getLong("keeperRunCount", 0L);
        if (!((AppSettings) this.settings).isNotifyEnabled()) {
            ((AnalyticsTracker) analytics).track(Analytics.Category.App, Analytics.Action.Disabled, Analytics.Label.Notification, runCount);
            return;
        }
        // Exceptions from the whole loop are logged and swallowed, so the work item always
        // completes.
        try {
            sendDueNotifications();
        } catch (Exception ex) {
            try {
                Crashlytics.logException(ex);
            } catch (Throwable ignore) {
            }
        }
    }

    public final void sendDueNotifications() {

        now = DateUtils.today();
        lastDue = now.plusDays(90);

        Cursor upcomingBills = iconProvider.getBillDao()
                .queryNotifiable(-1, DateUtils.toCompactInt(lastDue));

        String billDueRemarks;

        // The finally closes the cursor even when a row throws partway through.
        try {
        boolean more = upcomingBills.moveToFirst();
        InstanceDao instanceDao = ((AppComponent2) iconProvider).getCurrencyDao();
        while (more) {

            // Column indexes are looked up per row. A missing column throws and aborts the
            // remaining rows.
            int col = upcomingBills.getColumnIndexOrThrow("bDueDt");
            int dueDate = upcomingBills.getInt(col);
            int daysToNotify = upcomingBills.getInt(upcomingBills.getColumnIndexOrThrow("bNotifyDs"));

            LocalDateTime dueLocalDateTime = DateUtils.fromCompactInt(dueDate);
            int daysGap = DateUtils.daysBetween(dueLocalDateTime, now);

            // The condition compares daysBetween(due, now) with the bill's stored notify-days
            // value, and only bills that meet it are posted.
            if (daysGap >= daysToNotify) {

                long billCurrencyId = upcomingBills.getLong(upcomingBills.getColumnIndexOrThrow("bCurrId"));
                String currencyName;
                try {
                    currencyName = instanceDao.getCurrencyCode(billCurrencyId);
                } catch (NoDataException ex) {
                    try {
                        Crashlytics.logException(ex);
                    } catch (Throwable ignore) {
                    }
                    // The cursor must move before continue, or the same row would be read forever.
                    more = upcomingBills.moveToNext();
                    continue;
                }
                long notifyId = upcomingBills.getLong(upcomingBills.getColumnIndexOrThrow("_id"));
                long contactId = upcomingBills.getLong(upcomingBills.getColumnIndexOrThrow("bContId"));
                String title = instanceDao.findContactById(contactId).name;
                double amount = upcomingBills.getDouble(upcomingBills.getColumnIndexOrThrow("bAmt"));
                // Positive values mean the due date is ahead. Example: 5 gives the due-in text
                // with 5, and -3 gives the overdue text with 3. -1, 1 and 0 use the yesterday,
                // tomorrow and today wording.
                int billDay = DateUtils.daysBetween(now, dueLocalDateTime);
                if (billDay > 1) {
                    billDueRemarks = this.context.getString(R.string.bill_dueIn, Integer.valueOf(billDay));
                } else if (billDay < -1) {
                    billDueRemarks = this.context.getString(R.string.bill_dueOver, Integer.valueOf(Math.abs(billDay)));
                } else if (billDay == -1) {
                    billDueRemarks = this.context.getString(R.string.bill_dueNear, this.context.getString(R.string.period_yesterday));
                } else if (billDay == 1) {
                    billDueRemarks = this.context.getString(R.string.bill_dueNear, this.context.getString(R.string.tomorrow));
                } else {
                    billDueRemarks = this.context.getString(R.string.bill_dueNear, this.context.getString(R.string.period_today));
                }

                String notionalAmt = AmountUtils.format(amount, "###,##0.00");
                String contentText = context
                        .getString(R.string.bill_notify_amt, notionalAmt, currencyName);

                long instanceId = upcomingBills.getLong(upcomingBills.getColumnIndexOrThrow("bInstId"));

                Context context = this.context;
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The channel is created before every post on Android O and later. Creating an
                // existing channel id again leaves the user's settings for it in place.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String description = getString(R.string.notify_channel_desc_reminder);
                    String channelId = "myReminder";
                    CharSequence channelName = getString(R.string.notify_channel_name_reminder);
                    createChannel(notificationManager, channelName, description, channelId);
                }
                Notification.Builder notificationBuilder;
                // Below Lollipop the launcher icon is used. Otherwise applyIcon sets the themed
                // small icon and its colour.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    notificationBuilder = new Notification.Builder(context)
                            .setContentTitle(title)
                            .setSubText(contentText)
                            .setContentText(billDueRemarks)
                            .setTicker(title)
                            .setAutoCancel(true)
                            .setLights(Color.GREEN, 300, 1000)
                            .setSmallIcon(LauncherIcons.ic_launcher);
                } else {
                    notificationBuilder = new Notification.Builder(context)
                            .setContentTitle(title)
                            .setSubText(contentText)
                            .setContentText(billDueRemarks)
                            .setTicker(title)
                            .setAutoCancel(true)
                            .setLights(Color.GREEN, 300, 1000);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String channelId = "myReminder";
                        // Must match the id passed to createChannel, because on Android O and
                        // later a notification with no valid channel is not shown.
                        notificationBuilder.setChannelId(channelId);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        applyIcon(context, notificationBuilder);
                    } else {
                        notificationBuilder.setSmallIcon(LauncherIcons.ic_launcher);
                    }
                }
                PendingIntent contentIntent = buildContentIntent(context, instanceId, notifyId);
                Notification notificationToFire = notificationBuilder.setContentIntent(contentIntent).build();
                // These defaults and the lights flag apply before Android O. From O onward the
                // channel's settings control sound, vibration and lights.
                notificationToFire.defaults |= Notification.DEFAULT_SOUND;
                notificationToFire.defaults |= Notification.DEFAULT_VIBRATE;

                notificationToFire.flags |= Notification.FLAG_SHOW_LIGHTS;
                // Using the bill's row id as the notification id means a later run replaces that
                // bill's existing notification instead of stacking a new one.
                int notificationId = toRequestCode(notifyId);

                notificationManager.notify(notificationId, notificationToFire);
            }
            more = upcomingBills.moveToNext();
        }
        } finally {
            upcomingBills.close();
        }
    }

    /**
     * High importance lets the reminder show as a heads-up notification. In the vibration pattern
     * the first value is a delay, and the values then alternate between on and off durations in
     * milliseconds.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannel(NotificationManager notificationManager, CharSequence channelName, String description, String channelId) {
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
        mChannel.setDescription(description);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.YELLOW);
        mChannel.enableVibration(true);
        mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        notificationManager.createNotificationChannel(mChannel);
    }

    /**
     * intValue keeps only the low 32 bits. Example: 4294967297 becomes 1, so ids that far apart
     * would share a notification and request code.
     */
    public final int toRequestCode(long notifyId) {
        Long aLong = Long.valueOf(notifyId);
        return aLong.intValue();
    }

    /**
     * Being static, it takes the AppComponent from the RoboGuice injector for the context instead
     * of an injected field. The icon colour comes from the theme's notificationIcon attribute.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static final void applyIcon(Context context, Notification.Builder notificationBuilder) {

        AppComponent appComponent = RoboGuice.getInjector(context).getInstance(AppComponent.class);
        int color = ThemeUtils.resolveAttr(context, R.attr.notificationIcon);
        notificationBuilder.setSmallIcon(appComponent.getIconRes());
        notificationBuilder.setColor(color);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a bill detail screen already on top and clears any screens
     * above it. The extras tell that screen which bill and instance to show.
     */
    public final PendingIntent buildContentIntent(Context context, long instanceId, long notifyId) {

        Intent contentIntent = new Intent(context, ((MoneyNavigator) appManifest).getBillDetailClass());

        contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        contentIntent.putExtra("notifyId", notifyId);
        contentIntent.putExtra("notifyInstId", instanceId);

        // A request code per bill keeps each bill's PendingIntent separate, and
        // FLAG_UPDATE_CURRENT refreshes its extras when it already exists.
        int requestCode = toRequestCode(notifyId);
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context, requestCode, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return contentPendingIntent;
    }
}
