/*
 * Exercises RatePromptTask, which on each launch decides between the Drive-link prompt, the rate
 * prompt or neither, and the listeners that postpone or end those prompts. Its state lives in app
 * preferences: a launch counter, a next date for each prompt (stored as local time read as UTC
 * millis) and no-thanks flags. The tests seed those keys and call doInBackground directly for the
 * decision. They then show the dialog through onSuccess or a real activity and check the started
 * intents and the rewritten dates.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vj.money.ux.preferences.MoneyPreferences;
import com.vj.money.ux.tx.TxListViewPagerActivity;
import com.vj.moneya.R;

import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rate and Drive-link prompts by launch count and date, and their buttons. */
@RunWith(RobolectricTestRunner.class)
public class DrivePromptTest {

    /**
     * The app preferences holding the launch counter and prompt dates, taken from the injector
     * after the initializer has run.
     */
    SharedPreferences appPref;

    @Before
    public void setUp() throws Exception {
        new AppInitializer(RuntimeEnvironment.getApplication(), null).doInBackground();
        // The injector's ValueHolder is an AppPreferences here, so the cast reaches the same
        // preferences the task reads.
        appPref = ((AppPreferences) roboguice.RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(ValueHolder.class)).getPreferences();
    }

    /** A date as the prompt stores it: the local fields read as UTC. */
    static long stored(LocalDateTime time) {
        // Reading the local fields as UTC makes the stored millis independent of the default zone:
        // local noon is stored as noon UTC in any zone.
        return time.toDateTime(DateTimeZone.UTC).getMillis();
    }

    static void assertStoredNear(LocalDateTime expected, long stored) {
        // One minute of slack covers the time between the code storing a date and the test
        // computing its own.
        assertTrue(Math.abs(stored - stored(expected)) < 60000L);
    }

    @Test
    public void rateNowOpensTheStoreAndAsksAgainInTenDays() throws Exception {
        // Eleven earlier launches plus this one reach the threshold of 12. The Drive prompt is
        // switched off and the rate date set a day back, so only the rate prompt is due.
        appPref.edit().putLong("timesLaunched", 11L).putBoolean("noThanksFlagdrive", true)
                .putLong("nextPopupDt", stored(DateUtils.currentDateTime().minusDays(1))).commit();
        // Opening a real list screen runs the prompt check as part of its launch, and that launch
        // is counted, as the 12 below shows.
        TxListViewPagerActivity screen = Robolectric.buildActivity(TxListViewPagerActivity.class).setup().get();
        // the list's own progress dialog may come first
        FTestData.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && screen.getString(R.string.rate_app_msg)
                .equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())), 20000);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(12L, appPref.getLong("timesLaunched", 0L));

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's posted work run before the started intent is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens the store address from resources and pushes the next rate
        // prompt ten days out.
        assertEquals(screen.getString(R.string.play_store_url), store.getDataString());
        assertStoredNear(DateUtils.currentDateTime().plusDays(10), appPref.getLong("nextPopupDt", 0L));
    }

    /** The dates and counts the prompts wait for, in a zone west of UTC. */
    @Test
    public void promptsWaitForTheirLaunchCountAndDates() throws Exception {
        // Both default zones are saved so the finally block can restore them for the tests that
        // follow.
        TimeZone zone = TimeZone.getDefault();
        DateTimeZone jodaZone = DateTimeZone.getDefault();
        // Java and Joda each keep their own default zone, so both are set. A zone west of UTC
        // makes local time and UTC differ by hours, so a mix-up between them in stored dates would
        // fail the one-minute checks.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        DateTimeZone.setDefault(DateTimeZone.forID("America/Los_Angeles"));
        try {
            DrawerActivityTest.Screen screen = Robolectric.buildActivity(DrawerActivityTest.Screen.class).setup().get();
            RatePromptTask task = new RatePromptTask(screen);
            // the first launch only sets the dates: Drive in 5 hours, rating in 5 days
            assertEquals(PromptType.NONE, task.doInBackground());
            assertStoredNear(DateUtils.currentDateTime().plusHours(5), appPref.getLong("nextPopupDtdrive", 0L));
            assertStoredNear(DateUtils.currentDateTime().plusDays(5), appPref.getLong("nextPopupDt", 0L));
            // many launches later, but within the 5 hours: nothing yet
            appPref.edit().putLong("timesLaunched", 20L).commit();
            assertEquals(PromptType.NONE, task.doInBackground());

            // dates passed, but fewer than 12 launches: nothing
            appPref.edit().putLong("timesLaunched", 5L)
                    .putLong("nextPopupDtdrive", stored(DateUtils.currentDateTime().minusHours(1)))
                    .putLong("nextPopupDt", stored(DateUtils.currentDateTime().minusHours(1))).commit();
            assertEquals(PromptType.NONE, task.doInBackground());
            // the 12th launch: the Drive prompt comes before the rate prompt
            appPref.edit().putLong("timesLaunched", 11L).commit();
            assertEquals(PromptType.GoogleLink, task.doInBackground());

            // "later" on the Drive prompt: the count restarts from 6 and the Drive date moves 5 days
            new NextPopupClickListener(task).onClick(null, DialogInterface.BUTTON_NEUTRAL);
            assertEquals(6L, appPref.getLong("timesLaunched", 0L));
            assertStoredNear(DateUtils.currentDateTime().plusDays(5), appPref.getLong("nextPopupDtdrive", 0L));
            appPref.edit().putLong("timesLaunched", 11L).commit();
            // With the Drive date moved out, the same count now reaches the rate prompt, whose
            // date has already passed.
            assertEquals(PromptType.RateApp, task.doInBackground());

            // "no thanks" on each prompt ends it for good
            new PreferenceFlagListener(task).onClick(null, DialogInterface.BUTTON_NEGATIVE);
            new NoThanksListener(task).onClick(null, DialogInterface.BUTTON_NEGATIVE);
            appPref.edit().putLong("timesLaunched", 30L)
                    .putLong("nextPopupDtdrive", stored(DateUtils.currentDateTime().minusDays(1))).commit();
            // Even with many launches and a passed Drive date the task returns NONE, so both
            // no-thanks flags outrank the count and the dates.
            assertEquals(PromptType.NONE, task.doInBackground());
        } finally {
            TimeZone.setDefault(zone);
            DateTimeZone.setDefault(jodaZone);
        }
    }

    @Test
    public void settingsButtonOpensBackupTabAndPostponesOneDay() throws Exception {
        DrawerActivityTest.Screen screen = Robolectric.buildActivity(DrawerActivityTest.Screen.class).setup().get();
        RatePromptTask task = new RatePromptTask(screen);
        // The Drive date is set a day back in raw millis; since it is a full day in the past in
        // any zone, the exact conversion does not matter.
        appPref.edit().putLong("timesLaunched", 11L)
                .putLong("nextPopupDtdrive", System.currentTimeMillis() - 86400000L).commit();

        Object prompt = task.doInBackground();
        assertEquals(PromptType.GoogleLink, prompt);
        // onSuccess shows the dialog for the returned type, so the positive button clicked next is
        // the Drive prompt's.
        task.onSuccess(prompt);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MoneyPreferences.class.getName(), opened.getComponent().getClassName());
        // The settings screen is asked to open its pager at position 1.
        assertEquals(1, opened.getIntExtra("viewPagerPosition", -1));
        // Choosing settings postpones the Drive prompt by one day, shorter than the five days the
        // neutral button gives.
        assertStoredNear(DateUtils.currentDateTime().plusDays(1), appPref.getLong("nextPopupDtdrive", 0L));
    }
}
