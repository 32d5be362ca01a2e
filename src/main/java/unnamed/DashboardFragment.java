/*
 * Shows a list of dashboard cards for a date range and currency. onCreateView inflates the layout,
 * builds a CurrencyFilterView presenter and sets up a vertical RecyclerView. Once the activity
 * exists, refreshCards loads bills for the range and fills the list with a MultiTypeAdapter over
 * every MoneyBillDashboardCard value.
 */
package unnamed;

import com.vj.moneya.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vj.money.ux.dashboard.MoneyBillDashboardCard;

public class DashboardFragment extends BaseFragmentHost implements CurrencyFilterView.FilterChangeListener {

    public CurrencyFilterView<? extends DashboardFragment> cardPresenter;
    public RecyclerView recyclerView;

    /**
     * Builds a fresh adapter on each call rather than updating the existing one.
     */
    public final void showCards(long cid, int start, int end) {
        MultiTypeAdapter adapter = new MultiTypeAdapter(getHostActivity(), start, end, cid, getCards());
        recyclerView.setAdapter(adapter);
        recyclerView.invalidate();
    }

    public CurrencyFilterView<? extends DashboardFragment> createPresenter(View root) {
        return new CurrencyFilterView<>(this, root, ViewIds.dashboardTextViewCurrency);
    }

    @Override
    public void refresh() {
        // Does not reload bills; it reuses the presenter's selected currency and the current
        // range.
        showCards(cardPresenter.getSelectedCurrency().id, getRangeFrom(), getRangeTo());
    }

    public RowBinder[] getCards() {
        return MoneyBillDashboardCard.values();
    }

    public void refreshCards() {
        int start = getRangeFrom(), end = getRangeTo();
        cardPresenter.loadBills(start, end);
        // When no currency is selected (index -1), the currency DAO's default is passed as the
        // card currency id.
        if (cardPresenter.selectedIndex == -1)
            showCards(getPresenter().getCurrencyDao().getDefaultIsMultiCurr(), start, end);
        else
            showCards(cardPresenter.getSelectedCurrency().id, start, end);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Runs after onCreateView, so cardPresenter and recyclerView are already set.
        refreshCards();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard_fragment, container, false);
        cardPresenter = createPresenter(view);
        recyclerView = view.findViewById(ViewIds.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }
}
