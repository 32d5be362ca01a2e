/*
 * Runs Robolectric tests on the settings screens, their preference pages and the feature
 * comparison, each after the app initializer's background step. Helpers wait for a tab screen's
 * pager adapter and fetch a page's fragment. Other helpers mark a purchase as owned and read the
 * intent a dashboard drawer item starts. Tests change preferences through their listeners and
 * dialogs, then check the stored value, scheduled jobs or alarms, or a screen built afterwards.
 * tearDown empties AppCompat's record of open screens and restores the default night mode and
 * AmountUtils.locale, which are static and so outlive a single test.
 */
package com.vj.money.ux.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.content.res.Configuration;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.PagerAdapter;

import com.vj.bills.service.GoogleDriveBackupSync;
import com.vj.bills.service.Receiver4Notification;
import com.vj.bills.ui.preferences.PreferencesFragmentBills;
import com.vj.cats.db.setup.Currency;
import com.vj.cats.ui.LauncherActivity;
import com.vj.cats.ui.features.FeaturesComparisonActivity;
import com.vj.cats.ui.pin.EnterPinActivity;
import com.vj.cats.ui.pin.PinLock;
import com.vj.money.ui.bills.BillDetailActivity;
import com.vj.money.ux.dashboard.MoneyDashboardActivity;
import com.vj.moneya.R;

import org.joda.time.DateTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import roboguice.RoboGuice;
import unnamed.AmountUtils;
import unnamed.AppInitializer;
import unnamed.AppSettings;
import unnamed.DateDialog;
import unnamed.BaseTabActivity;
import unnamed.BillsSettingsFragment;
import unnamed.FeatureFragment;
import unnamed.FragmentPagerAdapterBase;
import unnamed.GeneralPreferencesFragment;
import unnamed.MatrixSource;
import unnamed.ProFeatureSettings;
import unnamed.PurchaseManager;
import unnamed.TxSettingsFragment;
import unnamed.ValueHolder;

