/*
 * Hosts a transaction list and its totals panel for one date range of a tabbed period view. Each
 * onRangeChanged call starts or restarts a cursor loader whose arguments carry the item type, the
 * range and the activity's current filter. It shows the totals panel only when that range holds
 * matching transactions. The loader id is derived from the period and tab position and kept across
 * recreation through the saved state. onCreateView must run before the first range change, because
 * the loader callbacks are built from the list fragment it looks up.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.ui.frag.FilterDrawerFragment;
import com.vj.money.ux.frag.TxListFragment;
import com.vj.money.ux.frag.TxListTotalFrag;
import com.vj.moneya.R;

public class TxListMainFragment extends AbstractRangeFragment {
	/**
	 * -1 until the first range change; a non-negative id means the loader exists and should be
	 * restarted.
	 */
	public int loaderId = -1;
	public CursorLoaderCallbacks3 loaderCallbacks;
	public TxListFragment txListFragment = null;

	@Override	
	public void onRangeChanged(int dt1, int dt2) {
		// initLoader runs once per id; later ranges restart it so it reloads with the new
		// arguments.
		if(loaderId < 0) {
			loaderId = computeLoaderId();
			getActivity().getSupportLoaderManager().initLoader(loaderId, buildLoaderArgs(dt1, dt2), getLoaderCallbacks());
		} else {
			getActivity().getSupportLoaderManager().restartLoader(loaderId, buildLoaderArgs(dt1, dt2), getLoaderCallbacks());
		}
		
		TxListTotalFrag totalFrag = findFragment(R.id.frag_tx_list_total, TxListTotalFrag.class);
		AbstractItem.Type type = ((FilterDrawerFragment.FilterListener) getActivity()).getItemType();		
		FilterCriteria crit = currentFilter();
		// Counts with the same type, filter and range the totals use; zero hides the panel.
		long countInRange = presenter.getTransactionDao().countFiltered(type, crit, dt1, dt2);
		if(countInRange > 0) {
			showFragment(totalFrag);	
			totalFrag.updateTotalsForFilter(type, crit, dt1, dt2);
		} else {
			hideFragment(totalFrag);			
		}
	}

	public final Bundle buildLoaderArgs(int dt1, int dt2) {
		AbstractItem.Type type = getFilterListener().getItemType();		
		Bundle args = new Bundle();
		// A null type leaves the key out of the bundle entirely.
		if(type != null) {
			args.putSerializable("txType", type);
		}		
		args.putInt("fromdt", dt1);
		args.putInt("todt", dt2);
		args.putSerializable("filter", (FilterCriteria)((FilterDrawerFragment.FilterListener) getActivity()).provideFilter());
		return args;		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 41 is forwarded to the list fragment.
		if(requestCode == 41) {
			txListFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);		
		txListFragment  = findFragment(R.id.frag_tx_list, TxListFragment.class);
		
		if(savedInstanceState == null) {
			loaderId = -1;
		} else {
			// Restoring the id makes the next range change restart the existing loader instead of
			// computing a new id.
			loaderId = savedInstanceState.getInt("Loader_ID", -1);	
		}
		return view;		
	}
	
	@Override public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		state.putInt("Loader_ID", loaderId);
	}

	public final FilterCriteria currentFilter() {
		return (FilterCriteria) ((FilterDrawerFragment.FilterListener) getActivity()).provideFilter();
	}

	public final CursorLoaderCallbacks3 getLoaderCallbacks()
	{
		// Built on first use from the list adapter present at that moment and reused afterwards.
		if (loaderCallbacks == null)
			loaderCallbacks = new CursorLoaderCallbacks3((BaseTabActivity)getActivity(), txListFragment.listAdapter);
		return loaderCallbacks;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.tx_list_main;
	}
	
	/**
	 * The id is the period base plus the tab position; for example, ordinal 1 at position 3 gives
	 * 1103. Ordinals outside 0..3 start from TypedItemsLoader.nextId. Ids stay distinct only while
	 * positions stay below the gap between bases, which is 70 between 300 and 370.
	 */
	public int computeLoaderId() {
		Bundle arguments = getArguments();
		// Tab position from the arguments, 0 when missing; the arguments bundle itself must be
		// set.
		int position = arguments.getInt("position", 0);
		int startAt = TypedItemsLoader.nextId;
		switch (((BaseTabActivity)getActivity()).getPeriod().ordinal()) {
		case 0:
			startAt = 4600;
			break;
		case 1:
			startAt = 1100;
			break;
		case 2:
			startAt = 370;
			break;
		case 3:
			startAt = 300;
		}
		return startAt + position;
	}	
}
