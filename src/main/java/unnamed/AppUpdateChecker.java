/*
 * Decides on a worker thread whether the installed app is stale, and then shows the user a
 * notification or a dialog about it. doInBackground reads a cached pulse. With no pulse, it treats
 * an install last updated more than 62 days ago as expired and logs that. With a pulse, it either
 * checks for a notification at once or asks the cache for a fresh pulse, with this object as the
 * Retrofit callback whose response goes through checkPulseNotify too. onSuccess may then show a
 * warn dialog or a force dialog that can exit the app. The mode field gates each path, and
 * SILENT_NO_NOTIFY suppresses both the notification and the dialogs.
 */
package unnamed;

import com.vj.moneya.R;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.vj.app.contract.Analytics;
import com.vj.bills.common.checks.ActionMode;
import com.vj.bills.service.NotificationService;
import com.vj.rest.AppPulse;

import java.util.concurrent.Executor;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.joda.time.LocalDateTime;

public class AppUpdateChecker extends BackgroundTask implements Callback<AppPulse> {

    /**
     * One pool of four threads shared by all checkers, so concurrent checks queue once four are
     * running.
     */
    public static final Executor workerExecutor = Executors.newFixedThreadPool(4);
    @Inject
    public UsageReporter usageLogger;

    @Inject
    public Analytics analytics;
    public AppUpdateChecker(Context context, ActionMode actionMode) {
        super(context);
        mode = actionMode;
    }

    @Inject
    public AppPulseCache pulseSource;

    /**
     * Field initializers run before the constructor body, so the actionMode passed to the
     * constructor always replaces this NOTIFY_ONLY default.
     */
    public ActionMode mode = ActionMode.NOTIFY_ONLY;

    /**
     * Static entry point to exitToHome for code that holds a checker but should not call the
     * instance method directly.
     */
    public static void forceExit(AppUpdateChecker checker) {
        checker.exitToHome();
    }

