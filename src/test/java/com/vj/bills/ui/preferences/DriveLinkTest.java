/*
 * Tests the Drive backup tab of the settings screen: the backup-mode and Wi-Fi-only preferences,
 * and linking then unlinking a Google account. setUp runs FTestData on the application, starts a
 * local DriveServer and points the app at it through the moneya.drive.url system property.
 * tearDown clears that property and stops the server, so each test gets its own server. Sign-in
 * goes through the PlayServicesShadows classes, made possible by instrumenting the gms sign-in and
 * Google API credential packages, and their static account is reset before every test.
 */
package com.vj.bills.ui.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;

import com.vj.bills.service.PlayServicesShadows;
import com.vj.money.ux.preferences.SettingsScreensTest;
import com.vj.moneya.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.DriveServer;
import unnamed.AppSettings;
import unnamed.BackupDriveFrag;
import unnamed.FTestData;
import unnamed.SettingsActivity;

/** The backup tab's account row links a Google account (Drive folder made) and unlinks it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesShadows.ShadowSignInClient.class, PlayServicesShadows.ShadowSignIn.class,
        PlayServicesShadows.ShadowSignInAccount.class, PlayServicesShadows.ShadowAccountCredential.class},
        instrumentedPackages = {"com.google.android.gms.auth.api.signin",
                "com.google.api.client.googleapis.extensions.android.gms.auth"})
public class DriveLinkTest {

    // A new server for each test. Its root URL is fed to the app, and findByName later checks what
    // the app created on it.
    DriveServer drive;

    @Before
    public void setUp() throws Exception {
        // Constructed for its effect on the application; the instance itself is not kept.
        new FTestData(RuntimeEnvironment.getApplication());
        drive = DriveServer.start(0);
        System.setProperty("moneya.drive.url", drive.getRootUrl());
        // The shadowed account is static, so without this reset a link made in one test would
        // carry over into the next.
        PlayServicesShadows.account = null;
    }

    @After
    public void tearDown() {
        System.clearProperty("moneya.drive.url");
        drive.stop();
    }

    /** The settings screen opened on its backup tab, as the Drive prompt opens it. */
    static PreferencesFragmentData backupTab(SettingsActivity activity) {
        // Scans every fragment of the activity and keeps the last BackupDriveFrag. The data
        // preferences live in that tab's child fragment manager under backup_drive_data_frag, so
        // callers open the tab with openBackupTab first.
        BackupDriveFrag backupTab = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BackupDriveFrag) {
                backupTab = (BackupDriveFrag) fragment;
            }
        }
        return (PreferencesFragmentData) backupTab.getChildFragmentManager().findFragmentById(R.id.backup_drive_data_frag);
    }

    static SettingsActivity openBackupTab() throws InterruptedException {
        // viewPagerPosition 1 is the backup tab, the page titled prefTitleDataSettingTrial in the
        // test below.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("viewPagerPosition", 1);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, start).setup().get();
        // Called for its effect on the pager; the adapter it returns is dropped here.
        SettingsScreensTest.pager(activity);
        return activity;
    }

    /** The bills settings pager's tabs; the Drive backup mode and the Wi-Fi-only choice show their summaries and are stored for the sync. */
    @Test
    public void backupModeAndWifiOnlyAreShownAndStored() throws Exception {
        SettingsActivity activity = openBackupTab();
        PagerAdapter tabs = SettingsScreensTest.pager(activity);
        // Three tabs in all, with the backup tab at index 1 and bill settings at index 2.
        assertEquals(3, tabs.getCount());
        assertEquals(activity.getString(R.string.prefTitleDataSettingTrial), tabs.getPageTitle(1));
        assertEquals(activity.getString(R.string.prefTitleBillSettings), tabs.getPageTitle(2));
        PreferencesFragmentData prefs = backupTab(activity);
        // backupSettings is cast to AppSettings so the stored mode and drive readiness can be
        // read.
        AppSettings settings = (AppSettings) prefs.backupSettings;
        // The starting state is mode 0 with the summary Off, and the Wi-Fi choice summarised as
        // Wi-Fi only.
        assertEquals("Off", prefs.driveBackupPref.getSummary().toString());
        assertEquals(0, settings.getBackupMode());
        assertEquals("Wi-Fi only", prefs.wifiOnlyPref.getSummary().toString());

        // as the list dialogs do: the listener first, then the stored value
        if (prefs.driveBackupPref.callChangeListener("2")) prefs.driveBackupPref.setValue("2");
        if (prefs.wifiOnlyPref.callChangeListener("1")) prefs.wifiOnlyPref.setValue("1");
        // "2" maps to mode 2 with the summary Daily, and "1" to Any network. The Wi-Fi choice is
        // kept as the string "1" in the default preferences under prefKeyBackupOverWiFi.
        assertEquals("Daily", prefs.driveBackupPref.getSummary().toString());
        assertEquals("Any network", prefs.wifiOnlyPref.getSummary().toString());
        assertEquals(2, settings.getBackupMode());
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(activity.getString(R.string.prefKeyBackupOverWiFi), null));
    }

    // Clicking the unlinked row starts sign-in for a result. The shadowed account is set before
    // the result arrives, and the app then needs time to create its backups folder on the server,
    // hence the wait of up to 20 seconds on isDriveSyncReady.
    @Test
    public void linkThenUnlinkAccount() throws Exception {
        SettingsActivity activity = openBackupTab();
        PreferencesFragmentData prefs = backupTab(activity);
        AppSettings settings = (AppSettings) prefs.backupSettings;
        // While no account is linked, the row's title is the n_a string.
        assertEquals(activity.getString(R.string.n_a), prefs.accountPref.getTitle());

        prefs.accountPref.performClick();
        ShadowActivity.IntentForResult signIn = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        // The account has to be set before receiveResult, because the result handling reads it
        // from the shadow.
        PlayServicesShadows.signIn("user@example.com");
        Shadows.shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());

        FTestData.waitFor(settings::isDriveSyncReady, 20000);
        assertEquals("user@example.com", prefs.accountPref.getTitle());
        // The backups folder is checked on the server by its Drive folder MIME type.
        assertEquals("application/vnd.google-apps.folder", drive.findByName("backups").get("mimeType").getAsString());

        prefs.accountPref.performClick();
        // Clicking a linked row asks for confirmation. OK unlinks: readiness is cleared, the
        // shadowed account becomes null and the title goes back to n_a.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(settings.isDriveSyncReady());
        assertNull(PlayServicesShadows.account);
        assertEquals(activity.getString(R.string.n_a), prefs.accountPref.getTitle());
    }
}
