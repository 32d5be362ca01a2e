/*
 * Shows the report chart list in a vertical RecyclerView. onCreateView inflates the layout and
 * keeps the empty view and the list. Each onResume then rebuilds the adapter from every
 * BillsReportChartListItem value.
 */
package unnamed;

import com.vj.moneya.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vj.bills.ui.reports.data.BillsReportChartListItem;

public class ReportChartsFragment extends BaseFragmentHost {
    public TextView emptyView;
    public RecyclerView recyclerView;

    public ChartItem[] getChartItems() {
        return BillsReportChartListItem.values();
    }

    /**
     * Needs onCreateView to have run first, since emptyView and recyclerView are null before it.
     * The empty view is always hidden here, whatever the item count.
     */
    public void refreshCharts() {
        ChartsAdapter listAdapter = new ChartsAdapter(
                getHostActivity(), getChartItems());
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(listAdapter);
        recyclerView.invalidate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.reports_charts_frag, container, false);
        emptyView = (TextView) v.findViewById(ViewIds.textViewEmpty);

        // get reference to the RecyclerView defined in layout xml
        recyclerView = (RecyclerView) v.findViewById(ViewIds.recycle_view);

        // set layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Without a layout manager the RecyclerView lays out no items.
        recyclerView.setLayoutManager(layoutManager);

        return v;

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCharts();
    }
}
