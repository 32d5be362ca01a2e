/*
 * Background check that decides whether to show a bills reminder dialog. doInBackground returns an
 * UpgradeState. It returns None when the user opted out, bills are already enabled, the stored
 * next-reminder time has not arrived or the data does not qualify. Otherwise it returns Upgrade or
 * Enable. onSuccess shows a dialog whose positive button matches that state, then moves the next
 * reminder two days out.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.vj.app.contract.Analytics;
import com.vj.moneya.R;

import javax.inject.Inject;

import org.joda.time.LocalDateTime;

public class BillsReminderTask extends BackgroundTask {

    public BaseTabActivity activity;

    @Inject
    public ValueHolder  prefs;

    @Inject
    public AppComponent2 database;

    @Inject
    public Constants billing;

    @Inject
    public Analytics analytics;

    @Inject
    public DependencyHolder rateConfig;

    public BillsReminderTask(BaseTabActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public Object doInBackground() throws Exception {

        // A stored opt-out flag or bills already being enabled stops every reminder.
        if (((AppPreferences) prefs).getPreferences().getBoolean("sdlfkjwernothanks", false) ||
                ((ProFeatureSettings) billing).isBillsEnabled())
            return UpgradeState.None;

        long milli = ((AppPreferences) prefs).getPreferences().getLong("sdlfkjwernextDt", -1);
        LocalDateTime nr = DateUtils.currentDateTime();

        // With no schedule yet (the default -1, or any value below 1000), the first reminder is
        // set one day ahead and nothing shows now.
        if (milli < 1000) {
            SharedPreferences.Editor editor = ((AppPreferences) prefs).getPreferences().edit();
            editor.putLong("sdlfkjwernextDt", DateUtils.toLocalMillis(nr.plusDays(1)));
            editor.apply();
            return UpgradeState.None;
        }

        LocalDateTime dt = DateUtils.fromMillis(milli);

        if (dt.isAfter(nr))
            return UpgradeState.None;

        long cnt = database.getTransactionDao().countAll(null, -1, -1);

        Cursor cursor = database.getRepeatTxDao().queryAll();
        boolean isPendingSms = cursor.getCount() > 0;
        cursor.close();

        // Needs more than ten transactions and at least one repeat row. For example, 11
        // transactions and one repeat row give Upgrade on a free plan or without bills access, and
        // Enable otherwise.
        if (cnt > 10 && isPendingSms)
            return ((PurchaseManager) billing).isFree() || !((ProFeatureSettings) billing).hasBillsAccess()
                    ? UpgradeState.Upgrade : UpgradeState.Enable;

        return UpgradeState.None;
    }

    @Override
    public void onSuccess(Object result) throws Exception {

        UpgradeState req = (UpgradeState) result;
        if (req == null || req == UpgradeState.None)
            return;

        int action = req == UpgradeState.Upgrade ? R.string.menu_upgrade : R.string.view_settings;
        DialogInterface.OnClickListener onRemindLater = new DismissDialogListener(this),
                onNeutralClick = new ReminderLaterListener(this),
                onPositiveClick = new UpgradeDialogListener(this, req);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.bills_reminder);
        builder.setMessage(R.string.tx_bills_disabled_msg);
        builder.setNegativeButton(R.string.rate_app_no, onRemindLater);
        builder.setNeutralButton(R.string.rate_app_later, onNeutralClick);
        builder.setPositiveButton(action, onPositiveClick);
        builder.setOnCancelListener(new DismissOnCancelListener(this));

        Activity disp = activity;
        // The dialog is shown and the reminder rescheduled only while the activity is alive.
        // Otherwise the stored time stays due, so the next run checks again.
        if (disp != null && !disp.isFinishing()) {
            builder.create().show();
        } else {
            return;
        }

        LocalDateTime now = DateUtils.currentDateTime();
        SharedPreferences.Editor editor = ((AppPreferences) prefs).getPreferences().edit();
        editor.putLong("sdlfkjwernextDt", DateUtils.toLocalMillis(now.plusDays(2)));
        editor.apply();
    }

}
