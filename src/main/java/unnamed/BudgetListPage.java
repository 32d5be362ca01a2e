/*
 * Fragment that feeds a BudgetListFragment's adapter from a period loader with a stable id. On
 * first use it derives the id from the host's current period and this page's "position" argument.
 * Later calls restart the same id with the new period. loaderId is kept across recreation through
 * "Loader_ID" in the saved state, and a value below 0 means the loader was never started.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vj.cats.common.Period;
import com.vj.money.ux.budget.BudgetListFragment;
import com.vj.moneya.R;

public class BudgetListPage extends BaseFragmentHost {
	public BudgetListFragment listFragment;
	public PeriodLoaderCallbacks loaderCallbacks;

	public int loaderId = -1;

	/**
	 * The args carry "period_ordinal" only when a period is given, so a null period sends an empty
	 * Bundle.
	 */
	public void restartLoader(Period period) {
		if (loaderId < 0) {
			final int position = getArguments().getInt("position", 0);
			// An ordinal outside 0 to 3 keeps RecurringBillsQuery.queryId as the base.
			int loaderIdTemp = RecurringBillsQuery.queryId;
			// Base loader id depends on the ordinal of the activity's current period
			switch (((BaseTabActivity) getActivity()).getPeriod().ordinal()) {
			case 0:
				loaderIdTemp = 4600;
				break;
			case 1:
				loaderIdTemp = 1100;
				break;
			case 2:
				loaderIdTemp = 370;
				break;
			case 3:
				loaderIdTemp = 300;
				break;
			}
			// For example, ordinal 2 with position 3 gives 370 + 3 = 373. The base comes from the
			// activity's period, not from the period argument.
			loaderId = loaderIdTemp + position;

			Bundle args = new Bundle();
			if (period != null) {
				args.putInt("period_ordinal", period.ordinal());
			}
			getActivity().getSupportLoaderManager().initLoader(
					loaderId, args,
					createLoaderCallbacks());
		} else {
			Bundle args = new Bundle();
			if (period != null) {
				args.putInt("period_ordinal", period.ordinal());
			}
			getActivity().getSupportLoaderManager().restartLoader(
					loaderId, args,
					createLoaderCallbacks());
		}
	}

	/**
	 * Callbacks are made once and shared by initLoader and restartLoader. listFragment must
	 * already be found in onCreateView, because its listAdapter is bound here.
	 */
	public final PeriodLoaderCallbacks createLoaderCallbacks() {
		if (loaderCallbacks == null)
			loaderCallbacks = new PeriodLoaderCallbacks(
					getHostActivity(), listFragment.listAdapter);
		return loaderCallbacks;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
			
		getArguments().getInt("position");
		Period p = null;
		// A missing or out-of-range "thisPeriodType" throws inside the try and leaves p null.
		try {
			p = BaseTabActivity.PERIODS[getArguments().getInt(
					"thisPeriodType")];
		} catch (Exception e) {
		}
		restartLoader(p);		
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.budget_list, container, false);

		listFragment = findFragment(R.id.frag_budget_list, BudgetListFragment.class);
		
		// A fresh creation resets the id so the next restartLoader calls initLoader. A restored
		// one keeps it and restarts the existing loader.
		if (savedInstanceState == null)
			loaderId = -1;
		else
			loaderId = savedInstanceState.getInt("Loader_ID", -1);
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("Loader_ID", loaderId);
	}
	
	@Override
	public AppComponent2 getPresenter() {
		return presenter;
	}
}
