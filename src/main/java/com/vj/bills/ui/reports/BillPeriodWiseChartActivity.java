/*
 * Shows a period comparison chart for one bill type across a run of consecutive date ranges, with
 * buttons to switch type, pick a period option and step the window forward or back. onCreate reads
 * the type and period option from the intent or saved state, then setupPeriodTypes binds the views
 * and attaches the chart fragment. Each onResume calls onDelayedLoad, which 100 ms later rebuilds
 * the fragment's periodRanges so they end with the current period, then reloads the chart and
 * updates the labels. The next and previous buttons shift that same array in place. Subclasses
 * swap the fragment, the period options and the set of type buttons.
 */
package com.vj.bills.ui.reports;
import androidx.fragment.app.FragmentTransaction;

import com.vj.moneya.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.ui.frag.FilterDrawerFragment;
import com.vj.cats.common.ComparisonPeriod4Bar;
import com.vj.cats.common.ComparisonPeriod4Line;

import javax.inject.Inject;

import org.joda.time.LocalDateTime;

import unnamed.AppComponent2;
import unnamed.AppManifest;
import unnamed.AppUtils;
import unnamed.PdfReportCallback;
import unnamed.BaseTabActivity;
import unnamed.CalendarFilter;
import unnamed.DateTimeRange;
import unnamed.DateUtils;
import unnamed.ErrorToaster;
import unnamed.FilterDrawerListener;
import unnamed.LayoutRes2;
import unnamed.MoneyNavigator;
import unnamed.PeriodOption;
import unnamed.ProgressController;
import unnamed.PurchaseManager;
import unnamed.ReportBarChartFragment;
import unnamed.ReportCallback;
import unnamed.ViewIds;

