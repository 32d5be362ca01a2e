/*
 * Shows the list of recurring bill definitions and, on layouts with a second pane, the bills
 * generated for the picked definition. Fragments register themselves through onResult, which fills
 * confFragment and billsFragment. onCreate reads confFragment's adapter, and
 * getBillLoaderCallbacks reads billsFragment's adapter on first use. Definitions load under
 * InstallmentBillsQuery.queryId, and bills load under IetHelper.loaderId with a "recurringId"
 * argument plus a total from BillListTotalFrag. A pick either returns an id in picker mode, fills
 * the bill pane in two-pane mode, or opens a separate bill-list screen.
 */
package com.vj.bills.ui;

import com.vj.moneya.R;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.vj.app.contract.Analytics;
import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.ui.frag.BillListTotalFrag;
import com.vj.bills.ui.frag.RecurBillConfListFragment;

import unnamed.AnalyticsTracker;
import unnamed.MoneyNavigator;
import unnamed.AppUtils;
import unnamed.BaseSelectableListFragment;
import unnamed.BillListFragment;
import unnamed.BillLoaderCallbacks;
import unnamed.DrawerActivity;
import unnamed.ErrorToaster;
import unnamed.IetHelper;
import unnamed.InstallmentBillsQuery;
import unnamed.LayoutRes2;
import unnamed.PurchaseManager;
import unnamed.CursorLoaderCallbacks2;
import unnamed.RecurringBillsQuery;
import unnamed.ResultCallback;
import unnamed.ScreenClassRegistry;
import unnamed.ViewIds;

