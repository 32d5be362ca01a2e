/*
 * Runs the app's start-up through its screens. The package's launch intent builds the launcher,
 * which starts one of four screens depending on stored preferences, granted permissions and a
 * stored passcode: the welcome tutorial, the startup-screen chooser, a PIN screen, or the screen
 * stored earlier. The later screens are also built on their own, with the extras the launcher
 * would send. Each test writes the preference keys it relies on before launching: one boolean key
 * is set when the tutorial is skipped, and one string key holds the chosen screen name.
 */
package com.vj.cats.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import android.app.AlertDialog;

import com.github.orangegangsters.lollipin.lib.managers.AppLockImpl;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.vj.bills.StartupScreenChooser;
import com.vj.cats.ui.pin.EnterPinActivity;
import com.vj.cats.ui.pin.PinLock;
import com.vj.money.app.MoneyaApplication;
import com.vj.money.ui.welcome.WelcomeActivityMoney;
import com.vj.money.ux.widget.WidgetMoneyShortcuts;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import roboguice.RoboGuice;
import unnamed.AppComponent2;
import unnamed.ValueHolder;
import unnamed.ViewIds;

/** The app's start as a user meets it, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    Application app;
    SharedPreferences appPref;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The preferences come from the injected holder, so a write made here is seen by the
        // screens the tests build, as the skip and chooser tests show.
        appPref = RoboGuice.getInjector(app).getInstance(ValueHolder.class).getPreferences();
    }

    /** Runs the main looper until the launcher has started another screen (background tasks run on threads). */
    static Intent waitForNext(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        // Gives up and returns null after at most 300 rounds of 20 ms, about six seconds of real
        // time. Each round first runs what has been posted to the main looper.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadow.getNextStartedActivity();
            // the runtime-permission request is recorded as a started intent without a component
            if (next != null && next.getComponent() != null) return next;
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Every intent checked this way carries an explicit component, and its class name is compared
     * as a string.
     */
    static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * setup() takes the launcher through create, start and resume, so its start-up logic has
     * already run when this returns.
     */
    ActivityController<LauncherActivity> launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(LauncherActivity.class, launch).setup();
    }

    @Test
    public void applicationStartsWithOneInjectorAndFreeWidgets() {
        assertTrue(app instanceof MoneyaApplication);
        // Two lookups returning the same instance shows the component is bound as a single
        // instance.
        assertSame(RoboGuice.getInjector(app).getInstance(AppComponent2.class),
                RoboGuice.getInjector(app).getInstance(AppComponent2.class));
        // the shortcuts widget is for paying users only
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, WidgetMoneyShortcuts.class)));
    }

    @Test
    public void firstStartOpensTheWelcomeTutorial() throws Exception {
        LauncherActivity launcher = launch().get();
        ShadowActivity.IntentForResult next = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(WelcomeActivityMoney.class.getName(), target(next.intent));
        // The tutorial is started for a result with request code 10.
        assertEquals(10, next.requestCode);
    }

    @Test
    public void tutorialSkipRecordsItAsShown() {
        WelcomeActivityMoney welcome = Robolectric.buildActivity(WelcomeActivityMoney.class).setup().get();
        // The skip click writes the boolean key as true. The other tests set that key by hand to
        // get past the tutorial.
        assertEquals(6, welcome.pagerAdapter.getCount());
        welcome.findViewById(ViewIds.welcome_text_skip).performClick();
        assertTrue(appPref.getBoolean("woiejflksdwikrjlsdkf", false));
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
        assertTrue(welcome.isFinishing());
    }

    /** On a de-DE device with no language chosen, the first profile is made in euros. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void grantedStartMakesTheProfileAndOpensTheChooser() throws Exception {
        // commit() writes synchronously, so the launcher sees the key as soon as it starts.
        appPref.edit().putBoolean("woiejflksdwikrjlsdkf", true).commit();
        shadowOf(app).grantPermissions(LauncherActivity.PERMISSIONS);
        LauncherActivity launcher = launch().get();
        // The chooser is only started after the start-up work has finished, hence the polling
        // rather than a single read.
        Intent next = waitForNext(launcher);
        assertEquals(StartupScreenChooser.class.getName(), target(next));
        AppComponent2 component = RoboGuice.getInjector(app).getInstance(AppComponent2.class);
        // The de-DE qualifier gives a German device locale, and exactly one currency instance is
        // created, in EUR.
        assertEquals(1, component.getCurrencyDao().getInstanceCount());
        assertEquals("EUR", component.getCurrencyDao().getInstanceCurrencyCode(component.getAccountId()));
    }

    @Test
    public void deniedPermissionAsksAndCanGoOnWithout() throws Exception {
        appPref.edit().putBoolean("woiejflksdwikrjlsdkf", true).commit();
        LauncherActivity launcher = launch().get();
        // Calling the result handler directly, with request code 30 and each entry -1
        // (PackageManager.PERMISSION_DENIED), plays out the user refusing. No permissions were
        // granted beforehand in this test.
        launcher.onRequestPermissionsResult(30, LauncherActivity.PERMISSIONS, new int[]{-1, -1});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The positive button goes on without the permissions and still reaches the chooser.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(StartupScreenChooser.class.getName(), target(waitForNext(launcher)));
    }

    @Test
    public void chooserStoresTheTappedScreen() {
        Intent intent = new Intent(app, StartupScreenChooser.class).putExtra("SHOW_NOTE", true);
        StartupScreenChooser chooser = Robolectric.buildActivity(StartupScreenChooser.class, intent).setup().get();
        ListView list = chooser.findViewById(ViewIds.listView);
        // Row 0 is the Dashboard entry. Its name is stored under the string key, and the chooser
        // sets an OK result.
        shadowOf(list).performItemClick(0);
        assertEquals("Dashboard", appPref.getString("ujhlgjhgljhgjh", null));
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        List<String> events = FirebaseAnalytics.getInstance(app).events;
        // The last analytics event logged records the startup-screen choice.
        assertTrue(events.get(events.size() - 1).contains("StartupScreen"));
    }

    @Test
    public void laterStartGoesStraightToTheChosenScreen() throws Exception {
        // With both keys set, the tutorial is already past and Calendar is chosen, so the launcher
        // skips the chooser, opens the calendar screen and finishes.
        appPref.edit().putBoolean("woiejflksdwikrjlsdkf", true).putString("ujhlgjhgljhgjh", "Calendar").commit();
        shadowOf(app).grantPermissions(LauncherActivity.PERMISSIONS);
        LauncherActivity launcher = launch().get();
        assertEquals("com.vj.money.ux.CalendarTxs", target(waitForNext(launcher)));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void storedPinAsksForItFirst() throws Exception {
        appPref.edit().putBoolean("woiejflksdwikrjlsdkf", true).putString("ujhlgjhgljhgjh", "Dashboard").commit();
        // A passcode set before launch makes the launcher ask for the PIN first, with a type extra
        // of 4, instead of opening the stored Dashboard screen.
        AppLockImpl.getInstance(app, EnterPinActivity.class).setPasscode("1234");
        shadowOf(app).grantPermissions(LauncherActivity.PERMISSIONS);
        LauncherActivity launcher = launch().get();
        Intent next = waitForNext(launcher);
        assertEquals(EnterPinActivity.class.getName(), target(next));
        assertEquals(4, next.getIntExtra("type", -1));
    }

    @Test
    public void theRightPinOpensTheChosenScreen() {
        appPref.edit().putString("ujhlgjhgljhgjh", "Dashboard").commit();
        AppLockImpl lock = AppLockImpl.getInstance(app, EnterPinActivity.class);
        lock.setPasscode("1234");
        assertTrue(lock.checkPasscode("1234"));
        assertFalse(lock.checkPasscode("4321"));
        // The PIN screen is built directly, with the ENTER_PIN type value in its type extra.
        Intent intent = new Intent(app, EnterPinActivity.class).putExtra("type", PinLock.ENTER_PIN.value);
        EnterPinActivity pin = Robolectric.buildActivity(EnterPinActivity.class, intent).setup().get();
        // On success, the PIN screen opens the stored Dashboard screen and finishes itself.
        pin.onPinSuccess(1);
        assertEquals("com.vj.money.ux.dashboard.MoneyDashboardActivity", target(shadowOf(pin).getNextStartedActivity()));
        assertTrue(pin.isFinishing());
    }

    @Test
    public void accessDeniedShowsItsMessage() {
        // The message extra is shown unchanged in the denied_message view.
        Intent intent = new Intent(app, AccessDenied.class).putExtra("message", "The data could not be read.");
        AccessDenied denied = Robolectric.buildActivity(AccessDenied.class, intent).setup().get();
        assertEquals("The data could not be read.", ((TextView) denied.findViewById(ViewIds.denied_message)).getText().toString());
    }
}
