package com.vj.bills.ui.reports;

import static com.vj.money.ux.reports.TxReportScreensTest.tap;
import static com.vj.money.ux.reports.TxReportScreensTest.waitForData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.ui.BillReportList;
import com.vj.bills.ui.reports.custom.LineMarkerView;
import com.vj.bills.ui.reports.data.BillsReportChartListItem;
import com.vj.money.ux.reports.TxsBillsReportsAndChartsActivity;

import org.joda.time.LocalDateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import roboguice.RoboGuice;
import unnamed.Account;
import unnamed.AppComponent2;
import unnamed.AppInitializer;
import unnamed.AppPreferences;
import unnamed.BaseTabActivity;
import unnamed.BillLineChartFragment;
import unnamed.BillReportListFragment;
import unnamed.Constants;
import unnamed.DateUtils;
import unnamed.FTestData;
import unnamed.FragmentPagerAdapterBase;
import unnamed.MatrixSource;
import unnamed.PurchaseManager;
import unnamed.TimedItem;

/** E10, E11: the bill trend line opened from the hub's bill chart list, and the bill list report as picker and widget setup. */
@RunWith(RobolectricTestRunner.class)
public class BillReportScreensTest {

    Context context;
    AppComponent2 component;
    long billId;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        new AppInitializer(context, null).doInBackground();
        component = RoboGuice.getInjector(context).getInstance(AppComponent2.class);
        // test-only: the billing stand-in never completes a purchase, so bills access is granted here
        ((PurchaseManager) RoboGuice.getInjector(context).getInstance(MatrixSource.class)).addOwnedSku(Constants.EMPTY_KEY);
        billId = addBill(40, DateUtils.today());
    }

    long addBill(double amount, LocalDateTime due) throws Exception {
        long profile = component.getAccountId();
        Account payee = new Account(-1L, "Power Co");
        payee.id = component.getSessionModule().insertContact(payee, profile);
        TimedItem bill = new TimedItem(amount, payee, 1L, component.getDefaultCategoryId());
        bill.type = AbstractItem.Type.PAY_WITHDRAW;
        bill.count = DateUtils.toCompactInt(due);
        bill.kind = 3;
        return component.getBillDao().insertBill(bill, profile, true);
    }

    <T extends Activity> T open(BillsReportChartListItem row, Class<T> screen) {
        TxsBillsReportsAndChartsActivity hub = Robolectric.buildActivity(TxsBillsReportsAndChartsActivity.class).setup().get();
        row.onClicked(hub);
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    static Object currentPage(final BaseTabActivity screen) throws Exception {
        FTestData.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return screen.getViewPager() != null && screen.getViewPager().getAdapter() != null;
        }, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return ((FragmentPagerAdapterBase) screen.getViewPager().getAdapter()).getFragment(screen.getViewPager().getCurrentItem());
    }

    /** E10: the bill trend line's last day holds the bill due then, which the marker shows when tapped. */
    @Test
    public void billTrendLineMarksTheLastDaysBills() throws Exception {
        LocalDateTime monthEnd = DateUtils.today().dayOfMonth().withMaximumValue();
        addBill(30, monthEnd);
        BillPeriodWiseLineActivity screen = open(BillsReportChartListItem.TRENDS, BillPeriodWiseLineActivity.class);
        LineChart chart = ((BillLineChartFragment) screen.chartFragment).lineChart;
        waitForData(chart);
        tap(chart, 0.999f, 0.5f);
        LineMarkerView marker = (LineMarkerView) chart.getMarker();
        assertEquals(DateUtils.formatShortDate(monthEnd), marker.titleView.getText().toString());
        assertTrue(marker.contentView.getText().toString(), marker.contentView.getText().toString().contains("30"));
    }

    ListView billRows(BaseTabActivity screen) throws Exception {
        final BillReportListFragment page = (BillReportListFragment) currentPage(screen);
        FTestData.waitFor(() -> page.billListFrag.getListView().getAdapter() != null
                && page.billListFrag.getListView().getAdapter().getCount() > 0, 10000);
        return page.billListFrag.getListView();
    }

    static void tapRow(ListView rows) {
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, rows.getAdapter().getItemId(0));
    }

    /** E11: in picker mode (as the bill selection field starts it) a tapped bill is returned to the caller. */
    @Test
    public void billListPickerReturnsTheTappedBill() throws Exception {
        Intent intent = new Intent(context, BillReportList.class).putExtra("lsdjlksflwejflkdsm12", true).putExtra("inst2Query", -1L);
        BillReportList screen = Robolectric.buildActivity(BillReportList.class, intent).setup().get();
        tapRow(billRows(screen));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(billId, shadowOf(screen).getResultIntent().getLongExtra("sdflkjweoirjdslk", -1));
        assertTrue(screen.isFinishing());
    }

    /** E11: as a widget's configuration screen, the tapped bill is stored for that widget. */
    @Test
    public void billListWidgetModeStoresTheBillForTheWidget() throws Exception {
        Intent intent = new Intent(context, BillReportList.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        BillReportList screen = Robolectric.buildActivity(BillReportList.class, intent).setup().get();
        tapRow(billRows(screen));
        assertEquals(billId, RoboGuice.getInjector(context).getInstance(AppPreferences.class).getLong2("appwidget_7", -1));
        assertEquals(7, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }
}
