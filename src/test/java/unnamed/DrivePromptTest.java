package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.vj.money.ux.preferences.MoneyPreferences;

import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job F18: the Drive-link prompt's "settings" button opens the backup tab and asks again a day later. */
@RunWith(RobolectricTestRunner.class)
public class DrivePromptTest {

    @Test
    public void settingsButtonOpensBackupTabAndPostponesOneDay() throws Exception {
        new AppInitializer(RuntimeEnvironment.getApplication(), null).doInBackground();
        DrawerActivityTest.Screen screen = Robolectric.buildActivity(DrawerActivityTest.Screen.class).setup().get();
        RatePromptTask task = new RatePromptTask(screen);
        ((AppPreferences) task.prefs).getPreferences().edit().putLong("timesLaunched", 11L)
                .putLong("nextPopupDtdrive", System.currentTimeMillis() - 86400000L).commit();

        Object prompt = task.doInBackground();
        assertEquals(PromptType.GoogleLink, prompt);
        task.onSuccess(prompt);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MoneyPreferences.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("viewPagerPosition", -1));
        long expected = DateUtils.currentDateTime().plusDays(1).toDateTime(DateTimeZone.UTC).getMillis();
        long stored = ((AppPreferences) task.prefs).getPreferences().getLong("nextPopupDtdrive", 0L);
        assertTrue(Math.abs(stored - expected) < 60000L);
    }
}