public class BillPeriodWiseChartActivity extends BaseTabActivity
        implements View.OnClickListener, FilterDrawerFragment.FilterListener, FilterDrawerListener {
    public ReportBarChartFragment chartFragment;
    public AbstractItem.Type type = AbstractItem.Type.PAY_WITHDRAW;
    public TextView payableButton,
            receivableButton,
            periodSelector;
    public ImageButton nextButton,
            previousButton;
    public TextView dateLabel;
    public CalendarFilter filter;
    /**
     * This is only the initial value; onCreate replaces it with the intent or saved option, or
     * with a per-family default.
     */
    public PeriodOption selectedPeriod = ComparisonPeriod4Bar.MONTY_WISE_6MONTHS;
    /**
     * Filled in onCreate from getPeriodValues; onItemSelected and the choice dialog index into it.
     */
    public PeriodOption[] periods;

    @Inject
    public ProgressController progressDialog;

    @Inject
    public AppManifest router;


    @Override
    public void onFilterApplied(CalendarFilter calendarFilter, AbstractItem.Type status) {

    }

    @Override
    public void onItemSelected(int n) {
        // n is the index chosen in the dialog and must lie within periods.
        selectedPeriod = periods[n];
        onDelayedLoad();
    }

    @Override
    public final void onDelayedLoad() {

        // The progress dialog stays visible until the posted runnable closes it after reloading.
        progressDialog.show();

        Runnable doLoading = new Runnable() {

            @Override
            public void run() {
                updateTypeButtons();
                updatePeriodLabel();

                ReportBarChartFragment fragment = chartFragment;
                fragment.chartConfig = selectedPeriod;
                fragment.billType = type;
                // ranges are filled backwards, ending with the current period
                DateTimeRange range = fragment.chartConfig.getPeriod().current();
                // Example: for an option with 6 periods, n starts at 5, slot 5 holds the current
                // range, and the loop fills slots 4 down to 0 with successively earlier ranges.
                int n = fragment.chartConfig.getNoOfPeriods() - 1;
                fragment.periodRanges = new DateTimeRange[fragment.chartConfig.getNoOfPeriods()];
                fragment.periodRanges[n] = range;
                while (--n >= 0) {
                    range = fragment.chartConfig.getPeriod().previous(range);
                    fragment.periodRanges[n] = range;
                }
                fragment.reload();
                updateDateRangeLabel();
                progressDialog.close();
            }
        };

        // The load runs 100 ms later on the activity's handler instead of inline, so it happens
        // after the current lifecycle callback has returned.
        getHandler().postDelayed(doLoading, 100);
    }

    @Override
    public int getTitleResId2() {
        return R.string.bill_rpt_comparison_title;
    }

    public ReportBarChartFragment attachChartFragment() {

        // An existing fragment found under the tag is reused, so a recreated activity keeps the
        // same chart fragment instead of creating a second one.
        ReportBarChartFragment frag = (ReportBarChartFragment) getSupportFragmentManager().findFragmentByTag("BillPeriodWiseChartFragment");
        if (frag == null) {
            frag = new ReportBarChartFragment();

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(frag, "BillPeriodWiseChartFragment");
            ft.commit();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(ViewIds.bill_report_bar_frag, frag);
        ft.commit();
        return frag;
    }

    public final void bindViews() {
        // The date label is bound with findViewById and not findView, so it gets no click
        // listener.
        dateLabel = (TextView) findViewById(ViewIds.bill_report_period_date_label);
        // findView ignores the passed view. It always looks the view up again and sets
        // this activity as its listener.
        previousButton = findView(ViewIds.bill_report_period_previous, previousButton);
        nextButton = findView(ViewIds.bill_report_period_next, nextButton);
        periodSelector = findView(ViewIds.bill_report_period_selector, periodSelector);

        // Attached last, so chartFragment is set by the time onResume triggers the first load.
        chartFragment = attachChartFragment();
    }

    public PeriodOption[] getPeriodValues() {
        return ComparisonPeriod4Bar.values();
    }

    public void setupPeriodTypes() {

        // Bound before bindViews so the type buttons exist before the chart fragment is attached.
        payableButton = findView(ViewIds.bill_report_period_type_pay, payableButton);
        receivableButton = findView(ViewIds.bill_report_period_type_receive, receivableButton);

        bindViews();
    }

    public final void updatePeriodLabel() {
        periodSelector.setText(selectedPeriod.getLabel(this));
    }

    public void updateTypeButtons() {

        // Any type other than RECEIVE_DEPOSIT, including null, shows the payable button.
        if (type == AbstractItem.Type.RECEIVE_DEPOSIT) {

            selectButtons(receivableButton, payableButton);
        } else
            selectButtons(payableButton, receivableButton);

    }

    /**
     * The selected button is shown and marked selected, and every other button passed in is
     * hidden, so only one type button is visible at a time.
     */
    public final void selectButtons(final TextView selected, final TextView... others) {

        selected.setVisibility(View.VISIBLE);
        selected.setSelected(true);

        for (TextView to : others) {
            to.setVisibility(View.GONE);
            to.setSelected(false);
        }
    }

    public final void updateDateRangeLabel() {
        // The label runs from the start of the first range to the end of the last, so periodRanges
        // must already be filled, as onDelayedLoad and the step buttons do before calling this.
        final LocalDateTime from = chartFragment.periodRanges[0].from,
                to = chartFragment.periodRanges[chartFragment.periodRanges.length - 1].to;
        String label = DateUtils.format(from, DateUtils.slashDate)
                + " - "
                + DateUtils.format(to, DateUtils.slashDate);
        dateLabel.setText(label);
    }

    @Override
    public <T extends View> T findView(int viewId, T defaultView) {
        T view = findViewById(viewId);
        // Every view bound through this method sends its clicks to onClick; an id missing from the
        // layout gives null and the listener call throws.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public CalendarFilter provideFilter() {
        // Created lazily, and the same instance is returned on every later call.
        if (filter == null)
            filter = new CalendarFilter();
        return filter;
    }

    @Override
    public AbstractItem.Type getItemType() {
        return type;
    }

    @Override
    public boolean hasTypeFilter() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bill_report_period_comparsion;
    }

    @Override
    public void onClick(View src) {

        // A type change only updates the buttons and passes the type to the chart fragment; the
        // ranges are not rebuilt.
        if (payableButton == src) {

            type = AbstractItem.Type.RECEIVE_DEPOSIT;
            updateTypeButtons();
            chartFragment.setType(type);
        } else if (receivableButton == src) {

            type = AbstractItem.Type.PAY_WITHDRAW;
            updateTypeButtons();
            chartFragment.setType(type);
        } else if (periodSelector == src) {

            String[] items = new String[periods.length];
            // Stays -1 if the current option is not in periods, so the dialog opens with nothing
            // preselected; this activity is passed as the dialog's listener.
            int selected = -1;
            for (int n = 0; n < periods.length; n++) {
                if (periods[n] == selectedPeriod)
                    selected = n;
                items[n] = periods[n].getLabel(this);
            }
            AppUtils.showChoiceDialog(this,
                    getString(R.string.select_a_option),
                    items, selected, this);
        } else if (nextButton == src) {

            // Stepping forward is blocked for free users, who get a toast instead.
            if (((PurchaseManager) ((AppComponent2) getComponent()).purchaseManager).isFree()) {
                ErrorToaster.show(this);
            } else {
                // Drops the oldest range and appends the one after the last; for example, Jan to
                // Jun becomes Feb to Jul.
                int noOfRanges = chartFragment.periodRanges.length;
                for (int n = 0, len = noOfRanges - 1; n < len; n++) {
                    chartFragment.periodRanges[n] = chartFragment.periodRanges[n + 1];
                }
                DateTimeRange nextRange = chartFragment.chartConfig.getPeriod().next(
                        chartFragment.periodRanges[noOfRanges - 1]);
                chartFragment.periodRanges[noOfRanges - 1] = nextRange;
                chartFragment.reload();
                updatePeriodLabel();
                updateDateRangeLabel();
            }
        } else if (previousButton == src) {
            // Shifts every range up one slot and puts the range before the old first one at index
            // 0; for example, Feb to Jul becomes Jan to Jun.
            for (int n = chartFragment.periodRanges.length - 1; n > 0; n--) {
                chartFragment.periodRanges[n] = chartFragment.periodRanges[n - 1];
            }
            DateTimeRange prevRange = chartFragment.chartConfig.getPeriod().previous(
                    chartFragment.periodRanges[0]);
            chartFragment.periodRanges[0] = prevRange;
            chartFragment.reload();

            updatePeriodLabel();
            updateDateRangeLabel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // On a first launch getExtras must not be null, otherwise this throws; a missing key
            // leaves type or selectedPeriod null.
            type = (AbstractItem.Type) getIntent().getExtras().getSerializable("TYPE.");
            selectedPeriod = (PeriodOption) getIntent().getExtras().getSerializable("comparisonPeriod");
        } else {
            type = (AbstractItem.Type) savedInstanceState.getSerializable("TYPE.");
            selectedPeriod = (PeriodOption) savedInstanceState.getSerializable("comparisonPeriod");
        }
        periods = getPeriodValues();
        // With no option given, the default is picked from the option family of periods[0]. Any
        // exception, such as an empty array, is logged and leaves selectedPeriod null.
        if (selectedPeriod == null) {
            try {
                if (periods[0] instanceof ComparisonPeriod4Bar) {
                    selectedPeriod = ComparisonPeriod4Bar.WEEK_WISE_6WEEKS;
                } else if (periods[0] instanceof ComparisonPeriod4Line) {
                    selectedPeriod = ComparisonPeriod4Line.DAY_WISE_WEEK;
                }
            } catch (Exception e) {
                try {
                    Crashlytics.logException(e);
                } catch (Throwable ignored) {
                }
            }
        }
        // Runs after periods and selectedPeriod are set, so the view setup sees the final values.
        setupPeriodTypes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!((PurchaseManager) ((AppComponent2) getComponent()).purchaseManager).isFree()) {
            getMenuInflater().inflate(LayoutRes2.bill_report_periodwise, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemID = item.getItemId();
        if (itemID == ViewIds.menuBillReportCreatePDF) {

            // After the PDF is created, the callback opens the reports screen with
            // viewSavedReports set to true.
            ReportCallback callback = new ReportCallback() {

                @Override
                public void onAction() {
                    Intent intent = new Intent(BillPeriodWiseChartActivity.this,
                            ((MoneyNavigator) router).getReportsClass());
                    intent.putExtra("viewSavedReports", true);
                    BillPeriodWiseChartActivity.this.startActivity(intent);
                }
            };
            // The PDF is rendered from the whole comparison layout and named after the selected
            // period's label.
            PdfReportCallback.createPdf(this,
                    findViewById(ViewIds.bill_report_period_comparison_layout),
                    selectedPeriod.getLabel(this), callback);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume rebuilds the ranges ending at the current period, so any stepping done
        // before the activity was paused is discarded.
        this.onDelayedLoad();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys onCreate reads back when savedInstanceState is not null.
        outState.putSerializable("TYPE.", type);
        outState.putSerializable("comparisonPeriod", this.selectedPeriod);
    }
}
