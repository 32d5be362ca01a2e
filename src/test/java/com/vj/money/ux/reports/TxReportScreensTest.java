package com.vj.money.ux.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.datax.TxType;
import com.vj.bills.ui.reports.custom.LineMarkerView;
import com.vj.money.ux.reports.data.TxsReportChartListItem;
import com.vj.moneya.R;

import org.joda.time.LocalDateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import roboguice.RoboGuice;
import unnamed.AppComponent2;
import unnamed.AppInitializer;
import unnamed.BaseTabActivity;
import unnamed.BillLineReportFragment;
import unnamed.DateUtils;
import unnamed.FTestData;
import unnamed.FilterCriteria;
import unnamed.PeriodPagerAdapter;
import unnamed.Transaction;
import unnamed.Transaction2;
import unnamed.TxReportFragment;

/** E4, E6, E7: the transaction report screens opened from the hub's chart list, and a tap on their chart. */
@RunWith(RobolectricTestRunner.class)
public class TxReportScreensTest {

    Context context;
    AppComponent2 component;
    long profile;
    long account;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        new AppInitializer(context, null).doInBackground();
        component = RoboGuice.getInjector(context).getInstance(AppComponent2.class);
        profile = component.getAccountId();
        account = component.getAccountDao().insertAccount(new Transaction("Cash", 1L, 0.0), profile);
        Transaction2 tx = new Transaction2(DateUtils.toCompactInt(DateUtils.today()), 10, null, account,
                TxType.CategoryPayment, component.getDefaultCategoryId());
        tx.type = AbstractItem.Type.PAY_WITHDRAW;
        component.getTransactionDao().insertTransaction(tx, profile, false);
    }

    /** The screen a chart-list row starts, built from the intent the row sent. */
    <T extends BaseTabActivity> T open(TxsReportChartListItem row, Class<T> screen) {
        TxsBillsReportsAndChartsActivity hub = Robolectric.buildActivity(TxsBillsReportsAndChartsActivity.class).setup().get();
        row.onClicked(hub);
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /** Lays the chart out and taps at (x, y) of its width and height. */
    public static void tap(Chart<?> chart, float x, float y) {
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 400);
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400 * x, 400 * y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 400 * x, 400 * y, 0));
        chart.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
    }

    public static View findText(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the main looper's clock run (the screens post their loads with a delay) until the chart has data. */
    public static void waitForData(final Chart<?> chart) throws Exception {
        FTestData.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return chart.getData() != null;
        }, 10000);
    }

    /** E4: the expense pie of this month has the category's slice; tapping it offers the category's transactions. */
    @Test
    public void categoryPieSliceOpensItsTransactions() throws Exception {
        TxCategoryWisePiePagerActivity screen = open(TxsReportChartListItem.EXPENSE_BY_CATEGORY, TxCategoryWisePiePagerActivity.class);
        FTestData.waitFor(() -> screen.getViewPager() != null && screen.getViewPager().getAdapter() != null, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        final TxReportFragment page = (TxReportFragment) ((PeriodPagerAdapter) screen.getViewPager().getAdapter())
                .getFragment(screen.getViewPager().getCurrentItem());
        waitForData(page.pieChart);
        assertEquals(1, page.pieChart.getData().getDataSetByIndex(0).getEntryCount());

        tap(page.pieChart, 0.75f, 0.5f);
        shadowOf(Looper.getMainLooper()).idle();
        View action = findText(screen.getWindow().getDecorView(), context.getString(R.string.tx_view_txs));
        assertNotNull(action);
        action.performClick();
        Intent txList = shadowOf(screen).getNextStartedActivity();
        assertEquals(AbstractItem.Type.PAY_WITHDRAW, txList.getSerializableExtra("type"));
        FilterCriteria filter = (FilterCriteria) txList.getSerializableExtra("billsFilter");
        assertTrue(filter.categoryOnly);
        assertEquals(Long.valueOf(component.getDefaultCategoryId()), filter.ids.get(0));
    }

    /** E6: the month's trend line ends at its last day, whose expense sum the marker shows when that day is tapped. */
    @Test
    public void trendLineMarksTheLastDaysSum() throws Exception {
        LocalDateTime monthEnd = DateUtils.today().dayOfMonth().withMaximumValue();
        Transaction2 tx = new Transaction2(DateUtils.toCompactInt(monthEnd), 7, null, account,
                TxType.CategoryPayment, component.getDefaultCategoryId());
        tx.type = AbstractItem.Type.PAY_WITHDRAW;
        component.getTransactionDao().insertTransaction(tx, profile, false);
        TxPeriodWiseLineActivity screen = open(TxsReportChartListItem.TRENDS, TxPeriodWiseLineActivity.class);
        LineChart chart = ((BillLineReportFragment) screen.chartFragment).lineChart;
        waitForData(chart);
        tap(chart, 0.999f, 0.5f);
        LineMarkerView marker = (LineMarkerView) chart.getMarker();
        assertNotNull(marker);
        assertEquals(DateUtils.formatShortDate(monthEnd), marker.titleView.getText().toString());
        assertTrue(marker.contentView.getText().toString(), marker.contentView.getText().toString().contains("7"));
    }

    /** E7: the balance line of the accounts' currency ends at today's balance. */
    @Test
    public void balanceLineEndsAtTodaysBalance() throws Exception {
        BalanceLineChartActivity screen = open(TxsReportChartListItem.BALANCES, BalanceLineChartActivity.class);
        LineChart chart = ((BillLineReportFragment) screen.chartFragment).lineChart;
        waitForData(chart);
        int last = chart.getData().getDataSetByIndex(0).getEntryCount() - 1;
        assertEquals(-10f, chart.getData().getDataSetByIndex(0).getEntryForIndex(last).getY(), 0.001f);
        tap(chart, 0.999f, 0.5f);
        assertTrue(((LineMarkerView) chart.getMarker()).contentView.getText().toString().contains("-10"));
    }
}
