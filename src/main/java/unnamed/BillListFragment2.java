/*
 * Hosts the bill list of one screen (upcoming, overdue, unpaid or paid) and, when the layout has a
 * detail container, the chosen bill's detail beside it. The screen, the calendar filter and the
 * type filter feed buildArguments, whose bundle onDelayedLoad hands to the bill loader while the
 * same values load the totals fragment. Picking a drawer row, a new intent, a filter change or a
 * data change all end in clearing the detail and reloading. Save and delete on the detail report
 * back through the two completion listeners, which reload the list and then reopen or remove the
 * detail.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;

import com.crashlytics.android.Crashlytics;
import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.ui.frag.BillListTotalFrag;
import com.vj.bills.ui.frag.FilterDrawerFragment;
import com.vj.bills.ui.helper.BillScreen;

/**
 * Activity listing the bills of each screen.
 */
public class BillListFragment2 extends DrawerActivity implements ResultCallback<BillListFragment>,
	FilterDrawerFragment.FilterListener {
	
	/**
	 * Flag set if we are in two pane mode. 
	 * Two pane mode shows the details in a different 
	 * panel of the activity. 
	 * If two pane mode is false, details are shown on 
	 * a separate activity.
	 */
	public boolean twoPane;
	
    /**
     * Screen shown. onCreate replaces it from the intent extra or the saved state, and it decides
     * the loader's paid flag, date range and the date column used for totals.
     */
    public BillScreen screen = BillScreen.Upcoming;
    /**
     * Bill filter, reset when the data is reset.
     */
    public CalendarFilter billFilter;
    
    /**
     * Filter by any particular bill type.
     */
    public AbstractItem.Type typeFilter = null;
	
    /**
     * Loader callbacks
     */
	public BillLoaderCallbacks loaderCallbacks;
	
	/**
	 * Detail fragment held in the detail container, or null when none is shown. The save, delete,
	 * currency, payments and date menu actions act only while it is not null.
	 */
	public BillDetailFragment detailFragment;
	
	/**
	 * Menu items
	 */
	public Menu optionsMenu;
	
	/**
	 * Drawer adapter for the screens.
	 */
    public MenuItemBinder drawerAdapter;
    
    /**
     * Runs after a confirmed delete. It reloads the list and takes the deleted bill's detail out
     * of the container.
     */
    public CompletionListener deleteAction = new CompletionListener() {
		
		@Override
		public void onComplete() {
			onDelayedLoad();
			removeDetailFragment();
    		AppUtils.logEvent(BillListFragment2.this, "BillList.delete ", true);
		}
	};
	
	/**
	 * Runs after a confirmed save. It reloads the list and reopens the detail for the same bill
	 * id, or as a blank entry with id -1 when no detail is held.
	 */
	public CompletionListener saveAction = new CompletionListener() {
		
		@Override
		public void onComplete() {
			onDelayedLoad();
			if(detailFragment != null)
				onEntry(null, detailFragment.itemId);
			else
				onEntry(null, -1);
		}
	};  
	
    /**
     * List fragment.
     */
	public BillListFragment listFragment = null;
	
    @Override
	public int getTitleResId2() { return R.string.title_bills_list; }

    @Override
	public int getToolbarLayoutId() {return ViewIds.toolbar;	}

    @Override
    public void onDataReady(){
    	// Hands the current calendar and type filters to the filter drawer, passing
    	// TypeSelection.BOTH.
    	FilterDrawerFragment f =
                (FilterDrawerFragment) getSupportFragmentManager().findFragmentById(ViewIds.filter_drawer);
        f.applyFilter(billFilter, typeFilter, FilterDrawerFragment.TypeSelection.BOTH);
    }

    @Override
	public int getDrawerMenuId(){
    	// Recurr shares the upcoming drawer row, and any screen not listed falls back to it as
    	// well.
    	switch (screen) {
		case Paid:
			return R.id.drawer_menu_paid;
		case Unpaid:
			return R.id.drawer_menu_unpaid;
		case Overdue:
			return R.id.drawer_menu_overdue;
		case Recurr:
		case Upcoming:
			return ViewIds.drawer_menu_bills_upcoming;
		}
    	return ViewIds.drawer_menu_bills_upcoming;
    }

	@Override
	public void onDelayedLoad(){
		// restartLoader drops any running query for this id and starts a new one, so changed
		// screen or filter arguments take effect.
		LoaderManager man = getSupportLoaderManager();
		int loaderId = RecurringBillsQuery.queryId;
		Bundle args = buildArguments();
		// Callbacks are built once and reused. refreshData sets them to null so the next load
		// builds them again around the list adapter.
		if (loaderCallbacks == null)
			loaderCallbacks = new BillLoaderCallbacks(this, listFragment.listAdapter);
		man.restartLoader(loaderId, args, loaderCallbacks);
	    BillListTotalFrag f1 = (BillListTotalFrag)getSupportFragmentManager().findFragmentById(ViewIds.fragment_bill_list_total);
	    // Upcoming and overdue totals use the due date. Paid, unpaid and any other screen use the
	    // bill date, matching the dueDateBased flag that buildArguments sets.
	    String dateColumn = "bDueDt";
	    if(screen != BillScreen.Overdue && screen != BillScreen.Upcoming)
	    	dateColumn = "bBillDt";
	    f1.loadFiltered(billFilter, getItemType(), 
	    		screen.getPaid(), screen.fromDt(), screen.toDt(), dateColumn);
	}
	
	@Override
	public boolean hasTypeFilter(){
		return true;
	}

	@Override
	public void onBeforeReload(){
		clearDetail();
	}
	
	@Override
	public void onFabClick() {
		onEntry(null, -1);
	}
	
	/**
	 * Select the drawer entry of the current screen.
	 */
	@Override
	public void updateTitle(){
		// Finds the current screen's index among the drawer tabs, e.g. Unpaid gives 2. A screen
		// not among them, such as Recurr, selects the first tab.
		MenuItemBinder adapter = drawerAdapter;
		TitleProvider[] tabIco = adapter.items.getTabs();
		int type = -1;
		for (int i = 0; i < tabIco.length; i++) {
			if(screen == tabIco[i]){
				type = i;
				break;
			}
		}
		if(type < 0)
			type = 0;
		adapter.setSpinnerSelection(type);
	}

	/**
	 * Reset the filter and reload the list.
	 */
	@Override
	public void refreshData() {
		super.refreshData();
		// Resets to an empty filter and drops the callbacks so onDelayedLoad builds new ones.
		// Before reloading, the adapter's date is moved to today and its cursor is emptied.
		billFilter = new CalendarFilter();
		loaderCallbacks = null;
		((BillListAdapter) listFragment.listAdapter).today = DateUtils.today();
		listFragment.listAdapter.changeCursor(null);
		onDelayedLoad();
		initDrawer();
	}

	@Override
	public CalendarFilter provideFilter() {
		return billFilter;
	}

	/**
	 * Binds the screens to the drawer rows.
	 */
	public class ScreenDrawerAdapter extends MenuItemBinder
    {
    	/**
    	 * Uses the activity's bill list title as the drawer heading.
    	 */
    	public ScreenDrawerAdapter(DrawerActivity activity, PageSource items) {
    		super(activity, BillListFragment2.this.getString(BillListFragment2.this.getTitleResId2()), items);
		}

		@Override
		public void bindDrawerRow(View view, 
				final TitleProvider ico) {
			// Each row shows the screen's icon tinted black, its title, and its bill count on the
			// screen's own background color.
			ImageView image = (ImageView)view.findViewById(ViewIds.drawerRowImg);
			TextView name = (TextView)view.findViewById(ViewIds.drawerRowTextName);
			final TextView countView = (TextView)view.findViewById(ViewIds.drawerRowTextColor);
			BillScreen profile = (BillScreen)ico;
			image.setImageDrawable(BillListFragment2.this.getResources().getDrawable(profile.getIcon()));
			image.setColorFilter(ContextCompat.getColor(activity, R.color.d_Black));
			name.setText(BillListFragment2.this.getString(profile.getTitleResId()));
			// The count is read through the component each time a row is bound.
			countView.setText(String.valueOf(profile.getCount(BillListFragment2.this.getComponent())));
			countView.setBackgroundColor(BillListFragment2.this.getResources().getColor(profile.bgColor()));
		}
		@Override
		public void bindTitleRow(View view, 
				final TitleProvider ico) {
			// The subtitle names the current instance only when more than one instance exists.
			// Otherwise it is set to GONE, so it takes no space.
			TextView name = (TextView)view.findViewById(ViewIds.titleTextView);
			TextView subTitleText = (TextView)view.findViewById(ViewIds.titleTextViewSub);
			BillScreen profile = (BillScreen)ico;
			name.setText(profile.getTitleResId());
			if(BillListFragment2.this.getComponent().getCurrencyDao().getInstanceCount() > 1)
			{
				subTitleText.setText(BillListFragment2.this.getComponent().getCurrencyDao()
						.getInstanceName(BillListFragment2.this.getCurrentId()));
				subTitleText.setVisibility(View.VISIBLE);
			}
			else
				subTitleText.setVisibility(View.GONE);
		}
    	
    }
    
    /**
     * @return Spinner adapter
     */
	@Override
	public MenuItemBinder getSpinnerHelper(){
		// Built on first call and kept in drawerAdapter, so later calls return the same adapter.
		if(drawerAdapter == null){
			drawerAdapter = new ScreenDrawerAdapter(this, new PageSource(){
				@Override
				public TitleProvider[] getTabs() {
					// Drawer tab order: Upcoming, Overdue, Unpaid, Paid. Recurr is not offered.
					return new BillScreen[]{BillScreen.Upcoming, 
							BillScreen.Overdue, BillScreen.Unpaid, BillScreen.Paid};
				}
				@Override
				public void onPageSelected(int position) {
					// Maps the position through the order of BillScreen.values(), then clears the
					// detail, reloads and rebuilds the menu for the new screen.
					screen = BillScreen.values()[position];
					clearDetail();
					onDelayedLoad();
		    		invalidateOptionsMenu();
				}
		
			});
		}
		return drawerAdapter;
	}	
	
    /**
     * Clear detailed bill fragment from activity.
     */
    public final void clearDetail(){
    	// Removes a held detail and drops the reference, then clears the list selection. When no
    	// detail is held, no transaction is made.
    	if(detailFragment != null){
    		FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
    		tx.remove(detailFragment);
        	tx.commit();    	
        	detailFragment = null;
    	}
    	if(listFragment != null)
    		listFragment.clearSelection();
    }
    
    @Override
    public AbstractItem.Type getItemType(){
    	return typeFilter;
    }

    /**
     * Show detailed bill fragment in activity.
     * 
     * @param id bill id
     */
    public final void showDetail(long id){
    	// Whatever the container holds is replaced by a new detail fragment that carries the id as
    	// item_id, so each call starts a detail from fresh arguments.
    	Bundle arguments = new Bundle();
		arguments.putLong("item_id", id);
    	detailFragment = (BillDetailFragment)getSupportFragmentManager()
                .findFragmentById(ViewIds.bill_detail_container);
		if (detailFragment == null) {
            detailFragment = createDetailFragment();
            detailFragment.setArguments(arguments);
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.add(ViewIds.bill_detail_container, detailFragment);
        	tx.commit();
        } else {   	
            	removeFragment(detailFragment);
        		detailFragment = createDetailFragment();
                detailFragment.setArguments(arguments);
                FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
                tx.add(ViewIds.bill_detail_container, detailFragment);
            	tx.commit();
        }
		// For an id below 1, such as the -1 of a new entry, no list row stays selected.
		if(listFragment != null && id < 1){
	        listFragment.getListView().setSelection(-1);
	        listFragment.getListView().setItemChecked(-1, true);
		}
    }

    public BillDetailFragment createDetailFragment() {
    	return new BillDetailFragment();
	}

   	@Override
	public int getLayoutId() {
    	return R.layout.bill_list_main;
    }
   	
    /**
     * Set up the screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // The detail container exists only in the two-pane layout, so finding it sets twoPane.
        if (findViewById(ViewIds.bill_detail_container) != null) {
            twoPane = true;
        }
        readScreenFromIntent(getIntent());

    	// After recreation, the saved screen and filter override the intent and the held detail is
    	// found again. On a first start the filter is new and the screen defaults to Upcoming.
    	if(savedInstanceState != null){
    		screen = (BillScreen)savedInstanceState.getSerializable("billScren");
    		if(twoPane)
    			detailFragment = (BillDetailFragment)getSupportFragmentManager().findFragmentById(ViewIds.bill_detail_container);
    		billFilter = (CalendarFilter)savedInstanceState.getSerializable("billFilter");
    	} else {
    		billFilter = new CalendarFilter();
    		screen = screen != null ? screen : BillScreen.Upcoming;
    	}
    	// Recurr has no list here, so asking for it stops creation with an exception.
    	if(screen == BillScreen.Recurr)
    		throw new RuntimeException("Invalid screen supplied, no recurring.");
    	
    	// listFragment must already have been delivered through onResult before this point.
    	setupFab(listFragment.getListView());
    	LoaderManager man = getSupportLoaderManager();
    	int loaderId = RecurringBillsQuery.queryId;
    	Bundle args = buildArguments();
    	if (loaderCallbacks == null)
    		loaderCallbacks = new BillLoaderCallbacks(this, listFragment.listAdapter);
    	// initLoader reuses an existing loader with this id. The onDelayedLoad call below then
    	// restarts it with the current arguments and also loads the totals.
    	man.initLoader(loaderId, args, loaderCallbacks);
    	
		runTask(new RatePromptTask(this));
        onDelayedLoad();
    	
    }

	/**
	 * Add actions menu to the activity.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is rebuilt from scratch on each call, and the reference is kept for
		// updateDetailMenu.
		menu.clear();
		optionsMenu = menu;
	    int choiceMode = ListView.CHOICE_MODE_MULTIPLE;
	    int checkedPos = -1;
	    // If the list view cannot be read, the error is logged and the defaults stay, which leads
	    // to the list menu below.
	    try{
	      choiceMode = listFragment.getListView().getChoiceMode();
	      checkedPos = listFragment.getListView().getCheckedItemPosition();
		} catch(Exception ex){
			try { Crashlytics.logException(ex); } catch (Throwable ignored) { }
		}
	    // In two-pane single-choice mode with a checked row, the held detail's item gets the
	    // detail menu instead of the list menu.
	    if(twoPane && choiceMode == ListView.CHOICE_MODE_SINGLE && checkedPos >= 0){
		    updateDetailMenu(detailFragment.itemId);
	    } else {
	        getMenuInflater().inflate(LayoutRes2.bill_list, menu);
	        // With no selected list row, a held detail is removed so the pane matches the list
	        // menu.
	        if(twoPane && listFragment != null && listFragment.getListView().getSelectedItemPosition() == ListView.INVALID_POSITION && detailFragment != null){
	        	removeFragment(detailFragment);
	        	detailFragment = null;
	        }
    	}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent can switch screens, so the detail is removed, the list is reloaded and the
		// menu is rebuilt.
		readScreenFromIntent(intent);
		if(twoPane)
			removeDetailFragment();
		clearDetail();
		onDelayedLoad();
		invalidateOptionsMenu();
	}

	/**
	 * Options for the selected bill.
	 */
	public final void updateDetailMenu(long itemId) {
	
		MenuInflater menuInflater = getMenuInflater();
		// Adds the detail items to the stored menu. Payments and delete are hidden for an id below
		// 1, such as the -1 of a new entry.
		menuInflater.inflate(LayoutRes2.bill_detail, optionsMenu);
	    MenuItem menuTrans = optionsMenu.findItem(ViewIds.menuBillPaymentsTab);
	    MenuItem menuDelete = optionsMenu.findItem(ViewIds.menuBillDelete);
	    if(itemId < 1){
			menuDelete.setVisible(false);
			menuTrans.setVisible(false);
	    } else {
			menuDelete.setVisible(true);
			menuTrans.setVisible(true);
	    }
	}
	
	/**
	 * Handles the actions on the selected bill.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();  
		getComponent().getAccountId();
		// Bill actions apply only while a detail is shown. Other items, and payments and date
		// after their handling, go on to the superclass.
		if (detailFragment != null) {
			if (id == ViewIds.menuBillSave) {
				detailFragment.confirmSave(saveAction);
				return true;
			}
			if (id == ViewIds.menuBillDelete) {
				detailFragment.confirmDelete(deleteAction);
				return true;
			}
			if (id == ViewIds.menuBillChangeCurrency) {
				AppUtils.showCurrencyPicker(detailFragment.getHostActivity(), detailFragment.bill.currencyId, detailFragment);
				return true;
			}
        	if(id == ViewIds.menuBillPaymentsTab){
    			// Opens the payments screen with the detail's id under billId.
    			Intent intent = new Intent(BillListFragment2.this, BillDetailActivity2.class);
        		intent.putExtra("billId", detailFragment.itemId);
        		BillListFragment2.this.startActivity(intent);
        	}
        	else if(id == ViewIds.menuBillDate){
                // Flips editBillDate and asks the detail to refresh its due-date visibility to
                // match.
                detailFragment.editBillDate = !detailFragment.editBillDate;
        		detailFragment.updateDueDateVisibility();
        	}
		}
		return super.onOptionsItemSelected(item);
	}

    @Override
    /**
     * Show the selected bill again after a successful result.
     */
	public void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Request 11 reopens the detail for the held bill id.
        if(resultCode != RESULT_OK)
        	return;
        
        switch(requestCode){
        	case 11:
	        	showDetail(detailFragment.itemId);
        	default:
        	break;
        }	
	}

	/**
	 * Save the screen and the filter.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    	// These keys must match those read in onCreate. billScren is also the key
    	// readScreenFromIntent reads from intents.
    	outState.putSerializable("billScren", screen);
		outState.putSerializable("billFilter", billFilter);
    }
	
	@Override
	public int getSavedPosition() {
		// The position follows BillScreen's declaration order, not the drawer's tab order.
		return screen.ordinal();	
	}
	/**
	 * Remove the detailed fragment from activity.
	 */
	public final void removeDetailFragment(){
		try{
			// Looks the fragment up in the container rather than trusting the held reference, so a
			// fragment restored by the system is also removed. Failures are logged through
			// analytics, not thrown.
			detailFragment = (BillDetailFragment)getSupportFragmentManager()
	                .findFragmentById(ViewIds.bill_detail_container);
			if(detailFragment != null)
				removeFragment(detailFragment);
			detailFragment = null;
		} catch(Exception ex){
    		((AnalyticsTracker) analytics).logError("BillListFrag.removeFragDetails(), Error: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Read the screen to show from the intent, if it has one.
	 */
	public final void readScreenFromIntent(Intent intent) {
		// Leaves the screen unchanged when the intent is null or has no billScren extra.
		if (intent != null && intent.getSerializableExtra("billScren") != null) {
			screen = (BillScreen) intent.getSerializableExtra("billScren");
		}
	}
	
	@Override
	public void onResult(BillListFragment fragment) {
		// The list fragment received here is the one onCreate, the loader callbacks and
		// clearDetail use.
		listFragment = fragment;
	}
	
    /**
     * Called when user clicks on an item on the list.
     */
    @Override
    public void onEntry(BaseSelectableListFragment listFragment, long id){
    	// In two-pane mode the bill goes into the detail container and the menu becomes its detail
    	// menu. With one pane, the navigator's detail activity starts with item_id.
    	getDrawerLayout().closeDrawers();
        if (isTwoPane()) {
        	if(detailFragment != null)detailFragment.bill = null;
            showDetail(id);
            if(optionsMenu != null){
            	optionsMenu.clear();
            	updateDetailMenu(id);
            }
        } else { 
			Intent detailIntent = new Intent(this, ((MoneyNavigator)dataSource).getBillDetailClass());
			detailIntent.putExtra("item_id", id);
			startActivity(detailIntent);
        }    	
    }
    
	public final boolean isTwoPane() {
		return twoPane;
	}

	public final boolean isPagerAtLastPage() {
		// True only when a pager with an adapter exists and shows its last page, e.g. item 3 of 4
		// pages.
		return getViewPager() != null && getViewPager().getAdapter() != null
				&& getViewPager().getCurrentItem() == getViewPager().getAdapter().getCount() - 1;
	}

    @Override
    public void onFilterApplied(CalendarFilter bill, AbstractItem.Type type){
    	// A filter chosen in the drawer replaces both filters and reloads the list and totals.
    	billFilter = bill;
    	typeFilter = type;
    	onDelayedLoad();
    }

	/**
	 * Load bills based on tab.
	 * 
	 * @return Bundle argument.
	 */
	public final Bundle buildArguments(){
		// The type key is added only when a type filter is set.
		AbstractItem.Type type = getItemType();
		Bundle b = new Bundle();
		if(type != null)
			b.putSerializable("type", type);
		b.putBoolean("paid", screen.getPaid()); 
		b.putInt("from", screen.fromDt());
		b.putInt("to", screen.toDt());
		b.putSerializable("filter", billFilter);
		// Upcoming and overdue set dueDateBased, while other screens leave the key out, matching
		// the date column chosen for the totals.
		if(screen == BillScreen.Upcoming || screen == BillScreen.Overdue)
			b.putBoolean("dueDateBased", true);
		return b;
	}

	/**
	 * Refresh the list when bills or transactions change.
	 */
	@Override
	public void onDataChanged(DataChangeObserver.EventType type, DataChangeObserver.Operation op,
			Object sender, Object param) {
   		// Only bill and transaction changes trigger a reload, and other events are ignored.
   		if(type == DataChangeObserver.EventType.BILL || type == DataChangeObserver.EventType.TRANSACTION){
   			reloadData();
   		}
	}
}
