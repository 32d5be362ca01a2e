/*
 * Drives the filter drawer that slides in from the end side of a bill list. The host activity must
 * implement FilterListener, which onAttach enforces, and it supplies the first CalendarFilter.
 * applyFilter and showFilter load a copy of a filter, refresh every label, and keep or remove the
 * income/expense switch child. Clicking a label opens a choice dialog, and its helper calls
 * updateCategories, updateLabels or updateCurrencies, which change the working filter and restyle
 * the row. Apply sends that filter to the listener, and Cancel sends a cleared one; both then
 * toggle the drawer. The sort order lives in the injected settings holder, not in the filter.
 */
package com.vj.bills.ui.frag;

import com.vj.moneya.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.crashlytics.android.Crashlytics;
import com.vj.app.common.ListSortOrder;
import com.vj.bills.db.data.AbstractItem;
import com.vj.cats.common.exception.NoDataException;
import com.vj.cats.ui.helper.IncomeExpenseSwitchFrag;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import unnamed.AppComponent2;
import unnamed.AppComponent2;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.BaseFragment3;
import unnamed.CalendarFilter;
import unnamed.FilterDrawerContacts;
import unnamed.FilterDrawerCallback;
import unnamed.FilterDrawerProvider;
import unnamed.FilterDrawerTypeListener;
import unnamed.FilterStateListener;
import androidx.fragment.app.FragmentTransaction;
import unnamed.LabelItem;
import unnamed.MultiChoiceDialog;
import unnamed.SortOrderClickListener2;
import unnamed.SortOrderListener;
import unnamed.ValueHolder;
import unnamed.ViewIds;

public class FilterDrawerFragment extends BaseFragment3 implements View.OnClickListener, SortOrderListener {

	@Inject
	public ValueHolder sortOrderHolder;

	/**
	 * These two labels are passed to the income/expense switch in applyFilter.
	 */
	public int getPayableLabel() {
		return R.string.payable;
	}

	public int getReceivableLabel() {
		return R.string.receivable;
	}

	public View rootView;

	public Button applyButton;
	public Button cancelButton;
	
	public TextView sortByText;

	@Inject
	public AppComponent2 database;
	
	public TextView categoriesText;
	public TextView labelsText;

	public TextView currenciesText;
	
	public TextView currenciesCsvText;
	
	public TextView photoText;

	/**
	 * Built in applyFilter and indexed 0 any, 1 yes, 2 no, matching getPhotoSelection;
	 * setPhotoFilter reads it, so applyFilter must run first.
	 */
	public String[] photoOptions = null;

	public Switch ignoreTransferSwitch;

	public AbstractItem.Type itemType;

	/**
	 * NONE removes the type switch, ONE_ONLY keeps the chosen type on Cancel, and BOTH sends null
	 * on Cancel.
	 */
	public TypeSelection typeSelection;
	
	public static enum TypeSelection {
		NONE, BOTH, ONE_ONLY;
	}

	/**
	 * Null or empty input sets categoryIds to null. Otherwise the list is cleared and refilled
	 * with the keys of checked items only, so checking nothing leaves an empty list, which the
	 * label shows as "all".
	 */
	public final void updateCategories(LabelItem[] items) {

		if (items == null || items.length == 0) {
			getFilter().categoryIds = null;

		} else {

			if (getFilter().categoryIds == null) {
				getFilter().categoryIds = new ArrayList<Long>();
			}

			// remove existing
			getFilter().categoryIds.clear();

			// add selected
			for (int i = 0; i < items.length; i++) {
				LabelItem item = items[i];
				if (item.checked) {
					getFilter().categoryIds.add(item.key);
				}
			}
		}

		updateLabelCount(getFilter().categoryIds);
	}

	/**
	 * Same rebuild as updateCategories but on accountIds; the row refreshed is categoriesText,
	 * through updateCategoryLabel.
	 */
	public final void updateLabels(LabelItem[] items) {
		if (items == null || items.length == 0) {
			getFilter().accountIds = null;
		} else {

			if (getFilter().accountIds == null) {
				getFilter().accountIds = new ArrayList<Long>();
			}

			// remove existing
			getFilter().accountIds.clear();

			// add selected
			for (int i = 0; i < items.length; i++) {
				LabelItem item = items[i];
				if (item.checked) {
					getFilter().accountIds.add(item.key);
				}
			}
		}

		updateCategoryLabel(getFilter().accountIds);
	}

	public CalendarFilter filter;