/** The settings tabs, the general and transaction preferences, the feature comparison. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    Application app;
    /**
     * Saved when the test object is created, so tearDown can put AmountUtils.locale back.
     */
    Locale locale = AmountUtils.locale;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new AppInitializer(app, null).doInBackground();
    }

    /**
     * A night-mode change recreates every open screen at once (also those earlier tests left open),
     * which Robolectric can't nest: the effect is checked on a screen started afterwards instead.
     */
    static void forgetOpenScreens() throws Exception {
        // Reflection on AppCompatDelegate's private static registry of active delegates;
        // getDeclaredField throws if the AppCompat library in use names it differently.
        Field openScreens = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        openScreens.setAccessible(true);
        ((Collection<?>) openScreens.get(null)).clear();
    }

    @After
    public void tearDown() throws Exception {
        forgetOpenScreens();
        // Back to following the system, so a night mode set by one test doesn't reach the next.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        AmountUtils.locale = locale;
    }

    /** Tab screens build their pager adapter in a background task. */
    public static PagerAdapter pager(BaseTabActivity screen) throws InterruptedException {
        // Up to 300 passes 20 ms apart (about 6 s), idling the looper each time, until the pager
        // and its adapter exist; if the limit is reached, the return line fails on the missing
        // pager or adapter.
        for (int i = 0; i < 300 && (screen.getViewPager() == null || screen.getViewPager().getAdapter() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // the screen restores its tab position 50 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return screen.getViewPager().getAdapter();
    }

    static Object page(BaseTabActivity screen, int position) {
        // Expects a FragmentPagerAdapterBase; callers cast the fragment to the page class they
        // expect.
        return ((FragmentPagerAdapterBase) screen.getViewPager().getAdapter()).getFragment(position);
    }

    public static void payForPro() {
        // test-only: the billing stand-in never completes a purchase
        ((PurchaseManager) RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(MatrixSource.class))
                .addOwnedSku(MatrixSource.TEXT_TWO);
    }

    /** The intent a drawer screen's menu item starts. */
    public static Intent fromDrawer(int itemId) {
        // The empty loop drains every intent the dashboard started while being set up, so the
        // intent read after the selection is the one the menu item started.
        MoneyDashboardActivity drawerScreen = Robolectric.buildActivity(MoneyDashboardActivity.class).setup().get();
        while (shadowOf(drawerScreen).getNextStartedActivity() != null) { }
        drawerScreen.drawerPresenter.onNavigationItemSelected(
                drawerScreen.drawerPresenter.navigationView.getMenu().findItem(itemId));
        return shadowOf(drawerScreen).getNextStartedActivity();
    }

    @Test
    public void freeSettingsHaveThreeTabsAndGatedPreferences() throws Exception {
        Intent open = fromDrawer(R.id.drawer_menu_settings);
        assertEquals(MoneyPreferences.class.getName(), open.getComponent().getClassName());
        // Pending jobs are cancelled first, so the check below sees only jobs queued by opening
        // this screen.
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        jobs.cancelAll();
        MoneyPreferences screen = Robolectric.buildActivity(MoneyPreferences.class, open).setup().get();
        // opening the settings queues a Drive sync
        assertTrue(jobs.getAllPendingJobs().stream()
                .anyMatch(job -> job.getService().getClassName().equals(GoogleDriveBackupSync.class.getName())));
        PagerAdapter adapter = pager(screen);
        // A free user gets three tabs, with the transactions tab at index 2.
        assertEquals(3, adapter.getCount());
        assertEquals(app.getString(R.string.prefScreenTitleTransactions), adapter.getPageTitle(2));
        GeneralPreferencesFragment general = (GeneralPreferencesFragment) page(screen, 0);
        // For a free user the PIN preference is disabled and the listener refuses the week-start
        // change by returning false.
        assertFalse(general.pinPreference.isEnabled());
        assertFalse(general.onPreferenceChange(general.weekStartPreference, "2"));
    }

    @Test
    public void freeUsersChangeTheCurrencyAndTheLanguage() throws Exception {
        MoneyPreferences screen = Robolectric.buildActivity(MoneyPreferences.class).setup().get();
        pager(screen);
        GeneralPreferencesFragment general = (GeneralPreferencesFragment) page(screen, 0);
        general.currencyPreference.performClick();
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The currency picker's rows follow the Currency enum's order, so EUR's ordinal is its
        // row; the title then shows the code.
        shadowOf(picker.getListView()).performItemClick(Currency.EUR.ordinal());
        assertEquals(app.getString(R.string.prefTitleDefaultCurrency, "EUR"), general.currencyPreference.getTitle().toString());

        general.languagePreference.performClick();
        android.app.AlertDialog languages = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Row 1 stores "de" under the key checked below, finishes this screen and starts
        // LauncherActivity.
        shadowOf(languages.getListView()).performItemClick(1);
        assertEquals("de", ((AppSettings) general.settings).getPreferences().getString("lskjfdujlhlghmic", null));
        assertTrue(screen.isFinishing());
        assertEquals(LauncherActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paidThemeAndWeekStartTakeEffect() throws Exception {
        payForPro();
        MoneyPreferences screen = Robolectric.buildActivity(MoneyPreferences.class).setup().get();
        pager(screen);
        GeneralPreferencesFragment general = (GeneralPreferencesFragment) page(screen, 0);
        forgetOpenScreens();
        // as the list dialog does: the listener first, then the stored value
        if (general.themePreference.callChangeListener("2")) general.themePreference.setValue("2");
        shadowOf(Looper.getMainLooper()).idle();
        // Theme value "2" becomes MODE_NIGHT_YES and is stored as display theme 2.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(2, AppSettings.getDisplayTheme(app));

        MoneyPreferences fresh = Robolectric.buildActivity(MoneyPreferences.class).setup().get();
        pager(fresh);
        // A screen built after the change carries the night flag; uiMode is masked because it also
        // holds the UI type bits.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, fresh.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);

        general = (GeneralPreferencesFragment) page(fresh, 0);
        // Accepted for a pro user, the week-start change shows the relaunch notice.
        if (general.weekStartPreference.callChangeListener("2")) general.weekStartPreference.setValue("2");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog relaunch = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.app_needs_relaunch), shadowOf(relaunch).getMessage().toString());
        DateDialog picker = new DateDialog(fresh, null, 2026, 12, 17);
        // Week start "2" gives Monday, which java.util.Calendar numbers 2, in a date dialog built
        // afterwards.
        assertEquals(Calendar.MONDAY, picker.getDatePicker().getFirstDayOfWeek());
    }

    @Test
    public void aPinSetHereIsAskedOnTheNextStart() throws Exception {
        payForPro();
        MoneyPreferences screen = Robolectric.buildActivity(MoneyPreferences.class).setup().get();
        pager(screen);
        GeneralPreferencesFragment general = (GeneralPreferencesFragment) page(screen, 0);
        assertFalse(general.pinPreference.isChecked());
        general.pinPreference.performClick();
        ShadowActivity.IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
        // Clicking the unchecked switch starts a screen for result whose type extra is CREATE_PIN.
        assertEquals(PinLock.CREATE_PIN.value, ask.intent.getIntExtra("type", -1));

        EnterPinActivity pinScreen = Robolectric.buildActivity(EnterPinActivity.class, ask.intent).setup().get();
        // Creating a PIN takes it twice, entry then confirmation, after which the PIN screen
        // finishes.
        enterPin(pinScreen, "1234");
        enterPin(pinScreen, "1234");
        assertTrue(pinScreen.isFinishing());
        // Robolectric doesn't pass results between screens, so the PIN screen's result code and
        // intent are handed back to the settings screen by hand.
        shadowOf(screen).receiveResult(ask.intent, shadowOf(pinScreen).getResultCode(), shadowOf(pinScreen).getResultIntent());
        assertTrue(general.pinPreference.isChecked());
        assertTrue(general.pinChangePreference.isEnabled());

        SharedPreferences appPref = RoboGuice.getInjector(app).getInstance(ValueHolder.class).getPreferences();
        // Written with commit, which is synchronous, so the launcher built next reads both values.
        appPref.edit().putBoolean("woiejflksdwikrjlsdkf", true).putString("ujhlgjhgljhgjh", "Dashboard").commit();
        shadowOf(app).grantPermissions(LauncherActivity.PERMISSIONS);
        // Drains the intents already recorded on the application.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        Intent next = null;
        // Up to 300 polls 20 ms apart; it stops at the first started intent that has a component,
        // which must be the PIN entry screen with type ENTER_PIN.
        for (int i = 0; i < 300 && (next == null || next.getComponent() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(launcher).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(EnterPinActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PinLock.ENTER_PIN.value, next.getIntExtra("type", -1));
    }

    /** Taps the digits on the PIN screen's keypad. */
    static void enterPin(Activity pinScreen, String pin) {
        // For each digit the keypad is looked up again as the last GridLayout among the direct
        // children of the content root's first child, and every button whose label equals the
        // digit is clicked. A layout without such a grid leaves keys null and the inner loop
        // throws.
        for (char digit : pin.toCharArray()) {
            ViewGroup keys = null;
            ViewGroup root = (ViewGroup) ((ViewGroup) pinScreen.findViewById(android.R.id.content)).getChildAt(0);
            for (int i = 0; i < root.getChildCount(); i++) {
                if (root.getChildAt(i) instanceof GridLayout) keys = (ViewGroup) root.getChildAt(i);
            }
            for (int i = 0; i < keys.getChildCount(); i++) {
                Button key = (Button) keys.getChildAt(i);
                if (key.getText().toString().equals(String.valueOf(digit))) key.performClick();
            }
        }
    }

    @Test
    public void transactionSettingsOpenImportAndGateExport() throws Exception {
        MoneyPreferences screen = Robolectric.buildActivity(MoneyPreferences.class).setup().get();
        pager(screen);
        // Moves to the transactions tab without animation and idles, so its fragment exists before
        // page(screen, 2) reads it.
        screen.getViewPager().setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        TxSettingsFragment txs = (TxSettingsFragment) page(screen, 2);
        // For a free user export is disabled, while import starts ImportTxs.
        assertFalse(txs.exportPreference.isEnabled());
        txs.onPreferenceClick(txs.importPreference);
        assertEquals("com.vj.money.ui.ImportTxs", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void billsSwitchedOffHideTheBillsItems() throws Exception {
        payForPro();
        MoneyDashboardActivity before = Robolectric.buildActivity(MoneyDashboardActivity.class).setup().get();
        // Before the switch, the drawer shows the bills group.
        assertTrue(before.drawerPresenter.navigationView.getMenu().findItem(R.id.menuGroupBillsReminder).isVisible());

        MoneyPreferences screen = Robolectric.buildActivity(MoneyPreferences.class).setup().get();
        PagerAdapter adapter = pager(screen);
        // A pro user gets a fourth tab, the bills settings, at index 3.
        assertEquals(4, adapter.getCount());
        assertEquals(app.getString(R.string.prefTitleBillSettings), adapter.getPageTitle(3));
        screen.getViewPager().setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        BillsSettingsFragment bills = (BillsSettingsFragment) page(screen, 3);
        assertTrue(bills.botSwitch.isChecked());
        bills.botSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Turning the switch off shows the disabled text, clears the bills flag in the feature
        // settings and asks for a relaunch; a dashboard built afterwards hides the bills group.
        assertEquals(View.VISIBLE, bills.disabledText.getVisibility());
        assertFalse(((ProFeatureSettings) RoboGuice.getInjector(app).getInstance(MatrixSource.class)).isBillsEnabled());
        AlertDialog relaunch = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.app_needs_relaunch), shadowOf(relaunch).getMessage().toString());
        MoneyDashboardActivity after = Robolectric.buildActivity(MoneyDashboardActivity.class).setup().get();
        assertFalse(after.drawerPresenter.navigationView.getMenu().findItem(R.id.menuGroupBillsReminder).isVisible());
    }

    @Test
    public void billReminderTimeAndDaysAreUsed() throws Exception {
        payForPro();
        // viewPagerPosition 3 opens the screen on the bills tab.
        Intent open = new Intent(app, MoneyPreferences.class).putExtra("viewPagerPosition", 3);
        MoneyPreferences screen = Robolectric.buildActivity(MoneyPreferences.class, open).setup().get();
        pager(screen);
        PreferencesFragmentBills prefs = ((BillsSettingsFragment) page(screen, 3)).getBillsFragment();
        prefs.notifyTimePref.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 7:30 confirmed with the positive button; the title shows hour and minute zero-padded,
        // "07" and "30".
        assertEquals(app.getString(R.string.prefTitleNotifyTime, "07", "30"), prefs.notifyTimePref.getTitle().toString());
        int armed = 0;
        // Exactly one scheduled alarm targets Receiver4Notification, and it fires at hour 7 as
        // read by a joda DateTime in the default time zone.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (Receiver4Notification.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                assertEquals(7, new DateTime(alarm.triggerAtTime).getHourOfDay());
                armed++;
            }
        }
        assertEquals(1, armed);

        // "-3" goes through the listener first; a new bill screen built afterwards takes it as the
        // bill's notifyDays.
        if (prefs.notifyDaysPref.callChangeListener("-3")) prefs.notifyDaysPref.setValue("-3");
        BillDetailActivity newBill = Robolectric.buildActivity(BillDetailActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-3, newBill.getDetailFragment().bill.notifyDays);
    }

    @Test
    public void featureComparisonShowsFourTabs() throws Exception {
        FeaturesComparisonActivity screen = Robolectric.buildActivity(FeaturesComparisonActivity.class).setup().get();
        PagerAdapter adapter = pager(screen);
        // Four tabs, the first titled feature_label_free and the fourth feature_label_multiprof;
        // the free page lists one row per entry of the feature_items_free string array.
        assertEquals(4, adapter.getCount());
        assertEquals(app.getString(R.string.feature_label_free), adapter.getPageTitle(0));
        assertEquals(app.getString(R.string.feature_label_multiprof), adapter.getPageTitle(3));
        FeatureFragment free = (FeatureFragment) page(screen, 0);
        assertEquals(app.getString(R.string.feature_desc_free), free.description.getText().toString());
        assertEquals(app.getResources().getStringArray(R.array.feature_items_free).length, free.listView.getAdapter().getCount());
    }
}
