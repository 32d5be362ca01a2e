/*
 * Tests the bills reminder's timing in one sequence. First doInBackground returns None and stores
 * a next time one day ahead. Then onSuccess(Upgrade) shows a dialog whose neutral button moves
 * that time five days ahead. After the negative button and a next time forced into the past,
 * doInBackground still returns None and the no-thanks flag is true. Times are compared with now in
 * DateUtils' local millis, within one minute.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import com.vj.money.ui.TxDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The bills reminder waits a day first, then "later" waits five more and "no thanks" ends it. */
@RunWith(RobolectricTestRunner.class)
public class BillsReminderTaskTest {

    @Test
    public void reminderWaitsThenLaterAndNoThanks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FTestData data = new FTestData(app);
        // The task is bound to an activity that is built but not taken through its lifecycle.
        BillsReminderTask task = new BillsReminderTask(Robolectric.buildActivity(TxDetailsActivity.class).get());
        // The task's prefs are cast to reach the raw SharedPreferences that it writes.
        SharedPreferences prefs = ((AppPreferences) task.prefs).getPreferences();
        // One day in milliseconds: 86,400,000.
        long day = 24L * 3600 * 1000;

        assertEquals(UpgradeState.None, task.doInBackground());
        long next = prefs.getLong("sdlfkjwernextDt", -1) - DateUtils.toLocalMillis(DateUtils.currentDateTime());
        // Now plus about one day, within 60,000 ms.
        assertTrue(Math.abs(next - day) < 60000);

        task.onSuccess(UpgradeState.Upgrade);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next = prefs.getLong("sdlfkjwernextDt", -1) - DateUtils.toLocalMillis(DateUtils.currentDateTime());
        // The neutral button pushes the next time to now plus five days, 432,000,000 ms, within a
        // minute.
        assertTrue(Math.abs(next - 5 * day) < 60000);

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A next time of 1000 ms after the epoch lies long past, so only the no-thanks answer can
        // keep the result at None.
        prefs.edit().putLong("sdlfkjwernextDt", 1000).apply();
        assertEquals(UpgradeState.None, task.doInBackground());
        assertTrue(prefs.getBoolean("sdlfkjwernothanks", false));
    }
}
