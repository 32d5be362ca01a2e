/*
 * Fragment that shows a category pie chart of transactions for the host's date range, with a
 * currency filter and, when subcategories are enabled, a switch whose state goes to the chart
 * loader and to buildQuery. Range changes, refresh and switch toggles all end in updateReport,
 * which updates the totals fragment, starts an async chart load and may set the chart's center
 * text. Selecting a slice shows a snackbar and a center total; the snackbar action opens the
 * transaction list with a filter built from the slice's node.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.vj.app.contract.Analytics;
import com.vj.bills.db.data.AbstractItem;
import com.vj.cats.common.Period;
import com.vj.money.ux.frag.TxListTotalFrag;
import com.vj.moneya.R;

import java.util.ArrayList;

import javax.inject.Inject;

import org.joda.time.LocalDateTime;

public class TxReportFragment extends AbstractRangeFragment implements OnChartValueSelectedListener, CurrencyFilterView.FilterChangeListener {

    public CurrencyFilterView<TxReportFragment> currencyBinder;
    public CategoryPieLoader reportRenderer;
    @Inject
    public Analytics analytics;
    public Switch parentCategorySwitch;
    public PieChart pieChart;
    public TextView emptyTextView;
    public ListView chartListView;
    public TextView emptyListTextView;
    public LinearLayout chartLayout;
    @Inject
    public DependencyHolder navigator;
    @Inject
    public ValueHolder preferences;


    @Override
    public int getLayoutId() {
        return R.layout.tx_report;
    }

    @Override
    public AppComponent2 getPresenter() {
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The binder is built from the inflated view, so refresh and onRangeChanged, which read
        // it, must not run before onCreateView.
        currencyBinder = new FilteredCursorLoader<>(this, view, R.id.reportTextViewCurrency);

        parentCategorySwitch = (Switch) view.findViewById(R.id.reportSwitchParentCategory);
        // When subcategories are off the switch is hidden and gets no listener, so isChecked later
        // returns whatever state the layout gave it.
        if (((AppSettings) preferences).isSubcategoriesEnabled()) {
            parentCategorySwitch.setVisibility(View.VISIBLE);
            parentCategorySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean checked) {
                    // Toggling rebuilds the report with the currency binder's filter and the
                    // current range.
                    refresh();
                }
            });
        } else {
            parentCategorySwitch.setVisibility(View.GONE);
        }

        pieChart = (PieChart) view.findViewById(R.id.reportLayoutPieChart);
        emptyTextView = (TextView) view.findViewById(R.id.reportTextViewEmpty);
        chartListView = (ListView) view.findViewById(R.id.reportListViewChart);
        emptyListTextView = (TextView) view.findViewById(R.id.reportTextEmptyListView);

        reportRenderer = new CategoryPieLoader(
                getHostActivity(), pieChart, emptyTextView, this, chartListView, emptyListTextView);
        chartLayout = (LinearLayout) view.findViewById(R.id.tx_report_chart_layout);
        return view;
    }

    @Override
    public void onValueSelected(Entry entry, Highlight highlight) {
        // The cast requires each chart entry's data to be a TxNode, otherwise a ClassCastException
        // is thrown; the node is captured for the snackbar action.
        final TxNode node = (TxNode) entry.getData();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTxList(node);
            }
        };

        String amount = AmountUtils.format(entry.getY(), "###,##0.00");

        AppUtils.showSnackbar(pieChart, (node.name + ": " + amount),
                getString(R.string.tx_view_txs), onClickListener);
        // With a non-null total the node name stays as the title and the subtitle becomes the
        // total line.
        updateCenterText(node.name, amount);
    }

    @Override
    public void onNothingSelected() {
    }

    public final void openTxList(final TxNode node) {
        // Any failure while building or starting the intent is logged to analytics and Crashlytics
        // instead of crashing; a failure inside Crashlytics is swallowed as well.
        try {
            MoneyNavigator navigator = (MoneyNavigator) this.navigator;
            Intent intent = new Intent(getActivity(), navigator.getTxPagerClass());

            int viewPagerPosition = getPosition();
            // Only a custom period sends explicit bounds, decoded from the compact int range; for
            // other periods no range extra is added.
            if (getHostActivity().getPeriod() == Period.CUSTOM) {
                LocalDateTime from = DateUtils.fromCompactInt(getRangeFrom());
                LocalDateTime to = DateUtils.fromCompactInt(getRangeTo());
                intent.putExtra("customPeriodRange", new DateTimeRange(from, to));
            }
            intent.putExtra("viewPagerPosition", viewPagerPosition);
            intent.putExtra("billsFilter", buildQuery(node));
            intent.putExtra("type", getFilterListener().getItemType());
            // The analytics event is recorded only when startActivity returns without throwing.
            startActivity(intent);

            ((AnalyticsTracker) analytics).track(Analytics.Category.UI, Analytics.Action.Open, Analytics.Label.TxList);
        } catch (Exception e) {
            ((AnalyticsTracker) analytics).logError("TxReport Cat Select", e);
            try {
                Crashlytics.logException(e);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void refresh() {
        // refresh always uses the currency binder's filter, whereas onRangeChanged falls back to
        // the host's filter when no currency is selected.
        FilterCriteria filterCriteria = (FilterCriteria) currencyBinder.buildFilter();
        updateReport(getRangeFrom(), getRangeTo(), filterCriteria);
    }

    public final void updateReport(int from, int to, FilterCriteria filterCriteria) {
        // The result is used without a null check, so the layout must contain the totals fragment.
        TxListTotalFrag totalFrag = findFragment(R.id.frag_tx_list_total, TxListTotalFrag.class);
        totalFrag.updateTotalsForFilter(getFilterListener().getItemType(), filterCriteria, from, to);

        final double total = totalFrag.total;
        reportRenderer.loadChartAsync(from, to, filterCriteria,
                getFilterListener().getItemType(), parentCategorySwitch.isChecked());

        // A from below 1 leaves the center text unchanged. One day shows a single date; to below 1
        // with from above 1 shows the open-ended string; anything else shows both ends, e.g. from
        // 1 with to 0 skips the second case.
        if (from >= 1) {
            String text;
            if (from == to) {
                text = DateUtils.formatShortDate(DateUtils.fromCompactInt(from));
            } else if ((to < 1) && (from > 1)) {
                text = getString(R.string.bill_rpt_date_beyond, DateUtils.formatShortDate(DateUtils.fromCompactInt(from)));
            } else {
                text = getString(R.string.period_rangeweek2, DateUtils.formatDayMonth(DateUtils.fromCompactInt(from)),
                        DateUtils.format(DateUtils.fromCompactInt(to), DateUtils.longDate));
            }
            updateCenterText(text, null);
        }
    }

    @Override
    public void onRangeChanged(int from, int to) {
        // AppUtils.setVisibility is passed 0, the value of View.VISIBLE, so the chart is shown
        // again before loading.
        emptyTextView.setVisibility(View.GONE);
        AppUtils.setVisibility(pieChart, 0);

        currencyBinder.loadBills(from, to);

        final FilterCriteria filterCriteria;
        // A selectedIndex of -1 is treated as no currency chosen, so the host's filter is used as
        // provided.
        if (currencyBinder.selectedIndex == -1) {
            filterCriteria = (FilterCriteria) getFilterListener().provideFilter();
        } else {
            filterCriteria = (FilterCriteria) currencyBinder.buildFilter();
        }
        updateReport(from, to, filterCriteria);
    }

    public final void updateCenterText(String title, String total) {
        String subtitle;
        // Withdraw type uses expense wording, every other type income. Without a total the given
        // text becomes the subtitle and a fixed category-type label the title, which is how
        // updateReport's date text appears.
        if (getFilterListener().getItemType() == AbstractItem.Type.PAY_WITHDRAW) {
            if (total != null) {
                subtitle = getString(R.string.tx_rpt_total_expense, total);
            } else {
                subtitle = title;
                title = getString(R.string.tx_rpt_type_cat_expense);
            }
        } else if (total != null) {
            subtitle = getString(R.string.tx_rpt_total_income, total);
        } else {
            subtitle = title;
            title = getString(R.string.tx_rpt_type_cat_income);
        }
        pieChart.setCenterText(reportRenderer.buildHeaderText(title, subtitle));
    }

    /**
     * The filter is always category-only with a fresh ids list. A null node leaves ids empty.
     * node.id is used as the category id.
     */
    public FilterCriteria buildQuery(TxNode node) {
        // Category ids go into accountIds through a CalendarFilter cast, so the provided filter
        // must be a CalendarFilter or this throws.
        FilterCriteria billsFilter = (FilterCriteria) getFilterListener().provideFilter().copy();
        billsFilter.categoryOnly = true;
        ((CalendarFilter) billsFilter).accountIds = new ArrayList<>();
        if (node != null) {
            if (parentCategorySwitch.isChecked()) {
                // The returned subcategory list is appended to, so it must be mutable; the node's
                // own id comes last.
                BudgetDao dbHelper = presenter.getSessionModule();
                ((CalendarFilter) billsFilter).accountIds = dbHelper.getSubCategoryIds(node.id);
                ((CalendarFilter) billsFilter).accountIds.add(node.id);
            } else {
                ((CalendarFilter) billsFilter).accountIds.add(node.id);
            }
        }

        // With a currency selected, the FilterCriteria's accountIds becomes that currency's
        // account ids for the host's current id.
        if (currencyBinder.selectedIndex > -1) {
            billsFilter.accountIds = new ArrayList<>();
            TitledChoice currency = currencyBinder.getSelectedCurrency();
            billsFilter.accountIds = presenter.getAccountDao().getAccountIds(
                    currency.id, getHostActivity().getCurrentId());
        }
        return billsFilter;
    }
}
