/*
 * Shows accounts as a selectable, cursor-backed list in which each row shows the account name from
 * the "aName" column. A click goes one of three ways. In the host's selection mode with a positive
 * id, it hands the id to the host's onEntry. If rows are already selected, it toggles the clicked
 * row. Otherwise it opens the account details screen and records an analytics event. getItemAmount
 * gives each row's total by querying the host's transaction DAO.
 */
package com.vj.money.ux.account;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.vj.app.contract.Analytics;
import com.vj.money.ui.AccountList;
import com.vj.moneya.R;

import javax.inject.Inject;

import unnamed.AccountActionModeCallback;
import unnamed.AccountListAdapter;
import unnamed.AnalyticsTracker;
import unnamed.AppComponent2;
import unnamed.BaseSelectableListFragment;
import unnamed.BaseTabActivity;
import unnamed.DependencyHolder;
import unnamed.MoneyNavigator;
import unnamed.MultiSelectCallback;

public class AccountListFragment extends BaseSelectableListFragment<AccountListFragment, AccountActionModeCallback, SimpleCursorAdapter, BaseTabActivity> {

    @Inject public DependencyHolder classProvider;
    @Inject public Analytics analytics;

    @Override
    public double getItemAmount(int position) {
        // The adapter's row id is used as the account id. The total is the "txAmt" column of the
        // first row of the DAO's cursor, and the cursor is closed before the value is returned.
        long accountId = getListAdapter().getItemId(position);
        Cursor cursor = getHostActivity().getComponent().getTransactionDao().getAccountTotal(accountId);
        cursor.moveToFirst();
        final double balance = cursor.getDouble(cursor.getColumnIndexOrThrow("txAmt"));
        cursor.close();
        return balance;
    }
    
    public final void toggleSelection(int position) {
    	// Flips the row's current state, so a selected row becomes unselected and the reverse.
    	boolean selected = !isSelected(position);
    	setItemSelected(position, selected);
    }

    @Override
    public boolean isSelectionEnabled() {
        return true;
    }
    
    @Override
    public void onListItemClick(ListView listView, View v, int position, long dataItemId) {
    	// In selection mode only positive row ids go to the host. Ids of zero or below fall
    	// through to the selection or details path.
    	if(getHostActivity().isSelectionMode() && dataItemId > 0) {
    	    getHostActivity().onEntry(this, dataItemId);
        }
    	else {
        	// The item adapter is read as the action-mode callback. Once at least one position is
        	// selected, further clicks grow or shrink the selection instead of opening details.
        	MultiSelectCallback callback = 	(AccountActionModeCallback)getItemAdapter();
        	if(callback != null && callback.selectedPositions.size() >= 1) {
        		toggleSelection(position);
        	}
        	else {
                
                // The details activity class comes from the injected provider, and the clicked row
                // id travels as "acctId".
                Intent intent = new Intent(getHostActivity(), ((MoneyNavigator)classProvider).getAccountDetailsClass());
                intent.putExtra("acctId", dataItemId);
                startActivity(intent);
                ((AnalyticsTracker)analytics).track(Analytics.Category.Options, Analytics.Action.Display, Analytics.Label.Account);
        	}
        }
    }

    @Override
    public AccountList getHostActivity() {
        return (AccountList)super.getHostActivity();
    }

    @Override
    public AccountActionModeCallback createSelectionState() {
        return new AccountActionModeCallback(this);
    }

    @Override
    public int getEmptyTextResId() {
        return R.string.acct_list_empty;
    }

    @Override
    public SimpleCursorAdapter createListAdapter() {
        // Binds the "aName" column to the row's name view. The adapter starts with a null cursor,
        // so rows appear only once a cursor is supplied.
        String[] from = new String[] { "aName" };
        int[] to = new int[] { R.id.acctRowTextViewName };
        SimpleCursorAdapter accountAdapter =  new AccountListAdapter(this, R.layout.account_row, null, from, to, R.id.acctRowLinearLayoutTop);
        return accountAdapter;
    }
}
