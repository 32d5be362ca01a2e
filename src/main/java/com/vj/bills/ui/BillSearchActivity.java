/*
 * Searches bills and lists the matches. The query text comes from an ACTION_SEARCH intent or from
 * saved state. It is passed to a loader as the "searchStr" argument, and the rows are fed into the
 * adapter of the list fragment that reports itself through onResult. The search restarts on every
 * resume, and again whenever bill data changes. Choosing a result opens the bill detail screen.
 */
package com.vj.bills.ui;

import com.vj.moneya.R;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.vj.app.contract.DataChangeObserver;

import javax.inject.Inject;

import unnamed.BaseSelectableListFragment;
import unnamed.BaseTabActivity;
import unnamed.BillListFragment;
import unnamed.BillLoaderCallbacks;
import unnamed.BillSearchLoader;
import unnamed.LayoutRes2;
import androidx.loader.app.LoaderManager;
import unnamed.MoneyNavigator;
import unnamed.ResultCallback;

public class BillSearchActivity extends BaseTabActivity implements ResultCallback<BillListFragment> {
    /**
     * Set by onResult. Its listAdapter is handed to the loader callbacks, so it must be set before
     * the first load.
     */
    public BillListFragment filter;
    /**
     * Trimmed search text. It stays null until an intent or saved state provides one.
     */
    public String query = null;
    @Inject
    public MoneyNavigator detailClassProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, the saved query is reused, and initLoader plus forceLoad runs the search
        // at once.
        if (savedInstanceState != null) {
            query = savedInstanceState.getString("query");
            if (query != null) {
                query = query.trim();
            }
            LoaderManager loaderManager = getSupportLoaderManager();
            int loaderId = BillSearchLoader.loaderId;
            Bundle args = new Bundle();
            args.putString("searchStr", query);
            // The callbacks are created once, lazily, and shared with onDelayedLoad.
            if (searchLoader == null) {
                searchLoader = new BillLoaderCallbacks(this, filter.listAdapter);
            }
            loaderManager.initLoader(loaderId, args, searchLoader).forceLoad();
        } else {
            // On a fresh start, only the launching intent can supply the query.
            readQueryFromIntent(getIntent());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(LayoutRes2.bill_search_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bill_search_main;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Android calls onResume after onNewIntent, and that reload picks up the new query.
        readQueryFromIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts the search with the current query.
        onDelayedLoad();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that recreation can run the same search again.
        outState.putString("query", query);

    }

    @Override
    public void onDelayedLoad() {
        LoaderManager loaderManager = getSupportLoaderManager();
        int loaderId = BillSearchLoader.loaderId;
        Bundle args = new Bundle();
        args.putString("searchStr", query);
        if (searchLoader == null) {
            searchLoader = new BillLoaderCallbacks(this, filter.listAdapter);
        }
        // restartLoader drops any earlier results and loads again with the current query.
        loaderManager.restartLoader(loaderId, args, searchLoader);

    }

    public final void readQueryFromIntent(Intent intent) {
        final String action = intent.getAction();
        // Only search intents change the query; other intents leave it as it was.
        if (Intent.ACTION_SEARCH.equals(action)) {
            query = intent.getStringExtra(SearchManager.QUERY);
            query = query.trim();
        }
    }

    @Override
    public void onDataChanged(DataChangeObserver.EventType eventType, DataChangeObserver.Operation operation, Object oldVal, Object newVal) {
        // Only bill changes trigger a new search; other event types are ignored.
        if (eventType == DataChangeObserver.EventType.BILL)
            onDelayedLoad();
    }

    @Override
    public void setupSearchView(MenuItem searchMenuItem) {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        ComponentName componentName = getComponentName();
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(componentName);
        // Links the search view to this activity's searchable configuration from the system
        // SearchManager.
        searchView.setSearchableInfo(searchableInfo);

        // Keeps the search field expanded instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false);

        // Pre-fills the current query. Passing false means it is not submitted again.
        searchView.setQuery(query, false);
    }

    @Override
    public void onEntry(BaseSelectableListFragment fragment, long id) {
        // Unlike the other bill screens, no result is requested back from the detail screen.
        Intent intent = new Intent(this, ((MoneyNavigator) detailClassProvider).getBillDetailClass());
        intent.putExtra("item_id", id);
        startActivity(intent);
    }

    @Override
    public int getTitleResId2() {
        return R.string.menu_search_bills;
    }

    @Override
    public void onResult(BillListFragment billListFragment) {
        filter = billListFragment;
    }

    public BillLoaderCallbacks searchLoader;
}
