/*
 * Runs the bill report screens on a fully initialised app: the trend line and its marker, the bill
 * list report as a picker and as widget setup, the category pie and the bills its slice opens, the
 * custom range bar, PDF creation and a category's bills tab. setUp initialises the app, grants
 * bills access and inserts a payable of 40 due today, so every test begins with that bill in the
 * default category. Screens are reached either through a BillsReportChartListItem row clicked on a
 * real hub, or through start, which waits for the pager before the window becomes visible.
 * currentPage then idles the looper and returns the fragment on the current page, and chart
 * waiting and tapping come from TxReportScreensTest.
 */
package com.vj.bills.ui.reports;

import static com.vj.money.ux.reports.TxReportScreensTest.findText;
import static com.vj.money.ux.reports.TxReportScreensTest.tapSlice;
import static com.vj.money.ux.reports.TxReportScreensTest.waitForSlices;
import static com.vj.money.ux.reports.TxReportScreensTest.tap;
import static com.vj.money.ux.reports.TxReportScreensTest.waitForData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.vj.bills.common.Location;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.ui.BillReportList;
import com.vj.money.ui.bills.MoneyCatDetailActivity;
import com.vj.bills.ui.reports.custom.CustomRangeFragment;
import com.vj.bills.ui.reports.custom.LineMarkerView;
import com.vj.cats.common.CustomRange;
import com.vj.cats.common.Period;
import com.vj.moneya.R;
import com.vj.bills.ui.reports.data.BillsReportChartListItem;
import com.vj.money.ux.reports.TxsBillsReportsAndChartsActivity;

import org.joda.time.LocalDateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import roboguice.RoboGuice;
import unnamed.Account;
import unnamed.AppComponent2;
import unnamed.AppInitializer;
import unnamed.AppManifest;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.BaseTabActivity;
import unnamed.BillLineChartFragment;
import unnamed.BillReportListFragment;
import unnamed.Constants;
import unnamed.CustomRangeReportFragment3;
import unnamed.DateDialog;
import unnamed.DateUtils;
import unnamed.FTestData;
import unnamed.FragmentPagerAdapterBase;
import unnamed.MatrixSource;
import unnamed.MoneyNavigator;
import unnamed.PieChartReportFrag;
import unnamed.PurchaseManager;
import unnamed.TimedItem;
import unnamed.TxNode;
import unnamed.ViewIds;

/** A PDF of a report, the bill category pie, the bill trend line opened from the hub's bill chart list, the bill list report as picker and widget setup, the custom range bar and a category's bills tab. */
@RunWith(RobolectricTestRunner.class)
public class BillReportScreensTest {

