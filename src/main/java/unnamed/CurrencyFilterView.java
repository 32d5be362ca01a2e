/*
 * Shows a tappable label that picks one currency for the hosting fragment's bill queries.
 * loadBills reads the matching bills, turns the cursor rows into TitledChoice options with
 * loadCurrencies, picks an index and decides whether the label is shown. A tap opens a choice
 * dialog; the chosen index comes back through onItemSelected, which updates the label and asks the
 * fragment to refresh. buildFilter copies the activity's current filter and narrows it to the
 * selected id.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.vj.bills.ui.frag.FilterDrawerFragment;

import java.util.ArrayList;

public class CurrencyFilterView<F extends BaseFragment3> implements View.OnClickListener, FilterDrawerListener {

	public F fragment;
	public FilterChangeListener filterListener;
	public TextView currencyLabel;
	public int selectedIndex = -1;
	public TitledChoice[] currencies = null;

	public CurrencyFilterView(F fragment, View rootHost, int currencyFilterBar) {
		this.fragment = fragment;
		// The fragment must implement FilterChangeListener, otherwise this cast throws during
		// construction.
		this.filterListener = (FilterChangeListener) fragment;
        this.currencyLabel = (TextView) rootHost.findViewById(currencyFilterBar);
        this.currencyLabel.setOnClickListener(this);
	}
	
	@Override
	public void onItemSelected(int currencyIndex) {
		selectedIndex = currencyIndex;
		fragment.getActivity();
		this.currencyLabel.setText(getSelectedCurrency().title);
		this.filterListener.refresh();
	}

	public CalendarFilter buildFilter() {
		// The hosting activity must implement FilterDrawerFragment.FilterListener. The filter is
		// copied, so replacing payeeIds with the single selected id leaves the activity's own
		// filter unchanged.
		FilterDrawerFragment.FilterListener filterListener = (FilterDrawerFragment.FilterListener) fragment.getActivity();
		CalendarFilter newFilter = filterListener.provideFilter().copy();		
		newFilter.payeeIds = new ArrayList<>();
		newFilter.payeeIds.add(getSelectedCurrency().id);
		return newFilter;
	}

	public final TitledChoice getSelectedCurrency() {
		// This throws if loadBills has not run yet, since currencies is null and selectedIndex is
		// -1 until then.
		return this.currencies[selectedIndex];
	}
	
	@Override
	public void onClick(View v) {
		String[] options = new String[currencies.length];
		for (int i = 0; i < currencies.length; i++) {
			fragment.getActivity();
			options[i] = currencies[i].title;
		}
		AppUtils.showChoiceDialog(fragment.getActivity(),
				"Select a Currency",
				options, selectedIndex,
				this);		
	}

	public Cursor queryBills(int year, int month) {
		CalendarFilter filter = null;
		try {
			filter = buildFilter();
		} catch (Exception e) {
			try {
				Crashlytics.logException(e);
			} catch (Throwable ignored) {
			}
		}
		Cursor res = getDataSource().getBillDao().queryFiltered(
				filter, year, month, "bBillDt");
		return res;
	}
	
	public final void loadBills(int year, int month) {
		Cursor c = queryBills(year, month);
		int count = c.getCount();
		selectedIndex = -1;
		// With one row the label stays hidden, because there is nothing to choose. With two or
		// more it is shown with the chosen title.
		if (count == 1) {
			loadCurrencies(c);
			this.currencyLabel.setVisibility(View.GONE);
		} else if(count > 1) {
			loadCurrencies(c);
			this.currencyLabel.setVisibility(View.VISIBLE);			
			fragment.getActivity();
			this.currencyLabel.setText(getSelectedCurrency().title);
		} else {
			this.currencyLabel.setVisibility(View.GONE);
		}	
		c.close();
		// With no rows, or nothing selected, there is a single fallback choice built from the
		// default currency id, so getSelectedCurrency works after any load.
		if ((this.selectedIndex == -1) || (this.currencies == null
				|| this.currencies.length == 0)) {
			this.currencies = new TitledChoice[1];
			long defCurrId = getDataSource().getCurrencyDao().getDefaultIsMultiCurr();
			this.currencies[0] = new TitledChoice(defCurrId, "Default Currency");
			this.selectedIndex = 0;
		}
	}

	public AppComponent2 getDataSource() {
		AppComponent2 res;
		try {
			// Uses the fragment's presenter when the fragment is a BaseFragmentHost. Any
			// exception, such as the failed cast, falls back to the activity's component.
			res = ((BaseFragmentHost) fragment).getPresenter();
		} catch (Exception e) {
			BaseTabActivity activity = (BaseTabActivity) fragment.getActivity();
			res = activity.getComponent();
		}
		return res;
	}

	public final void loadCurrencies(final Cursor c) {
			this.currencies = new TitledChoice[c.getCount()];
			int i = 0;
			boolean hasItem = c.moveToFirst();
			long preSelectedCurrencyId = -1;
			try {
				// Missing arguments or key leave the value at -1, which matches no row.
				preSelectedCurrencyId = fragment.getArguments().getLong("sdfsdfsdf", -1);
			} catch (Exception ignored) {
			}
			while (hasItem) {
				long currId = c.getLong(c.getColumnIndexOrThrow("_id"));
				String currLabel = c.getString(
						c.getColumnIndexOrThrow("currSpinnerItem"));
				final TitledChoice choice = new TitledChoice(currId, currLabel);
				this.currencies[i] = choice;
				if(preSelectedCurrencyId > 0 && (preSelectedCurrencyId == currId)) {
					this.selectedIndex = i;
				}
				i++;
				hasItem = c.moveToNext();
			}
			// Without a matching preselected id, the first row becomes the selection.
			if(this.selectedIndex == -1) {
				this.selectedIndex = 0;
			}
	}

	public interface FilterChangeListener {
		void refresh();		
	}
}
