/*
 * Shows one label in a pager with a detail page and, for a label that is already saved, a second
 * page of bills filtered to that label. The label id comes from the launching intent's "item_id"
 * extra, and a value of 0 or less is treated as a new label. The adapter stores the detail page it
 * creates in detailFragment, and the menu actions and reloads go through that reference, so page 0
 * must be built before they run. Changes to categories, bills or transactions request a reload,
 * which reads the label again and reapplies the bills page's range.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.ui.frag.FilterDrawerFragment;

import java.util.ArrayList;

import javax.inject.Inject;

public class CategoryDetailActivity2 extends BaseTabActivity implements ResultCallback,
		FilterDrawerFragment.FilterListener, DataChangeObserver.Listener {
	public CalendarFilter selection;
	@Inject
	public AppManifest router;
	public LabelDetailFragment detailFragment;

	@Override
	public FragmentPagerAdapterBase createAdapter() {
		return new FragmentPagerAdapterBase(this) {
			@Override
			public int getCount() {
				// A saved label (id 12, say) gets two pages, while a new label with id -1 gets
				// only the detail page, so the bills page cannot appear before the label is saved.
				return CategoryDetailActivity2.this.getItemId() > 0 ? 2 : 1;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				if (position == 1)
					return CategoryDetailActivity2.this.getString(R.string.bills);
				return CategoryDetailActivity2.this.getString(R.string.label_details);
			}

			@Override
			public Fragment getItem(int position) {
				switch (position) {
				// Every position except 1 builds the detail page and keeps a reference to it for
				// save, delete and reload.
				default: {
					detailFragment = LabelDetailFragment
							.newInstance(CategoryDetailActivity2.this.getItemId());
					return detailFragment;
				}
				case 1:
					return CustomRangePickerFragment
							.newHideRangeInstance(true);
				}
			}
		};
	}

	@Override
	public void onDelayedLoad() {
		try {
			final FragmentPagerAdapterBase adapter = (FragmentPagerAdapterBase) getViewPager()
					.getAdapter();

			detailFragment.label = null;
			detailFragment.loadLabel(getItemId(), true);
			// Page 1 exists only for a saved label and may not have been created yet, so it can be
			// null here.
			final Fragment fragment = adapter.getFragment(1);
			if (fragment != null)
				((CustomRangePickerFragment) fragment).applyRange();
		} catch (Exception e) {
			try {
				Crashlytics.logException(e);
			} catch (Throwable e1) {
			}
		}
	}

	/**
	 * Handed to the delete confirmation. When deletion completes, the activity closes with
	 * RESULT_OK.
	 */
	public CompletionListener deleteListener = new CompletionListener() {
		@Override
		public void onComplete() {
			finishWithResult(RESULT_OK);
		}
	};

	@Override
	public void updateTitle() {
		try {
			// The toolbar shows the stored name of a saved label only when no spinner helper is
			// present and the name is not blank. Every other case, including a failed lookup,
			// falls through to the default title.
			if (getItemId() > 0) {
				final String name = getComponent().getSessionModule().getLabelName(
						getItemId());
				if (getSpinnerHelper() == null && toolbar != null
						&& StringUtils.isNotBlank(name)) {
					toolbar.setTitle(name);
					return;
				}
			}
		} catch (Exception e) {
		}
		super.updateTitle();
	}

	@Override
	public int getTitleResId2() {
		return R.string.label_new_title;
	}

	public long getItemId() {
		// Read from the intent on every call rather than cached, and -1 when the extra is absent.
		return getIntent().getLongExtra("item_id", -1);
	}

	public CalendarFilter createSelection() {
		return new CalendarFilter();
	}

	@Override
	public void onResult(Object bundle) {
		final BaseSelectableListFragment f = (BaseSelectableListFragment) bundle;
		onItemUpdated();
	}

	public void onItemUpdated() {

	}

	@Override
	public final CalendarFilter provideFilter() {
		// Built lazily once and limited to this label's id, so the bills page lists only bills for
		// this label.
		if (selection == null) {
			selection = createSelection();
			selection.categoryIds = new ArrayList<Long>();
			selection.categoryIds.add(getItemId());
		}
		return selection;
	}

	@Override
	public int getLayoutId() {
		return R.layout.bill_detail;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.cat_detail, menu);
		// Callers can pass hideDelete=true to remove the delete action.
		if (getIntent().getBooleanExtra("hideDelete", false))
			menu.findItem(ViewIds.menuCatDelete).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		try {
			if (id == ViewIds.menuCatSave) {
				// The activity closes only when saveLabel reports success. Otherwise it stays
				// open, and the menu item still counts as handled.
				if (detailFragment.saveLabel())
					finishWithResult(RESULT_OK);
				return true;
			} else if (id == ViewIds.menuCatDelete) {
				final LabelDetailFragment fragment = detailFragment;
				final CompletionListener listener = deleteListener;
				// a label that was never saved cannot be deleted
				if (fragment.label.id < 1L) {
					AppUtils.showToast(fragment.getHostActivity(),
							fragment.getHostActivity().getString(R.string.delete_unsaved_warn), 0);
				} else {
					// Deletion runs only after the user confirms, and deleteListener then finishes
					// the activity.
					final DeleteBillClickListener onConfirm = new DeleteBillClickListener(fragment, listener);
					AppUtils.showConfirmDialog(fragment.getHostActivity(), onConfirm,
							fragment.getString(R.string.label_delete_warning));
				}
				return true;
			}
		} catch (Exception e) {
			// Any exception during save or delete is logged, and the activity then closes with
			// RESULT_CANCELED.
			try {
				Crashlytics.logException(e);
			} catch (Throwable e1) {
			}
			finishWithResult(RESULT_CANCELED);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean hasTypeFilter() {
		return false;
	}

	@Override
	public void onFilterApplied(CalendarFilter filter, AbstractItem.Type type) {

	}

	@Override
	public void onEntry(BaseSelectableListFragment f, long id) {
		// Opens the bill detail screen class supplied by the router and passes the tapped bill's
		// id.
		Intent i = new Intent(this, ((MoneyNavigator) router).getBillDetailClass());
		i.putExtra("item_id", id);
		startActivity(i);
	}

	@Override
	public void onDataChanged(DataChangeObserver.EventType type, DataChangeObserver.Operation operation,
			Object oldItem, Object newItem) {
		// Only category, bill and transaction events trigger a reload. All other event types are
		// ignored.
		if (type == DataChangeObserver.EventType.CATEGORY || type == DataChangeObserver.EventType.BILL
				|| type == DataChangeObserver.EventType.TRANSACTION) {
			requestReload();
		}
	}

	@Override
	public AbstractItem.Type getItemType() {
		return null;
	}
}
