/*
 * Background task that counts app launches and decides, on each run, whether to prompt the user to
 * link Google Drive backup or to rate the app, then shows the matching dialog. doInBackground
 * increments the stored launch counter and checks the Drive prompt first. The rate prompt is
 * considered only when no Drive prompt is due. The result is returned as a PromptType, which
 * onSuccess turns into a dialog. Both prompts need at least 12 launches and a stored next-popup
 * time that has been reached. Next-popup times are kept in preferences as UTC millisecond values
 * written by storeDateTime.
 */
package unnamed;

import com.vj.moneya.R;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.vj.app.contract.Analytics;
import com.vj.rest.AppPulse;

import javax.inject.Inject;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public class RatePromptTask extends BackgroundTask {

    public DrawerActivity activity;

    @Inject public ValueHolder prefs;
    @Inject public Analytics analytics;
    @Inject public AppPulseCache pulses;
    @Inject public AppManifest settings;

    public RatePromptTask(DrawerActivity p) {
        super(p);
        activity = p;
    }

    @Override
    public Object doInBackground() throws Exception {

        // The counter is read, incremented and written before any decision, so this launch already
        // counts; for example, a stored 11 becomes 12 and meets the threshold.
        long c = ((AppPreferences) prefs).getPreferences().getLong("timesLaunched", 0L);
        c++;
        SharedPreferences.Editor ed = ((AppPreferences) prefs).getPreferences().edit();
        ed.putLong("timesLaunched", c);
        ed.apply();

        Boolean showGooglePrompt;
        Boolean showRatePrompt;

        // Ask for Google backup only while Google Drive is not linked.
        if (((AppSettings) prefs).isDriveSyncReady()) {
            showGooglePrompt = Boolean.FALSE;
        } else if (((AppPreferences) prefs).getPreferences().getBoolean("noThanksFlagdrive", false)) {
            showGooglePrompt = Boolean.FALSE;
        } else {
            long nextDrivePopup = ((AppPreferences) prefs).getPreferences().getLong("nextPopupDtdrive", 0L);
            // If next notification date was not set previously, set the next date up to which
            // we will not prompt
            if (nextDrivePopup == 0L) {
                // The first pass only schedules the Drive prompt five hours ahead and shows
                // nothing.
                storeDateTime("nextPopupDtdrive", DateUtils.currentDateTime().plusHours(5));
                showGooglePrompt = Boolean.FALSE;
            } else {
                // A prompt is shown when the stored time is not after now and at least 12 launches
                // have occurred; for example, a reached time with c = 11 gives FALSE.
                showGooglePrompt = !new LocalDateTime(nextDrivePopup, DateTimeZone.UTC).isAfter(LocalDateTime.now()) && c >= 12L
                        ? Boolean.TRUE : Boolean.FALSE;
            }
        }

        PromptType prompt;

        if (showGooglePrompt) {
            prompt = PromptType.GoogleLink;
        } else {

            // Prompt to rate app. Do not keep on asking for the ratings!!
            if (((AppPreferences) prefs).getPreferences().getBoolean("noThanksFlag", false)) {
                showRatePrompt = Boolean.FALSE;
            } else {
                long nextPopup = ((AppPreferences) prefs).getPreferences().getLong("nextPopupDt", 0L);
                // If next notification date was not set, write one.
                // We will not ask for rating again until this date reaches
                if (nextPopup == 0L) {
                    storeDateTime("nextPopupDt", DateUtils.currentDateTime().plusDays(5));
                    showRatePrompt = Boolean.FALSE;
                } else if (!new LocalDateTime(nextPopup, DateTimeZone.UTC).isAfter(LocalDateTime.now()) && c >= 12L) {
                    AppPulse pulse = pulses.getAppPulse();
                    // A known pulse that reports it is not up to date blocks the rate prompt; a
                    // null pulse allows it.
                    showRatePrompt = pulse != null && !pulse.isUptoDate() ? Boolean.FALSE : Boolean.TRUE;
                } else {
                    showRatePrompt = Boolean.FALSE;
                }
            }

            prompt = (showRatePrompt.booleanValue() ? PromptType.RateApp : PromptType.NONE);
        }

        return prompt;
    }

    @Override
    public void onSuccess(Object result) throws Exception {

        PromptType prompt = (PromptType)result;
        // NONE or null means no dialog, no analytics event and no change to the stored date.
        if (prompt==null || prompt == PromptType.NONE) return;

        // Each branch builds its dialog and logs an analytics display event before the activity
        // check below, so the event is recorded even when the dialog is then not shown.
        AlertDialog.Builder dialog = null;
        if (prompt == PromptType.GoogleLink) {
            dialog = new AlertDialog.Builder(activity);
            dialog.setTitle(R.string.bkp_google_drive_setting);
            dialog.setMessage(R.string.google_drive_not_linked);
            dialog.setNegativeButton(R.string.rate_app_no, new PreferenceFlagListener(this));
            dialog.setNeutralButton(R.string.rate_app_later, new NextPopupClickListener(this));
            // Prompt for google linking, on user request
            dialog.setPositiveButton(R.string.view_settings, new DriveOpenListener(this));
            dialog.setOnCancelListener(new CancelDismissListener(this));
            ((AnalyticsTracker) analytics).track(Analytics.Category.App, Analytics.Action.Display, Analytics.Label.GoogleDrive);
        } else if (prompt == PromptType.RateApp) {
            dialog = new AlertDialog.Builder(activity);
            dialog.setTitle(R.string.rate_app_title);
            dialog.setMessage(R.string.rate_app_msg);
            dialog.setNegativeButton(R.string.rate_app_no, new NoThanksListener(this));
            dialog.setNeutralButton(R.string.rate_app_later, new DialogClickHandler(this));
            dialog.setPositiveButton(R.string.rate_app_now, new RateAppClickListener(this));
            dialog.setOnCancelListener(new DialogCancelListener(this));
            ((AnalyticsTracker) analytics).track(Analytics.Category.App, Analytics.Action.Display, Analytics.Label.RateApp);
        } else {
            return;
        }

        // return immediately if the activity has gone & not to be restarted
        if (activity==null || activity.isFinishing()) return;

        // Show the dialog
        dialog.create().show();

        // Write next query date
        storeDateTime("nextPopupDt", DateUtils.currentDateTime().plusDays(2));
    }

    /**
     * Resets the launch counter to 6, so that prompts wait for further launches.
     * @param caller The caller of this method
     */
    public static void suppressPrompts(RatePromptTask caller) {
        // With the 12-launch threshold and the increment in doInBackground, prompts can come back
        // on the sixth launch after this call, when the counter reaches 12.
        SharedPreferences.Editor ed = ((AppPreferences) caller.prefs).getPreferences().edit();
        ed.putLong("timesLaunched", 6L);
        ed.apply();
    }

    @SuppressWarnings("all") public final void storeDateTime(String key, LocalDateTime dt) {
        // Stored as UTC epoch milliseconds, which doInBackground reads back with DateTimeZone.UTC;
        // a stored 0 means no date has been set yet.
        long millis = dt.toDateTime(DateTimeZone.UTC).getMillis();
        SharedPreferences settings = ((AppPreferences)prefs).getPreferences();
        final SharedPreferences.Editor ed = settings.edit();
        ed.putLong(key, millis);
        ed.apply();
    }
}
