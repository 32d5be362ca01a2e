package com.vj.money.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.JobIntentService;

import com.vj.app.contract.Analytics;
import com.vj.app.contract.DataChangeObserver;
import com.vj.cats.ui.widget.WidgetBillsOverview;
import com.vj.money.ux.widget.WidgetMoneyShortcuts;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;
import unnamed.AppComponent;
import unnamed.AppComponent2;
import unnamed.AppManifest;
import unnamed.AnalyticsTracker;
import unnamed.BillsApplication;
import unnamed.DataChangeNotifier;
import unnamed.MoneyNavigator;
import unnamed.SyncScheduler;

/** The Application from the manifest starts, injects one of each shared object and starts its services. */
@RunWith(RobolectricTestRunner.class)
public class MoneyaApplicationTest {

    @Test
    public void applicationStartsInjectsAndStartsItsWork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof MoneyaApplication);
        MoneyaApplication app = (MoneyaApplication) context;
        assertSame(app, BillsApplication.instance);

        // Every key naming the component, the observer, the navigator and analytics gives the one object.
        AppComponent2 component = RoboGuice.getInjector(app).getInstance(AppComponent2.class);
        assertTrue(component instanceof SyncScheduler);
        assertSame(component, app.widgetSettings);
        assertSame(component, RoboGuice.getInjector(app).getInstance(AppComponent.class));
        assertSame(app.dataObserver, RoboGuice.getInjector(app).getInstance(DataChangeObserver.class));
        assertTrue(app.settingsProvider instanceof MoneyNavigator);
        assertSame(app.settingsProvider, RoboGuice.getInjector(app).getInstance(AppManifest.class));
        assertTrue(RoboGuice.getInjector(app).getInstance(Analytics.class) instanceof AnalyticsTracker);

        // The app hears data changes and profile reloads.
        assertTrue(((DataChangeNotifier) app.dataObserver).listeners.contains(app));
        assertTrue(component.listeners.contains(app));

        // The start-up service (1002) and the widget updater (1009) are enqueued. JobIntentService keeps the
        // job scheduler of an earlier test's application in a static map: drop it and start them again here.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        app.initServices();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(jobs.getPendingJob(1002));
        assertNotNull(jobs.getPendingJob(1009));

        // Unpaid: the bills overview and shortcut widgets are switched off.
        PackageManager pm = app.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, WidgetBillsOverview.class)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, WidgetMoneyShortcuts.class)));
    }
}
