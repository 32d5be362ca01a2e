/*
 * Tests the reports area on a profile made by AppInitializer: the hub's tabs and chart rows, the
 * saved-PDF tab with its delete flow, and the period-wise bar charts for transactions and bills.
 * Data goes in through the DAOs of the injected AppComponent2 before a screen is built. Results
 * are read from the pager's fragments, from the bar fragment's periodRanges window and ChartData3
 * entries, or from the chart's own data once it loads. Loads post their results to the main
 * looper, so the tests idle it or poll with FTestData.waitFor before asserting.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.vj.bills.common.Location;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.datax.TxType;
import com.vj.cats.common.ComparisonPeriod4Bar;
import com.vj.money.ux.reports.TxCategoryWisePiePagerActivity;
import com.vj.money.ux.reports.TxPeriodWiseBarActivity;
import com.vj.money.ux.reports.TxsBillsReportsAndChartsActivity;
import com.vj.money.ux.reports.data.TxsReportChartListItem;

import org.joda.time.LocalDateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import roboguice.RoboGuice;

/** The reports hub, its saved PDF list, and the bar charts' period windows and sums. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    Context context;
    AppComponent2 component;
    /**
     * The profile selected after initialization. Every insert uses it, so the screens, which show
     * the selected profile, see the rows.
     */
    long profile;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        new AppInitializer(context, null).doInBackground();
        component = RoboGuice.getInjector(context).getInstance(AppComponent2.class);
        profile = component.getAccountId();
    }

    void idle() {
        // Advances the paused main looper by half a second, running posted work and any delayed
        // tasks that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void waitForPager(final BaseTabActivity screen) throws Exception {
        FTestData.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The pager and its adapter appear only once the screen has loaded, so this polls
                // for up to five seconds instead of assuming they exist right after setup.
                return screen.getViewPager() != null && screen.getViewPager().getAdapter() != null;
            }
        }, 5000);
    }

    long expense(long accountId, double amount, LocalDateTime day) throws Exception {
        // The day is stored as a compact key. The PAY_WITHDRAW type, not the sign, marks the row
        // as spending; callers pass positive amounts, and the bars sum them as positive.
        Transaction2 tx = new Transaction2(DateUtils.toCompactInt(day), amount, null, accountId,
                TxType.CategoryPayment, component.getDefaultCategoryId());
        tx.type = AbstractItem.Type.PAY_WITHDRAW;
        return component.getTransactionDao().insertTransaction(tx, profile, false);
    }

    /** A free user's hub has the transaction charts and the saved tab; a row opens its report. */
    @Test
    public void hubListsTheTransactionChartsAndOpensOne() throws Exception {
        TxsBillsReportsAndChartsActivity hub = Robolectric.buildActivity(TxsBillsReportsAndChartsActivity.class).setup().get();
        waitForPager(hub);
        idle();
        // A free user gets two tabs: the transaction chart list at index 0 and the saved reports
        // at index 1.
        assertEquals(2, hub.getViewPager().getAdapter().getCount());
        ChartTypeProvider list = (ChartTypeProvider) ((FragmentPagerAdapterBase) hub.getViewPager().getAdapter()).getFragment(0);
        RecyclerView rows = list.recyclerView;
        // One row per TxsReportChartListItem constant.
        assertEquals(TxsReportChartListItem.values().length, rows.getAdapter().getItemCount());

        // Calling the item's handler directly checks its intent without laying out and tapping the
        // row.
        TxsReportChartListItem.INCOME_BY_CATEGORY.onClicked(hub);
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(TxCategoryWisePiePagerActivity.class.getName(), next.getComponent().getClassName());
        // The income chart is the category pie screen, told to show RECEIVE_DEPOSIT through the
        // type extra.
        assertEquals(AbstractItem.Type.RECEIVE_DEPOSIT, next.getSerializableExtra("type"));
    }

    /** A saved report is listed on the Saved tab; its row's delete, once confirmed, removes the file and the row. */
    @Test
    public void savedReportIsListedAndDeleted() throws Exception {
        File dir = AppUtils.getStorageDir(context, Location.REPORTS, -1);
        File pdf = new File(dir, "March.pdf");
        // An empty file is enough, since the saved tab goes by the file's name and presence.
        assertTrue(pdf.createNewFile());
        TxsBillsReportsAndChartsActivity hub = Robolectric.buildActivity(TxsBillsReportsAndChartsActivity.class,
                new Intent(context, TxsBillsReportsAndChartsActivity.class).putExtra("viewSavedReports", true)).setup().get();
        waitForPager(hub);
        idle();
        assertEquals(1, hub.getViewPager().getCurrentItem());
        // The saved tab's title carries the number of saved files.
        assertEquals("Saved reports (1)", hub.getViewPager().getAdapter().getPageTitle(1).toString());

        RecyclerView rows = ((SavedReportsFragment) ((FragmentPagerAdapterBase) hub.getViewPager().getAdapter()).getFragment(1)).recyclerView;
        View row = rows.getChildAt(0);
        // The row label is the file name without its .pdf ending.
        assertEquals("March", ((TextView) row.findViewById(ViewIds.bill_reports_charts_label)).getText().toString());
        row.findViewById(ViewIds.bill_reports_charts_layout).performClick();
        // Tapping the row opens a list of actions. Its third entry brings up a confirmation
        // dialog, and that dialog's positive button deletes.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the deletion's posted work finish before the file and the adapter are
        // checked.
        idle();
        assertFalse(pdf.exists());
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    /** The transaction bars hold each month's expense sum, and the tapped bar carries its range. */
    @Test
    public void txBarsHoldEachMonthsExpenses() throws Exception {
        long account = component.getAccountDao().insertAccount(new Transaction("Cash", 1L, 0.0), profile);
        LocalDateTime today = DateUtils.today();
        expense(account, 10, today);
        expense(account, 20, today);
        // Two expenses this month sum to 30 and one last month gives 5, so the last two bars
        // differ and the third from the end stays 0.
        expense(account, 5, today.minusMonths(1));

        Intent intent = new Intent(context, TxPeriodWiseBarActivity.class)
                .putExtra("TYPE.", AbstractItem.Type.PAY_WITHDRAW)
                .putExtra("comparisonPeriod", ComparisonPeriod4Bar.MONTY_WISE_6MONTHS);
        TxPeriodWiseBarActivity screen = Robolectric.buildActivity(TxPeriodWiseBarActivity.class, intent).setup().get();
        idle();
        BarChartReportFragment fragment = (BarChartReportFragment) screen.chartFragment;
        // Six month ranges, oldest first, with the last one covering this month.
        assertEquals(6, fragment.periodRanges.length);

        // buildData is called directly with an empty filter, so the sums are read without going
        // through the chart view.
        ChartData3 data = fragment.chartController.buildData(fragment.periodRanges, new FilterCriteria(),
                AbstractItem.Type.PAY_WITHDRAW);
        assertEquals(6, data.expenseEntries.size());
        // Index 5 is this month (10 + 20 = 30), index 4 is last month (5), and index 3 has no
        // rows, so it is 0.
        assertEquals(30f, data.expenseEntries.get(5).getY(), 0.001f);
        assertEquals(5f, data.expenseEntries.get(4).getY(), 0.001f);
        assertEquals(0f, data.expenseEntries.get(3).getY(), 0.001f);
        // Each bar carries its range's first and last days as compact keys, taken from the
        // matching periodRanges entry.
        ChartEntryData tapped = (ChartEntryData) data.expenseEntries.get(5).getData();
        assertEquals(DateUtils.toCompactInt(fragment.periodRanges[5].from), tapped.from);
        assertEquals(DateUtils.toCompactInt(fragment.periodRanges[5].to), tapped.to);
    }

    /** The window is six whole, back-to-back months ending with this one; previous steps it back, next is for paid users. */
    @Test
    public void barWindowStepsBackAndNextNeedsAnUpgrade() throws Exception {
        Intent intent = new Intent(context, TxPeriodWiseBarActivity.class)
                .putExtra("TYPE.", AbstractItem.Type.PAY_WITHDRAW)
                .putExtra("comparisonPeriod", ComparisonPeriod4Bar.MONTY_WISE_6MONTHS);
        TxPeriodWiseBarActivity screen = Robolectric.buildActivity(TxPeriodWiseBarActivity.class, intent).setup().get();
        idle();
        DateTimeRange[] window = ((BarChartReportFragment) screen.chartFragment).periodRanges;
        // The first day of this month, the anchor for all six ranges.
        LocalDateTime monthStart = DateUtils.today().dayOfMonth().withMinimumValue();
        for (int i = 0; i < 6; i++) {
            // Range i starts 5 - i months back: i = 0 is five months ago and i = 5 is this month.
            // Each range ends on its month's last day, so the ranges meet with no gap.
            LocalDateTime from = monthStart.minusMonths(5 - i);
            assertEquals(DateUtils.toCompactInt(from), DateUtils.toCompactInt(window[i].from));
            assertEquals(DateUtils.toCompactInt(from.dayOfMonth().withMaximumValue()), DateUtils.toCompactInt(window[i].to));
        }

        // Previous shifts every range one month back. The test keeps reading the same array, so
        // the new ranges must be written into it rather than into a new one.
        screen.previousButton.performClick();
        assertEquals(DateUtils.toCompactInt(monthStart.minusMonths(6)), DateUtils.toCompactInt(window[0].from));
        assertEquals(DateUtils.toCompactInt(monthStart.minusMonths(1)), DateUtils.toCompactInt(window[5].from));

        // For a free user, next only shows a pro-required toast and leaves the window where
        // previous put it.
        screen.nextButton.performClick();
        assertEquals(context.getString(com.vj.moneya.R.string.error_pro_required), ShadowToast.getTextOfLatestToast());
        assertEquals(DateUtils.toCompactInt(monthStart.minusMonths(1)), DateUtils.toCompactInt(window[5].from));
    }

    /** The bill bars' paid total also works with the filter "with attachments" (or "without"). */
    @Test
    public void billPaidTotalTakesTheAttachmentFilter() throws Exception {
        CalendarFilter filter = new CalendarFilter();
        int from = DateUtils.toCompactInt(DateUtils.today().minusMonths(1));
        int to = DateUtils.toCompactInt(DateUtils.today());
        for (Boolean withAttachments : new Boolean[] {Boolean.TRUE, Boolean.FALSE}) {
            // The cleared field is set to TRUE and then FALSE to run both the with-attachments and
            // without-attachments queries. With no bills inserted, each sum is 0.
            filter.cleared = withAttachments;
            assertEquals(0.0, component.getBillDao().sumPaymentAmounts(filter, AbstractItem.Type.PAY_WITHDRAW, from, to), 0.001);
        }
    }

    /** Each month's bill bar splits its unpaid bills into overdue (before today) and upcoming (from today);
     * after "next" the bar of next month holds only that month's bills. */
    @Test
    public void billBarSplitsOverdueAndUpcoming() throws Exception {
        ((PurchaseManager) RoboGuice.getInjector(context).getInstance(MatrixSource.class)).addOwnedSku(Constants.EMPTY_KEY);
        // A bill needs a payee, so the contact is inserted first and its id copied back into the
        // object.
        Account payee = new Account(-1L, "Power Co");
        payee.id = component.getSessionModule().insertContact(payee, profile);
        LocalDateTime monthStart = DateUtils.today().dayOfMonth().withMinimumValue();
        // One bill is due in last month, one on this month's last day and one five days into next
        // month.
        for (Object[] b : new Object[][] {{20.0, monthStart.minusMonths(1)}, {30.0, monthStart.plusMonths(1).minusDays(1)},
                {50.0, monthStart.plusMonths(1).plusDays(4)}}) {
            TimedItem bill = new TimedItem((Double) b[0], payee, 1L, component.getDefaultCategoryId());
            bill.type = AbstractItem.Type.PAY_WITHDRAW;
            bill.dueDate = DateUtils.toCompactInt((LocalDateTime) b[1]);
            bill.notifyDays = 99999000;
            component.getBillDao().insertBill(bill, profile, true);
        }
        Intent intent = new Intent(context, com.vj.bills.ui.reports.BillPeriodWiseChartActivity.class)
                .putExtra("TYPE.", AbstractItem.Type.PAY_WITHDRAW)
                .putExtra("comparisonPeriod", ComparisonPeriod4Bar.MONTY_WISE_6MONTHS);
        com.vj.bills.ui.reports.BillPeriodWiseChartActivity screen = Robolectric.buildActivity(
                com.vj.bills.ui.reports.BillPeriodWiseChartActivity.class, intent).setup().get();
        final BarChart chart = screen.chartFragment.chart;
        // Waits for the first load, so the reference taken next is the initial data.
        com.vj.money.ux.reports.TxReportScreensTest.waitForData(chart);
        final Object shown = chart.getData();
        // Next is allowed here because a SKU was marked owned at the start of this test, unlike
        // the free-user case above.
        screen.nextButton.performClick();
        // The chart gets a new data object after next, so waiting for the reference to change
        // waits for the reload.
        FTestData.waitFor(() -> chart.getData() != shown, 10000);
        // After next the window ends a month later, so bars 3 to 5 are last month, this month and
        // next month. Each bar stacks three values: last month's 20 sits in the overdue slot,
        // while this month's 30 and next month's 50 sit in the upcoming slot.
        float[][] expected = {{0f, 20f, 0f}, {0f, 0f, 30f}, {0f, 0f, 50f}};
        for (int i = 0; i < 3; i++) {
            BarEntry bar = (BarEntry) chart.getData().getDataSetByIndex(0).getEntryForIndex(3 + i);
            assertArrayEquals(expected[i], bar.getYVals(), 0.001f);
        }
    }
}
