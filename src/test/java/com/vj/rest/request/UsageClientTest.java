package com.vj.rest.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.vj.bills.common.checks.ActionMode;
import com.vj.moneya.R;
import com.vj.rest.AppPulse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import roboguice.RoboGuice;
import standin.UsageServer;
import unnamed.AppPulseCache;
import unnamed.AppUpdateChecker;
import unnamed.FTestData;

/** Job F20 with the usage server stand-in on loopback: register, pulse, usage, and the update notification. */
@RunWith(RobolectricTestRunner.class)
public class UsageClientTest {

    UsageServer server;
    Application app;

    static class Outcome implements Callback<AppPulse> {
        volatile Object result;
        @Override public void onResponse(Call<AppPulse> call, Response<AppPulse> response) { result = response.body(); }
        @Override public void onFailure(Call<AppPulse> call, Throwable t) { result = t == null ? "busy" : t; }
    }

    @Before
    public void setUp() throws Exception {
        server = UsageServer.start(0, 2);
        System.setProperty("moneya.usage.url", server.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("moneya.usage.url");
    }

    @Test
    public void registersFetchesPulseAndNotifiesOfANewVersion() throws Exception {
        AppPulseCache pulses = RoboGuice.getInjector(app).getInstance(AppPulseCache.class);
        Outcome outcome = new Outcome();
        pulses.fetchAppPulse(outcome);
        FTestData.waitFor(() -> outcome.result != null, 20000);

        assertEquals(1, server.devices.size());
        AppPulse pulse = (AppPulse) outcome.result;
        assertFalse(pulse.isUptoDate());
        assertTrue(pulse.getOverdueDays() > 0);
        assertNotNull(pulses.readPulseFile());

        new AppUpdateChecker(app, ActionMode.NOTIFY_ONLY).doInBackground();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        FTestData.waitFor(() -> shadowOf(nm).getNotification(1) != null, 20000);
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals(app.getString(R.string.update_available_title), n.extras.getString(Notification.EXTRA_TITLE));

        RoboGuice.getInjector(app).getInstance(UsageServiceImpl.class).postUsage("opened");
        FTestData.waitFor(() -> server.usages.size() == 1, 20000);
        assertEquals("opened", server.usages.get(0).get("message").getAsString());
    }

    @Test
    public void withTheServerStoppedTheAppGoesOn() throws Exception {
        server.stop();
        AppPulseCache pulses = RoboGuice.getInjector(app).getInstance(AppPulseCache.class);
        Outcome outcome = new Outcome();
        pulses.fetchAppPulse(outcome);
        Thread.sleep(2000);
        FTestData.waitFor(() -> true, 100);
        assertNull(pulses.pulse);
    }
}