    Context context;
    AppComponent2 component;
    /**
     * Id of the bill that setUp inserts. The picker and widget tests expect this one back as the
     * only row.
     */
    long billId;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // doInBackground is called directly, so app initialisation runs on the test thread before
        // anything else.
        new AppInitializer(context, null).doInBackground();
        component = RoboGuice.getInjector(context).getInstance(AppComponent2.class);
        // test-only: the billing stand-in never completes a purchase, so bills access is granted here
        ((PurchaseManager) RoboGuice.getInjector(context).getInstance(MatrixSource.class)).addOwnedSku(Constants.EMPTY_KEY);
        // The 40 due today lands in this month under the default category, which is why later
        // expected slice maps include it at 40.
        billId = addBill(40, DateUtils.today());
    }

    long addBill(double amount, LocalDateTime due) throws Exception {
        return addBill(amount, due, component.getDefaultCategoryId());
    }

    /**
     * Each call stores a new Power Co contact for its bill. Every bill is a payable with
     * notifyDays 3, due on the compact int key of the given day.
     */
    long addBill(double amount, LocalDateTime due, long categoryId) throws Exception {
        long profile = component.getAccountId();
        Account payee = new Account(-1L, "Power Co");
        payee.id = component.getSessionModule().insertContact(payee, profile);
        TimedItem bill = new TimedItem(amount, payee, 1L, categoryId);
        bill.type = AbstractItem.Type.PAY_WITHDRAW;
        bill.dueDate = DateUtils.toCompactInt(due);
        bill.notifyDays = 3;
        return component.getBillDao().insertBill(bill, profile, true);
    }

    <T extends Activity> T open(BillsReportChartListItem row, Class<T> screen) {
        // The row is clicked on a real hub so it builds its intent as the app does. The next
        // started activity must be the expected screen, which is then set up and made visible so
        // its views get laid out.
        TxsBillsReportsAndChartsActivity hub = Robolectric.buildActivity(TxsBillsReportsAndChartsActivity.class).setup().get();
        row.onClicked(hub);
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /** The payable pie as its chart-list row opens it, in this month (the period a new user has). */
    BillCategoryWiseChartActivity openPie() throws Exception {
        TxsBillsReportsAndChartsActivity hub = Robolectric.buildActivity(TxsBillsReportsAndChartsActivity.class).setup().get();
        BillsReportChartListItem.PAYABLE_BY_CATEGORY.onClicked(hub);
        BillCategoryWiseChartActivity screen = start(BillCategoryWiseChartActivity.class, shadowOf(hub).getNextStartedActivity());
        // A new user's period is MONTH, and the callers' expected sums depend on this default.
        assertEquals(Period.MONTH, screen.getPeriod());
        // Waits for the first page before any caller reads it.
        currentPage(screen);
        return screen;
    }

    /**
     * Starts a paged screen in a device's order: its first pages' load, which runs while the launch is
     * handled, is delivered before the window's first layout (where the period spinner reports its row).
     */
    static <T extends BaseTabActivity> T start(Class<T> screen, Intent intent) throws Exception {
        // Stops short of visible(). The polling below runs while the activity is resumed but has
        // no visible window yet, and only after the pager has its adapter is the window made
        // visible.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create().start().postCreate(null).resume();
        FTestData.waitFor(() -> controller.get().getViewPager() != null && controller.get().getViewPager().getAdapter() != null, 10000);
        return controller.visible().get();
    }

    static Object currentPage(final BaseTabActivity screen) throws Exception {
        FTestData.waitFor(() -> {
            // Each poll first advances the looper by 50 ms so posted loading work gets to run
            // between checks, for up to 5 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return screen.getViewPager() != null && screen.getViewPager().getAdapter() != null;
        }, 5000);
        // A further 500 ms lets the page fragment be created and loaded before it is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The page is looked up by the pager's current index, so it reflects any page change made
        // before the call.
        return ((FragmentPagerAdapterBase) screen.getViewPager().getAdapter()).getFragment(screen.getViewPager().getCurrentItem());
    }

    /** The bill trend line's last day holds the bill due then, which the marker shows when tapped. */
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

    /**
     * Waits up to 10 seconds for the current bill list page to have at least one row, so a page
     * that stays empty fails the wait.
     */
    ListView billRows(BaseTabActivity screen) throws Exception {
        final BillReportListFragment page = (BillReportListFragment) currentPage(screen);
        FTestData.waitFor(() -> page.billListFrag.getListView().getAdapter() != null
                && page.billListFrag.getListView().getAdapter().getCount() > 0, 10000);
        return page.billListFrag.getListView();
    }

    static void tapRow(ListView rows) {
        // Passes the row view, position 0 and that row's id, as a real tap on the first row would.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, rows.getAdapter().getItemId(0));
    }

    /** In picker mode (as the bill selection field starts it) a tapped bill is returned to the caller. */
    @Test
    public void billListPickerReturnsTheTappedBill() throws Exception {
        // The boolean extra puts the list in picker mode; inst2Query is passed as -1L.
        Intent intent = new Intent(context, BillReportList.class).putExtra("lsdjlksflwejflkdsm12", true).putExtra("inst2Query", -1L);
        BillReportList screen = Robolectric.buildActivity(BillReportList.class, intent).setup().get();
        tapRow(billRows(screen));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // setUp's bill is the only one, so row 0 is billId.
        assertEquals(billId, shadowOf(screen).getResultIntent().getLongExtra("sdflkjweoirjdslk", -1));
        assertTrue(screen.isFinishing());
    }

    /** As a widget's configuration screen, the tapped bill is stored for that widget. */
    @Test
    public void billListWidgetModeStoresTheBillForTheWidget() throws Exception {
        // EXTRA_APPWIDGET_ID 7 makes this the widget configuration screen. The bill is then stored
        // under appwidget_7 in AppPreferences, and the widget id is echoed in the result.
        Intent intent = new Intent(context, BillReportList.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        BillReportList screen = Robolectric.buildActivity(BillReportList.class, intent).setup().get();
        tapRow(billRows(screen));
        assertEquals(billId, RoboGuice.getInjector(context).getInstance(AppPreferences.class).getLong2("appwidget_7", -1));
        assertEquals(7, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    /** This month's payable pie holds a slice per category with its sum; its slice opens exactly its bills. */
    @Test
    public void billCategoryPieSliceOpensItsBills() throws Exception {
        LocalDateTime today = DateUtils.today();
        long power = category("Power");
        long water = category("Water");
        // This month's sums: Power is 30 + 20 = 50, with the second bill due on the 1st. Water is
        // 15, and the default category has setUp's 40. The 99 Power bill from last month falls
        // outside the period.
        long power1 = addBill(30, today, power);
        long power2 = addBill(20, today.dayOfMonth().withMinimumValue(), power);
        addBill(15, today, water);
        addBill(99, today.minusMonths(1), power);
        BillCategoryWiseChartActivity screen = openPie();
        PieChartReportFrag page = (PieChartReportFrag) currentPage(screen);
        assertEquals(Period.MONTH, screen.getPeriod());
        Map<String, Float> expected = new HashMap<>();
        expected.put("Power", 50f);
        expected.put("Water", 15f);
        expected.put(component.getSessionModule().getCategory(component.getDefaultCategoryId()).name, 40f);
        // waitForSlices gets the expected map, and the map it returns is compared, so a mismatch
        // shows the actual slices.
        assertEquals(expected, waitForSlices(page.pieChart, expected));

        tapSlice(page.pieChart, "Power");
        // Tapping the slice brings up the bills_view action, whose click starts BillReportList for
        // that category and period.
        findText(screen.getWindow().getDecorView(), context.getString(R.string.bills_view)).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        BillReportList list = start(BillReportList.class, intent);
        assertEquals(Period.MONTH, list.getPeriod());
        ListView rows = billRows(list);
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            ids.add(rows.getAdapter().getItemId(i));
        }
        // Only the two Power bills of this month come back. The 99 from last month and the other
        // categories are left out.
        assertEquals(new HashSet<>(Arrays.asList(power1, power2)), ids);
    }

    /** The custom page's range bar takes a preset, shifts it by a month or a day, and takes two picked dates, the second after the first. */
    @Test
    public void customRangeBarSetsThePagesRange() throws Exception {
        LocalDateTime monthStart = DateUtils.today().dayOfMonth().withMinimumValue();
        // A single Power bill of 99, due on the 3rd of last month, gives last month exactly one
        // slice.
        addBill(99, monthStart.minusMonths(1).plusDays(2), category("Power"));
        String others = component.getSessionModule().getCategory(component.getDefaultCategoryId()).name;
        BillCategoryWiseChartActivity screen = openPie();
        // Choosing CUSTOM in the period spinner swaps the current page for the custom range
        // report.
        screen.getSpinnerHelper().spinner.setSelection(Arrays.asList(screen.getPeriods()).indexOf(Period.CUSTOM));
        CustomRangeReportFragment3 page = (CustomRangeReportFragment3) currentPage(screen);
        CustomRangeFragment bar = page.rangeFragment;

        bar.labelButton.performClick();
        // Rows are picked by CustomRange ordinal, so this relies on the dialog's rows following
        // the enum order.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(CustomRange.LAST_MONTH.ordinal());
        assertEquals(DateUtils.toCompactInt(monthStart.minusMonths(1)), page.getRangeFrom());
        assertEquals(Collections.singletonMap("Power", 99f), waitForSlices(page.pieChart, Collections.singletonMap("Power", 99f)));

        // next moves a month preset forward one month, to this month's first and last day, where
        // only setUp's 40 in the default category remains.
        bar.nextButton.performClick();
        assertEquals(DateUtils.toCompactInt(monthStart), page.getRangeFrom());
        assertEquals(DateUtils.toCompactInt(monthStart.dayOfMonth().withMaximumValue()), page.getRangeTo());
        assertEquals(Collections.singletonMap(others, 40f), waitForSlices(page.pieChart, Collections.singletonMap(others, 40f)));

        bar.labelButton.performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(CustomRange.LAST_7_DAYS.ordinal());
        // After previous, the LAST_7_DAYS range runs from today minus 7 to today minus 1.
        bar.previousButton.performClick();
        assertEquals(DateUtils.toCompactInt(DateUtils.today().minusDays(7)), page.getRangeFrom());
        assertEquals(DateUtils.toCompactInt(DateUtils.today().minusDays(1)), page.getRangeTo());

        bar.labelButton.performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(CustomRange.CUSTOM.ordinal());
        // CUSTOM asks for two dates. Picking the same day again as the end is refused with the
        // period_custom_enter_to toast, and a later date is still awaited.
        pickDate(monthStart.minusMonths(1).plusDays(2));
        pickDate(monthStart.minusMonths(1).plusDays(2));
        assertEquals(context.getString(R.string.period_custom_enter_to), ShadowToast.getTextOfLatestToast());
        // Today as the end gives a range from the 3rd of last month to today, which holds both the
        // 99 Power bill and setUp's 40.
        pickDate(DateUtils.today());
        assertEquals(DateUtils.toCompactInt(monthStart.minusMonths(1).plusDays(2)), page.getRangeFrom());
        assertEquals(DateUtils.toCompactInt(DateUtils.today()), page.getRangeTo());
        Map<String, Float> both = new HashMap<>();
        both.put("Power", 99f);
        both.put(others, 40f);
        assertEquals(both, waitForSlices(page.pieChart, both));
    }

    /** "Create PDF" on the pie writes the named report, whose success dialog opens the saved reports listing it. */
    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void createPdfWritesTheReportAndListsIt() throws Exception {
        BillCategoryWiseChartActivity screen = openPie();
        PieChartReportFrag page = (PieChartReportFrag) currentPage(screen);
        waitForData(page.pieChart);
        // PAGES is static and collects one width-height pair per page. Clearing it after the pie
        // has loaded makes the count below refer to this PDF alone.
        ShadowPdfDocument.PAGES.clear();
        // The name offered by the dialog is returned, and it contains the month's first day in
        // short format.
        String name = createPdf(screen, "Bills March");
        String monthStart = DateUtils.formatShortDate(DateUtils.today().dayOfMonth().withMinimumValue());
        assertTrue(name, name.contains(monthStart));

        // The PDF is expected in the REPORTS storage dir under the typed name plus .pdf.
        File pdf = new File(AppUtils.getStorageDir(context, Location.REPORTS, -1), "Bills March.pdf");
        assertTrue(pdf.length() > 0);
        assertEquals(1, ShadowPdfDocument.PAGES.size());
        // The single page is sized to the chart layout, width first, then height.
        assertEquals(page.chartLayout.getWidth(), ShadowPdfDocument.PAGES.get(0)[0]);
        assertEquals(page.chartLayout.getHeight(), ShadowPdfDocument.PAGES.get(0)[1]);

        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(done).getMessage().toString().contains("Bills March.pdf"));
        // OK on the success dialog starts the hub on tab 2, the saved reports, whose title counts
        // 1 report.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent saved = shadowOf(screen).getNextStartedActivity();
        TxsBillsReportsAndChartsActivity hub = start(TxsBillsReportsAndChartsActivity.class, saved);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, hub.getViewPager().getCurrentItem());
        assertEquals("Saved reports (1)", hub.getViewPager().getAdapter().getPageTitle(2).toString());

        // The same name again is refused and the report kept; a name the folder can't take closes the progress.
        createPdf(screen, "Bills March");
        // The name is already taken, so the toast shows and no page is drawn, leaving the count at
        // 1.
        assertEquals(context.getString(R.string.rpt_pdf_name_already_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowPdfDocument.PAGES.size());
        // The slash turns the name into a path rather than a plain file name in the reports
        // folder. Generation then ends with the error dialog, and the progress dialog is no longer
        // showing.
        createPdf(screen, "Bills 3/2026");
        assertFalse(screen.getLoader().progressDialog.isShowing());
        assertEquals(context.getString(R.string.rpt_pdf_generate_error),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    /** Chooses "Create PDF" and confirms the given name; returns the name the dialog offered. */
    static String createPdf(BaseTabActivity screen, String name) {
        // clickMenuItem returns false when the menu has no such item, so the assert fails at once.
        assertTrue(shadowOf(screen).clickMenuItem(ViewIds.menuBillReportCreatePDF));
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog does not expose its input, so it is found by searching the decor view. Its
        // prefilled text is the offered name.
        EditText input = (EditText) findEditText(nameDialog.getWindow().getDecorView());
        String offered = input.getText().toString();
        input.setText(name);
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the PDF write and its result dialog are done before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return offered;
    }

    /**
     * Depth-first search in child order that returns the first EditText, or the view itself, typed
     * as View, and null if there is none.
     */
    static View findEditText(View view) {
        if (view instanceof EditText) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A category's bills tab (as the category list's row opens its detail) lists all its bills, of any date. */
    @Test
    public void categoryBillsTabListsAllItsBills() throws Exception {
        long power = category("Power");
        // One bill 14 months back and one 3 months ahead. Both coming back shows that the tab
        // ignores the report period.
        long old = addBill(30, DateUtils.today().minusMonths(14), power);
        long later = addBill(20, DateUtils.today().plusMonths(3), power);
        // The activity class comes from getCatDetailClass on AppManifest, cast to MoneyNavigator,
        // and is started as MoneyCatDetailActivity.
        Intent intent = new Intent(context, MoneyNavigator.class.cast(RoboGuice.getInjector(context)
                .getInstance(AppManifest.class)).getCatDetailClass()).putExtra("item_id", power);
        MoneyCatDetailActivity screen = start(MoneyCatDetailActivity.class, intent);
        // Page 2 is the bills tab. setCurrentItem moves there before billRows reads the current
        // page.
        assertEquals(context.getString(R.string.bills), screen.getViewPager().getAdapter().getPageTitle(2).toString());
        screen.getViewPager().setCurrentItem(2);
        ListView rows = billRows(screen);
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            ids.add(rows.getAdapter().getItemId(i));
        }
        assertEquals(new HashSet<>(Arrays.asList(old, later)), ids);
    }

    /**
     * Joda months are one-based and the picker's are zero-based, hence the minus one. The dialog
     * is the latest one shown, and idling lets its result be applied.
     */
    static void pickDate(LocalDateTime day) {
        DateDialog dialog = (DateDialog) ShadowDialog.getLatestDialog();
        dialog.getDatePicker().updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * code takes the first two letters of the name, so a name needs at least two characters or
     * substring throws. The colour is an opaque ARGB value.
     */
    long category(String name) throws Exception {
        TxNode node = new TxNode(name, 0xff336699);
        node.code = name.substring(0, 2);
        return component.getSessionModule().insertCategory(node, component.getAccountId());
    }
}
