/*
 * Searches transactions by text, type and date range and lists the matches in a fragment. A search
 * intent sets the query and a range running from the earliest to the latest transaction date.
 * refreshData packs these values into a Bundle and restarts the transaction loader, whose
 * callbacks feed the list fragment's adapter. The list fragment arrives through onResult and must
 * be set before the first load, because the callbacks are built from its adapter. A totals
 * fragment is shown only when at most one category exists, and every transaction change event
 * triggers a fresh load.
 */
package com.vj.money.ux;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.db.data.AbstractItem;
import com.vj.cats.ui.helper.IncomeExpenseSwitchFrag;
import com.vj.money.ux.frag.TxListFragment;
import com.vj.money.ux.frag.TxListTotalFrag;
import com.vj.moneya.R;

import unnamed.AppComponent2;
import unnamed.AppHolder;
import unnamed.BaseSelectableListFragment;
import unnamed.ListLoaderCallbacks;
import unnamed.MoneyNavigator;
import unnamed.ResultCallback;
import unnamed.SearchTypeListener;
import unnamed.TransactionQuery;

public class TxSearchActivity extends AppHolder implements ResultCallback<TxListFragment> {

    public String searchQuery;
    public AbstractItem.Type txType;
    /**
     * Start and end of the searched date range, set from the DAO's minimum and maximum dates on
     * each search intent.
     */
    public int fromDate;
    public int toDate;
    public TxListFragment txListFragment;
    /**
     * Set in initViews from the category count and used by refreshData to decide whether the
     * totals fragment is shown.
     */
    public boolean singleResult = true;
    /**
     * Created on first use and reused after that, so every reload goes through one binding to the
     * list adapter.
     */
    public ListLoaderCallbacks txLoaderCallbacks;

    @Override
    public int getTitleResId2() {
        return R.string.menu_search_txs;
    }

    public void onSelectionCleared() {
    }

    @Override
    public void refreshData() {
        final TxListTotalFrag totalFrag = (TxListTotalFrag) getSupportFragmentManager().findFragmentById(R.id.frag_tx_list_total);
        try {
            // Totals are updated with the same type, range and query that the list loader
            // receives.
            if(singleResult) {
                showFragment(totalFrag);
                totalFrag.updateTotalsForPeriod(txType, fromDate, toDate, searchQuery);
            } else {
                hideFragment(totalFrag);
            }
        } catch (Exception ignored) { }
        // Restarting drops the previous load so the current arguments take effect.
        getSupportLoaderManager().restartLoader(
                TransactionQuery.queryId,
                buildArgs(),
                (txLoaderCallbacks == null ? (txLoaderCallbacks = new ListLoaderCallbacks(this, txListFragment.listAdapter)) : txLoaderCallbacks));
    }

    @Override
    public void initViews() {
        final IncomeExpenseSwitchFrag incomeExpenseFrag = (IncomeExpenseSwitchFrag) getSupportFragmentManager().findFragmentById(R.id.fragment_income_expense);
        incomeExpenseFrag.setSelectedType(null, true, new SearchTypeListener(this));
        final Cursor cursor = getComponent().getSessionModule().queryCategories();
        // Zero or one category counts as a single result, so three categories would hide the
        // totals.
        singleResult = cursor.getCount() <= 1;
        cursor.close();
    }

    public final Bundle buildArgs() {
        // The keys searchStr, txType, fromdt and todt carry the current search state to the
        // loader.
        final Bundle args = new Bundle();
        args.putString("searchStr", searchQuery);
        args.putSerializable("txType", txType);
        args.putInt("fromdt", fromDate);
        args.putInt("todt", toDate);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only query and type are restored here; initLoader reconnects to any loader already
        // registered under the same id, and forceLoad makes it load again.
        if(savedInstanceState != null) {
            searchQuery = savedInstanceState.getString("query");
            txType = (AbstractItem.Type) savedInstanceState.getSerializable("txType");
            getSupportLoaderManager().initLoader(
                    TransactionQuery.queryId,
                    buildArgs(),
                    (txLoaderCallbacks == null ? (txLoaderCallbacks = new ListLoaderCallbacks(this, txListFragment.listAdapter))
                    : txLoaderCallbacks)
            ).forceLoad();
        } else {
            handleSearchIntent(getIntent());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tx_search_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleSearchIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("query", searchQuery);
        outState.putSerializable("txType", txType);
    }

    public final void handleSearchIntent(Intent intent) {
        // Intents with any other action leave the current query and range unchanged.
        if(Intent.ACTION_SEARCH.equals(intent.getAction())) {
            searchQuery = intent.getStringExtra(SearchManager.QUERY);
            // Taking the minimum and maximum dates makes the search span every stored transaction
            // date.
            fromDate = getComponent().getTransactionDao().minDate();
            toDate = getComponent().getTransactionDao().maxDate();
        }
    }

    @Override
    public void onDataChanged(DataChangeObserver.EventType type, DataChangeObserver.Operation op, Object keyId, Object isFixed) {
        // Events of other types are ignored.
        if(type == DataChangeObserver.EventType.TRANSACTION) {
            refreshData();
        }
    }

    @Override
    public void setupSearchView(MenuItem item) {
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);
        // Passing false fills in the box without submitting the query again.
        searchView.setQuery(searchQuery, false);
    }

    @Override
    public void onEntry(BaseSelectableListFragment currentList, long txId) {
        final Intent intent = new Intent(this, ((MoneyNavigator)appManifest).getTxDetailsClass());
        // The details screen receives the selected transaction id under item_id.
        intent.putExtra("item_id", txId);
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tx_search_main;
    }

    @Override
    public void onResult(TxListFragment result) {
        // Must happen before refreshData or a restored onCreate builds the loader callbacks, which
        // read this fragment's adapter.
        txListFragment = result;
    }
}
