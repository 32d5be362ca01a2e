/*
 * Opens the expense-by-category report on a profile whose period holds one expense in each of two
 * currencies and drives its currency bar. setUp makes a profile with defaults, takes its first
 * currency-1 account, adds a currency-2 account and books -30 and -20 today. The test reaches the
 * report through the hub's list item, waits for the pager and chart, checks the bar and pie on the
 * first currency, picks the second from the dialog and waits for the pie to follow.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.charts.PieChart;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.datax.TxType;
import com.vj.money.ux.reports.TxCategoryWisePiePagerActivity;
import com.vj.money.ux.reports.TxReportScreensTest;
import com.vj.money.ux.reports.TxsBillsReportsAndChartsActivity;
import com.vj.money.ux.reports.data.TxsReportChartListItem;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import roboguice.RoboGuice;

/** The currency bar of a transaction report offers the period's currencies and limits the report to the one picked. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyBarTest {

    Context context;
    AppComponent2 component;
    /**
     * usd and eur hold account ids in currencies 1 and 2.
     */
    long profile, usd, eur;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        component = RoboGuice.getInjector(context).getInstance(AppComponent2.class);
        profile = component.getCurrencyDao().insertInstance("Home", 1L, Boolean.TRUE);
        ((AppSettings) component.preferences).setSelectedInstance(profile);
        component.clearCache();
        usd = component.getAccountDao().getAccountIds(1L, profile).get(0);
        // A second account, in currency 2 with an opening amount of 0, so the period's rows span
        // two currencies.
        eur = component.getAccountDao().insertAccount(new Transaction("Euro Cash", 2L, 0), profile);
        expense(usd, -30);
        expense(eur, -20);
    }

    void expense(long account, double amount) throws Exception {
        Transaction2 tx = new Transaction2(DateUtils.todayCompactKey(), amount, null, account,
                TxType.CategoryPayment, component.getDefaultCategoryId());
        tx.type = AbstractItem.Type.PAY_WITHDRAW;
        component.getTransactionDao().insertTransaction(tx, profile, true);
    }

    /**
     * Adds the absolute y values of the first data set, so a -20 slice counts as 20; a chart
     * without data gives 0.
     */
    static float pieTotal(PieChart pie) {
        float sum = 0;
        for (int i = 0; pie.getData() != null && i < pie.getData().getDataSetByIndex(0).getEntryCount(); i++) {
            sum += Math.abs(pie.getData().getDataSetByIndex(0).getEntryForIndex(i).getY());
        }
        return sum;
    }

    @Test
    public void pickedCurrencyLimitsTheReport() throws Exception {
        TxsBillsReportsAndChartsActivity hub = Robolectric.buildActivity(TxsBillsReportsAndChartsActivity.class).setup().get();
        TxsReportChartListItem.EXPENSE_BY_CATEGORY.onClicked(hub);
        // The list item starts the pie screen; its intent is taken from the hub and used to build
        // that screen.
        Intent intent = shadowOf(hub).getNextStartedActivity();
        TxCategoryWisePiePagerActivity screen = Robolectric.buildActivity(TxCategoryWisePiePagerActivity.class, intent)
                .setup().visible().get();
        // Waits up to 10000 ms for the pager and its adapter, then idles half a second so the
        // current page's fragment exists.
        FTestData.waitFor(() -> screen.getViewPager() != null && screen.getViewPager().getAdapter() != null, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TxReportFragment page = (TxReportFragment) ((PeriodPagerAdapter) screen.getViewPager().getAdapter())
                .getFragment(screen.getViewPager().getCurrentItem());
        TxReportScreensTest.waitForData(page.pieChart);

        // both currencies occur in the period: the bar shows, on the first one by code
        assertEquals(View.VISIBLE, page.currencyBinder.currencyLabel.getVisibility());
        assertEquals(2, page.currencyBinder.currencies.length);
        assertTrue(page.currencyBinder.currencyLabel.getText().toString().startsWith("EUR"));
        // 20 is the EUR expense alone; the USD 30 stays out.
        assertEquals(20f, pieTotal(page.pieChart), 0.001f);

        page.currencyBinder.currencyLabel.performClick();
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView list = choice.getListView();
        assertEquals(2, list.getCount());
        assertTrue(list.getAdapter().getItem(1).toString().startsWith("USD"));
        // Clicks the USD row, index 1 after EUR at 0.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));
        // The reload is asynchronous, so the main looper is idled in 50 ms steps until the pie
        // totals the USD expense of 30.
        FTestData.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return pieTotal(page.pieChart) == 30f;
        }, 10000);
        assertTrue(page.currencyBinder.currencyLabel.getText().toString().startsWith("USD"));
        // After the pick the filter holds exactly the currency-1 account ids.
        assertEquals(component.getAccountDao().getAccountIds(1L, profile), ((FilterCriteria) page.currencyBinder.buildFilter()).accountIds);
    }
}
