/*
 * Shows the bills generated from one recurring bill definition, with the action bar title and
 * subtitle built from that definition. The id arrives in the "recurBillId" intent extra and
 * survives recreation through the saved state. onCreate starts the bill loader under
 * IetHelper.loaderId with the id as "recurringId". onDelayedLoad runs on every resume and every
 * bill change, restarting that loader, reloading totals and rebuilding the header. The menu offers
 * editing in RecurDetailsForBillsActivity and deleting the definition, which closes the screen.
 */
package com.vj.bills.ui;

import com.vj.moneya.R;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.vj.app.contract.Analytics;
import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.db.data.Repeat;
import com.vj.bills.ui.frag.BillListTotalFrag;

import javax.inject.Inject;

import unnamed.AnalyticsTracker;
import unnamed.AppManifest;
import unnamed.MoneyNavigator;
import unnamed.AppUtils;
import unnamed.ArrayRes;
import unnamed.BaseSelectableListFragment;
import unnamed.BaseTabActivity;
import unnamed.BillListFragment;
import unnamed.BillLoaderCallbacks;
import unnamed.RecurBillDao;
import unnamed.LayoutRes2;
import unnamed.IetHelper;
import unnamed.ResultCallback;
import unnamed.ViewIds;

public class RecurBillsListActivity extends BaseTabActivity
        implements ResultCallback<BillListFragment> {

    /**
     * Defaults to -1 when the intent lacks the extra; after recreation it is restored from the
     * bundle key written in onSaveInstanceState.
     */
    public long recurBillId;
    @Inject public AppManifest navigator3;
    /**
     * Set by onResult when the list fragment registers; onCreate and onDelayedLoad read its
     * adapter and call it directly.
     */
    public BillListFragment billsFragment;
    public BillLoaderCallbacks billsLoaderCallbacks;

    @Override
    public int getLayoutId() {
        return R.layout.recur_bills_list;
    }

    @Override
    public int getTitleResId2() {
        return R.string.recurbill_list_title;
    }

    @Override
    public void onDelayedLoad() {
        // The selection is cleared first so no row stays selected while the cursor is replaced.
        billsFragment.clearSelection();

        LoaderManager manager = getSupportLoaderManager();
        Bundle bundle = new Bundle();
        bundle.putLong("recurringId", recurBillId);
        // The callbacks are built once, so the adapter captured at first use keeps receiving later
        // cursors.
        if(billsLoaderCallbacks == null) {
            billsLoaderCallbacks = new BillLoaderCallbacks(this, billsFragment.listAdapter);
        }
        manager.restartLoader(IetHelper.loaderId, bundle, billsLoaderCallbacks);
        BillListTotalFrag frag = (BillListTotalFrag) getSupportFragmentManager().findFragmentById(ViewIds.fragment_bill_list_total);
        frag.loadTotals(null, recurBillId);
        updateTitle();
    }

    @Override
    public void updateTitle() {
        // If the header can't be built from the stored definition, the exception is sent to
        // Crashlytics and the parent's default title is used instead.
        try {
            bindHeader();
        } catch (Exception e) {
            try {
                // A failure while logging is ignored so the fallback title still gets set.
                Crashlytics.logException(e);
            } catch (Throwable ignore) {
            }
            super.updateTitle();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the id comes from the intent; after recreation it comes from the saved
        // bundle.
        if (savedInstanceState == null) {
            recurBillId = getIntent().getLongExtra("recurBillId", -1);
        } else {
            recurBillId = savedInstanceState.getLong("recurBillId");
        }

        LoaderManager manager = getSupportLoaderManager();
        Bundle bundle = new Bundle();
        bundle.putLong("recurringId", recurBillId);
        if(billsLoaderCallbacks == null) {
            billsLoaderCallbacks = new BillLoaderCallbacks(this, billsFragment.listAdapter);
        }
        // initLoader here and restartLoader in onDelayedLoad use the same IetHelper.loaderId, so
        // the load made on resume replaces this one.
        manager.initLoader(IetHelper.loaderId, bundle, billsLoaderCallbacks);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(LayoutRes2.recurbill_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        hideKeyboard();
        if (id == ViewIds.menuRecrBillConfDelete) {
            confirmDelete();
            return true;
        }

        // Any item other than delete and edit goes to the parent handler.
        if (id != ViewIds.menuRecrBillConfEdit) {
            return super.onOptionsItemSelected(item);
        }

        Intent detailIntent = new Intent(this, RecurDetailsForBillsActivity.class);
        detailIntent.putExtra("recurId", recurBillId);
        // storeNgenerate is set true for the editor opened here, whereas onFabClick in
        // RecurBillConfListActivity does not set it.
        detailIntent.putExtra("storeNgenerate", true);
        startActivity(detailIntent);
        return true;
    }

    public void confirmDelete() {
        DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unpaid bills of the definition are purged and the definition is deleted, then
                // the screen finishes because it has nothing left to show.
                getComponent().getBillDao().purgeUnpaid(recurBillId, 0);
                getComponent().getSessionModule().deleteBill(recurBillId);
                ((AnalyticsTracker) analytics).track(Analytics.Category.UI, Analytics.Action.Delete,
                        Analytics.Label.RecurBill);
                AppUtils.showToast(RecurBillsListActivity.this, getString(R.string.bill_deleted_recur), Toast.LENGTH_SHORT);
                finish();
            }
        };

        String message = getString(R.string.bill_delete_recur_warn);
        AppUtils.showConfirmDialog(this, deleteListener, message);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made in the editor or bill detail screens.
        onDelayedLoad();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("recurBillId", recurBillId);
    }

    @Override
    public void onDataChanged(DataChangeObserver.EventType type,
                              DataChangeObserver.Operation oper,
                              Object billId, Object updateDb) {
        if (type == DataChangeObserver.EventType.BILL) {
            onDelayedLoad();
        }
    }

    @Override
    public void onEntry(BaseSelectableListFragment fragment, long id) {
        Intent detailIntent = new Intent(this, ((MoneyNavigator) navigator3).getBillDetailClass());
        detailIntent.putExtra("item_id", id);
        startActivity(detailIntent);
    }

    public final void bindHeader() {
        RecurBillDao api = getComponent().getSessionModule();
        Cursor c = api.queryBill(recurBillId);
        try {
            // If the bill row can't be read, the exception propagates after the finally block
            // closes the cursor, and updateTitle falls back to the default title.
            c.moveToFirst();

            String[] names = getResources().getStringArray(ArrayRes.repeat_array);
            // The title is the name of the contact whose id is stored in rbContId.
            String accName = api.findContactById(c.getLong(c.getColumnIndexOrThrow("rbContId"))).name;
            int repeatEvery = c.getInt(c.getColumnIndexOrThrow("rbEvery"));
            // The stored interval text becomes a Repeat constant whose ordinal indexes
            // repeat_array, so the array must list its labels in the enum's declaration order; for
            // example, ordinal 2 with rbEvery 3 formats the subtitle with "3" and names[2].
            int intervalIdx = Repeat.valueOf(c.getString(c.getColumnIndexOrThrow("rbInterval"))).ordinal();
            String interval = names[intervalIdx];
            String billRepeatInterval = getString(R.string.bills_recur_subtitle, String.valueOf(repeatEvery), interval);
            getSupportActionBar().setTitle(accName);
            getSupportActionBar().setSubtitle(billRepeatInterval);
        } finally {
            c.close();
        }
    }

    @Override
    public void onResult(BillListFragment fragment) {
        billsFragment = fragment;
    }
}