	/** Returns the filter, fetching it from the host activity on first use. */
	public CalendarFilter getFilter() {
		if (filter == null) {
			try {
				// If the cast or provideFilter throws, the error is logged and filter stays null,
				// so the next call tries again.
				filter = ((FilterListener) getActivity()).provideFilter();
			} catch (Exception e) {
				try {
					Crashlytics.logException(e);
				} catch (Throwable t) {
					// ignore logging failures
				}
			}
		}
		return filter;
	}

	public void setFilter(CalendarFilter filter) {
		this.filter = filter;
	}

	public void applyFilter(CalendarFilter filter, AbstractItem.Type itemType, TypeSelection selection) {
		// The working filter is the result of filter.copy(), not the passed object; Apply and
		// Cancel later hand this working filter to the listener.
		setFilter(filter.copy());

		this.itemType = itemType;
		this.typeSelection = selection;
		updateSortLabel(((AppSettings) sortOrderHolder).getListSortOrder());

		updateCategoryLabel(getFilter().accountIds);
		updateLabelCount(getFilter().categoryIds);
		updateCurrencyLabel(getFilter().payeeIds);

		photoOptions = new String[] { getString(R.string.filter_photo_any), getString(R.string.filter_photo_yes), getString(R.string.filter_photo_no) };

		final int photoSelection = getPhotoSelection();

		String currentPhotoSelection = photoOptions[photoSelection];

		// Example: cleared set to true gives selection 1, so the "yes" text is shown bold with a
		// tick; null gives 0 and plain "any".
		styleLabel(photoText, photoSelection > 0, currentPhotoSelection);

		FilterDrawerTypeListener listener = new FilterDrawerTypeListener(this);

		final IncomeExpenseSwitchFrag spinnerFrag = (IncomeExpenseSwitchFrag) getChildFragmentManager().findFragmentById(ViewIds.fragment_income_expense);

		// NONE removes the switch fragment, once; BOTH and ONE_ONLY keep it and differ only in the flag
		// passed to configure.
		switch (typeSelection) {
			case NONE:
				if (spinnerFrag == null) break;

				FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
				fragmentTransaction.remove(spinnerFrag);
				fragmentTransaction.commit();

				break;

			case BOTH:

				spinnerFrag.configure(this.itemType, true, listener, getReceivableLabel(), getPayableLabel());
				break;

			case ONE_ONLY:

				spinnerFrag.configure(this.itemType, false, listener, getReceivableLabel(), getPayableLabel());
				break;

		}
	}