public class RecurBillConfListActivity extends DrawerActivity
        implements ResultCallback<BaseSelectableListFragment> {

    public BillListFragment billsFragment;
    /**
     * Filled by onResult when the definition list fragment registers; onCreate and onDelayedLoad
     * read its adapter.
     */
    public RecurBillConfListFragment confFragment = null;
    /**
     * True when the layout contains the bills container, which marks the two-pane layout.
     */
    public boolean twoPane;
    public BillLoaderCallbacks billLoaderCallbacks;
    public Menu optionsMenu;
    public CursorLoaderCallbacks2 confLoaderCallbacks;
    /**
     * Id of the definition last picked in two-pane mode; the delete dialog acts on it.
     */
    public long selectedRecurId;

    @Override
    public int getLayoutId() {
        return R.layout.recur_list_main;
    }

    @Override
    public void onBeforeReload() {
        // Runs before a reload so stale selections in either registered fragment are dropped; a
        // fragment not yet registered is skipped.
        if(billsFragment != null) {
            billsFragment.clearSelection();
        }

        if(confFragment != null) {
            confFragment.clearSelection();
        }
    }

    @Override
    public int getTitleResId2() {
        if (isPickerMode()) {
            return R.string.recur_list_selectmode_title;
        }

        return R.string.recurbill_list_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(findViewById(ViewIds.recur_bills_container) != null) {
            // If this view is present, then the activity should be
            // in two-pane mode.
            twoPane = true;
        }

        LoaderManager manager = getSupportLoaderManager();
        // Created once and reused, so later restarts in onDelayedLoad keep feeding the same
        // adapter.
        if(confLoaderCallbacks == null) {
            confLoaderCallbacks = new CursorLoaderCallbacks2(this, confFragment.listAdapter);
        }
        manager.initLoader(InstallmentBillsQuery.queryId, null, confLoaderCallbacks);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        // The menu is kept so onEntry can later clear it and inflate the two-pane variant.
        this.optionsMenu = menu;
        getMenuInflater().inflate(LayoutRes2.recurbill_conf_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        hideKeyboard();
        // Deletion is reached only through this menu item; other items go to the parent handler.
        if (id == ViewIds.menuRecrBillConfDelete) {
            showDeleteDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen schedules a reload instead of loading at once.
        scheduleDelayedLoad(15L);
    }

    @Override
    public int getDrawerMenuId() {
        return ViewIds.drawer_menu_bills_recurring;
    }

    public void showDeleteDialog() {
        // Free users get the error toast and no dialog.
        if(((PurchaseManager) component.purchaseManager).isFree()) {
            ErrorToaster.show(this);
            return;
        }

        DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unpaid bills generated for the definition are purged before the definition
                // itself is removed, and the list is then reloaded through onDelayedLoad.
                getComponent().getBillDao().purgeUnpaid(selectedRecurId, 0);
                getComponent().getSessionModule().deleteBill(selectedRecurId);
                ((AnalyticsTracker) analytics).track(Analytics.Category.UI, Analytics.Action.Delete,
                        Analytics.Label.RecurBill);
                AppUtils.showToast(RecurBillConfListActivity.this, getString(R.string.bill_deleted_recur), Toast.LENGTH_SHORT);
                onDelayedLoad();
            }
        };

        String message = getString(R.string.bill_delete_recur_warn);
        AppUtils.showConfirmDialog(this, deleteListener, message);
    }

    @Override
    public void updateTitle() {
        super.updateTitle();
        getSupportActionBar().setSubtitle(getString(R.string.recurbill_list_subtitle));
    }

    /**
     * Points the bill pane at one definition: the loader restarts with the id under "recurringId",
     * and the totals fragment gets the same id.
     */
    public final void loadBillsFor(long recurId) {
        LoaderManager manager = getSupportLoaderManager();
        Bundle bundle = new Bundle();
        bundle.putLong("recurringId", recurId);
        manager.restartLoader(IetHelper.loaderId, bundle, getBillLoaderCallbacks());
        BillListTotalFrag frag = (BillListTotalFrag) getSupportFragmentManager().findFragmentById(ViewIds.fragment_bill_list_total);
        frag.loadTotals(null, recurId);
    }

    public BillLoaderCallbacks getBillLoaderCallbacks() {
        // Built on first call from billsFragment's adapter and reused afterwards.
        if(billLoaderCallbacks == null) {
            billLoaderCallbacks = new BillLoaderCallbacks(this, billsFragment.listAdapter);
        }
        return billLoaderCallbacks;
    }

    @Override
    public void onDataChanged(DataChangeObserver.EventType type,
                              DataChangeObserver.Operation oper,
                              Object billId, Object updateDb) {
        // Only bill events trigger a reload; other event types are ignored.
        if (type == DataChangeObserver.EventType.BILL) {
            requestReload();
        }
    }

    @Override
    public void onResult(BaseSelectableListFragment fragment) {
        // Each fragment reports itself once attached, and its type decides which field it fills.
        if (fragment instanceof RecurBillConfListFragment) {
            confFragment = (RecurBillConfListFragment) fragment;
        } else if (fragment instanceof BillListFragment) {
            billsFragment = (BillListFragment) fragment;
        }
    }

    @Override
    public void onFabClick() {
        Intent i = new Intent(this, RecurDetailsForBillsActivity.class);
        // Passes -1 as the recurrence id; RecurBillsListActivity passes an existing id under the
        // same key when editing.
        i.putExtra("recurId", -1l);
        startActivity(i);
    }

    @Override
    public void onEntry(BaseSelectableListFragment fragment, long id) {
        // The component cache is cleared before any pick is acted on.
        getComponent().clearCache();

        // In picker mode a positive id ends the screen with that id; an id of 0 or less falls
        // through to the normal handling.
        if (isPickerMode() && id > 0) {
            finishWithResult(id);
        } else if (twoPane) {
            // In two-pane mode, a pick from the definition list refreshes the bill pane and swaps
            // in the two-pane menu, while a pick from the bill list opens bill detail with request
            // code 10.
            if (fragment instanceof RecurBillConfListFragment) {
                selectedRecurId = id;
                loadBillsFor(id);

                if (optionsMenu != null) {
                    optionsMenu.clear();
                    getMenuInflater().inflate(LayoutRes2.recurbill_conf_list_twopane, optionsMenu);
                }
            } else { // bill detail
                Intent detailIntent = new Intent(this, ((MoneyNavigator) dataSource).getBillDetailClass());
                detailIntent.putExtra("item_id", id);
                startActivityForResult(detailIntent, 10);
            }
        } else {
            // In single-pane mode the pick opens the screen class from ScreenClassRegistry,
            // passing the id under "recurBillId", the key RecurBillsListActivity reads.
            Intent detailIntent = new Intent(this, ((ScreenClassRegistry) dataSource).getRecurBillsListClass());
            detailIntent.putExtra("recurBillId", id);
            startActivity(detailIntent);
        }
    }

    @Override
    public void onDelayedLoad() {
        LoaderManager manager = getSupportLoaderManager();
        if(confLoaderCallbacks == null) {
            confLoaderCallbacks = new CursorLoaderCallbacks2(this, confFragment.listAdapter);
        }
        manager.restartLoader(InstallmentBillsQuery.queryId, null, confLoaderCallbacks);

        // In two-pane mode the bill pane is reloaded with id 0 rather than the last selected
        // definition.
        if(twoPane) {
            loadBillsFor(0);
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
        onDelayedLoad();

        // The adapter is notified directly only when it is a BaseAdapter, the type that declares
        // notifyDataSetChanged.
        if (confFragment.getListAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) confFragment.getListAdapter()).notifyDataSetChanged();
        }
    }
}
