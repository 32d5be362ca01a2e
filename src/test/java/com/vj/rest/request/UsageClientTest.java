/*
 * Robolectric tests that run the app's usage and update-check client against a UsageServer started
 * on loopback for each test and found through the moneya.usage.url property. A drawer screen's
 * onCreate runs an update check: the first one fetches a pulse into AppPulseCache, and a later one
 * acts on the cached pulse. Depending on the server's settings, that action is a notification, a
 * warning dialog or a forced exit. Server fields such as errPopup and latestReleaseMillis are set
 * before screens open, and the helpers poll the server's recorded usages and the latest dialog.
 */
package com.vj.rest.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.app.Notification;
import android.app.NotificationManager;

import com.vj.money.ux.dashboard.MoneyDashboardActivity;
import com.vj.moneya.R;
import com.vj.rest.AppPulse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import roboguice.RoboGuice;
import standin.UsageServer;
import unnamed.AppInitializer;
import unnamed.AppPulseCache;
import unnamed.FTestData;

/** The usage client against the usage server stand-in on loopback: register, pulse, usage, and the update notification. */
@RunWith(RobolectricTestRunner.class)
public class UsageClientTest {

    UsageServer server;
    Application app;

    /**
     * Reads the server's usage records while holding the server object's monitor; true if any
     * record's "message" string equals message.
     */
    static boolean used(UsageServer server, String message) {
        synchronized (server) {
            return server.usages.stream().anyMatch(u -> message.equals(u.get("message").getAsString()));
        }
    }

    static boolean showing(String message) {
        // Looks only at the most recent dialog, so an older dialog with that message does not
        // count.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog != null && message.equals(shadowOf(dialog).getMessage().toString());
    }

    @Before
    public void setUp() throws Exception {
        // The property is set before the app is initialized so the client reaches this server;
        // tearDown clears it so later tests in the same JVM do not point at a stopped server.
        server = UsageServer.start(0, 2);
        System.setProperty("moneya.usage.url", server.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
        new AppInitializer(app, null).doInBackground();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("moneya.usage.url");
    }

    /** Opens a drawer screen, as the app does; its onCreate runs the update check. */
    MoneyDashboardActivity openDrawerScreen() {
        return Robolectric.buildActivity(MoneyDashboardActivity.class).setup().get();
    }

    /** The first screen's check fetches the pulse; the next screen's check acts on it. */
    AppPulse pulseFromTheFirstScreen() throws Exception {
        AppPulseCache pulses = RoboGuice.getInjector(app).getInstance(AppPulseCache.class);
        openDrawerScreen();
        FTestData.waitFor(() -> pulses.pulse != null, 20000);
        return pulses.pulse;
    }

    @Test
    public void registersFetchesPulseAndNotifiesOfANewVersion() throws Exception {
        // After the first screen: the server has a registered device, the pulse is behind with a
        // positive overdue count, and it has also been written to the pulse file.
        AppPulse pulse = pulseFromTheFirstScreen();
        assertFalse(server.devices.isEmpty());
        assertFalse(pulse.isUptoDate());
        assertTrue(pulse.getOverdueDays() > 0);
        assertNotNull(RoboGuice.getInjector(app).getInstance(AppPulseCache.class).readPulseFile());

        // The second screen acts on the cached pulse; notification 1 is polled for up to 20000 ms,
        // and its content intent must open the Play Store URL.
        openDrawerScreen();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        FTestData.waitFor(() -> shadowOf(nm).getNotification(1) != null, 20000);
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals(app.getString(R.string.update_available_title), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.play_store_url), shadowOf(n.contentIntent).getSavedIntent().getDataString());
        // an overdue pulse without the pop-up flag shows no dialog
        assertFalse(showing(app.getString(R.string.update_available_warn)));

        // postUsage sends its record in the background, so the test waits until the server has one
        // whose message is "opened".
        RoboGuice.getInjector(app).getInstance(UsageServiceImpl.class).postUsage("opened");
        FTestData.waitFor(() -> used(server, "opened"), 20000);
    }

    /** The pulse's pop-up flag: a warning past the warn days, a forced update (exit) past the force days. */
    @Test
    public void overduePulsesWarnThenForce() throws Exception {
        // errPopup asks for the pop-up; a release 10 days back (10 x 86,400,000 ms) brings the
        // warning, not the forced update.
        server.errPopup = true;
        server.latestReleaseMillis = System.currentTimeMillis() - 10 * 86400000L;
        pulseFromTheFirstScreen();
        MoneyDashboardActivity screen = openDrawerScreen();
        String warnText = app.getString(R.string.update_available_warn);
        FTestData.waitFor(() -> showing(warnText), 20000);
        AlertDialog warn = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.later), warn.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Empties the queue of recorded activity starts, so the start read after the click can
        // only come from the click.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        warn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the store URL and reports warnupdate:1 to the server.
        assertEquals(app.getString(R.string.play_store_url), shadowOf(screen).getNextStartedActivity().getDataString());
        FTestData.waitFor(() -> used(server, "warnupdate:1"), 20000);

        // forty days overdue: a screen's check refreshes the cached pulse, the next one forces; exit leaves the app
        server.latestReleaseMillis = System.currentTimeMillis() - 40 * 86400000L;
        AppPulseCache pulses = RoboGuice.getInjector(app).getInstance(AppPulseCache.class);
        openDrawerScreen();
        // The cached pulse changes only when a screen's check fetches it again; more than 30
        // overdue days shows that the new pulse arrived before the next screen opens.
        FTestData.waitFor(() -> pulses.pulse.getOverdueDays() > 30, 20000);
        screen = openDrawerScreen();
        String forceText = app.getString(R.string.update_available_force);
        FTestData.waitFor(() -> showing(forceText), 20000);
        AlertDialog force = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.exit), force.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        while (shadowOf(app).getNextStartedActivity() != null) { }
        // Exit starts an intent with the home category and kills the process; ShadowProcess
        // records the kill of the test's own pid instead of ending the JVM.
        force.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(screen).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void withTheServerStoppedTheAppGoesOn() throws Exception {
        // The server is stopped before any screen opens, so the check's requests fail. The 2000 ms
        // sleep gives the background check time to end; then no pulse is cached, neither update
        // dialog shows and the screen is still open.
        server.stop();
        MoneyDashboardActivity screen = openDrawerScreen();
        Thread.sleep(2000);
        FTestData.waitFor(() -> true, 100);
        assertNull(RoboGuice.getInjector(app).getInstance(AppPulseCache.class).pulse);
        assertFalse(showing(app.getString(R.string.update_available_warn)));
        assertFalse(showing(app.getString(R.string.update_available_force)));
        assertFalse(screen.isFinishing());
    }
}