	/**
	 * Maps the tri-state cleared flag: null to 0, true to 1, false to 2.
	 */
	public final int getPhotoSelection() {
		int photo;
		if (getFilter().cleared == null) {
			photo = 0;
		} else {
			photo = getFilter().cleared ? 1 : 2;
		}
		return photo;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The activity becomes the listener used by Apply, Cancel and updateSortLabel; any
			// other activity type fails at attach time.
			listener = (FilterListener) activity;
		} catch (final ClassCastException e) {
			throw new RuntimeException("Where is FilterListener?", e);
		}
	}

	public void showFilter(CalendarFilter filter) {
		applyFilter(filter, null, TypeSelection.NONE);
	}

	@Override
	public void onClick(View v) {
		if (v == applyButton) {
			listener.onFilterApplied(getFilter(), itemType);
			toggleDrawer();

		} else if (v == cancelButton) {

			// Cancel clears the working filter, then passes null as the type for NONE or BOTH, and
			// the current itemType for ONE_ONLY.
			listener.onFilterApplied(getFilter().clear(), (typeSelection == TypeSelection.NONE || typeSelection == TypeSelection.BOTH) ? null : itemType);
			toggleDrawer();

		} else if (v == sortByText) {
			// Lists every ListSortOrder in ordinal order and preselects the stored one by its
			// ordinal, so a list index maps straight back to values()[index].
			ListSortOrder[] sortOrders = ListSortOrder.values();

			CharSequence[] items = new CharSequence[sortOrders.length];
			for (int i = 0; i < sortOrders.length; i++) {
				items[i] = sortOrders[i].lable(getActivity());
			}

			int selectedItem = ((AppSettings) sortOrderHolder).getListSortOrder().ordinal();

			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setTitle(getString(R.string.menu_sort_by));
			dialog.setSingleChoiceItems(items, selectedItem, new SortOrderClickListener2(this));

			dialog.create().show();

		} else if (v == categoriesText) {

			FilterDrawerProvider provider = new FilterDrawerProvider(this);
			new MultiChoiceDialog(getActivity(), provider, R.string.filter_category_title).show();

		} else if (v == labelsText) {

			FilterDrawerContacts provider = new FilterDrawerContacts(this);
			new MultiChoiceDialog(getActivity(), provider, R.string.labels_filter_title).show();

		} else if (v == currenciesText) {
			// Visibility is refreshed first, and the currency chooser opens only when
			// includeUnlisted is true.
			updateCurrencyVisibility();
			if (getFilter().includeUnlisted) {
				FilterDrawerCallback provider = new FilterDrawerCallback(this);
				new MultiChoiceDialog(getActivity(), provider, R.string.filter_currency_title).show();
			}

		} else if (v == photoText) {
			FilterStateListener listener = new FilterStateListener(this);
			AppUtils.showChoiceDialog(getActivity(), getString(R.string.filter_photo_title), photoOptions, getPhotoSelection(), listener);
		}
	}// onClick()

	public final void updateCurrencyVisibility() {
		if (getFilter().includeUnlisted) {
			currenciesText.setVisibility(View.VISIBLE);
		} else {
			currenciesText.setVisibility(View.GONE);
		}
	}

	public final void updateSortLabel(final ListSortOrder sortOrder) {
		// The sort row is shown only when the host reports a type filter.
		if (listener.hasTypeFilter()) {
			sortByText.setVisibility(View.VISIBLE);
			String sortOrderLabel = getString(sortOrder.getResid());
			sortByText.setText(getString(R.string.filter_sort_by, sortOrderLabel));
		} else {
			sortByText.setVisibility(View.GONE);
		}
	}

	public void updateCurrencies(LabelItem[] items) {

		if (items == null || items.length == 0) {
			getFilter().payeeIds = null;

		} else {
			if (getFilter().payeeIds == null) {
				getFilter().payeeIds = new ArrayList<Long>();
			}

			// remove existing
			getFilter().payeeIds.clear();

			// add selected
			for (int i = 0; i < items.length; i++) {
				LabelItem item = items[i];
				if (item.checked) {
					getFilter().payeeIds.add(item.key);
				}
			}
		}
		updateCurrencyLabel(getFilter().payeeIds);
	}

	public final void updateLabelCount(List<Long> selectedIdList) {

		if (selectedIdList == null || selectedIdList.size() == 0) {
			styleLabel(labelsText, false, getString(R.string.labels_filter_all));
		} else {
			styleLabel(labelsText, true, getString(R.string.labels_filter_count, getFilter().categoryIds.size()));
		}
	}

	public final void updateCategoryLabel(List<Long> selectedIdList) {

		if (selectedIdList == null || selectedIdList.size() == 0) {
			styleLabel(categoriesText, false, getString(R.string.filter_categories_all));
		} else {
			styleLabel(categoriesText, true, getString(R.string.filter_categories_count, selectedIdList.size()));
		}
	}

	public final void updateCurrencyLabel(List<Long> selectedIdList) {
		updateCurrencyVisibility();

		// When includeUnlisted is false, the row is hidden and the label and CSV text are left as
		// they were.
		if (!getFilter().includeUnlisted) {
			return;
		}

		if (selectedIdList == null || selectedIdList.size() == 0) {
			styleLabel(currenciesText, false, getString(R.string.filter_currencies_all));
			currenciesCsvText.setVisibility(View.GONE);

		} else {
			styleLabel(currenciesText, true, getString(R.string.filter_currencies_count, selectedIdList.size()));
			currenciesCsvText.setVisibility(View.VISIBLE);

			StringBuilder builder = new StringBuilder();
			// Example: two ids whose codes are USD and EUR build "USD, EUR, ", and the delete
			// below trims it to "USD, EUR".
			for (long currencyId : selectedIdList) {
				try {
					builder.append(database.getCurrencyDao().getCurrencyCode(currencyId)).append(", ");
				} catch (NoDataException e) {
					currenciesCsvText.setVisibility(View.GONE);
					return;
				}
			}
			// delete last ", "
			builder.delete(builder.lastIndexOf(", "), builder.length());

			currenciesCsvText.setText(builder.toString());
		}
	}

	/**
	 * Every filter row uses this: selected means bold text with a tick icon, unselected means
	 * normal text with an untick icon.
	 */
	public final void styleLabel(TextView view, boolean checked, String text) {
		if (checked) {
			view.setTypeface(null, Typeface.BOLD);
			view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_stat_tick, 0, 0, 0);
		} else {
			view.setTypeface(null, Typeface.NORMAL);
			view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_stat_untick, 0, 0, 0);
		}

		view.setText(text);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are bound before updateSortLabel, which needs sortByText and the listener set in
		// onAttach.
		rootView = inflater.inflate(getLayoutId(), container, false);
		bindViews();
		updateSortLabel(((AppSettings) sortOrderHolder).getListSortOrder());
		return rootView;
	}// onCreateView()

	public final DrawerLayout getDrawer() {
		return (DrawerLayout) getActivity().findViewById(ViewIds.drawer_layout);
	}

	public void toggleDrawer() {
		// The drawer is expected at Gravity.END of the activity's drawer_layout.
		if (getDrawer().isDrawerOpen(Gravity.END)) {
			getDrawer().closeDrawer(Gravity.END);
		} else {
			getDrawer().openDrawer(Gravity.END);
		}
	}

	public FilterListener listener;

	public SortOrderListener callbacks = this;

	/**
	 * Only stores the chosen order; the label changes when applySortOrder is called.
	 */
	@Override
	public void onSortOrderSelected(ListSortOrder order) {
		((AppSettings) sortOrderHolder).setListSortOrder(order);
	}

	public void applySortOrder(ListSortOrder order) {
		updateSortLabel(order);
	}

	public static interface FilterListener {
		void onFilterApplied(CalendarFilter filter, AbstractItem.Type type);

		CalendarFilter provideFilter();

		boolean hasTypeFilter();

		AbstractItem.Type getItemType();
	}

	/**
	 * True when the id is in accountIds; any exception is logged and gives false.
	 */
	public final boolean isLabelSelected(long id) {
		boolean selected = false;
		try {
			if (getFilter().accountIds != null && getFilter().accountIds.contains(id)) {
				selected = true;
			}
		} catch (Exception e) {
			try {
				Crashlytics.logException(e);
			} catch (Throwable t) {
				// ignore logging failures
			}
		}
		return selected;
	}

	public Cursor queryItems() {
		// Passes no filter and -1 for both int filters; readItems reads _id and currSpinnerItem
		// from each row.
		return database.getBillDao().queryFiltered(null, -1, -1);
	}

	public static LabelItem[] readItems(FilterDrawerFragment fragment) {
		Cursor cursor = fragment.queryItems();
		int count = cursor.getCount();
		LabelItem[] items;
		if (count == 0) {
			cursor.close();
			items = new LabelItem[0];
		} else {
			items = new LabelItem[count];

			int i = 0;
			// i advances with moveToNext, so each row fills the next slot of the array sized from
			// getCount.
			for (boolean hasRows = cursor.moveToFirst(); hasRows; hasRows = cursor.moveToNext(), i++) {
				long _id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				String label = cursor.getString(cursor.getColumnIndexOrThrow("currSpinnerItem"));
				// A row starts checked when its id is already in the filter's payeeIds.
				boolean selected = fragment.getFilter().payeeIds != null && fragment.getFilter().payeeIds.contains(_id);
				items[i] = new LabelItem(_id, label, selected);
			}
			cursor.close();
		}
		return items;
	}

	public static void setLabels(FilterDrawerFragment filterDrawerFragment, LabelItem[] labels) {
		filterDrawerFragment.updateLabels(labels);
	}

	public static void setCategories(FilterDrawerFragment filterDrawerFragment, LabelItem[] categories) {
		filterDrawerFragment.updateCategories(categories);
	}

	/**
	 * Only restyles the photo row; state indexes photoOptions, so it must be 0 to 2.
	 */
	public static void setPhotoFilter(FilterDrawerFragment filterDrawerFragment, int state) {
		String currentPhotoSelection = filterDrawerFragment.photoOptions[state];
		filterDrawerFragment.styleLabel(filterDrawerFragment.photoText, state > 0, currentPhotoSelection);
	}

	public final int getLayoutId() {
		return R.layout.fragment_filter;
	}

	public void bindViews() {
		// Each of these rows gets this fragment as its click handler; the CSV text and the switch
		// do not.
		applyButton = (Button) findClickableView(ViewIds.filter_apply);

		cancelButton = (Button) findClickableView(ViewIds.filter_cancel);

		sortByText = (TextView) findClickableView(ViewIds.filter_sort_by);

		categoriesText = (TextView) findClickableView(ViewIds.filter_categories);

		labelsText = (TextView) findClickableView(ViewIds.filter_labels);

		photoText = (TextView) findClickableView(ViewIds.filter_photo);

		currenciesText = (TextView) findClickableView(ViewIds.filter_currencies);
		
		currenciesCsvText = (TextView) rootView.findViewById(ViewIds.filter_currencies_csvs);

		ignoreTransferSwitch = (Switch) rootView.findViewById(ViewIds.txListPeriodCheckIgnoreTransfer);

		// The ignore-transfer switch and the fragment_filter_tx section are always hidden in this
		// drawer.
		ignoreTransferSwitch.setVisibility(View.GONE);

		rootView.findViewById(ViewIds.fragment_filter_tx).setVisibility(View.GONE);

	}

	public View findClickableView(int id) {
		final View view = rootView.findViewById(id);
		view.setOnClickListener(this);
		return view;
	}

}
