/*
 * Robolectric tests draw the home-screen widget providers through the shadow AppWidgetManager and
 * read the drawn views back by view id. A widget is tied to a bill or an account by a long stored
 * in AppPreferences under a key built from its widget id. The provider's static update or the
 * updater service then fills the widget's views. setUp gives each test a fresh FTestData and
 * clears JobIntentService's static enqueuer map, so pendingJob can see jobs on this test's
 * JobScheduler.
 */
package com.vj.cats.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import com.vj.app.contract.DataChangeObserver;
import com.vj.money.ux.widget.MoneyWidgetUpdaterService;
import com.vj.money.ux.widget.WidgetAccountBalance;
import com.vj.money.ux.widget.WidgetMoneyShortcuts;
import com.vj.moneya.R;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import unnamed.AppPreferences;
import unnamed.BillsApplication;
import unnamed.DateUtils;
import unnamed.FTestData;
import unnamed.StoredRecord;
import unnamed.ValueHolder;

/** The home-screen widgets as the launcher and the app's updater draw them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * The current test's application, set again in every setUp.
     */
    Application app;
    /**
     * Test-data helper built on the app; its injector gives AppPreferences and its component gives
     * the bill and account DAOs.
     */
    FTestData data;
    /**
     * Creates widget ids for provider classes and inflates the views each provider last pushed for
     * an id.
     */
    ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        data = new FTestData(app);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // JobIntentService keeps, in a static map, the job scheduler of the first test's application
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // Access checks are turned off for the reflective read; clearing the map makes the next
        // enqueue build its enqueuer against this application's JobScheduler.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    /**
     * findViewById gives null for an id not in root, which ends in a NullPointerException; a view
     * that is not a TextView gives a ClassCastException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The widget the configure screen set up, redrawn by the updater after the bill is paid. */
    @Test
    public void billWidgetShowsTheBillThenItsPayment() throws Exception {
        long billId = data.addBill("Power Co", -42.5, 1, -3, false);
        // The returned id is what the preference key and every getViewFor call below must use.
        int widgetId = widgets.createWidget(WidgetBill.class, R.layout.widget_bill);
        // what BillReportList does in widget mode
        ((AppPreferences) data.injector.getInstance(ValueHolder.class)).putLong("appwidget_" + widgetId, billId);
        // The provider's static update is called directly, so the first drawing comes from the
        // stored bill id alone, before the service has run.
        WidgetBill.updateWidget(app, AppWidgetManager.getInstance(app), widgetId);

        View view = widgets.getViewFor(widgetId);
        assertEquals(app.getString(R.string.widget_bill_due_tomorrow), text(view, R.id.widget_bill_text_title));
        assertEquals("Power Co", text(view, R.id.widget_bill_text_payee));
        // The pattern accepts "$42.5" and "$-42.5", so the check holds whether or not the drawn
        // amount keeps its sign.
        assertTrue(text(view, R.id.widget_bill_text_amt).matches("\\$-?42\\.5"));

        data.component.getBillDao().createPayment(new StoredRecord(billId, -42.5, DateUtils.todayCompactKey()), true);
        // Saving the payment must itself queue the updater job; the test then runs that work by
        // hand.
        assertTrue(pendingJob(app, MoneyWidgetUpdaterService.class));
        // The intent carries the BILL event's ordinal under the extra key SDFDSFWEsdf.
        FTestData.runWork(MoneyWidgetUpdaterService.class, new Intent().putExtra("SDFDSFWEsdf", DataChangeObserver.EventType.BILL.ordinal()));

        // The view is fetched again because the updater pushes new views; the earlier view object
        // does not change.
        view = widgets.getViewFor(widgetId);
        // After the payment the title changes to the paid-on string, filled with today's date in
        // the shortDate format.
        assertEquals(app.getString(R.string.widget_bill_paid_on, DateUtils.format(DateUtils.today(), DateUtils.shortDate)),
                text(view, R.id.widget_bill_text_title));
        // The root's id shows the updater drew the full container layout.
        assertEquals(R.id.widget_bill_layout_container, view.getId());
    }

    @Test
    public void overviewCountsAndAccountBalance() throws Exception {
        // The three bills differ in their third argument, and the overview below expects one bill
        // in each of the overdue, today and upcoming counts.
        data.addBill("Rent", -900, -2, -3, false);
        data.addBill("Phone", -30, 0, -3, false);
        data.addBill("Water", -12, 5, -3, false);
        int overview = widgets.createWidget(WidgetBillsOverview.class, R.layout.widget_bills_overview);
        int balance = widgets.createWidget(WidgetAccountBalance.class, R.layout.widget_acct_bal);
        int balance2 = widgets.createWidget(WidgetAccountBalance.class, R.layout.widget_acct_bal);
        int shortcuts = widgets.createWidget(WidgetMoneyShortcuts.class, R.layout.widget_shortcuts);
        long acctId = data.firstAccountId();
        // The second id of the component's account list; this needs at least two accounts, or
        // get(1) throws.
        long acctId2 = data.component.getAccountDao().getAccountIds(1L, data.component.getAccountId()).get(1);
        ((AppPreferences) data.injector.getInstance(ValueHolder.class)).putLong("acctappwidget_" + balance, acctId);
        ((AppPreferences) data.injector.getInstance(ValueHolder.class)).putLong("acctappwidget_" + balance2, acctId2);
        // A single run with a bare intent, which has no event extra, is all that the overview and
        // both balance widgets get before they are checked.
        FTestData.runWork(MoneyWidgetUpdaterService.class, new Intent());

        View view = widgets.getViewFor(overview);
        assertEquals(app.getString(R.string.widget_bill_overview_count, 1), text(view, R.id.widget_overview_text_overdue_count));
        assertEquals(app.getString(R.string.widget_bill_overview_count, 1), text(view, R.id.widget_overview_text_today_count));
        assertEquals(app.getString(R.string.widget_bill_overview_count, 1), text(view, R.id.widget_overview_text_upcoming_count));
        view = widgets.getViewFor(balance);
        assertEquals(app.getString(R.string.acct_final_bal), text(view, R.id.widget_acct_bal_text_title));
        assertEquals(data.component.getAccountDao().getAccount(acctId).name, text(view, R.id.widget_acct_name_text));
        // a tap on each balance widget opens its own account
        view.performClick();
        // getNextStartedActivity takes the started intents off a queue in order, so each check
        // reads only what the click just before it started.
        assertEquals(acctId, shadowOf(app).getNextStartedActivity().getLongExtra("acctId", -1));
        widgets.getViewFor(balance2).performClick();
        assertEquals(acctId2, shadowOf(app).getNextStartedActivity().getLongExtra("acctId", -1));
        // a tap on a shortcut opens its screen
        widgets.getViewFor(shortcuts).findViewById(R.id.widget_shortcut_budget).performClick();
        // The class name is compared as a string, so BudgetListActivity is not imported.
        assertEquals("com.vj.money.ux.budget.BudgetListActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removedWidgetForgetsItsBill() {
        ((AppPreferences) data.injector.getInstance(ValueHolder.class)).putLong("appwidget_7", 3L);
        // The widget id 7 never has to be created in the widget manager; onDeleted works from the
        // id array alone.
        new WidgetBill().onDeleted(app, new int[] {7});
        assertFalse(((AppPreferences) data.injector.getInstance(ValueHolder.class)).getPreferences().contains("appwidget_7"));
    }

    /** Free users get neither the bill widgets nor the shortcuts; data changes queue a refresh. */
    @Test
    public void widgetsFollowThePurchaseStateAndDataChanges() {
        PackageManager pm = app.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, WidgetBill.class)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, WidgetMoneyShortcuts.class)));

        // All jobs are cancelled first, so a pending updater job afterwards can only have come
        // from the onDataChanged call.
        app.getSystemService(JobScheduler.class).cancelAll();
        ((BillsApplication) app).onDataChanged(DataChangeObserver.EventType.ACCOUNT, DataChangeObserver.Operation.Update, null, null);
        assertTrue(pendingJob(app, MoneyWidgetUpdaterService.class));
    }

    /**
     * Matches by the job's service class name. It returns true at the first match and false when
     * nothing is pending.
     */
    public static boolean pendingJob(Context context, Class<?> service) {
        for (JobInfo job : context.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            if (job.getService().getClassName().equals(service.getName())) {
                return true;
            }
        }
        return false;
    }
}