    @Override
    public Object doInBackground() throws Exception {
        // Null when no pulse is cached yet; that case is handled from the install metadata below.
        final AppPulse pulse = ((AppPulseCache)pulseSource).getAppPulse();
        boolean isExpired = false;
        if (pulse == null) {
            // look at last updated, if installed since 2 months assume App life is expired.
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                // install date unknown, nothing to check
            }
            LocalDateTime lastUpdated = null;
            if (packageInfo != null) {
                lastUpdated = DateUtils.fromMillis(packageInfo.lastUpdateTime);
            }
            // Expired when the last update is more than 62 days in the past, e.g. updated 70 days
            // ago gives a time before now minus 62 days, so true; an unknown update time gives
            // false.
            isExpired = lastUpdated != null && lastUpdated.isBefore(DateUtils.currentDateTime().minusDays(62));
            if(isExpired) {
                ((AnalyticsTracker) analytics).track(Analytics.Category.App, Analytics.Action.Disabled, Analytics.Label.AppPulse, 1L);
                usageLogger.postUsage("forceupdate:dummyErr1 "+lastUpdated);
                Crashlytics.log(Log.ERROR, AppUpdateChecker.class.getName(), "offlineSince LastUpdated");
            }
        }
        else {
            // An expiry value of 99900 or less, including 0, counts as unset and never expires;
            // larger values are millis compared against now.
            isExpired = pulse.getExpireDt() > 99900L ? DateUtils.fromMillis(pulse.getExpireDt()).isBefore(LocalDateTime.now()) : false;
            // Fast path: a valid, up-to-date, non-overdue pulse is checked straight away; any
            // other pulse triggers a network refresh whose answer arrives later in onResponse.
            if (!isExpired && pulse.isUptoDate() && pulse.getOverdueDays() <= 0) {
                checkPulseNotify(pulse);
            }
            else {
                ((AppPulseCache)pulseSource).fetchAppPulse(this);
            }
        }
        // Returns the cached pulse, possibly null, even when a refresh was started, so onSuccess
        // acts on the cached data.
        return pulse;
    }

    /**
     * Sends the home-screen intent first and then kills its own process, so no code after this
     * call runs.
     */
    public final void exitToHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void execute() {
        // Routes this task onto the shared pool before the base class starts it.
        super.executor(workerExecutor);
        super.execute();
    }


    /**
     * A failed refresh is dropped silently; no notification and no dialog follow.
     */
    @Override
    public void onFailure(Call<AppPulse> call, Throwable t) {}

    @Override
    public void onResponse(Call<AppPulse> call, Response<AppPulse> response) {
        // A freshly fetched pulse goes through the same notification check as a cached one.
        checkPulseNotify(response.body());
    }

    @Override
    public void onSuccess(Object o) throws Exception {
        AppPulse pulse = (AppPulse) o;
        if (pulse != null) {
            // Dialogs appear only in modes other than SILENT_NO_NOTIFY and NOTIFY_ONLY.
            if(mode == ActionMode.SILENT_NO_NOTIFY || mode == ActionMode.NOTIFY_ONLY){
                return;
            }
            // The sum equals warnDays exactly when overdueDays is 0, so an up-to-date, non-overdue
            // pulse shows nothing.
            if(pulse.isUptoDate() && pulse.getOverdueDays()+pulse.getWarnDays() == pulse.getWarnDays()) {
                return;
            }
            // Warn band: overdue strictly between warnDays and forceDays, e.g. warn 7, force 30
            // and overdue 10 shows the warn dialog with a Later button.
            if(pulse.isErrPopup() &&
                    pulse.getOverdueDays() > pulse.getWarnDays()
                    && pulse.getOverdueDays() < pulse.getForceDays()) {
                //warn
                ((AnalyticsTracker) analytics).track(Analytics.Category.App, Analytics.Action.Warn, Analytics.Label.NewVersion, 1L);
                usageLogger.postUsage("warnupdate:1");
                showUpdateDialog(R.string.update_available_warn, R.string.later, null);
            } else if (pulse.isErrPopup() && pulse.getOverdueDays() > pulse.getForceDays()) {
                // force
                ((AnalyticsTracker) analytics).track(Analytics.Category.App, Analytics.Action.Force, Analytics.Label.NewVersion, 1L);
                // Force band: overdue above forceDays, e.g. 31 > 30; an overdue count exactly
                // equal to warnDays or forceDays matches neither branch and shows no dialog.
                usageLogger.postUsage("forceupdate:1");

                // The force dialog's negative button gets a ForceExitAction bound to this checker
                // instead of a plain dismiss.
                ForceExitAction whenCancel = new ForceExitAction(this);
                AppUtils.logEvent(context, "showForceUpdateDialog.. ", false);
                showUpdateDialog(R.string.update_available_force,
                        R.string.exit, whenCancel);
            }
        }
    }

    public final AppPulse checkPulseNotify(AppPulse pulse) {
        // Every path returns the pulse it was given; the method only decides whether to post a
        // notification.
        if(mode == ActionMode.SILENT_NO_NOTIFY) {
            return pulse;
        }
        if(pulse.isUptoDate() && pulse.getOverdueDays() == 0) {
            return pulse;
        }
        // A notification is considered only when the server response time is above 1000.
        if(pulse.getServerResponseTime() > 1000 && pulse.getServerResponseTime() > 1000) {
            boolean updatedInLast36h = false;
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                // install date unknown, treat as not recently updated
            }
            if (packageInfo != null) {
                LocalDateTime time = DateUtils.currentDateTime().minusHours(36);
                // An install updated within the last 36 hours suppresses the notification, e.g. an
                // update 10 hours ago is after now minus 36 hours; an unknown update time counts
                // as not recent.
                updatedInLast36h = DateUtils.fromMillis(packageInfo.lastUpdateTime).isAfter(time);
            }
            if (!updatedInLast36h && (mode == ActionMode.NOTIFY_ONLY || mode == ActionMode.NOTIFY_PLUS_VALIDATE)) {
                String stringUrl = context.getString(R.string.play_store_url);
                String appTitle = context.getString(R.string.update_available_title);
                String message = context.getString(R.string.update_available_warn);
                // The same channel id must be used to create the channel and to tag the
                // notification, or it will not show on Android O and later.
                String channelId = "appUsage";
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // create Channel
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Channels exist only from Android O, and the channel must exist before notify
                    // is called.
                    NotificationService.createChannel(notificationManager,
                            context.getString(R.string.notify_channel_name_app),
                            context.getString(R.string.notify_channel_desc_app),
                            channelId);
                }

                Notification.Builder mBuilder = new Notification.Builder(context)
                        .setContentTitle(appTitle)
                        .setContentText(message)
                        .setTicker(appTitle)
                        .setAutoCancel(true)
                        .setLights(Color.GREEN, 300, 1000); // Setting or turning on the LED

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mBuilder.setChannelId(channelId);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    NotificationService.applyIcon(context, mBuilder);
                }
                else {
                    mBuilder.setSmallIcon(LauncherIcons.ic_launcher);
                }
                // Tapping the notification opens the store URL, and auto-cancel removes the
                // notification afterwards.
                mBuilder.setContentIntent(buildStoreIntent(context, stringUrl));

                Notification notification = mBuilder.build();
                // FLAG_SHOW_LIGHTS is set on the built notification so that setLights takes
                // effect; the fixed id 1 makes each new notification replace the previous one.
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                // notify
                notificationManager.notify(1, notification);
            }
        }
        return pulse;
    }

    /**
     * The positive button always opens the store; the negative button uses onCancel, or a plain
     * dismiss listener when it is null. The context is cast to BaseTabActivity, so the checker
     * must be built with such an activity whenever a dialog can be shown.
     */
    public final void showUpdateDialog(int msgTxtRes, final int btnTxtRes, DialogInterface.OnClickListener onCancel) {
        final String stringUrl = context.getString(R.string.play_store_url);
        BaseTabActivity ctx = ((BaseTabActivity)context);
        DialogInterface.OnClickListener onForceClick = new OpenStoreClickListener(ctx, stringUrl);
        DialogInterface.OnClickListener cancel = onCancel!=null ? onCancel : new CalculatorDismissListener(null);
        AppUtils.showConfirmDialog(ctx, ctx.getString(msgTxtRes), onForceClick, cancel, ctx.getString(R.string.update_now), ctx.getString(btnTxtRes), false);
    }

    public static PendingIntent buildStoreIntent(Context context, String url) {
        final Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        storeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        storeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int notifyId = 1;
        // Request code 1 with FLAG_UPDATE_CURRENT reuses the same PendingIntent across calls and
        // refreshes its extras instead of creating a new one.
        return PendingIntent.getActivity(context, notifyId,storeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
